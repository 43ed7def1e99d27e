/*
 * Stand-in of the host's BACnet device discovery job: sends a Who-Is on the network, and for each
 * I-Am reads the device's name, model and firmware revision and leaves a BDiscoveryDevice under
 * the job (named after the device, else "device_<instance>"). The given callback gets the job once
 * every entry is in, before the job succeeds.
 */
package com.tridium.bacnet.job;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.services.unconfirmed.IAmRequest;
import com.tridium.bacnet.stack.BacnetComm;
import com.tridium.bacnet.stack.IAmListener;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDiscoverDevicesJob extends BDeviceManagerJob
{
  private static final int PROP_FIRMWARE_REVISION = 44;
  private static final int PROP_MODEL_NAME = 70;
  private static final int PROP_OBJECT_NAME = 77;

  private final BBacnetNetwork network;
  private final Consumer<BBacnetDiscoverDevicesJob> complete;

  public BBacnetDiscoverDevicesJob() { this(null, null); }

  public BBacnetDiscoverDevicesJob(BBacnetNetwork network, Consumer<BBacnetDiscoverDevicesJob> complete)
  {
    this.network = network;
    this.complete = complete;
  }

  @Override
  public void run(Context cx) throws Exception
  {
    List<BDiscoveryDevice> found = new ArrayList<>();
    IAmListener listener = (IAmRequest r, BBacnetAddress source) -> {
      BDiscoveryDevice d = new BDiscoveryDevice();
      d.setAddress((BBacnetAddress)source.newCopy());
      d.setObjectId(r.getObjectId());
      d.setVendorId(r.getVendorId());
      d.setMaxApduLengthAccepted(r.getMaxApduLengthAccepted());
      synchronized (found) { found.add(d); }
    };
    BacnetComm comm = network.getBacnetComm();
    comm.registerBacnetListener(listener, 0);
    try { comm.whoIs(); }
    finally { comm.unregisterBacnetListener(listener, 0); }
    for (BDiscoveryDevice d : found)
    {
      String name = read(comm, d, PROP_OBJECT_NAME);
      d.setModelName(read(comm, d, PROP_MODEL_NAME));
      d.setFirmwareRevision(read(comm, d, PROP_FIRMWARE_REVISION));
      add(name.isEmpty() ? "device_" + d.getObjectId().getInstanceNumber() : SlotPath.escape(name), d);
      log().message("found " + d.getObjectId() + " at " + d.getAddress() + " " + d.getModelName());
    }
    if (complete != null) complete.accept(this);
  }

  private static String read(BacnetComm comm, BDiscoveryDevice d, int property)
  {
    try { return AsnUtil.fromAsnCharacterString(comm.readProperty(d.getAddress(), d.getObjectId(), property)); }
    catch (Exception e) { return ""; }
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDiscoverDevicesJob.class);
}

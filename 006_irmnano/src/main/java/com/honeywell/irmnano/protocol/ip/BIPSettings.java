package com.honeywell.irmnano.protocol.ip;

import com.honeywell.irmnano.manager.BIrmBacnetDevice;
import com.honeywell.irmnano.util.ComponentHelper;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The IP settings of an IRM controller; its IP, WiFi and time server configurations sit below it.
 * writeIPSettings writes them all to the controller, readIPSettings reads them back.
 */
@NiagaraType
public class BIPSettings extends BComponent
{
  public static final Property IPConfiguration = newProperty(0, new BIPConfiguration(), null);
  public BIPConfiguration getIPConfiguration() { return (BIPConfiguration)get(IPConfiguration); }

  public static final Property networkTimeServer = newProperty(0, new BNetworkTimeServerConfiguration(), null);
  public BNetworkTimeServerConfiguration getNetworkTimeServer() { return (BNetworkTimeServerConfiguration)get(networkTimeServer); }

  public static final Action writeIPSettings = newAction(0, null);
  public static final Action readIPSettings = newAction(0, null);

  /** Sets made while the settings are read from the controller, and by the batch IP write. */
  public static final Context readIPSettingsConext = new BasicContext();
  public static final Context batchIpContext = new BasicContext();

  public BOrd doWriteIPSettings()
  {
    return new BWriteIPSettingsJob(this, getDevice()).submit(null);
  }

  public void doReadIPSettings() throws Exception
  {
    getDevice().updateIpSettingsAndBleConfigurationInNavTree();
  }

  private BIrmBacnetDevice getDevice()
  {
    return ComponentHelper.findParent(this, BIrmBacnetDevice.class);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIPSettings.class);
}

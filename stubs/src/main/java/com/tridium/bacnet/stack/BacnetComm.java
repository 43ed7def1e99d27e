/*
 * Stand-in of the host's BACnet comm layer of one network. No wire: devices on the network are
 * in-process stand-ins that attach here (see Device), and the comm hands requests and their
 * answers between them and the station: property reads and writes, file writes, device
 * reinitialization, private transfers both ways, I-Am announcements to the registered listeners.
 */
package com.tridium.bacnet.stack;

import com.tridium.bacnet.services.unconfirmed.IAmRequest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetReinitializedDeviceState;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.bacnet.io.ErrorException;

public class BacnetComm
{
  /** A device on the network, as the comm reaches it. */
  public interface Device
  {
    BBacnetAddress getDeviceAddress();
    byte[] readProperty(BBacnetObjectIdentifier objectId, int propertyId) throws BacnetException;
    void writeProperty(BBacnetObjectIdentifier objectId, int propertyId, byte[] value) throws BacnetException;
    /** Returns the answer of a confirmed transfer; ignored for an unconfirmed one. */
    byte[] receivePrivateTransfer(boolean confirmed, long vendorId, long serviceNumber, byte[] data) throws BacnetException;
    /** AtomicWriteFile (stream access) to a file object; a device without files refuses it (unknown object). */
    default void atomicWriteFile(BBacnetObjectIdentifier fileId, int start, byte[] data) throws BacnetException { throw new ErrorException(1, 31); }
    /** ReinitializeDevice; a device that does not support it refuses it (service request denied). */
    default void reinitializeDevice(BBacnetReinitializedDeviceState state, String password) throws BacnetException { throw new ErrorException(5, 29); }
  }

  /** The station's side of private transfers (the receiver of the maker's transfer listener). */
  public interface PrivateTransferListener
  {
    byte[] receivePrivateTransfer(boolean confirmed, long vendorId, long serviceNumber, byte[] data, BBacnetAddress source)
      throws BacnetException;
  }

  private final List<Device> devices = new CopyOnWriteArrayList<>();
  private final List<Object> listeners = new CopyOnWriteArrayList<>();

  public void attach(Device d) { devices.add(d); }
  public void detach(Device d) { devices.remove(d); }

  /** Listeners by kind: an IAmListener is told of I-Ams, a PrivateTransferListener of transfers. */
  public void registerBacnetListener(Object listener, int serviceChoice) { listeners.add(listener); }
  public void unregisterBacnetListener(Object listener, int serviceChoice) { listeners.remove(listener); }

  /** The network's slots are in memory already. */
  public void loadSlots() {}

  private Device find(BBacnetAddress address) throws BacnetException
  {
    for (Device d : devices)
      if (d.getDeviceAddress().getMacAddress().equals(address.getMacAddress())) return d;
    throw new BacnetException("no device answers at " + address);
  }

  public byte[] readProperty(BBacnetAddress address, BBacnetObjectIdentifier objectId, int propertyId) throws BacnetException
  {
    return find(address).readProperty(objectId, propertyId);
  }

  public void writeProperty(BBacnetAddress address, BBacnetObjectIdentifier objectId, int propertyId, byte[] value) throws BacnetException
  {
    find(address).writeProperty(objectId, propertyId, value);
  }

  public void atomicWriteFile(BBacnetAddress address, BBacnetObjectIdentifier fileId, int start, byte[] data) throws BacnetException
  {
    find(address).atomicWriteFile(fileId, start, data);
  }

  public void reinitializeDevice(BBacnetAddress address, BBacnetReinitializedDeviceState state, String password, BCharacterSetEncoding charset)
    throws BacnetException
  {
    find(address).reinitializeDevice(state, password);
  }

  /** Sends to the device at the address, or to every device for a broadcast. */
  public void unconfirmedPrivateTransfer(BBacnetAddress address, long vendorId, long serviceNumber, byte[] data) throws BacnetException
  {
    if (address.isBroadcast())
      for (Device d : devices) d.receivePrivateTransfer(false, vendorId, serviceNumber, data);
    else
      find(address).receivePrivateTransfer(false, vendorId, serviceNumber, data);
  }

  public byte[] confirmedPrivateTransfer(BBacnetAddress address, long vendorId, long serviceNumber, byte[] data) throws BacnetException
  {
    return find(address).receivePrivateTransfer(true, vendorId, serviceNumber, data);
  }

  /** A device's I-Am, handed to the I-Am listeners. */
  public void receiveIAm(IAmRequest request, BBacnetAddress source)
  {
    for (Object l : listeners) if (l instanceof IAmListener) ((IAmListener)l).receiveIAm(request, source);
  }

  /** A private transfer sent by a device, handed to the transfer listeners; the first answer wins. */
  public byte[] receivePrivateTransfer(boolean confirmed, long vendorId, long serviceNumber, byte[] data, BBacnetAddress source)
    throws BacnetException
  {
    byte[] answer = null;
    for (Object l : listeners)
      if (l instanceof PrivateTransferListener)
      {
        byte[] a = ((PrivateTransferListener)l).receivePrivateTransfer(confirmed, vendorId, serviceNumber, data, source);
        if (answer == null) answer = a;
      }
    return answer;
  }
}

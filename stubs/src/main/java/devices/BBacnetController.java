/*
 * Stand-in of a BACnet controller on a BACnet network (a device, not rebuilt), kept in memory. Added
 * under a BBacnetNetwork it attaches to the network's comm: it answers property reads (model name,
 * firmware revision, object name and the vendor's serial-number property) for its device instance,
 * answers I-Am with its id when told to (iAm), sends a service-pin or notification private transfer
 * when told to, and takes the device instance and MAC of a you-are transfer that names its serial.
 * "received" shows the last private transfer it got. Its files, reinitialization and the commands
 * that read their state are in "files" (BControllerFiles); other commands hook into answerCommand.
 */
package devices;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.services.unconfirmed.IAmRequest;
import com.tridium.bacnet.stack.BacnetComm;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetReinitializedDeviceState;
import javax.baja.bacnet.io.ErrorException;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetController extends BComponent implements BacnetComm.Device
{
  /** The BACnet properties this controller answers, by property id. */
  public static final int PROP_FIRMWARE_REVISION = 44;
  public static final int PROP_MODEL_NAME = 70;
  public static final int PROP_OBJECT_NAME = 77;
  /** The vendor's proprietary property that holds the serial number. */
  public static final int PROP_SERIAL_NUMBER = 372;
  /** The vendor's private transfer services: you-are (to the device), service pin and notification (from it). */
  public static final int SERVICE_YOU_ARE = 124;
  public static final int SERVICE_SERVICE_PIN = 130;
  public static final int SERVICE_NOTIFICATION = 161;
  /** The vendor's command service (confirmed): a command's code and data; the answer is a request status and data. */
  public static final int SERVICE_NANO_COMMAND = 160;

  public static final Property deviceId = newProperty(0, 1, null);
  public static final Property mac = newProperty(0, 1, null);
  public static final Property networkNumber = newProperty(0, 0, null);
  public static final Property ipDevice = newProperty(0, false, null);
  public static final Property vendorId = newProperty(0, 17, null);
  public static final Property modelName = newProperty(0, "RS3", null);
  public static final Property serialNumber = newProperty(0, "", null);
  public static final Property firmwareRevision = newProperty(0, "1.0.0", null);
  public static final Property deviceName = newProperty(0, "", null);
  public static final Property received = newProperty(Flags.READONLY, "", null);
  /** The program, MAC settings and whether a password is set, as the controller holds them (ControllerProgram). */
  public static final Property heldProgram = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public final ControllerProgram program = new ControllerProgram();
  /** The IP, WiFi, time server and BLE settings it was sent. */
  public static final Property interfaces = newProperty(0, new BControllerInterfaces(), null);
  public static final Property files = newProperty(0, new BControllerFiles(), null);
  public static final Action iAm = newAction(0, null);
  public static final Action servicePin = newAction(0, BInteger.make(0), null);
  public static final Action notification = newAction(0, BInteger.make(0), null);

  public int getDeviceId() { return getInt(deviceId); }
  public String getSerialNumber() { return getString(serialNumber); }

  private BBacnetNetwork network()
  {
    for (BComponent c = getParentComponent(); c != null; c = c.getParentComponent())
      if (c instanceof BBacnetNetwork) return (BBacnetNetwork)c;
    throw new IllegalStateException("a controller must sit under a BACnet network");
  }

  @Override
  public void started() { network().getBacnetComm().attach(this); }

  @Override
  public void stopped() { network().getBacnetComm().detach(this); }

  @Override
  public BBacnetAddress getDeviceAddress()
  {
    return BBacnetAddress.make(getBoolean(ipDevice) ? 2 : 1, getInt(networkNumber), new byte[]{(byte)getInt(mac)});
  }

  @Override
  public byte[] readProperty(BBacnetObjectIdentifier objectId, int propertyId) throws BacnetException
  {
    if (objectId.getObjectType() == 10) return files().readProperty(objectId, propertyId);
    if (objectId.getObjectType() != 8 || objectId.getInstanceNumber() != getDeviceId()) throw new ErrorException(1, 31);
    switch (propertyId)
    {
      case PROP_FIRMWARE_REVISION: return AsnUtil.toAsnCharacterString(getString(firmwareRevision));
      case PROP_MODEL_NAME: return AsnUtil.toAsnCharacterString(getString(modelName));
      case PROP_OBJECT_NAME: return AsnUtil.toAsnCharacterString(getString(deviceName));
      case PROP_SERIAL_NUMBER: return AsnUtil.toAsnCharacterString(getSerialNumber());
      default:
        byte[] v = ((BControllerInterfaces)get(interfaces)).read(propertyId);
        return v != null ? v : files().readProperty(objectId, propertyId);
    }
  }

  /** Only a file's size and the interface settings are writable; the others are refused (write-access-denied). */
  @Override
  public void writeProperty(BBacnetObjectIdentifier objectId, int propertyId, byte[] value) throws BacnetException
  {
    if (objectId.getInstanceNumber() == getDeviceId() && ((BControllerInterfaces)get(interfaces)).write(propertyId, value)) return;
    files().writeProperty(objectId, propertyId, value);
  }

  @Override
  public void atomicWriteFile(BBacnetObjectIdentifier fileId, int start, byte[] data) throws BacnetException
  {
    files().atomicWriteFile(fileId, start, data);
  }

  @Override
  public void reinitializeDevice(BBacnetReinitializedDeviceState state, String password) { files().reinitializeDevice(state); }

  public BControllerFiles files() { return (BControllerFiles)get(files); }

  /** A command's answer: the first part that knows the command answers it, else request status 1. */
  private byte[] answerCommand(byte[] command)
  {
    byte[] answer = files().answerCommand(command);
    if (answer == null) answer = ((BControllerInterfaces)get(interfaces)).answerCommand(command);
    return answer != null ? answer : new byte[]{1};
  }

  @Override
  public byte[] receivePrivateTransfer(boolean confirmed, long vendor, long service, byte[] data) throws BacnetException
  {
    setString(received, vendor + "/" + service + ":" + ByteArrayUtil.toHexString(data), null);
    if (vendor == getInt(vendorId) && service == SERVICE_YOU_ARE) takeYouAre(ByteBuffer.wrap(data));
    if (vendor == getInt(vendorId) && service == ControllerProgram.SERVICE_PROGRAM) return programAnswer(data);
    if (vendor == getInt(vendorId) && service == SERVICE_NANO_COMMAND) return answerCommand(data);
    return new byte[0];
  }

  private byte[] programAnswer(byte[] data)
  {
    byte[] answer = program.answer(data);
    showProgram();
    return answer;
  }

  /** The program of an application file that was taken. */
  void takeProgram(byte[] file)
  {
    program.takeApplicationFile(file);
    showProgram();
  }

  private void showProgram()
  {
    setString(heldProgram, program.getProgramText() + "[" + program.getMacSettings() + (program.hasPassword() ? ", password" : "") + "]", null);
  }

  /** A you-are: model, serial, device instance, MAC and the auto-MAC flag; only the named controller takes it. */
  private void takeYouAre(ByteBuffer b)
  {
    readString(b);
    String serial = readString(b);
    int instance = b.getInt();
    byte[] newMac = new byte[b.get() & 0xFF];
    b.get(newMac);
    if (!serial.equals(getSerialNumber())) return;
    setInt(deviceId, instance, null);
    if (newMac.length > 0) setInt(mac, newMac[newMac.length - 1] & 0xFF, null);
    if (b.remaining() > 1) { b.get(); ((BControllerInterfaces)get(interfaces)).takeIp(b); }
  }

  /** Announces the controller, and returns once the station has handled what the I-Am started. */
  public void doIAm() throws Exception
  {
    network().getBacnetComm().receiveIAm(
      new IAmRequest(BBacnetObjectIdentifier.make(8, getDeviceId()), getBoolean(ipDevice) ? 1476 : 480, getInt(vendorId)), getDeviceAddress());
    network().awaitAsync(5000);
  }

  /** Sends the service-pin transfer: device id, the given pin identifier, serial, model and name. */
  public void doServicePin(BInteger identifier) throws BacnetException
  {
    ByteArrayOutputStream out = head();
    out.write(identifier.getInt());
    writeString(out, getSerialNumber());
    writeString(out, getString(modelName));
    writeString(out, getString(deviceName));
    send(SERVICE_SERVICE_PIN, out);
  }

  /** Sends a notification transfer of the given type with no further data. */
  public void doNotification(BInteger type) throws BacnetException
  {
    ByteArrayOutputStream out = head();
    out.write(type.getInt());
    send(SERVICE_NOTIFICATION, out);
  }

  /** Sends a notification transfer of the bytes given (device id, type and its data). */
  void sendNotification(byte[] data) throws BacnetException
  {
    network().getBacnetComm().receivePrivateTransfer(false, getInt(vendorId), SERVICE_NOTIFICATION, data, getDeviceAddress());
  }

  private ByteArrayOutputStream head()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.writeBytes(ByteBuffer.allocate(4).putInt(getDeviceId()).array());
    return out;
  }

  private void send(int service, ByteArrayOutputStream out) throws BacnetException
  {
    network().getBacnetComm().receivePrivateTransfer(false, getInt(vendorId), service, out.toByteArray(), getDeviceAddress());
  }

  private static void writeString(ByteArrayOutputStream out, String s)
  {
    byte[] b = s.getBytes(StandardCharsets.UTF_8);
    out.write(b.length);
    out.writeBytes(b);
  }

  private static String readString(ByteBuffer b)
  {
    byte[] s = new byte[b.get() & 0xFF];
    b.get(s);
    return new String(s, StandardCharsets.UTF_8);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetController.class);
}

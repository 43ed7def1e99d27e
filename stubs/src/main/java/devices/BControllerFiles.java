/*
 * Stand-in part of the simulated BACnet controller (a device, not rebuilt): the files written to
 * it and what it does with them. The application file (file object 131072) is checked (header
 * and data CRCs, length, the folder, function block and link records counted) and taken, or
 * refused with the cause set in applicationFailure; its state is answered to the command that
 * reads it and notified to the station when the file is taken. A firmware file (file object 1)
 * is held and runs after a cold start: its version (from its dynamic header, or of an IRM image
 * sent whole the 8 characters at 256) becomes the controller's firmware revision. A peripheral
 * firmware file makes the peripheral download state busy for peripheralBusyReads reads, then
 * free-but-not-reported once; the smart sensors' status text is sensorStatus. failWrites file
 * writes are refused with a buffer-overflow abort.
 */
package devices;

import com.tridium.bacnet.asn.AsnUtil;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetReinitializedDeviceState;
import javax.baja.bacnet.io.AbortException;
import javax.baja.bacnet.io.ErrorException;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BControllerFiles extends BStruct
{
  public static final int APPLICATION_FILE = 131072;
  public static final int FIRMWARE_FILE = 1;
  public static final int PROP_FILE_SIZE = 42;
  public static final int PROP_PERIPHERAL_STATE = 0x458;
  public static final int PROP_SENSOR_STATUS = 0x459;
  public static final int PROP_APPLICATION_DOWNLOAD_RUNNING = 1034;
  public static final int CMD_GET_APPLICATION_FILE_DOWNLOAD_STATUS = 0x31;
  private static final int STATUS_FAILED = 3;
  private static final int STATUS_SUCCESS = 5;
  private static final int FREE = 0, BUSY = 2, FREE_BUT_NOT_REPORTED = 3;

  public static final Property applicationFile = newProperty(Flags.READONLY, "", null);
  public static final Property applicationFailure = newProperty(0, 0, null);
  public static final Property firmwareFile = newProperty(Flags.READONLY, "", null);
  public static final Property restarts = newProperty(Flags.READONLY, 0, null);
  public static final Property failWrites = newProperty(0, 0, null);
  public static final Property peripheralBusyReads = newProperty(0, 0, null);
  public static final Property sensorStatus = newProperty(0, "", null);

  private final java.util.Map<Integer, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
  private final java.util.Map<Integer, Long> fileSizes = new java.util.concurrent.ConcurrentHashMap<>();
  private byte[] applicationState = state(0, 0, new int[7]);
  private byte[] pendingFirmware;
  private int peripheralState = FREE;
  private int busyLeft;

  private BBacnetController controller() { return (BBacnetController)getParent(); }

  /** The file's bytes as last written, or null. */
  public byte[] getFile(int instance) { return files.get(instance); }

  synchronized void atomicWriteFile(BBacnetObjectIdentifier fileId, int start, byte[] data) throws BacnetException
  {
    if (fileId.getObjectType() != 10 || (fileId.getInstanceNumber() != APPLICATION_FILE && fileId.getInstanceNumber() != FIRMWARE_FILE))
      throw new ErrorException(1, 31);
    if (getInt(failWrites) > 0)
    {
      setInt(failWrites, getInt(failWrites) - 1, null);
      throw new AbortException(1);
    }
    byte[] old = start == 0 ? new byte[0] : files.getOrDefault(fileId.getInstanceNumber(), new byte[0]);
    byte[] file = java.util.Arrays.copyOf(old, Math.max(old.length, start + data.length));
    System.arraycopy(data, 0, file, start, data.length);
    files.put(fileId.getInstanceNumber(), file);
    if (fileId.getInstanceNumber() == APPLICATION_FILE) takeApplicationFile(file);
    else takeFirmwareFile(file);
  }

  synchronized byte[] readProperty(BBacnetObjectIdentifier objectId, int propertyId) throws BacnetException
  {
    if (objectId.getObjectType() == 8 && propertyId == PROP_APPLICATION_DOWNLOAD_RUNNING) return AsnUtil.toAsnBoolean(false);
    if (objectId.getObjectType() != 10) throw new ErrorException(2, 32);
    switch (propertyId)
    {
      case PROP_FILE_SIZE:
        return AsnUtil.toAsnUnsigned(BBacnetUnsigned.make(fileSizes.getOrDefault(objectId.getInstanceNumber(), 0L)));
      case PROP_PERIPHERAL_STATE:
        int s = peripheralState;
        if (s == BUSY && --busyLeft <= 0) peripheralState = FREE_BUT_NOT_REPORTED;
        if (s == FREE_BUT_NOT_REPORTED) peripheralState = FREE;
        return AsnUtil.toAsnUnsigned(BBacnetUnsigned.make(s));
      case PROP_SENSOR_STATUS:
        return AsnUtil.toAsnCharacterString(getString(sensorStatus));
      default:
        throw new ErrorException(2, 32);
    }
  }

  synchronized void writeProperty(BBacnetObjectIdentifier objectId, int propertyId, byte[] value) throws BacnetException
  {
    if (objectId.getObjectType() != 10 || propertyId != PROP_FILE_SIZE) throw new ErrorException(2, 40);
    fileSizes.put(objectId.getInstanceNumber(), ((BBacnetUnsigned)AsnUtil.fromAsn(2, value, null)).getUnsigned());
  }

  /** A cold start runs the firmware written last. */
  synchronized void reinitializeDevice(BBacnetReinitializedDeviceState state)
  {
    setInt(restarts, getInt(restarts) + 1, null);
    if (state == BBacnetReinitializedDeviceState.coldStart && pendingFirmware != null)
    {
      String version = firmwareVersion(pendingFirmware);
      if (version != null) controller().setString(BBacnetController.firmwareRevision, version, null);
      pendingFirmware = null;
    }
  }

  /** The answer to a command (its code, then its data), or null for a command of another part. */
  synchronized byte[] answerCommand(byte[] command)
  {
    if (command.length == 0 || (command[0] & 0xFF) != CMD_GET_APPLICATION_FILE_DOWNLOAD_STATUS) return null;
    byte[] answer = new byte[applicationState.length + 1];
    System.arraycopy(applicationState, 0, answer, 1, applicationState.length);
    return answer;
  }

  private void takeFirmwareFile(byte[] file)
  {
    String version = firmwareVersion(file);
    setString(firmwareFile, file.length + " bytes" + (version == null ? "" : ", version " + version), null);
    if (file.length > 7 && dynamicHeader(file) && file[7] == 'F')
    {
      busyLeft = getInt(peripheralBusyReads);
      peripheralState = busyLeft > 0 ? BUSY : FREE_BUT_NOT_REPORTED;
    }
    else pendingFirmware = file;
  }

  private static boolean dynamicHeader(byte[] file)
  {
    return file.length > 2 && ((file[0] & 0xFF) << 8 | (file[1] & 0xFF)) > 0 && ((file[0] & 0xFF) << 8 | (file[1] & 0xFF)) < file.length;
  }

  /** The version field of a dynamic header (length, sequence, file length, product type, device tag, version), else an IRM image's at 256, or null. */
  private static String firmwareVersion(byte[] file)
  {
    try
    {
      if (!dynamicHeader(file))
      {
        String v = file.length < 264 ? "" : new String(file, 256, 8, StandardCharsets.US_ASCII).trim();
        return v.isEmpty() ? null : v;
      }
      ByteBuffer b = ByteBuffer.wrap(file, 8, file.length - 8);
      b.position(b.position() + 1 + (b.get() & 0xFF));
      byte[] v = new byte[b.get() & 0xFF];
      b.get(v);
      return new String(v, StandardCharsets.US_ASCII);
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  /**
   * Checks an application file: a header (data length, folder, function block and link totals,
   * data CRC, then the CRC of these fields; little-endian) and records (kind, length, bytes).
   */
  private void takeApplicationFile(byte[] file) throws BacnetException
  {
    int[] v = new int[7];
    int cause = getInt(applicationFailure);
    try
    {
      ByteBuffer b = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
      int length = b.getInt();
      int[] totals = {b.getShort() & 0xFFFF, b.getShort() & 0xFFFF, b.getShort() & 0xFFFF};
      int dataCrc = b.getInt();
      int headerCrc = b.getInt();
      v[0] = crc(file, 0, 14);
      v[1] = crc(file, 18, file.length - 18);
      if (cause == 0 && v[0] != headerCrc) cause = 1;
      else if (cause == 0 && v[1] != dataCrc) cause = 2;
      else if (cause == 0 && length != file.length - 18) cause = 3;
      while (b.remaining() >= 3)
      {
        int kind = b.get() & 0xFF;
        b.position(b.position() + 2 + (b.getShort(b.position()) & 0xFFFF));
        if (kind >= 1 && kind <= 3) v[1 + kind]++;
      }
      if (cause == 0 && (v[2] != totals[0] || v[3] != totals[1] || v[4] != totals[2])) cause = 5;
      if (cause == 0)
      {
        controller().takeProgram(file);
        v[5] = controller().program.crc(false);
        v[6] = controller().program.crc(true);
      }
    }
    catch (RuntimeException e)
    {
      if (cause == 0) cause = 5;
    }
    applicationState = state(cause == 0 ? STATUS_SUCCESS : STATUS_FAILED, cause, v);
    setString(applicationFile, file.length + " bytes, " + (cause == 0 ? "taken: folders " + v[2] + ", blocks " + v[3] + ", links " + v[4]
      : "refused, cause " + cause), null);
    ByteArrayOutputStream n = new ByteArrayOutputStream();
    n.writeBytes(ByteBuffer.allocate(4).putInt(controller().getDeviceId()).array());
    n.write(0);
    n.writeBytes(applicationState);
    controller().sendNotification(n.toByteArray());
  }

  /** The application download state as the command answers it and the notification carries it. */
  private static byte[] state(int status, int cause, int[] v)
  {
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeByte(status);
      out.writeByte(cause);
      out.writeShort(0);
      out.writeUTF("");
      out.writeInt(v[0]);
      out.writeInt(v[1]);
      out.writeShort(v[2]);
      out.writeShort(v[3]);
      out.writeShort(v[4]);
      out.writeInt(v[5]);
      out.writeInt(v[6]);
      return bytes.toByteArray();
    }
    catch (IOException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private static int crc(byte[] b, int off, int len)
  {
    CRC32 c = new CRC32();
    c.update(b, off, Math.max(0, len));
    return (int)c.getValue();
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BControllerFiles.class);
}

/*
 * Stand-in part of the simulated BACnet controller (a device, not rebuilt): the program it holds, its
 * password key and MS/TP MAC settings, and its answers to the station's program commands, which come
 * as confirmed private transfers of the vendor's program service. A command is a code, the tool's
 * password key and the command's data; the answer is a status (0 done, 1 refused: wrong password,
 * 2 unknown command) and the answer's data. The program is the lines of the records of the last
 * application file the controller took (read back by a learn, emptied by a clear); its control CRC is
 * the CRC-32 of its lines other than UI lines ("U ..."), its UI CRC that of the UI lines.
 */
package devices;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public class ControllerProgram
{
  public static final int SERVICE_PROGRAM = 140;
  public static final int CMD_GET_CHILDREN = 1, CMD_READ = 2, CMD_CLEAR = 4, CMD_SET_PASSWORD = 5, CMD_SET_MAC = 6;
  public static final int STATUS_OK = 0, STATUS_WRONG_PASSWORD = 1, STATUS_UNKNOWN = 2;

  private byte[] program = new byte[0];
  private String passwordKey = "";
  private final int[] macSettings = {0, 127, 127, 0};

  public synchronized String getProgramText() { return new String(program, StandardCharsets.UTF_8); }
  public synchronized String getMacSettings() { return "min " + macSettings[0] + " max " + macSettings[1] + " maxMaster " + macSettings[2] + " auto " + (macSettings[3] != 0); }
  public synchronized boolean hasPassword() { return !passwordKey.isEmpty(); }

  /** Takes the program of an application file that was taken: its records (after the 18-byte header), each a kind, a length and the record's lines. */
  public synchronized void takeApplicationFile(byte[] file)
  {
    ByteBuffer b = ByteBuffer.wrap(file).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    b.position(18);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    while (b.remaining() >= 3)
    {
      b.get();
      byte[] record = new byte[b.getShort() & 0xFFFF];
      b.get(record);
      out.writeBytes(record);
    }
    program = out.toByteArray();
  }

  public synchronized byte[] answer(byte[] data)
  {
    ByteBuffer in = ByteBuffer.wrap(data);
    int cmd = in.get();
    byte[] key = new byte[in.getShort()];
    in.get(key);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    if (!passwordKey.isEmpty() && !passwordKey.equals(new String(key, StandardCharsets.UTF_8)))
    {
      out.write(STATUS_WRONG_PASSWORD);
      return out.toByteArray();
    }
    byte[] rest = new byte[in.remaining()];
    in.get(rest);
    out.write(STATUS_OK);
    switch (cmd)
    {
      case CMD_GET_CHILDREN:
        out.write(program.length == 0 ? 1 : 0);
        out.writeBytes(ByteBuffer.allocate(8).putInt(crc(false)).putInt(crc(true)).array());
        break;
      case CMD_READ: out.writeBytes(program); break;
      case CMD_CLEAR: program = new byte[0]; break;
      case CMD_SET_PASSWORD: passwordKey = new String(rest, StandardCharsets.UTF_8); break;
      case CMD_SET_MAC: for (int i = 0; i < 4; i++) macSettings[i] = rest[i] & 0xFF; break;
      default: return new byte[]{STATUS_UNKNOWN};
    }
    return out.toByteArray();
  }

  int crc(boolean ui)
  {
    CRC32 crc = new CRC32();
    for (String line : getProgramText().split("\n"))
      if (!line.isEmpty() && line.startsWith("U ") == ui) crc.update((line + "\n").getBytes(StandardCharsets.UTF_8));
    return (int)crc.getValue();
  }
}

package com.honeywell.irmnano.applicationfile;

import com.honeywell.irmnano.manager.BIrmBacnetDevice;

import java.util.zip.CRC32;

import javax.baja.nre.util.ByteBuffer;

/**
 * An application file: the program a full teach writes to a controller, as records of its
 * folders, function blocks, links and wire sheet (UI) data. The file is a header (the data's
 * length, the folder, function block and link totals, the data's CRC, then the CRC of these
 * header fields) followed by the data, each record a kind, a length and its bytes; numbers
 * little-endian, CRCs CRC-32.
 */
public class IrmApplicationFile
{
    public static final int FOLDER = 1;
    public static final int FUNCTION_BLOCK = 2;
    public static final int LINK = 3;
    public static final int UI = 4;

    private final ByteBuffer data = BIrmBacnetDevice.getLittleEndianByteBuffer();
    private final int[] totals = new int[UI + 1];

    /** Adds a record of the kind (FOLDER, FUNCTION_BLOCK, LINK or UI) with its bytes. */
    public void addRecord(int kind, byte[] bytes)
    {
        data.write(kind);
        data.writeShort(bytes.length);
        data.write(bytes);
        totals[kind]++;
    }

    public ByteBuffer getDataByteBuffer() { return data; }

    public int getTotalDataCRC() { return crc(data.toByteArray()); }

    public int getHeaderCRC() { return crc(header(data.toByteArray()).toByteArray()); }

    /** Writes the file of the data given (the file's own data) into the buffer. */
    public void encode(ByteBuffer out, byte[] fileData)
    {
        byte[] header = header(fileData).toByteArray();
        out.write(header);
        out.writeInt(crc(header));
        out.write(fileData);
    }

    private ByteBuffer header(byte[] fileData)
    {
        ByteBuffer h = BIrmBacnetDevice.getLittleEndianByteBuffer();
        h.writeInt(fileData.length);
        h.writeShort(totals[FOLDER]);
        h.writeShort(totals[FUNCTION_BLOCK]);
        h.writeShort(totals[LINK]);
        h.writeInt(crc(fileData));
        return h;
    }

    private static int crc(byte[] b)
    {
        CRC32 crc = new CRC32();
        crc.update(b);
        return (int)crc.getValue();
    }
}

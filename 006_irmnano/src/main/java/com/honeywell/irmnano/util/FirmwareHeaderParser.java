package com.honeywell.irmnano.util;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.baja.nre.util.ByteArrayUtil;

/**
 * Parses the dynamic header at the start of a firmware file. Numbers are big-endian:
 * <pre>
 *   header length   2 bytes, the bytes of the header after these two
 *   file sequence   1 byte, the place of the file in a set of files (1 for a single file)
 *   file length     4 bytes, the length of the whole firmware file
 *   product type    1 character, "F" for peripheral firmware, "C" for controller firmware
 *   device tag      1 byte length and its characters, the model type the firmware is for
 *   version         1 byte length and its characters, the firmware version ("1.2.0.0")
 *   end             1 byte, 0
 * </pre>
 * A header that does not hold these fields within its length decodes to a header length of 0.
 */
public class FirmwareHeaderParser
{
    private final byte[] headerData;
    private int headerLength;
    private int fileSequence;
    private long firmwareFileLength;
    private String productTypeIdentifier = "";
    private String deviceTag = "";
    private String firmwareVersion = "";

    /** The header's bytes, from the length field on. */
    public FirmwareHeaderParser(byte[] headerData)
    {
        this.headerData = headerData.clone();
    }

    public void decode()
    {
        headerLength = 0;
        if (headerData.length < 2)
        {
            return;
        }
        int length = ByteArrayUtil.readShort(headerData, 0);
        ByteBuffer in = ByteBuffer.wrap(headerData, 2, Math.min(length, headerData.length - 2));
        try
        {
            fileSequence = in.get() & 0xFF;
            firmwareFileLength = in.getInt() & 0xFFFFFFFFL;
            productTypeIdentifier = String.valueOf((char)(in.get() & 0xFF));
            deviceTag = readText(in);
            firmwareVersion = readText(in);
            headerLength = length;
        }
        catch (BufferUnderflowException e)
        {
            fileSequence = 0;
        }
    }

    private static String readText(ByteBuffer in)
    {
        byte[] b = new byte[in.get() & 0xFF];
        in.get(b);
        return new String(b, StandardCharsets.US_ASCII);
    }

    public int getHeaderLength() { return headerLength; }
    public int getFileSequence() { return fileSequence; }
    public long getFirmwareFileLength() { return firmwareFileLength; }
    public String getProductTypeIdentifier() { return productTypeIdentifier; }
    public String getDeviceTag() { return deviceTag; }
    public String getFirmwareVersion() { return firmwareVersion; }
}

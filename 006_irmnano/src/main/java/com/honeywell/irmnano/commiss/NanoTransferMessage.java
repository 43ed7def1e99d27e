package com.honeywell.irmnano.commiss;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A private transfer message between the station and an IRM controller: numbers big-endian, a
 * text as its UTF-8 length in one byte followed by its bytes.
 */
public abstract class NanoTransferMessage
{
    private final ByteBuffer in;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** A message to decode from the bytes received. */
    protected NanoTransferMessage(byte[] bytes)
    {
        in = ByteBuffer.wrap(bytes);
    }

    /** A message to encode. */
    protected NanoTransferMessage()
    {
        in = null;
    }

    protected int readInt() { return in.getInt(); }
    protected int readByte() { return in.get() & 0xFF; }
    protected int remaining() { return in.remaining(); }

    protected byte[] readRemaining()
    {
        byte[] b = new byte[in.remaining()];
        in.get(b);
        return b;
    }

    protected String readString()
    {
        return new String(readBytes(), StandardCharsets.UTF_8);
    }

    protected byte[] readBytes()
    {
        byte[] b = new byte[readByte()];
        in.get(b);
        return b;
    }

    protected void writeInt(int v) { out.writeBytes(ByteBuffer.allocate(4).putInt(v).array()); }
    protected void writeByte(int v) { out.write(v); }

    protected void writeString(String s)
    {
        writeBytes(s.getBytes(StandardCharsets.UTF_8));
    }

    protected void writeBytes(byte[] b)
    {
        out.write(b.length);
        out.writeBytes(b);
    }

    /** The bytes written so far. */
    protected byte[] written() { return out.toByteArray(); }
}

package emo.doors.model;

import java.nio.charset.StandardCharsets;

/**
 * Static helpers that write numbers and strings into byte arrays, high byte first.
 */
public final class ByteUtil {

    private ByteUtil() {
    }

    /** Writes the int into the four bytes from off, high byte first. */
    public static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
    }

    /** Writes the long into the eight bytes from off, high byte first. */
    public static void putLong(byte[] b, int off, long v) {
        putInt(b, off, (int) (v >> 32));
        putInt(b, off + 4, (int) v);
    }

    public static void writeShort(byte[] b, int off, short v) {
        b[off] = (byte) (v >> 8);
        b[off + 1] = (byte) v;
    }

    /** The characters of the string as UTF-16 bytes, high byte first. */
    public static byte[] stringToBytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_16BE);
    }

    public static byte[] toBytes(String s) {
        return stringToBytes(s);
    }
}

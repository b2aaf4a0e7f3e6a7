package emo.doors.model;

/**
 * Static helpers that turn numbers, strings and arrays into bytes, high byte first.
 */
public final class ByteConverter {

    private ByteConverter() {
    }

    public static void writeInt(byte[] b, int off, int v) {
        ByteUtil.putInt(b, off, v);
    }

    public static void putInt(byte[] b, int off, int v) {
        ByteUtil.putInt(b, off, v);
    }

    public static void putByte(byte[] b, int off, int v) {
        b[off] = (byte) v;
    }

    public static byte[] toBytes(String s) {
        return ByteUtil.stringToBytes(s);
    }

    /** The floats as their int bits, four bytes each. */
    public static byte[] toBytes(float[] values) {
        if (values == null) {
            return null;
        }
        byte[] out = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            ByteUtil.putInt(out, i * 4, Float.floatToIntBits(values[i]));
        }
        return out;
    }
}

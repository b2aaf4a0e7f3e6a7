/*
 * Turns a plain value into a byte array tagged with a type code, and turns such an array back into
 * the value. encode picks the tag from the value's class and writes through the shared Bytes
 * helper; decode reads the tag and rebuilds the value. Bytes keeps no fields, so one static
 * instance serves every call. decode gives null for tag 5, for unknown tags and for arrays shorter
 * than two bytes.
 */
package app.formula;

import emo.doors.AppDocument;
import emo.doors.value.ErrorValue;

import java.nio.charset.StandardCharsets;

/**
 * Encoding of plain values as the argument bytes of FormulaDispatcher.invokeFunction: a two-byte type
 * code at offset 0 and the value from offset 2 (0 long, 1 double, 2 text in UTF-8, 3 boolean,
 * 4 error code, 5 empty). Our own layout: the original one is not in this tree.
 */
final class ValueCodec {

    /** Reader of the encoded bytes (big-endian). */
    static final Bytes bytes = new Bytes();

    private ValueCodec() {
    }

    static byte[] encode(AppDocument doc, Object value) {
        // Whole-number types are checked before other Numbers so they keep their exact long value.
        // For example, Integer 7 gives 00 00 followed by seven zero bytes and 07.
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            byte[] b = new byte[10];
            bytes.writeInt(0, b, 0);
            bytes.writeLong(2, b, ((Number) value).longValue());
            return b;
        }
        // Any other Number, such as a Float or a BigDecimal, is stored as the bits of its double
        // value.
        if (value instanceof Number) {
            byte[] b = new byte[10];
            bytes.writeInt(0, b, 1);
            bytes.writeLong(2, b, Double.doubleToLongBits(((Number) value).doubleValue()));
            return b;
        }
        if (value instanceof Boolean) {
            byte[] b = new byte[3];
            bytes.writeInt(0, b, 3);
            b[2] = (byte) (((Boolean) value).booleanValue() ? 1 : 0);
            return b;
        }
        if (value instanceof ErrorValue) {
            byte[] b = new byte[4];
            bytes.writeInt(0, b, 4);
            bytes.writeInt(2, b, ((ErrorValue) value).getCode());
            return b;
        }
        if (value == null) {
            byte[] b = new byte[2];
            bytes.writeInt(0, b, 5);
            return b;
        }
        // Any other object is stored as its toString text. An empty string gives a two-byte array
        // that decodes to "", not to null.
        byte[] text = value.toString().getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[2 + text.length];
        bytes.writeInt(0, b, 2);
        System.arraycopy(text, 0, b, 2, text.length);
        return b;
    }

    static Object decode(byte[] b) {
        if (b == null || b.length < 2) {
            return null;
        }
        switch (bytes.readInt(0, b)) {
            case 0: return Long.valueOf(bytes.readLong(2, b));
            case 1: return Double.valueOf(bytes.readDouble(2, b));
            case 2: return new String(b, 2, b.length - 2, StandardCharsets.UTF_8);
            // Any nonzero third byte reads as true.
            case 3: return Boolean.valueOf(b[2] != 0);
            case 4: return ErrorValue.forCode(bytes.readInt(2, b));
            default: return null;
        }
    }

    static final class Bytes {

        /** The two-byte number at the offset. */
        int readInt(int offset, byte[] b) {
            // The cast makes the result signed, so the bytes FF FF read as -1.
            return (short) (((b[offset] & 0xff) << 8) | (b[offset + 1] & 0xff));
        }

        long readLong(int offset, byte[] b) {
            long v = 0;
            for (int i = 0; i < 8; i++) {
                // Big-endian: each step shifts the earlier bytes up, so the byte at offset ends up
                // most significant.
                v = (v << 8) | (b[offset + i] & 0xff);
            }
            return v;
        }

        double readDouble(int offset, byte[] b) {
            return Double.longBitsToDouble(readLong(offset, b));
        }

        void writeInt(int offset, byte[] b, int v) {
            b[offset] = (byte) (v >> 8);
            b[offset + 1] = (byte) v;
        }

        void writeLong(int offset, byte[] b, long v) {
            // Fills the bytes from the last one back, shifting v right each time, so 1L gives
            // seven zero bytes followed by 01.
            for (int i = 7; i >= 0; i--) {
                b[offset + i] = (byte) v;
                v >>= 8;
            }
        }
    }
}

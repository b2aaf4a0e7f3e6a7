package app.formula;

import app.solid.image.RangeArea;
import emo.doors.AppDocument;

/**
 * Reads the numbers and strings stored in the bytes of a formula token, in the form
 * FormulaTokens writes them: big-endian numbers; strings as a 2-byte byte count and the bytes of
 * StringCodec; references in the form of RangeArea.toBytes. The wide index flag is accepted for
 * the callers but the stored form has one width.
 */
public class TokenReader {

    public static short readShort(byte[] bytes, int p) {
        return (short) (((bytes[p] & 0xFF) << 8) | (bytes[p + 1] & 0xFF));
    }

    public static int readUShort(byte[] bytes, int p) {
        return readShort(bytes, p) & 0xFFFF;
    }

    public static int readByte(byte[] bytes, int p) {
        return bytes[p] & 0xFF;
    }

    public static long readLong(byte[] bytes, int p) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 8) | (bytes[p + i] & 0xFF);
        }
        return v;
    }

    public static double readDouble(byte[] bytes, int p) {
        return Double.longBitsToDouble(readLong(bytes, p));
    }

    /** Reads the string stored at p (byte count, then the bytes in the StringCodec form). */
    public static String readString(AppDocument doc, byte[] bytes, int p) {
        int count = readUShort(bytes, p);
        byte[] text = new byte[count];
        System.arraycopy(bytes, p + 2, text, 0, count);
        return StringCodec.decode(doc, text);
    }

    /** Size in bytes of the token at p, with the index width of the document (1 = wide). */
    public static int tokenSize(byte[] bytes, int p, int wideIndexFlag) {
        short code = readShort(bytes, p);
        switch (code) {
            case 0:
            case 1:
            case 2:
                return 10;
            case 109:
                return 4 + readUShort(bytes, p + 2);
            case 110:
                return 5 + readUShort(bytes, p + 2);
            case 16: {
                int rows = readUShort(bytes, p + 2) + 1;
                int cols = readByte(bytes, p + 4) + 1;
                int q = p + 5;
                for (int i = rows * cols; i > 0; i--) {
                    q += tokenSize(bytes, q, wideIndexFlag);
                }
                return q - p;
            }
            case 3:
            case 4:
            case 17:
            case 18:
                return RangeArea.SIZE;
            case 15:
                return 8;
            case 107:
                return 4;
            case 256:
                return 0;
            default:
                return code >= 300 && code <= 1023 ? 3 : 2;
        }
    }

    /** Size of the token at p in the wide index form. */
    public static int tokenLength(byte[] bytes, int p) {
        return tokenSize(bytes, p, 1);
    }
}

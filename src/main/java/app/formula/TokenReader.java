package app.formula;

import application.workbooks.workbook.documents.Document;

/**
 * Reads the numbers and strings stored in the bytes of a formula token. Numbers are big-endian
 * (a token code is written high byte first). Strings are a 2-byte character count followed by
 * 2-byte characters.
 * Stand-in for the token size table: the sizes of numbers, strings, arrays, operators and errors
 * follow the layout decodeTokens reads; reference and name tokens (codes 3, 4, 15, 17, 18, 107)
 * and function tokens are given a fixed size (2-byte code, a 2- or 4-byte index by the wide
 * index flag, 4 rows/columns of 2 bytes each, one flag byte).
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

    /** Reads the string stored at p (character count, then the characters). */
    public static String readString(Document doc, byte[] bytes, int p) {
        int count = readUShort(bytes, p);
        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = (char) readUShort(bytes, p + 2 + 2 * i);
        }
        return new String(chars);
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
                return 4 + 2 * readUShort(bytes, p + 2);
            case 110:
                return 5 + 2 * readUShort(bytes, p + 2);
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
            case 15:
            case 17:
            case 18:
            case 107:
                return 2 + (wideIndexFlag == 1 ? 4 : 2) + 8 + 1;
            default:
                return code >= 300 ? 3 : 2;
        }
    }

    /** Size of the token at p in the wide index form. */
    public static int tokenLength(byte[] bytes, int p) {
        return tokenSize(bytes, p, 1);
    }
}

package app.spreadsheet.util;

import java.io.File;

/** Small helpers of the file writers: bit fields of flag words and part directories. */
public final class BitFieldUtil {

    private BitFieldUtil() {
    }

    /** The count bits of value starting at bit start (bit 0 the lowest). getBits(4, 1, 0x10) is 1. */
    public static int getBits(int start, int count, int value) {
        int mask = count >= 32 ? -1 : (1 << count) - 1;
        return (value >>> start) & mask;
    }

    /** value with the count bits from start set to bits. */
    public static int setBits(int start, int count, int value, int bits) {
        int mask = (count >= 32 ? -1 : (1 << count) - 1) << start;
        return (value & ~mask) | ((bits << start) & mask);
    }

    /** Creates the directory (and its parents) when it is not there yet. */
    public static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }
}

package app.export.stream;

import app.core.io.RandomWriter;

import java.io.File;

/**
 * Helpers of the export streams.
 */
public class BitFieldUtil {

    /** A writer that keeps the bytes in memory. */
    public static RandomWriter createWriter() {
        return new RandomWriter();
    }

    /**
     * A writer onto the file ("rw"); the file is written when the writer is closed. append is not
     * used: the file is written from its start.
     */
    public static RandomWriter openWriter(File file, String mode, boolean append) {
        return new RandomWriter(file);
    }

    /**
     * Opens the file for random access: its present bytes are read in; mode "r" only reads, "rw"
     * also writes the bytes back on close. append is not used.
     */
    public static RandomWriter open(File file, String mode, boolean append) throws java.io.IOException {
        return new RandomWriter(file).load("r".equals(mode));
    }

    public static RandomWriter openFile(String path, String mode, boolean append) throws java.io.IOException {
        return open(new File(path), mode, append);
    }

    /** The flags with bit (0 = lowest) set or cleared. */
    public static int setBit(int flags, int bit, boolean on) {
        return on ? flags | (1 << bit) : flags & ~(1 << bit);
    }

    /** True when bit (0 = lowest) of the flags is set. */
    public static boolean isBitSet(int flags, int bit) {
        return (flags & (1 << bit)) != 0;
    }

    /** The path of a new temporary file with the suffix (e.g. ".png"). */
    public static String createTempFile(String suffix) {
        return app.sheet.util.DocumentTools.createTempPath(suffix);
    }

    /** The little-endian 16-bit number of two bytes (low byte first). */
    public static short toShort(byte low, byte high) {
        return (short) ((low & 0xFF) | ((high & 0xFF) << 8));
    }
}

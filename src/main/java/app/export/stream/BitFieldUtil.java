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
}

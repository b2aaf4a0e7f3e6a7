package emo.commonkit.font;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Random access to the bytes of a font file, for reading its tables (FontTable).
 */
public class FontFileReader {

    private final RandomAccessFile file;

    public FontFileReader(String path) throws IOException {
        this.file = new RandomAccessFile(path, "r");
    }

    public void seek(long position) throws IOException {
        file.seek(position);
    }

    /** Fills the array from the current position (fewer bytes at the end of the file). */
    public int read(byte[] bytes) throws IOException {
        return file.read(bytes);
    }

    public void close() throws IOException {
        file.close();
    }
}

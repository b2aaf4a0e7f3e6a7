package app.core.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A byte writer with a position that can be moved back (seek), as binary file formats need for
 * headers written last. Numbers are written little-endian. The bytes are kept in memory; a writer
 * opened on a file writes them to the file when it is closed.
 */
public class RandomWriter {
    private byte[] buffer = new byte[4096];
    private int length;
    private int position;
    private final File file;

    /** A writer that keeps its bytes in memory only. */
    public RandomWriter() {
        this.file = null;
    }

    /** A writer whose bytes go to the file on close. */
    public RandomWriter(File file) {
        this.file = file;
    }

    public void seek(long pos) {
        position = (int) pos;
        ensure(position);
    }

    public int getPosition() {
        return position;
    }

    private void ensure(int size) {
        if (size > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(size, buffer.length * 2));
        }
        if (size > length) {
            length = size;
        }
    }

    public void writeByte(int b) {
        ensure(position + 1);
        buffer[position++] = (byte) b;
    }

    public void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    public void write(byte[] bytes, int off, int len) {
        ensure(position + len);
        System.arraycopy(bytes, off, buffer, position, len);
        position += len;
    }

    public void writeShort(int v) {
        writeByte(v);
        writeByte(v >> 8);
    }

    public void writeInt(int v) {
        writeShort(v);
        writeShort(v >> 16);
    }

    /** Writes a 16-bit number high byte first (the record ids of the drawing records). */
    public void writeId(int v) {
        writeByte(v >> 8);
        writeByte(v);
    }

    /** Same as writeShort (little-endian 16 bits). */
    public void writeType(int v) {
        writeShort(v);
    }

    /** Writes a 32-bit number high byte first (the values paired with writeId). */
    public void writeValue(int v) {
        writeId(v >> 16);
        writeId(v);
    }

    /** Same as seek: moves to pos, where the next bytes are written. */
    public void writeOffset(int pos) {
        seek(pos);
    }

    /** Same as pad. */
    public void writePadding(int count) {
        pad(count);
    }

    /** Same as write(bytes). */
    public void writeBytes(byte[] bytes) {
        write(bytes);
    }

    /** Writes v (little-endian) at pos and comes back to the present position. */
    public void patchInt(int pos, int v) {
        int back = position;
        seek(pos);
        writeInt(v);
        position = back;
    }

    /** Writes the characters of the text two bytes each (UTF-16LE), with no end mark. */
    public void writeUnicode(String text) {
        for (int i = 0; i < text.length(); i++) {
            writeShort(text.charAt(i));
        }
    }

    /** Writes the characters of the text one byte each (ISO 8859-1). */
    public void writeString(String text) {
        write(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Writes count zero bytes. */
    public void pad(int count) {
        for (int i = 0; i < count; i++) {
            writeByte(0);
        }
    }

    /** The bytes written so far. */
    public byte[] toByteArray() {
        return Arrays.copyOf(buffer, length);
    }

    /**
     * Reads the file's present bytes in (a missing file gives none) and sets the position to 0,
     * so the writer also serves to read the file. A read-only one leaves the file as it is on close.
     */
    public RandomWriter load(boolean readOnly) throws IOException {
        this.readOnly = readOnly;
        if (file != null && file.isFile()) {
            byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
            buffer = Arrays.copyOf(bytes, Math.max(bytes.length, 16));
            length = bytes.length;
        }
        position = 0;
        return this;
    }

    private boolean readOnly;

    /** The number of bytes (written or read in). */
    public int size() {
        return length;
    }

    public int length() {
        return length;
    }

    public int position() {
        return position;
    }

    public void skip(int count) {
        position += count;
    }

    /** Reads one byte; past the end an IOException. */
    public byte readByte() throws IOException {
        if (position >= length) {
            throw new java.io.EOFException();
        }
        return buffer[position++];
    }

    /** Reads a little-endian 16-bit number. */
    public short readShort() throws IOException {
        int lo = readByte() & 0xFF;
        int hi = readByte() & 0xFF;
        return (short) (lo | (hi << 8));
    }

    /** Reads a little-endian unsigned 16-bit word. */
    public int readWord() throws IOException {
        return readShort() & 0xFFFF;
    }

    /** Reads a little-endian 32-bit number. */
    public int readInt() throws IOException {
        int lo = readShort() & 0xFFFF;
        int hi = readShort() & 0xFFFF;
        return lo | (hi << 16);
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    /** Reads count characters: mode 0 one byte each (ISO 8859-1, as writeString), else two bytes each (UTF-16LE). */
    public String readString(int count, int mode) throws IOException {
        StringBuilder b = new StringBuilder(Math.max(0, count));
        for (int i = 0; i < count; i++) {
            b.append(mode == 0 ? (char) (readByte() & 0xFF) : (char) (readShort() & 0xFFFF));
        }
        return b.toString();
    }

    /** Reads up to len bytes into the array; -1 at the end. */
    public int read(byte[] bytes, int off, int len) {
        if (position >= length) {
            return -1;
        }
        int n = Math.min(len, length - position);
        System.arraycopy(buffer, position, bytes, off, n);
        position += n;
        return n;
    }

    /** Writes the bytes to the file of a file writer. */
    public void close() {
        if (file == null || readOnly) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buffer, 0, length);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}

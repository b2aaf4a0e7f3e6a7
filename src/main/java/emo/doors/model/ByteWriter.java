package emo.doors.model;

/**
 * A growing byte buffer the document objects write their bytes into. buffer holds the bytes;
 * count (also readable as size and position) is the number of bytes written, so a caller can
 * patch the last bytes in place, e.g. buffer[count - 4 .. count - 1] after skip(4).
 */
public class ByteWriter {

    public byte[] buffer;
    /** Number of bytes written; size and position always hold the same number. */
    public int count;
    public int size;
    public int position;

    public ByteWriter() {
        this(64);
    }

    public ByteWriter(int capacity) {
        buffer = new byte[Math.max(16, capacity)];
    }

    private void ensure(int extra) {
        int need = count + extra;
        if (need > buffer.length) {
            byte[] nb = new byte[Math.max(need, buffer.length * 2)];
            System.arraycopy(buffer, 0, nb, 0, count);
            buffer = nb;
        }
    }

    private void moved(int n) {
        count += n;
        size = count;
        position = count;
    }

    public void write(byte[] bytes) {
        if (bytes != null) {
            write(bytes, 0, bytes.length);
        }
    }

    public void write(byte[] bytes, int off, int len) {
        ensure(len);
        System.arraycopy(bytes, off, buffer, count, len);
        moved(len);
    }

    public void writeBytes(byte[] bytes) {
        write(bytes);
    }

    public void write(int b) {
        ensure(1);
        buffer[count] = (byte) b;
        moved(1);
    }

    /** Reserves n zero bytes, to be filled in afterwards through buffer. */
    public void skip(int n) {
        ensure(n);
        for (int i = 0; i < n; i++) {
            buffer[count + i] = 0;
        }
        moved(n);
    }

    /** Same as skip: n zero bytes are added, to be filled in through buffer. */
    public void reserve(int n) {
        skip(n);
    }

    public void append(byte[] bytes) {
        write(bytes);
    }

    public byte[] toBytes() {
        return toByteArray();
    }

    public int size() {
        return count;
    }

    public void reset() {
        count = 0;
        size = 0;
        position = 0;
    }

    public byte[] toByteArray() {
        byte[] out = new byte[count];
        System.arraycopy(buffer, 0, out, 0, count);
        return out;
    }
}

package emo.commonkit.font;

import java.io.IOException;

/**
 * A table of a TrueType font file (OS2Table...): its tag, where it lies in the file and how long
 * it is, and readers of the big-endian numbers the tables are made of.
 */
public abstract class FontTable {

    /** The size in bytes of one field unit of a table entry. */
    protected static final int entrySize = 2;

    /** The four-letter tag of the table ("OS/2"...). */
    protected String tag;

    protected final FontFileReader file;

    protected final long position;

    protected final long length;

    protected FontTable(FontFileReader file, long position, long length) throws IOException {
        this.file = file;
        this.position = position;
        this.length = length;
    }

    public String getTag() {
        return tag;
    }

    /** An unsigned 16-bit big-endian number (kept in a short, as the tables' fields are). */
    protected static short readUInt16(byte high, byte low) {
        return (short) (((high & 0xff) << 8) | (low & 0xff));
    }

    /** A 32-bit big-endian number. */
    protected static int readInt32(byte b1, byte b2, byte b3, byte b4) {
        return ((b1 & 0xff) << 24) | ((b2 & 0xff) << 16) | ((b3 & 0xff) << 8) | (b4 & 0xff);
    }
}

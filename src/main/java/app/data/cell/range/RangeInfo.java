package app.data.cell.range;

/**
 * A cell of a text table (TextTableRange.getCell): its position, text and format kind
 * (0 text, 2 number ...; the plain-text model keeps text cells: kind 0).
 */
public class RangeInfo {

    private final long position;
    private final String text;
    private final Format format = new Format((byte) 0);

    public RangeInfo(long position, String text) {
        this.position = position;
        this.text = text == null ? "" : text;
    }

    public long getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    /** Whether there is no cell at the position: not even a cell's mark (an empty cell holds its mark). */
    public boolean isBlank() {
        return text.isEmpty();
    }

    public Format getFormat() {
        return format;
    }

    public static final class Format {
        private final byte kind;

        public Format(byte kind) {
            this.kind = kind;
        }

        public byte getKind() {
            return kind;
        }
    }
}

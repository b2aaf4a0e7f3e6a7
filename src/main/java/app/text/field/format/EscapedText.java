package app.text.field.format;

/**
 * The text of a numbering level (a list's number format): its characters, and the one-based
 * positions of up to nine marked characters that stand for level numbers (StyleCodec.escapeText
 * writes each as '%' and its code plus one). The marks are in ascending order; the first entry
 * below 1 ends them. Kept as set; clone copies both arrays.
 */
public class EscapedText implements Cloneable {

	private char[] chars;

	private byte[] marks = new byte[9];

	public EscapedText() {
	}

	public EscapedText(char[] chars, byte[] marks) {
		setChars(chars);
		setMarks(marks);
	}

	public char[] getChars() {
		return chars;
	}

	public void setChars(char[] chars) {
		this.chars = chars;
	}

	/** The marked positions (nine entries, the unused ones 0). */
	public byte[] getMarks() {
		return marks;
	}

	/** Sets the marked positions; a shorter array is filled up with 0 to nine entries. */
	public void setMarks(byte[] marks) {
		byte[] m = new byte[9];
		if (marks != null) {
			System.arraycopy(marks, 0, m, 0, Math.min(9, marks.length));
		}
		this.marks = m;
	}

	@Override
	public Object clone() {
		try {
			EscapedText copy = (EscapedText) super.clone();
			copy.chars = chars == null ? null : chars.clone();
			copy.marks = marks.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	/** Whether the list text is in use (a paragraph shows it). */
	private boolean active = true;

	/** The kind of the list text (23 and -1: the kinds inserted in front of the list table). */
	private byte type = -1;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	private float indent;

	/** The indent (points) that goes with the text (e.g. of a list level). */
	public float getIndent() {
		return indent;
	}

	public void setIndent(float indent) {
		this.indent = indent;
	}
    // Members that StylePreview calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The font attributes (triples) of the level's number text, and whether the numbering restarts at it: kept as set. */
    private short[] fontAttributes;
    private boolean restart;
    public short[] getFontAttributes() {
        return fontAttributes;
    }
    public void setFontAttributes(short[] a0) {
        this.fontAttributes = a0;
    }
    public void setRestart(boolean a0) {
        this.restart = a0;
    }
    // (end of the stand-in members)

    /** Whether the text is locked against changes (a shared list's text while it is in use elsewhere). */
    private boolean locked;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}

package app.text.style;

import app.text.field.format.EscapedText;

/**
 * The format of a paragraph as the list commands read it: its list text (the numbering or
 * bullet it shows, null for none) and whether it is locked against changes.
 */
public class ParagraphFormat {

	private EscapedText listText;

	private boolean locked;

	public EscapedText getListText() {
		return listText;
	}

	public void setListText(EscapedText listText) {
		this.listText = listText;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** The numbering or bullet the paragraph shows (its list text), null for none. */
	public EscapedText getNumbering() {
		return listText;
	}

	/** True while the paragraph carries no list text of its own. */
	public boolean isDefault() {
		return listText == null;
	}
    // Members that FormatActions and StylePreview call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The list level of the paragraph's numbering (-1: none chosen). */
    private int level = -1;
    public byte getLevel() {
        return (byte) level;
    }
    /** The number format of the level: the list text. */
    public EscapedText getLevelFormat() {
        return listText;
    }
    /** The numbering gallery entry the list text matches: its type; -1 without list text. */
    public int getSelectedIndex(app.table.selection.DocumentModel a0) {
        return listText == null ? -1 : listText.getType();
    }
    /** Whether the paragraph shows a list text in use. */
    public boolean hasNumbering() {
        return listText != null && listText.isActive();
    }
    // (end of the stand-in members)

    // ---- the choice of the bullets and numbering dialog (SheetFormatAction applies it)

    /** The choice: -1 none, 0 remove the numbering, else (level - 1) * 7 + gallery type 1..7. */
    private int code = -1;
    /** The kind of list format (2: a hidden default the selection had none of). */
    private int type;
    private boolean hidden;
    /** Which bullet is set: 0 the first level's, 1 the second level's. */
    private int mode;
    private boolean enabled;
    /** Whether the levels below follow automatically (line numbering of the list). */
    private boolean wrap;
    /** The slot of the custom bullet (-1: none). */
    private byte slot = -1;
    /** The shared id of the list the paragraphs join. */
    private int span;
    /** The index of the list text to copy from the document (-1: none). */
    private int sourceIndex = -1;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isWrap() {
        return wrap;
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    public byte getSlot() {
        return slot;
    }

    public void setSlot(byte slot) {
        this.slot = slot;
    }

    public int getSpan() {
        return span;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public int getSourceIndex() {
        return sourceIndex;
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}

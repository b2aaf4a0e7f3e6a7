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
    // R4J-BEGIN: members callers use that the class lacked
    /** The list level of the paragraph's numbering (-1: none chosen). */
    private int level = -1;
    public int getLevel() {
        return level;
    }
    /** The number format of the level: the list text. */
    public Object getLevelFormat() {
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
    // R4J-END
}

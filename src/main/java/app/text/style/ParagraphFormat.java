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
}

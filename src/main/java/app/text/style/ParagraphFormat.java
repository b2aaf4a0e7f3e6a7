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
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public int getLevel() {
        return r4j_intOf(r4jValues.get("Level"));
    }
    public Object getLevelFormat() {
        return r4jValues.get("LevelFormat");
    }
    public int getSelectedIndex(app.table.selection.DocumentModel a0) {
        return r4j_intOf(r4jValues.get("SelectedIndex" + "," + a0));
    }
    public boolean hasNumbering() {
        return r4j_boolOf(r4jValues.get("Numbering"));
    }
    private static int r4j_intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
    private static boolean r4j_boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }
    // R4J-END
}

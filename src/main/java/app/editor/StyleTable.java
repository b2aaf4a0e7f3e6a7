package app.editor;

import app.solid.image.CellStyle;

import java.util.Vector;

/**
 * The table of cell styles of a workbook: cells keep an index into it. A style is kept once;
 * adding an equal style gives the index of the one already kept.
 */
public class StyleTable {

    private final Vector styles = new Vector();

    public int size() {
        return styles.size();
    }

    /** The style at the index, or null when there is none. */
    public CellStyle getStyle(int index) {
        return index >= 0 && index < styles.size() ? (CellStyle) styles.elementAt(index) : null;
    }

    public CellStyle get(int index) {
        return getStyle(index);
    }

    public CellStyle getStyleAt(int index) {
        return getStyle(index);
    }

    public CellStyle getStyleByIndex(int index) {
        return getStyle(index);
    }

    public CellStyle getStyleOf(int index) {
        return getStyle(index);
    }

    public CellStyle styleAt(int index) {
        return getStyle(index);
    }

    /**
     * The names the formulas of the book refer to by index (name tokens keep the index; the book's
     * lookupName/getFunctionName read this table). A name is kept once.
     */
    private final Vector names = new Vector();

    /** The index of the name, adding it when the table does not keep it yet; -1 for null. */
    public int getIndex(String name) {
        if (name == null) {
            return -1;
        }
        int index = names.indexOf(name);
        if (index < 0) {
            names.addElement(name);
            index = names.size() - 1;
        }
        return index;
    }

    /** Whether the table keeps the name. */
    public boolean contains(String name) {
        return name != null && names.contains(name);
    }

    /** The name keeps its index under the new text (Sheet.refreshNames); false when it is not kept. */
    public boolean renameEntry(String oldName, String newName) {
        int index = oldName == null ? -1 : names.indexOf(oldName);
        if (index < 0 || newName == null) {
            return false;
        }
        names.setElementAt(newName, index);
        return true;
    }

    /** The renames are final (the table is in memory: nothing is pending, so it always succeeds). */
    public boolean commit(boolean flag) {
        return true;
    }

    /** The name kept at the index, or null when there is none. */
    public String getName(int index) {
        return index >= 0 && index < names.size() ? (String) names.elementAt(index) : null;
    }

    /**
     * The index of a style equal to the given one, adding it when the table has none (the format
     * commands give cells the index of a style they have just made or merged); -1 for null.
     */
    public int getIndex(CellStyle style) {
        return style == null ? -1 : addStyle(style);
    }

    public int indexOf(CellStyle style) {
        return getIndex(style);
    }

    public int indexOfStyle(CellStyle style) {
        return getIndex(style);
    }

    /** The index of the style, adding it when the table has no equal one. */
    public int getStyleIndex(CellStyle style) {
        return addStyle(style);
    }

    /** Adds the style unless an equal one is kept; gives the index of the kept one. */
    public int addStyle(CellStyle style) {
        int index = styles.indexOf(style);
        if (index < 0) {
            styles.addElement(style);
            index = styles.size() - 1;
        }
        return index;
    }

    public int add(CellStyle style) {
        return addStyle(style);
    }

    /** The kept style equal to the given one, adding the given one when there is none. */
    public CellStyle getStyleSnapshot(CellStyle style) {
        return getStyle(addStyle(style));
    }

    /**
     * The index of the style at styleIndex with the character attributes attrIndex (an id of the
     * document's attribute store) as its font; the style is added when no equal one is kept.
     * Gives styleIndex when there is no style at it.
     */
    public int mergeFormat(int styleIndex, int attrIndex) {
        CellStyle base = getStyle(styleIndex);
        if (base == null) {
            return styleIndex;
        }
        CellStyle merged = (CellStyle) base.clone();
        merged.fontIndex = attrIndex;
        return addStyle(merged);
    }
}

package app.sheet.cellvalue;

import app.sheet.util.CellAttributeUtil;
import emo.doors.ChangeLog;
import emo.doors.Document2;
import emo.doors.StylePool;

/**
 * Access to the data of the cell objects (charts, pictures) of a sheet log.
 * Stand-in: the product's object tables are not in the tree; the attributes live in
 * CellAttributeUtil's per-log store and the style entries in the document's StylePool. Links
 * between a chart's series and their shared group are not modelled (getLinkedIndices gives none).
 */
public final class DataAccess {

    /** The style table of the key (legend key) styles. */
    private static final int KEY_STYLE_TABLE = 268435479;
    /** Attributes of a key style: its kind and its colour. */
    private static final int KEY_INDEX = -210;
    private static final int KEY_COLOR = -229;
    /** Group and key the extra (border style) reference of an object is kept under. */
    private static final int EXTRA_GROUP = 0;
    private static final int EXTRA_KEY = -41;

    private DataAccess() {
    }

    /** The extra (border style) reference of the object at index, -1 where none is kept. */
    public static int getExtraRef(ChangeLog log, int index) {
        return CellAttributeUtil.getSubAttr(log, index, EXTRA_GROUP, 0, EXTRA_KEY);
    }

    /** Makes a key style of the given kind and colour (RGB) in the log's document; its id, or -1. */
    public static int createKeyStyle(ChangeLog log, int keyIndex, int rgb) {
        Document2 doc = log == null ? null : log.getDocument();
        if (doc == null) {
            return -1;
        }
        StylePool pool = doc.getStylePool();
        int id = pool.newEntry(KEY_STYLE_TABLE);
        pool.setAttribute(KEY_STYLE_TABLE, id, KEY_INDEX, keyIndex);
        pool.setAttribute(KEY_STYLE_TABLE, id, KEY_COLOR, rgb);
        return id;
    }

    /**
     * The series indices linked to the shared group baseKey of the object, or null where there
     * are none (links are not modelled by this stand-in, so there never are).
     */
    public static int[] getLinkedIndices(ChangeLog log, int index, int baseKey) {
        return null;
    }

    /**
     * Removes the attribute (group, sub index, key) of the object so that it is inherited again.
     * The item and inherited arguments are not modelled by this stand-in.
     */
    public static void removeAttribute(ChangeLog log, int index, int group, int sub, int item, int key, boolean inherited) {
        CellAttributeUtil.removeSubAttr(log, index, group, sub, key);
    }
}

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

    /** Texts of the cell objects by log, then by "object/group/id" (see setCellText). */
    private static final java.util.Map<ChangeLog, java.util.Map<String, String>> TEXTS =
            new java.util.WeakHashMap<ChangeLog, java.util.Map<String, String>>();
    /** Group of the added texts and of the formula texts of a chart. */
    private static final int TEXT_GROUP = 327680;
    private static final int FORMULA_GROUP = 851968;

    /** Sets the text (with its text style) of the item id in group of the object. */
    public static synchronized void setCellText(ChangeLog log, int index, int group, int id, String text, int style) {
        java.util.Map<String, String> texts = TEXTS.get(log);
        if (texts == null) {
            texts = new java.util.HashMap<String, String>();
            TEXTS.put(log, texts);
        }
        texts.put(index + "/" + group + "/" + id, text);
        CellAttributeUtil.setSubAttr(log, index, group, id, TEXT_STYLE_KEY, style);
    }

    /** Key the text style of a text item is kept under. */
    private static final int TEXT_STYLE_KEY = -42;

    /** The ids of the items of group that have a text (setCellText), in increasing order. */
    private static synchronized int[] listIds(ChangeLog log, int index, int group) {
        java.util.Map<String, String> texts = TEXTS.get(log);
        java.util.TreeSet<Integer> ids = new java.util.TreeSet<Integer>();
        if (texts != null) {
            String prefix = index + "/" + group + "/";
            for (String k : texts.keySet()) {
                if (k.startsWith(prefix)) {
                    ids.add(Integer.valueOf(k.substring(prefix.length())));
                }
            }
        }
        int[] out = new int[ids.size()];
        int i = 0;
        for (Integer id : ids) {
            out[i++] = id.intValue();
        }
        return out;
    }

    /** The ids of the added texts of the object. */
    public static int[] listTextIds(ChangeLog log, int index) {
        return listIds(log, index, TEXT_GROUP);
    }

    /** The ids of the formula texts of the object. */
    public static int[] listFormulaIds(ChangeLog log, int index) {
        return listIds(log, index, FORMULA_GROUP);
    }

    /**
     * Resets the attribute (group, sub index, key) of the object: it is removed, so it is
     * inherited (or takes its default) again. Same as removeAttribute.
     */
    public static void setCellAttr(ChangeLog log, int index, int group, int sub, int item, int key, boolean inherited) {
        removeAttribute(log, index, group, sub, item, key, inherited);
    }

    /**
     * Removes the attribute (group, sub index, key) of the object so that it is inherited again.
     * The item and inherited arguments are not modelled by this stand-in.
     */
    public static void removeAttribute(ChangeLog log, int index, int group, int sub, int item, int key, boolean inherited) {
        CellAttributeUtil.removeSubAttr(log, index, group, sub, key);
    }

    /**
     * The folder of the user's chart templates (*.ect): "Templates/Chart" in the user's data
     * folder (SystemPaths 6). The folder name is this project's choice; callers create it.
     */
    public static String getTemplateFolder() {
        return app.system.SystemPaths.getPath(6) + java.io.File.separator + "Templates"
                + java.io.File.separator + "Chart";
    }
}

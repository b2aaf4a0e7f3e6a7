package app.sheet.cellvalue;

import app.sheet.util.CellAttributeUtil;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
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

    /** The sheet whose log holds the cell object at index (the log's parent sheet), null when unknown. */
    public static emo.ss1.Sheet findSheet(ChangeLog log, int index) {
        Object sheet = log == null ? null : log.getParentSheet();
        return sheet instanceof emo.ss1.Sheet ? (emo.ss1.Sheet) sheet : null;
    }

    /** The extra (border style) reference of the object at index, -1 where none is kept. */
    public static int getExtraRef(ChangeLog log, int index) {
        return CellAttributeUtil.getSubAttr(log, index, EXTRA_GROUP, 0, EXTRA_KEY);
    }

    /** Makes a key style of the given kind and colour (RGB) in the log's document; its id, or -1. */
    public static int createKeyStyle(ChangeLog log, int keyIndex, int rgb) {
        AppDocument doc = log == null ? null : log.getDocument();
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

    /** Objects kept under (log, object, group): the series of a chart (group 720896) by id. */
    private static final java.util.Map<Object, java.util.Map<String, java.util.TreeMap<Integer, Object>>> OBJECTS =
            new java.util.WeakHashMap<Object, java.util.Map<String, java.util.TreeMap<Integer, Object>>>();
    private static final Object NO_LOG = new Object();
    /** The group the series of a chart are kept under. */
    public static final int SERIES_GROUP = 720896;

    private static synchronized java.util.TreeMap<Integer, Object> objects(ChangeLog log, int objectHandle, int group,
            boolean create) {
        Object key = log == null ? NO_LOG : log;
        java.util.Map<String, java.util.TreeMap<Integer, Object>> byObject = OBJECTS.get(key);
        if (byObject == null) {
            if (!create) {
                return null;
            }
            byObject = new java.util.HashMap<String, java.util.TreeMap<Integer, Object>>();
            OBJECTS.put(key, byObject);
        }
        String k = objectHandle + "/" + group;
        java.util.TreeMap<Integer, Object> map = byObject.get(k);
        if (map == null && create) {
            map = new java.util.TreeMap<Integer, Object>();
            byObject.put(k, map);
        }
        return map;
    }

    /** Keeps obj under id in the group of the object (null removes it). */
    public static synchronized void putObject(ChangeLog log, int objectHandle, int group, int id, Object obj) {
        if (obj == null) {
            java.util.TreeMap<Integer, Object> map = objects(log, objectHandle, group, false);
            if (map != null) {
                map.remove(id);
            }
        } else {
            objects(log, objectHandle, group, true).put(id, obj);
        }
    }

    /** The object kept under id in the group of the object, or null. */
    public static synchronized Object getObject(ChangeLog log, int objectHandle, int group, int id) {
        java.util.TreeMap<Integer, Object> map = objects(log, objectHandle, group, false);
        return map == null ? null : map.get(id);
    }

    /** Drops every object kept in the group of the object. */
    public static synchronized void clearObjects(ChangeLog log, int objectHandle, int group) {
        java.util.TreeMap<Integer, Object> map = objects(log, objectHandle, group, false);
        if (map != null) {
            map.clear();
        }
    }

    /** The ids of the series of the chart object in order, or null where it keeps none. */
    public static synchronized int[] getSeriesHandles(ChangeLog log, int objectHandle) {
        java.util.TreeMap<Integer, Object> map = objects(log, objectHandle, SERIES_GROUP, false);
        if (map == null || map.isEmpty()) {
            return null;
        }
        int[] ids = new int[map.size()];
        int i = 0;
        for (Integer id : map.keySet()) {
            ids[i++] = id.intValue();
        }
        return ids;
    }

    // ---- chart queries over the series kept for a chart object (see putObject) ----
    // A series' type code is its chart type in the upper 16 bits and its sub type in the lower:
    // 0 column, 1 bar, 2 line, 3 pie, 4 XY, 5 area, 6 doughnut, 7 radar, 8 bubble, 9 stock,
    // 10 cylinder, 11 cone, 12 pyramid. All series of this stand-in are on the primary axes.

    private static java.util.List<app.solid.image.SeriesItem> seriesOf(ChangeLog log, int objectHandle) {
        java.util.List<app.solid.image.SeriesItem> list = new java.util.ArrayList<app.solid.image.SeriesItem>();
        int[] ids = getSeriesHandles(log, objectHandle);
        for (int i = 0; ids != null && i < ids.length; i++) {
            Object o = getObject(log, objectHandle, SERIES_GROUP, ids[i]);
            if (o instanceof app.solid.image.SeriesItem) {
                list.add((app.solid.image.SeriesItem) o);
            }
        }
        return list;
    }

    private static int[] idsOf(java.util.List<app.solid.image.SeriesItem> list) {
        if (list.isEmpty()) {
            return null;
        }
        int[] ids = new int[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i).getId();
        }
        return ids;
    }

    /** True for the 3-D sub types with a depth (series) axis. */
    public static boolean hasDepthAxis(int type, int subType) {
        return ((type == 0 || type == 2) && subType == 6) || (type == 5 && subType == 5)
                || ((type == 10 || type == 11 || type == 12) && subType == 3);
    }

    /** True for the sub types drawn in 3-D. */
    public static boolean isThreeDimensionalType(int type, int subType) {
        return type >= 10 || ((type == 0 || type == 1 || type == 5) && subType >= 3) || (type == 2 && subType == 6)
                || (type == 3 && subType >= 3);
    }

    /** The ids of the series (primary axes: all; only secondary: none), or null. */
    public static int[] getSeriesIndexes(ChangeLog log, int objectHandle, boolean primary, boolean secondary, boolean visibleOnly) {
        if (!primary && secondary) {
            return null;
        }
        return idsOf(seriesOf(log, objectHandle));
    }

    /** The type code of the series with that id, 0 where there is none. */
    public static int getSeriesType(ChangeLog log, int objectHandle, int id) {
        Object o = getObject(log, objectHandle, SERIES_GROUP, id);
        return o instanceof app.solid.image.SeriesItem ? ((app.solid.image.SeriesItem) o).getType() : 0;
    }

    public static int getSeriesChartType(ChangeLog log, int objectHandle, int id) {
        return getSeriesType(log, objectHandle, id);
    }

    public static int getItemCode(ChangeLog log, int objectHandle, int id) {
        return getSeriesType(log, objectHandle, id);
    }

    /** The ids of the series the wizard works on (all of them), or null. */
    public static int[] getSelectedItemIndices(ChangeLog log, int objectHandle, boolean all) {
        return idsOf(seriesOf(log, objectHandle));
    }

    /** The place of the first series of that chart type, -1 where none is. */
    public static int findSeriesByType(ChangeLog log, int objectHandle, int type) {
        java.util.List<app.solid.image.SeriesItem> list = seriesOf(log, objectHandle);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() >> 16 == type) {
                return i;
            }
        }
        return -1;
    }

    public static int findItemOfType(ChangeLog log, int objectHandle, int type) {
        return findSeriesByType(log, objectHandle, type);
    }

    public static int findAttributeIndex(ChangeLog log, int objectHandle, int type) {
        return findSeriesByType(log, objectHandle, type);
    }

    /** The number of series of that chart type of the chart object kept in the sheet's log. */
    public static int countOfType(emo.ss1.Sheet sheet, int objectHandle, int type) {
        int n = 0;
        for (app.solid.image.SeriesItem item : seriesOf(sheet == null ? null : sheet.getChangeLog(), objectHandle)) {
            if (item.getType() >> 16 == type) {
                n++;
            }
        }
        return n;
    }

    /** The series on the primary (or secondary) axes, or null. */
    public static int[] findAxes(ChangeLog log, int objectHandle, boolean primary, boolean x, boolean y) {
        return primary ? idsOf(seriesOf(log, objectHandle)) : null;
    }

    /** The series of an axis group (0 primary), or null. */
    public static int[] findSeries(ChangeLog log, int objectHandle, int group) {
        return group == 0 ? idsOf(seriesOf(log, objectHandle)) : null;
    }

    /** Series on a secondary axis group: none in this stand-in. */
    public static boolean hasSecondaryAxisGroup(ChangeLog log, int objectHandle) {
        return false;
    }

    /** True where series of more than one chart type are mixed. */
    public static boolean isCombinationChart(ChangeLog log, int objectHandle) {
        int type = -1;
        for (app.solid.image.SeriesItem item : seriesOf(log, objectHandle)) {
            if (type != -1 && item.getType() >> 16 != type) {
                return true;
            }
            type = item.getType() >> 16;
        }
        return false;
    }

    /** A chart not yet made over a range mixes no types. */
    public static boolean isCombinationChart(emo.ss1.Sheet sheet, String range) {
        return false;
    }

    /** True where no own range was given (the chart takes the selection). */
    public static boolean isDefaultRange(emo.ss1.Sheet sheet, String range) {
        return range == null || range.length() == 0;
    }

    public static boolean isThreeDimensional(ChangeLog log, int objectHandle) {
        for (app.solid.image.SeriesItem item : seriesOf(log, objectHandle)) {
            if (isThreeDimensionalType(item.getType() >> 16, item.getType() & 0xFFFF)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSeriesAxis(ChangeLog log, int objectHandle) {
        for (app.solid.image.SeriesItem item : seriesOf(log, objectHandle)) {
            if (hasDepthAxis(item.getType() >> 16, item.getType() & 0xFFFF)) {
                return true;
            }
        }
        return false;
    }

    /** 0 where the series axis can be set, 1 where the chart has none. */
    public static int seriesAxisFlags(ChangeLog log, int objectHandle) {
        return hasSeriesAxis(log, objectHandle) ? 0 : 1;
    }

    public static int getSeriesAxisState(ChangeLog log, int objectHandle) {
        return seriesAxisFlags(log, objectHandle);
    }

    /** True where the gridlines run along a depth axis (3-D with a series axis). */
    public static boolean isRowOrientedSource(ChangeLog log, int objectHandle) {
        return hasSeriesAxis(log, objectHandle);
    }

    /** 0 where depth (Z) gridlines can be drawn. */
    public static int getLayoutStatus(ChangeLog log, int objectHandle) {
        return hasSeriesAxis(log, objectHandle) ? 0 : 1;
    }

    /** Axis types without axes (pie, doughnut). */
    public static boolean isNonAxisType(int type) {
        return type == 3 || type == 6;
    }

    /** Axis types whose category axis takes no title (radar). */
    public static boolean isHiddenAxisType(int type) {
        return type == 7;
    }

    /** Charts a data table can go with: not pie, XY, doughnut, radar or bubble. */
    public static boolean supportsDataTable(ChangeLog log, int objectHandle) {
        for (app.solid.image.SeriesItem item : seriesOf(log, objectHandle)) {
            int t = item.getType() >> 16;
            if (t == 3 || t == 4 || t == 6 || t == 7 || t == 8) {
                return false;
            }
        }
        return true;
    }

    /** True where the chart has series the default-chart format can be put on. */
    public static boolean canAttach(ChangeLog log, int objectHandle) {
        return getSeriesHandles(log, objectHandle) != null;
    }

    /**
     * Gives the series of the target chart the types of the template's series (in turn, the
     * last template type for the rest).
     */
    public static void applyTemplate(ChangeLog template, int templateHandle, ChangeLog target, int targetHandle) {
        java.util.List<app.solid.image.SeriesItem> from = seriesOf(template, templateHandle);
        if (from.isEmpty()) {
            return;
        }
        java.util.List<app.solid.image.SeriesItem> to = seriesOf(target, targetHandle);
        for (int i = 0; i < to.size(); i++) {
            to.get(i).setType(from.get(Math.min(i, from.size() - 1)).getType());
        }
    }

    /**
     * The folder of the user's chart templates (*.ect): "Templates/Chart" in the user's data
     * folder (SystemPaths 6). The folder name is this project's choice; callers create it.
     */
    public static String getTemplateFolder() {
        return app.system.SystemPaths.getPath(6) + java.io.File.separator + "Templates"
                + java.io.File.separator + "Chart";
    }

    // ---- the chart format editors' access (app.chart.axis): attributes are kept in CellAttributeUtil's
    // per-log store under all their int keys, style entries in the document's style pool ----

    /** The style entries of the log's document (its style pool), or a private pool when there is none. */
    private static emo.doors.StyleEntries entriesOf(ChangeLog log) {
        AppDocument doc = log == null ? null : log.getDocument();
        if (doc != null && doc.getStylePool() instanceof emo.doors.StyleEntries) {
            return (emo.doors.StyleEntries) doc.getStylePool();
        }
        return LOOSE_ENTRIES;
    }

    private static final emo.doors.StyleEntries LOOSE_ENTRIES = new emo.doors.StyleEntries();

    /** The object's cell id: in this stand-in an object is known by its index. */
    public static int cellIdOf(ChangeLog log, int index) {
        return index;
    }

    /** The style index of the object: in this stand-in the object's own index. */
    public static int findStyleIndex(ChangeLog log, int index) {
        return index;
    }

    /** Removes the attribute (group, part, key, sub key) of the object, so it reads as not kept. */
    public static void clearAttr(ChangeLog log, int index, int group, int part, int key, int subKey, boolean notify) {
        CellAttributeUtil.removeKeyed(log, index, group, part, key, subKey);
    }

    public static void removeAttr(ChangeLog log, int index, int group, int part, int key, int subKey, boolean notify) {
        clearAttr(log, index, group, part, key, subKey, notify);
    }

    /** Sets the flag attribute (group, part, key, sub key) of the object to on (1) or off (0). */
    public static void setAttributeFlag(ChangeLog log, int index, int group, int part, int key, int subKey, boolean on) {
        CellAttributeUtil.writeKeyed(log, Integer.valueOf(on ? 1 : 0), index, group, part, key, subKey);
    }

    public static void writeCellFlag(ChangeLog log, int index, int group, int part, int key, int subKey, boolean on) {
        setAttributeFlag(log, index, group, part, key, subKey, on);
    }

    /** Keeps the text run of part id (group) of the object. */
    public static void writeCellText(ChangeLog log, int index, int group, int id, Object text) {
        putObject(log, index, group, id, text);
    }

    /** A new data options entry (table 268435486): alignment, scale, blank and hidden cell modes. */
    public static int createAttrStyle(ChangeLog log, int ref, int tableId, int horAlign, int horScale, int blankCells,
            int hiddenCells) {
        emo.doors.StyleEntries e = entriesOf(log);
        int id = ref >= 0 && ref != Integer.MAX_VALUE ? ref : e.newEntry(268435486);
        if (tableId != Integer.MAX_VALUE) {
            e.setAttribute(268435486, id, -148, tableId);
        }
        e.setAttribute(268435486, id, -256, horAlign);
        e.setAttribute(268435486, id, -255, horScale);
        e.setAttribute(268435486, id, -259, blankCells);
        e.setAttribute(268435486, id, -258, hiddenCells);
        return id;
    }

    /** A new line style entry (table 268435487): pattern, weight, kind and colour (RGB, MAX_VALUE = auto). */
    public static int createLineStyle(ChangeLog log, int pattern, int weight, int kind, int rgb) {
        emo.doors.StyleEntries e = entriesOf(log);
        int id = e.newEntry(268435487);
        e.setAttribute(268435487, id, -155, pattern);
        e.setAttribute(268435487, id, -154, weight);
        e.setAttribute(268435487, id, -153, kind);
        if (rgb != Integer.MAX_VALUE) {
            e.setAttribute(268435487, id, -151, rgb);
        }
        return id;
    }

    /** A fill (key) style of the kind and colour; its id. */
    public static int createFillId(ChangeLog log, int kind, int rgb) {
        return createKeyStyle(log, kind, rgb);
    }

    public static int findColorIndex(ChangeLog log, int kind, int rgb) {
        return createKeyStyle(log, kind, rgb);
    }

    public static int resolveColorIndex(ChangeLog log, int kind, int rgb) {
        return createKeyStyle(log, kind, rgb);
    }

    /** A new style entry copied from originRef (a new empty one when originRef is below 0). */
    public static int createStyle(ChangeLog log, int index, int originRef) {
        emo.doors.StyleEntries e = entriesOf(log);
        return originRef < 0 ? e.newEntry(268435487) : e.copyEntry(268435487, -1, 0, 268435487, originRef, 0);
    }

    /** Makes the style entry the object's style (attribute 76 of its group 196608). */
    public static void registerStyle(ChangeLog log, int index, int styleId) {
        CellAttributeUtil.writeKeyed(log, Integer.valueOf(styleId), index, 196608, 76);
    }

    /** The series of the chart on the axis group asked (all series: this stand-in keeps one group). */
    public static int[] getAxisSeries(ChangeLog log, int index, boolean primary, boolean secondary, boolean visibleOnly) {
        int[] ids = getSeriesIndexes(log, index, primary, secondary, visibleOnly);
        return ids == null ? new int[0] : ids;
    }

    /** The series of the chart in the group n (all series). */
    public static int[] getGroupSeries(ChangeLog log, int index, int n) {
        return getAxisSeries(log, index, true, false, false);
    }

    public static int[] getMemberIndices(ChangeLog log, int index, int group) {
        return getAxisSeries(log, index, true, false, false);
    }

    public static int[] getSubIndexes(ChangeLog log, int index, int group) {
        return getAxisSeries(log, index, true, false, false);
    }

    public static int[] getSubIndices(ChangeLog log, int index) {
        return getAxisSeries(log, index, true, false, false);
    }

    /** The series in the order shown (the order they are kept in). */
    public static int[] getSeriesOrder(ChangeLog log, int index, int group) {
        return getAxisSeries(log, index, true, false, false);
    }

    /** The parts of the object's series (child refs of the group entry). */
    public static int[] getChildRefs(ChangeLog log, int index, int ref) {
        return getAxisSeries(log, index, true, false, false);
    }

    /** Ids of the object's cells, rows, sections and overlays kept under the group 196608 (none by default). */
    private static int[] idList(ChangeLog log, int index, int key) {
        Object v = CellAttributeUtil.readKeyed(log, index, 196608, key);
        return v instanceof int[] ? (int[]) v : new int[0];
    }

    public static int[] getCellIds(ChangeLog log, int index) {
        return idList(log, index, 1);
    }

    public static int[] getRowIds(ChangeLog log, int index) {
        return idList(log, index, 2);
    }

    public static int[] getSectionIds(ChangeLog log, int index) {
        return idList(log, index, 3);
    }

    public static int[] getOverlayIds(ChangeLog log, int index) {
        return idList(log, index, 4);
    }

    /** The font entry keys of the object's texts (those kept). */
    public static int[] getFontKeys(ChangeLog log, int index) {
        return idList(log, index, 5);
    }

    /** The sheet (data options) entry of the object's style, -1 when none is kept. */
    public static int getSheetRef(ChangeLog log, int index) {
        Object v = CellAttributeUtil.readKeyed(log, index, 196608, 26);
        return v == null ? -1 : ((Number) v).intValue();
    }

    /** The colour (fill key) entry of the chart, -1 when none is kept. */
    public static int getColorIndex(ChangeLog log, int index) {
        Object v = CellAttributeUtil.readKeyed(log, index, 196608, 66);
        return v == null ? -1 : ((Number) v).intValue();
    }

    /** A double attribute of the object (group, key), null when not kept. */
    public static Double getDoubleAttribute(ChangeLog log, int index, int group, int key) {
        Object v = CellAttributeUtil.readKeyed(log, index, group, key);
        return v instanceof Number ? Double.valueOf(((Number) v).doubleValue()) : null;
    }

    public static Double readScale(ChangeLog log, int index, int group, int key) {
        return getDoubleAttribute(log, index, group, key);
    }

    /** The base (first series) index of the object's series list, 0 when none. */
    public static int readBaseIndex(ChangeLog log, int index) {
        int[] ids = getSeriesIndexes(log, index, true, false, false);
        return ids == null || ids.length == 0 ? 0 : ids[0];
    }

    /** The document object linked to the part (group, ref) of the object, null when none is kept. */
    public static emo.doors.DoorsObject getLinkedObject(ChangeLog log, int index, int group, int ref) {
        Object o = getObject(log, index, group, ref);
        return o instanceof emo.doors.DoorsObject ? (emo.doors.DoorsObject) o : null;
    }

    /** The sheet info of the chart: {series group, category}; the flags pick primary/secondary/visible. */
    public static int[] readSheetInfo(ChangeLog log, int index, boolean primary, boolean secondary, boolean visibleOnly) {
        int[] ids = getSeriesIndexes(log, index, primary, secondary, visibleOnly);
        return new int[] {ids == null || ids.length == 0 ? 0 : ids[0], 0};
    }

    /** Sets which sides the axes of the chart stand on (kept under group 196608, key 16400/16401). */
    public static void setAxisSides(ChangeLog log, int index, int side1, int side2) {
        CellAttributeUtil.writeKeyed(log, Integer.valueOf(side1), index, 196608, 16400);
        CellAttributeUtil.writeKeyed(log, Integer.valueOf(side2), index, 196608, 16401);
    }

    /** Lays the axes out again after a change (the stand-in keeps no layout). */
    public static void updateAxes(ChangeLog log, int index, boolean notify) {
    }

    /** True when the header style has a companion (second) style kept. */
    public static boolean hasCompanionStyle(ChangeLog log, int index) {
        return CellAttributeUtil.readKeyed(log, index, 196608, 38) != null;
    }

    /** True when the element is locked (its lock flag 1 kept under group 196608, key -175). */
    public static boolean isLocked(ChangeLog log, int index) {
        Object v = CellAttributeUtil.readKeyed(log, index, 196608, -175);
        return v instanceof Number && ((Number) v).intValue() == 1;
    }

    /** The chart type of the object's first series (type code's upper half), 0 when none. */
    public static int getRowKind(ChangeLog log, int index) {
        int[] ids = getSeriesIndexes(log, index, true, false, false);
        return ids == null || ids.length == 0 ? 0 : getSeriesType(log, index, ids[0]) >> 16;
    }

    /** 2 for a range of several cells, 1 for a single cell. */
    public static int getRangeKind(ChangeLog log, int index) {
        return isSingleCell(log, index) ? 1 : 2;
    }

    /** True when the chart's source is one cell (one series of at most one value). */
    public static boolean isSingleCell(ChangeLog log, int index) {
        int[] ids = getSeriesIndexes(log, index, true, false, false);
        return ids == null || ids.length == 0
                || (ids.length == 1 && getPointIndices(log, index, ids[0]).length <= 1);
    }

    public static boolean isThreeD(ChangeLog log, int index) {
        return isThreeDimensional(log, index);
    }

    /** True for the depth (series) axis of a 3-D chart (axis index 2). */
    public static boolean isZAxis(ChangeLog log, int axis) {
        return axis == 2;
    }

    /** Sets the style (attribute 10) of the part id (group) of the object held by source. */
    public static void setObjectAttribute(ChangeLog log, int index, int group, int id, Object source, int style) {
        CellAttributeUtil.writeKeyed(log, Integer.valueOf(style), index, group, id, 10);
    }

    /** Sets the style of the linked text of the part (group, ref) of the object to style. */
    public static void updateLinkedText(ChangeLog log, int index, int group, int ref, Object target, int style) {
        CellAttributeUtil.writeKeyed(log, Integer.valueOf(style), index, group, ref, 10);
    }

    /** True for the chart types with a category axis (all but XY scatter 4 and bubble 8). */
    public static boolean isCategoryStyleChart(int type, int subType) {
        return type != 4 && type != 8;
    }

    // The chart axis' (AxisGrid) reads.

    /** The ids of the points of series (index among the chart's series), or null when there is none. */
    public static int[] getSeriesIndexes(Object log, int objectHandle, int series, boolean visibleOnly) {
        int[] ids = log instanceof ChangeLog ? getSeriesIndexes((ChangeLog) log, objectHandle, true, false, visibleOnly) : null;
        return ids == null || series < 0 || series >= ids.length ? null : new int[] { ids[series] };
    }

    /** The series with that id, or null. */
    public static app.solid.image.SeriesItem getSeries(Object log, int objectHandle, int id) {
        Object o = log instanceof ChangeLog ? getObject((ChangeLog) log, objectHandle, SERIES_GROUP, id) : null;
        return o instanceof app.solid.image.SeriesItem ? (app.solid.image.SeriesItem) o : null;
    }

    /** The indexes of the categories of the level (0: all categories of the first series). */
    public static int[] getCategoryIndexes(ChangeLog log, int objectHandle, int level) {
        java.util.List<app.solid.image.SeriesItem> list = seriesOf(log, objectHandle);
        int n = 0;
        for (app.solid.image.SeriesItem item : list) {
            double[] v = item.getValues();
            n = Math.max(n, v == null ? 0 : v.length);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            out[i] = i;
        }
        return out;
    }

    /** Keeps the text (a title, a unit label) of the chart part (group, index). */
    public static void putText(ChangeLog log, int objectHandle, int group, int index, app.formula.shared.TextRun text) {
        app.sheet.util.CellAttributeUtil.writeKeyed(log, text, objectHandle, group, index, -1);
    }

    /** Applies the chart style (the style panel's index) to the chart at the cell: it is kept as the chart's style. */
    public static void applySelection(ChangeLog log, int objectHandle, int styleIndex, Object selection) {
        app.sheet.util.CellAttributeUtil.writeKeyed(log, Integer.valueOf(styleIndex), objectHandle, 196608, -500);
    }

    /** The ids of the chart's series (all of them, as getSeriesIndexes), empty when none. */
    public static int[] getSeriesIndices(ChangeLog log, int objectHandle) {
        int[] ids = getSeriesIndexes(log, objectHandle, true, false, false);
        return ids == null ? new int[0] : ids;
    }

    /** The point indexes (0-based) of the series (id), as many as it has values. */
    public static int[] getPointIndices(ChangeLog log, int objectHandle, int seriesId) {
        Object o = getObject(log, objectHandle, SERIES_GROUP, seriesId);
        double[] v = o instanceof app.solid.image.SeriesItem ? ((app.solid.image.SeriesItem) o).getValues() : null;
        int n = v == null ? 0 : v.length;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            out[i] = i;
        }
        return out;
    }

    /** The series that may get a trendline (all series here). */
    public static int[] getTrendSeries(ChangeLog log, int objectHandle) {
        return getSeriesIndices(log, objectHandle);
    }

    /** True for a pivot chart (its data come from a pivot table): kept per chart, false unless set. */
    public static boolean isPivot(ChangeLog log, int objectHandle) {
        Object v = app.sheet.util.CellAttributeUtil.readKeyed(log, objectHandle, 196608, -501);
        return Boolean.TRUE.equals(v);
    }

    /** Keeps the text of the chart part (group, index, key); null removes it. */
    public static void setText(ChangeLog log, int objectHandle, int group, int index, String text, int key) {
        app.sheet.util.CellAttributeUtil.writeKeyed(log, text, objectHandle, group, index, key);
    }

    /** The sheet whose store holds the chart (the active sheet of the store's document), or null. */
    public static emo.ss1.Sheet getSheet(ChangeLog log, int objectHandle) {
        return log == null || log.getOwner() == null ? null : log.getOwner().getSheet();
    }

    /** The kept value of the attribute (group, key) of the object at index, or null when none is kept. */
    public static Object findAttributeValue(ChangeLog log, int index, int group, int key) {
        return CellAttributeUtil.readKeyed(log, index, group, key);
    }
}

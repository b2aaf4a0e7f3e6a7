package app.sheet.model;

import app.dataimport.ui.QueryDefinition;
import app.editor.EditorContext;
import app.editor.IWorkbook;
import app.solid.image.IntList;
import emo.doors.event.DoorEvent;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * The source data of a pivot table: the fields (columns of the source range, named by its first
 * row), the distinct items of each field, and the matrix of item indices, one row per field and
 * one column per record: matrix[field][record] is the index of the record's item in that field.
 * Pivot tables that show the data register with it.
 * Stand-in for the database source: a set built from a query keeps the query and has no records
 * until it is reloaded from a sheet range.
 */
public class FilterSet {
    private static int nextId = 1;

    /** Identifies the set; pivot tables on the same source share one set. */
    public int id;
    private IWorkbook book;
    private Sheet sheet;
    private DoorEvent source;
    private QueryDefinition query;
    private String[] fieldNames = new String[0];
    private Vector[] items = new Vector[0];
    private int[][] matrix = new int[0][0];
    private final Vector pivots = new Vector();

    /** Builds the set from the range of the event on the sheet; its first row names the fields. */
    public FilterSet(Sheet sheet, DoorEvent range) {
        this.id = nextId++;
        this.sheet = sheet;
        this.book = sheet.getWorkbook();
        this.source = range;
        this.dataSource = range;
        load();
    }

    /**
     * A set for the source read by the query; the key types of the columns are added to keyTypes.
     * Reading the source may fail as a data import or database access does.
     */
    public FilterSet(QueryDefinition query, IWorkbook book, IntList keyTypes)
            throws app.dataimport.ui.DataException, java.sql.SQLException {
        this.id = nextId++;
        this.query = query;
        this.book = book;
        this.dataSource = query;
    }

    /** An empty set with the given id, as read back from a saved book. */
    public FilterSet(int id, IWorkbook book) {
        this.id = id;
        this.book = book;
        if (id >= nextId) {
            nextId = id + 1;
        }
    }

    private void load() {
        if (sheet == null || source == null) {
            return;
        }
        int left = source.getLeft();
        int right = source.getRight();
        int top = source.getTop();
        int bottom = source.getBottom();
        int fieldCount = Math.max(0, right - left + 1);
        int recordCount = Math.max(0, bottom - top);
        fieldNames = new String[fieldCount];
        items = new Vector[fieldCount];
        matrix = new int[fieldCount][recordCount];
        for (int f = 0; f < fieldCount; f++) {
            int col = left + f;
            fieldNames[f] = textAt(col, top);
            items[f] = new Vector();
            for (int r = 0; r < recordCount; r++) {
                String text = textAt(col, top + 1 + r);
                int index = items[f].indexOf(text);
                if (index < 0) {
                    index = items[f].size();
                    items[f].add(text);
                }
                matrix[f][r] = index;
            }
        }
    }

    private String textAt(int col, int row) {
        Object value = sheet.getValueAt(row, col);
        if (value == null) {
            return "";
        }
        if (value instanceof Double && ((Double) value).doubleValue() == Math.rint(((Double) value).doubleValue())
                && !((Double) value).isInfinite()) {
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString();
    }

    /** The source the set reads (the range event or the query); views on one source share it. */
    public Object dataSource;

    /** The kind of source: 0 a range of a sheet, 1 an external source (a query). */
    public int getKindId() {
        return query != null ? 1 : 0;
    }

    /** The source range of a set read from a sheet, or null. */
    public DoorEvent getEventStyle() {
        return source;
    }

    /** The number of fields read from the source (fields added by grouping come after them). */
    public int getFixedCount() {
        return fieldNames.length;
    }

    /** Gives the set an id when it has none yet (0, not yet stored with a book); returns the id. */
    public int H(IWorkbook book) {
        if (id == 0) {
            id = nextId++;
        }
        return id;
    }

    public int getId() {
        return id;
    }

    public IWorkbook getBook() {
        return book;
    }

    public QueryDefinition getQuery() {
        return query;
    }

    public int getFieldCount() {
        return fieldNames.length;
    }

    public String getFieldName(int field) {
        return field >= 0 && field < fieldNames.length ? fieldNames[field] : null;
    }

    /**
     * The value of the item of the field, for aggregation: a Double when its text is a number,
     * else the text; null for no item.
     */
    public Object getCellValue(int field, int item) {
        String text = getItemName(field, item);
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return text;
        }
    }

    /** Whether the field is a merged (grouped) field; this source keeps no grouped fields. */
    public boolean isMerged(int field) {
        return false;
    }

    /**
     * The ranges (start, end, step; a fourth value for dates) the numbers of the field are grouped
     * by, null when the field is not grouped by ranges; this source keeps no grouped fields: null.
     */
    public double[] A(int field) {
        return null;
    }

    /** The field a merged field reads its data from: the field itself here (none is merged). */
    public int getMergeBase(int field) {
        return field;
    }

    // ---- grouping of items (the pivot table's group and ungroup commands, ControlBlock) ----
    // This source keeps no grouped fields: it refuses to make them, and each field stays itself.

    /** The field the grouped field refers to: the field itself here (none is grouped). */
    public int getRefAt(int field) {
        return getMergeBase(field);
    }

    /**
     * Makes field a group of the fields refs (for the tables on the sheet with the id): 0 refused,
     * 1 made, 2 made with the items of the tables' columns to be read again. This source makes
     * no groups: 0.
     */
    public int applyRefs(int sheetId, int field, int[] refs) {
        return 0;
    }

    /** Gives the tables' columns (refs[i]: field of column i, -1 the one replaced) to the view's grouping; no grouping here. */
    public void assignRefs(int[] refs, EditorContext view) {
    }

    /** The field that groups the items refs of field: field itself here (no group is made). */
    public int encodeValue(int field, int[] refs, boolean keepAnchor) {
        return field;
    }

    /**
     * Splits the numbers of field into ranges (values: start, end, step) at the anchors: {fields
     * made, fields dropped}. No fields are made or dropped here.
     */
    public int[][] splitValues(int field, double[] values, int[] anchors) {
        return new int[][] { new int[0], new int[0] };
    }

    /** The field that groups the numbers of field by the ranges (start, end, step): field itself here. */
    public int resolveNewId(int field, double[] values) {
        return field;
    }

    /** The kind (character set) the texts of the source were saved with; 0 when not known (the book's is taken). */
    private int defaultKind;

    public int getDefaultKind() {
        return defaultKind;
    }

    public void setDefaultKind(int kind) {
        this.defaultKind = kind;
    }

    /** The kind for a book's code page: the texts are read as the book's, so the code page itself. */
    public int resolveKind(int codePage) {
        return codePage;
    }

    /**
     * The formula of a calculated field or item (index; calculated true for fields); this source
     * keeps no calculated fields or items, so there is none (null).
     */
    public app.editor.FormulaValue getFormulaValue(int index, boolean calculated) {
        return null;
    }

    public String getItemName(int field, int item) {
        if (field < 0 || field >= items.length || item < 0 || item >= items[field].size()) {
            return null;
        }
        return (String) items[field].get(item);
    }

    /** Number of distinct items of the field (0 for a field the source no longer has). */
    public int getItemCount(int field) {
        return field >= 0 && field < items.length ? items[field].size() : 0;
    }

    /** Item index of each record in the field (-1 for a record without an item). */
    public int[] getItemIndexes(int field) {
        return field >= 0 && field < matrix.length ? matrix[field] : new int[0];
    }

    /**
     * Whether the field holds numbers only (empty items aside): such a field is summed as a data
     * field and has a number format (FilterColumn.isUnavailable, Series), others are counted.
     */
    public boolean isFieldUnavailable(int field) {
        int count = getItemCount(field);
        for (int i = 0; i < count; i++) {
            if (getCellValue(field, i) instanceof String) {
                return false;
            }
        }
        return count > 0;
    }

    public int[][] getItemMatrix() {
        return matrix;
    }

    public int[][] getMatrix() {
        return matrix;
    }

    /** Indices of all records, in order. */
    public int[] getRowIndexes() {
        int count = matrix.length == 0 ? 0 : matrix[0].length;
        int[] rows = new int[count];
        for (int i = 0; i < count; i++) {
            rows[i] = i;
        }
        return rows;
    }

    /** True when the records come from a query (database) rather than a sheet range. */
    public boolean isBuffered() {
        return query != null;
    }

    /** Reads the source again; false when the source range or sheet is gone. */
    public boolean reload(IWorkbook parent) {
        if (sheet == null || source == null) {
            return query != null;
        }
        load();
        return true;
    }

    /** This set as used by a table in the given book: itself in its own book, else a copy. */
    public FilterSet forWorkbook(IWorkbook target) {
        return target == book ? this : copyFor(target);
    }

    /** A copy of this set (same source, fields and records, new id) for the given book. */
    public FilterSet copyFor(IWorkbook target) {
        FilterSet copy = new FilterSet(nextId++, target);
        copy.sheet = sheet;
        copy.source = source;
        copy.query = query;
        copy.dataSource = dataSource;
        copy.defaultKind = defaultKind;
        copy.calcFields.putAll(calcFields);
        copy.fieldNames = fieldNames.clone();
        copy.items = new Vector[items.length];
        for (int i = 0; i < items.length; i++) {
            copy.items[i] = new Vector(items[i]);
        }
        copy.matrix = new int[matrix.length][];
        for (int i = 0; i < matrix.length; i++) {
            copy.matrix[i] = matrix[i].clone();
        }
        return copy;
    }

    public void register(EditorContext pivot) {
        if (!pivots.contains(pivot)) {
            pivots.add(pivot);
        }
    }

    public void attach(EditorContext pivot) {
        register(pivot);
    }

    public void detach(EditorContext pivot, IWorkbook book) {
        pivots.remove(pivot);
    }

    public Vector getPivots() {
        return pivots;
    }

    /**
     * The value a source cell counts with in the set: a formula counts with its result, any
     * number as a Double, so that 1 and 1.0 fall into one item.
     */
    public static Object normalize(IWorkbook book, Object value) {
        if (value instanceof app.editor.FormulaValue) {
            value = ((app.editor.FormulaValue) value).getValue();
        }
        if (value instanceof Number && !(value instanceof Double)) {
            value = Double.valueOf(((Number) value).doubleValue());
        }
        return value;
    }

    /** Whether two normalized values are one item: equal values, texts regardless of case. */
    public static boolean isSame(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).equalsIgnoreCase((String) b);
        }
        return a.equals(b);
    }

    /** The pivot tables (views) that show the set; the book or sheet id given is not needed. */
    public static Vector collectViews(Object bookOrSheet, FilterSet set) {
        return set == null ? new Vector() : new Vector(set.pivots);
    }

    public static Vector collectViews(int sheetId, FilterSet set) {
        return collectViews(Integer.valueOf(sheetId), set);
    }

    /**
     * The positions the item indexes take in the set's item order; this source keeps its items
     * in the order they were read, so each index keeps its own position (a copy is given).
     */
    public int[] mapItemIndexes(int[] indexes) {
        return indexes == null ? new int[0] : indexes.clone();
    }

    /**
     * Whether the source allows only automatic subtotals (a cube source); this set always holds
     * plain records (cells or a query's rows), so every subtotal is allowed.
     */
    public boolean isRestricted() {
        return false;
    }

    private int targetSheetId = -1;

    /** A copy of the set for a table copied from the sheet with the id. */
    public FilterSet cloneFor(int sheetId) {
        return copyFor(book);
    }

    /** The sheet the set's table is copied to. */
    public void setTarget(int sheetId) {
        this.targetSheetId = sheetId;
    }

    public int getTarget() {
        return targetSheetId;
    }

    /** The kind of the pivot source: 1 an external data source (a query), 0 a list range of a book. */
    public int getSourceType() {
        return query != null ? 1 : 0;
    }

    /** The query of an external data source, or null for a range source. */
    public QueryDefinition getExternalSource() {
        return query;
    }

    /**
     * The set of a pivot table over several consolidation ranges (the wizard's multiple
     * consolidation ranges): the source is a DataTable of the areas and their page labels.
     * STAND-IN: the fields and items are read from the first area; the consolidation of all areas
     * (DataTable's pivot) is not merged into the set here. Null when there is no area.
     */
    public static FilterSet create(Sheet sheet, DoorEvent[] areas, String[][] labels, boolean singlePage) {
        if (sheet == null || areas == null || areas.length == 0 || areas[0] == null) {
            return null;
        }
        FilterSet set = new FilterSet(sheet, areas[0]);
        set.dataSource = new DataTable(areas, labels, singlePage);
        return set;
    }

    /** What the set reads its data from: a range (DoorEvent), a query or a DataTable. */
    public Object getSourceObject() {
        return dataSource;
    }

    // Calculated fields (CalcFieldDialog). STAND-IN: they are kept by name with their
    // formula text and listed with the source fields; this set does not compute them into the
    // pivot table (getFormulaValue gives no formula for them).
    private final java.util.LinkedHashMap<String, String> calcFields = new java.util.LinkedHashMap<String, String>();

    /** The names of the calculated fields, in the order they were added. */
    public String[] listCalcFieldNames(EditorContext table) {
        return calcFields.keySet().toArray(new String[0]);
    }

    /** The names of the source fields followed by those of the calculated fields. */
    public String[] listFieldNames(EditorContext table) {
        String[] names = new String[fieldNames.length + calcFields.size()];
        System.arraycopy(fieldNames, 0, names, 0, fieldNames.length);
        int i = fieldNames.length;
        for (String name : calcFields.keySet()) {
            names[i++] = name;
        }
        return names;
    }

    private boolean isSourceField(String name) {
        for (String f : fieldNames) {
            if (f != null && f.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** Adds the calculated field; false when the name is taken by a source field or is empty. */
    public boolean insertCalcField(EditorContext table, String name, String formula, int flags) {
        if (name == null || name.length() == 0 || isSourceField(name)) {
            return false;
        }
        calcFields.put(name, formula);
        return true;
    }

    /** Gives the calculated field a new formula; false when there is no such field. */
    public boolean updateCalcField(EditorContext table, String name, String formula, int flags) {
        if (name == null || !calcFields.containsKey(name)) {
            return false;
        }
        calcFields.put(name, formula);
        return true;
    }

    public void removeCalcField(EditorContext table, String name) {
        calcFields.remove(name);
    }

    /** The formula text of the calculated field, or null. */
    public String getCalcFieldFormula(String name) {
        return calcFields.get(name);
    }

    /**
     * The field descriptor of the calculated field: null here (the descriptors of the pivot's
     * fields are made for source fields only).
     */
    public FilterColumn findCalcField(EditorContext table, String name) {
        return null;
    }

    /** The formula of the field at the anchor (see getFormulaValue). */
    public app.editor.FormulaValue getExpression(int anchor, boolean calculated) {
        return getFormulaValue(anchor, calculated);
    }

    /** Keeps the set's changes for the book of the sheet (the book is marked changed). */
    public void persistChanges(Sheet sheet) {
        if (sheet != null && sheet.getDocument() != null) {
            sheet.getDocument().markDirty();
        }
    }

    /** Opens the pivot table's source (show details of a pivot cell). STAND-IN: kept as the last opened. */
    private app.editor.EditorContext keptOpened;

    public void openPivotTable(app.editor.EditorContext table) {
        keptOpened = table;
    }

    public app.editor.EditorContext getOpenedPivotTable() {
        return keptOpened;
    }
}

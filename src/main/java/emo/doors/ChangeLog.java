package emo.doors;

import app.doors.shift.RangeLink;
import app.doors.shift.SingleRangeLink;
import app.editor.IWorkbook;
import app.paste.CellRange;
import app.system.AppSystem;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

/**
 * A table of entries kept by a document (sheet data, attributes, objects). Every entry has a
 * table number and an index in that table; the log also keeps a list of records (rows of
 * values) and knows whether it was changed.
 * Stand-in: entries are kept in memory (KeyedValues) under (table, index); every getter of an
 * entry gives back what a setter stored under the same table and index. The counts of a table
 * are one past the highest index stored in it.
 */
public class ChangeLog {

    /** True while documents are being read from files. */
    private static boolean loading;

    private AppDocument document;
    private int id;
    private int type;
    private String name;
    private boolean modified;
    private int flags;
    private ChangeLog parent;
    private int lastId;
    private final KeyedValues values = new KeyedValues();
    /** One past the highest index stored, by table number. */
    private final HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();
    private final Vector<Object[]> records = new Vector<Object[]>();

    public ChangeLog() {
    }

    public ChangeLog(AppDocument document, int id) {
        this.document = document;
        this.id = id;
    }

    public ChangeLog(ChangeLog parent, int id) {
        this(parent == null ? null : parent.document, id);
        this.parent = parent;
    }

    // ---- loading state and paths ----

    public static boolean isLoad() {
        return loading;
    }

    public static void setLoad(boolean load) {
        loading = load;
    }

    /** True when the path names a file on another computer (\\server\... or a URL). */
    public static boolean hasNetName(String path) {
        return path != null && (path.startsWith("\\\\") || path.startsWith("//") || path.indexOf("://") > 0);
    }

    /** The desktop folder of the user, or the home folder when there is none. */
    public static File getDesktopDir() {
        File home = new File(System.getProperty("user.home"));
        File desktop = new File(home, "Desktop");
        return desktop.isDirectory() ? desktop : home;
    }

    // ---- identity ----

    public int getId() {
        return id;
    }

    /**
     * The objects kept in the log for the cell object at index: the stored data (an
     * app.model.chart.CellObjectData, entry (index, 0)), a new one when none was saved yet.
     */
    public Object[] getSheetObjects(int index) {
        Object o = get(index, 0);
        if (!(o instanceof app.model.chart.CellObjectData)) {
            o = new app.model.chart.CellObjectData();
        }
        return new Object[] {o};
    }

    /**
     * The chart (cell object) at index: its stored data (see getSheetObjects); null for an index
     * below 0.
     */
    public Object findChart(int index) {
        return index < 0 ? null : getSheetObjects(index)[0];
    }

    /** The id of the document this log belongs to (0 when it belongs to none). */
    public int getDocId() {
        return document == null ? 0 : document.getDocId();
    }

    /** The book id of the document this log belongs to (0 when it belongs to none). */
    public int getBookId() {
        return document == null ? 0 : document.getBookId();
    }

    public int getIndex() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AppDocument getDocument() {
        return document;
    }

    public void setDocument(AppDocument document) {
        this.document = document;
    }

    /** The id of the document this log belongs to (-1 without a document). */
    public int getDocumentId() {
        return document == null ? -1 : document.getDocumentId();
    }

    public AppDocument getOwner() {
        return document;
    }

    /** The sheet whose data this log holds (an emo.ss1.Sheet), or null. */
    private Object parentSheet;

    public Object getParentSheet() {
        return parentSheet;
    }

    public void setParentSheet(Object sheet) {
        this.parentSheet = sheet;
    }

    public AppDocument getOwnerDocument() {
        return document;
    }

    public AppDocument getBook() {
        return document;
    }

    public AppDocument getContext() {
        return document;
    }

    public IWorkbook getBinder() {
        return document == null ? null : document.getWorkbook();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** The log this one was made from, or this log when it has none. */
    public ChangeLog getBaseLog() {
        return parent != null ? parent : this;
    }

    public ChangeLog getParent() {
        return parent;
    }

    /** The topmost log above this one. */
    public ChangeLog getRoot() {
        ChangeLog log = this;
        while (log.parent != null) {
            log = log.parent;
        }
        return log;
    }

    /** A new id, one above the last one given. */
    public int nextId() {
        return ++lastId;
    }

    // ---- entries ----

    /** Stores the value of an entry; null removes it. */
    public void putEntry(int table, int index, Object value) {
        values.put(KeyedValues.key("Entry", table, index), value);
        if (value != null) {
            Integer n = counts.get(Integer.valueOf(table));
            if (n == null || n.intValue() <= index) {
                counts.put(Integer.valueOf(table), Integer.valueOf(index + 1));
            }
        } else {
            shrinkCount(table);
        }
        modified = true;
    }

    /** Lowers the count of the table to one past its highest stored index; drops it when empty. */
    private void shrinkCount(int table) {
        int n = getCount(table);
        while (n > 0 && getEntryValue(table, n - 1) == null) {
            n--;
        }
        if (n == 0) {
            counts.remove(Integer.valueOf(table));
        } else {
            counts.put(Integer.valueOf(table), Integer.valueOf(n));
        }
    }

    /** The table and index of the entry holding the value (the same object), or null. */
    public int[] findEntry(Object value) {
        for (java.util.Map.Entry<Integer, Integer> e : counts.entrySet()) {
            int table = e.getKey().intValue();
            for (int i = 0; i < e.getValue().intValue(); i++) {
                if (getEntryValue(table, i) == value) {
                    return new int[] {table, i};
                }
            }
        }
        return null;
    }

    /** The element of the entry changed: it is kept there anew (no entry given: the log is only marked changed). */
    public void notifyChange(int table, int index, Object element) {
        if (table >= 0 && index >= 0) {
            putEntry(table, index, element);
        } else {
            modified = true;
        }
    }

    public Object getEntryValue(int table, int index) {
        return values.get(KeyedValues.key("Entry", table, index));
    }

    public void removeEntry(int table, int index) {
        putEntry(table, index, null);
    }

    /** One past the highest index stored in the table. */
    public int getCount(int table) {
        Integer n = counts.get(Integer.valueOf(table));
        return n == null ? 0 : n.intValue();
    }

    /** The highest index stored in the table, -1 when the table is empty. */
    public int getInt(int table) {
        return getCount(table) - 1;
    }

    public int getEntryCount(int table) {
        return getCount(table);
    }

    public int getSize(int table) {
        return getCount(table);
    }

    public int getObjectCount(int table) {
        return getCount(table);
    }

    public int getCellCount(int table) {
        return getCount(table);
    }

    /** The ids of the tables that hold entries, ascending. */
    public int[] getTableIds() {
        int[] ids = new int[counts.size()];
        int i = 0;
        for (Integer id : counts.keySet()) {
            ids[i++] = id.intValue();
        }
        java.util.Arrays.sort(ids);
        return ids;
    }

    /** The number of tables that hold entries. */
    public int getCellCount() {
        return counts.size();
    }

    /** The entries of the table, by index. */
    public Object[] getValues(int table) {
        int n = getCount(table);
        Object[] out = new Object[n];
        for (int i = 0; i < n; i++) {
            out[i] = getEntryValue(table, i);
        }
        return out;
    }

    public Object[] getObjects(int table) {
        return getValues(table);
    }

    public Object[] getCellValues(int table) {
        return getValues(table);
    }

    public Object[] getItems(int table) {
        return getValues(table);
    }

    // ---- records ----

    /** Appends a record and returns its index. */
    public int addRecord(Object[] record) {
        records.addElement(record);
        modified = true;
        return records.size() - 1;
    }

    public int addRow(Object[] record) {
        return addRecord(record);
    }

    public int appendRow(Object[] record) {
        return addRecord(record);
    }

    public Object[] getRecord(int index) {
        return index >= 0 && index < records.size() ? records.elementAt(index) : null;
    }

    public Object[] getRecord(Integer index) {
        return index == null ? null : getRecord(index.intValue());
    }

    public Object[] getRow(int index) {
        return getRecord(index);
    }

    public Object[] readRecord(int index) {
        return getRecord(index);
    }

    public Object[] getRangeRecord(int index) {
        return getRecord(index);
    }

    public Object[] getValidationRecord(int index) {
        return getRecord(index);
    }

    /** Replaces the record at the index, adding empty records up to it when needed. */
    public void setRow(int index, Object[] record) {
        while (records.size() <= index) {
            records.addElement(null);
        }
        records.setElementAt(record, index);
        modified = true;
    }

    public void removeRecord(int index) {
        if (index >= 0 && index < records.size()) {
            records.removeElementAt(index);
            modified = true;
        }
    }

    public void removeRow(int index) {
        removeRecord(index);
    }

    public int getRowCount() {
        return records.size();
    }

    /** The number of entries of the table (one past the highest index). */
    public int getRowCount(int table) {
        return getCount(table);
    }

    public int addCell(int arg0, Object arg1) {
        return KeyedValues.asInt(values.get(KeyedValues.key("addCell", arg0, arg1)));
    }

    public int addObject(int arg0, String arg1) {
        return KeyedValues.asInt(values.get(KeyedValues.key("addObject", arg0, arg1)));
    }

    /** Removes all entries of the table. */
    public void clear(int arg0) {
        int n = getCount(arg0);
        for (int i = 0; i < n; i++) {
            removeEntry(arg0, i);
        }
        counts.remove(Integer.valueOf(arg0));
    }

    public void clearColumns(int arg0, int arg1) {
    }

    public Object findObject(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public void fireEvent(int arg0, int arg1, Object arg2) {
    }

    public Object get(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public Object getActionHandler() {
        return values.get(KeyedValues.key("ActionHandler"));
    }

    public Object getActionRouter() {
        return values.get(KeyedValues.key("ActionRouter"));
    }

    public Object getActiveSheet() {
        return values.get(KeyedValues.key("ActiveSheet"));
    }

    public AppSystem getApplication() {
        return document == null ? null : document.getSystem();
    }

    public Object getAttr(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public Object getAttribute(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public void setAttribute(int arg0, int arg1, Object arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public Object getCell(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public Object getCellAt(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public Object getCellObject(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    /** The log of the comments' text of this sheet's drawn objects (as getCellSheet for cell text). */
    public ChangeLog getCommentSheet() {
        return KeyedValues.as(values.get(KeyedValues.key("CommentSheet")), ChangeLog.class);
    }

    public ChangeLog getCellSheet() {
        return KeyedValues.as(values.get(KeyedValues.key("CellSheet")), ChangeLog.class);
    }

    public int getColumnCount(int arg0) {
        return KeyedValues.asInt(values.get(KeyedValues.key("ColumnCount", arg0)));
    }

    public ChangeLog getContent() {
        return KeyedValues.as(values.get(KeyedValues.key("Content")), ChangeLog.class);
    }

    /** The name of the log's document without its extension (the PDF export offers it as the file's name). */
    public String getDocName() {
        String name = document == null || document.getName() == null ? "" : document.getName();
        return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    public int getDocumentLength() {
        return KeyedValues.asInt(values.get(KeyedValues.key("DocumentLength")));
    }

    /** The document's name as set, else the name of the log's document without its extension (getDocName). */
    public String getDocumentName() {
        String name = KeyedValues.asString(values.get(KeyedValues.key("DocumentName")));
        return name != null ? name : getDocName();
    }

    public int getDocumentType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("DocumentType")));
    }

    public Object getEditState() {
        return values.get(KeyedValues.key("EditState"));
    }

    public Object getEntry(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public Object getFileInfo() {
        return values.get(KeyedValues.key("FileInfo"));
    }

    public String getFileName() {
        return KeyedValues.asString(values.get(KeyedValues.key("FileName")));
    }

    public int getFlag() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Flag")));
    }

    public int getGroupCount() {
        return KeyedValues.asInt(values.get(KeyedValues.key("GroupCount")));
    }

    public int getHandle() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Handle")));
    }

    public ChangeLog getHeader() {
        return KeyedValues.as(values.get(KeyedValues.key("Header")), ChangeLog.class);
    }

    public AppDocument getHost() {
        return document;
    }

    public Object getItem(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public Object getKey() {
        return key;
    }

    public int getKind() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Kind")));
    }

    public int getLevel() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Level")));
    }

    public Object getLibrary() {
        return values.get(KeyedValues.key("Library"));
    }

    public int getLimit(int arg0) {
        return KeyedValues.asInt(values.get(KeyedValues.key("Limit", arg0)));
    }

    public ChangeLog getMain() {
        return KeyedValues.as(values.get(KeyedValues.key("Main")), ChangeLog.class);
    }

    public Object getModel() {
        return values.get(KeyedValues.key("Model"));
    }

    public Object getModel(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public Object getModelObject(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public Object getObject(int arg0, Integer arg1) {
        return values.get(KeyedValues.key("Object", arg0, arg1));
    }

    public Object getObject(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public Object getPage(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public Object getPart(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public ChangeLog getPartner() {
        return KeyedValues.as(values.get(KeyedValues.key("Partner")), ChangeLog.class);
    }

    public ChangeLog getPrimary() {
        return KeyedValues.as(values.get(KeyedValues.key("Primary")), ChangeLog.class);
    }

    public LogProperties getProperties() {
        LogProperties properties = KeyedValues.as(values.get(KeyedValues.key("Properties")), LogProperties.class);
        if (properties == null) {
            properties = new LogProperties();
            values.put(KeyedValues.key("Properties"), properties);
        }
        return properties;
    }

    public Object getProperty(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public AttrStore getRegistry() {
        return KeyedValues.as(values.get(KeyedValues.key("Registry")), AttrStore.class);
    }

    public Object getRootLog() {
        return values.get(KeyedValues.key("RootLog"));
    }

    /** The number of fields of the row (one past the highest field set in it; 0 for an empty row). */
    public int getRowSize(int arg0) {
        return getCount(arg0);
    }

    public Object getRows(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public Object getShapeAt(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public Object getShapeById(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public int getSheetId() {
        return KeyedValues.asInt(values.get(KeyedValues.key("SheetId")));
    }

    public ChangeLog getSheetInfo() {
        return KeyedValues.as(values.get(KeyedValues.key("SheetInfo")), ChangeLog.class);
    }

    public int getSheetType() {
        return KeyedValues.asInt(values.get(KeyedValues.key("SheetType")));
    }

    public Object getSource() {
        return values.get(KeyedValues.key("Source"));
    }

    public int getState() {
        return KeyedValues.asInt(values.get(KeyedValues.key("State")));
    }

    public ChangeLog getSubLog() {
        return KeyedValues.as(values.get(KeyedValues.key("SubLog")), ChangeLog.class);
    }

    public String getSuffix() {
        return KeyedValues.asString(values.get(KeyedValues.key("Suffix")));
    }

    public Object getValue(char arg0, char arg1) {
        return values.get(KeyedValues.key("Value", arg0, arg1));
    }

    public Object getValue(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public int getVersion() {
        return KeyedValues.asInt(values.get(KeyedValues.key("Version")));
    }

    public IWorkbook getWorkbook() {
        return document == null ? null : document.getWorkbook();
    }

    public int insertCell(int arg0, Object arg1) {
        return KeyedValues.asInt(values.get(KeyedValues.key("insertCell", arg0, arg1)));
    }

    public boolean isProtected() {
        return KeyedValues.asBoolean(values.get(KeyedValues.key("Protected")));
    }

    public Object lookupObject(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public int nextIndex(int arg0) {
        return KeyedValues.asInt(values.get(KeyedValues.key("nextIndex", arg0)));
    }

    public void put(int arg0, int arg1, Object arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void put(int arg0, int arg1, String arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void put(int arg0, int arg1, String[] arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void put(int arg0, int arg1, int arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void put(int arg0, int arg1, int[] arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void put(int arg0, int arg1, short[] arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void putInt(int arg0, int arg1, int arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void putString(int arg0, int arg1, String arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public Object readEntry(int arg0, int arg1) {
        return getEntryValue(arg0, arg1);
    }

    public void removeCells(int arg0, int arg1, int arg2, int arg3) {
        removeEntry(arg0, arg1);
    }

    public void removeColumn(int arg0) {
    }

    public void removeColumns(int arg0, int arg1, int arg2, int arg3) {
        removeEntry(arg0, arg1);
    }

    public void removeEntry(int arg0, int arg1, int arg2, int arg3) {
        removeEntry(arg0, arg1);
    }

    public void removeHandle(int arg0) {
    }

    public void removeRows(int arg0, int arg1, int arg2, int arg3) {
        removeEntry(arg0, arg1);
    }

    public void set(int arg0, int arg1, Object arg2, int arg3) {
        putEntry(arg0, arg1, arg2);
    }

    public void set(int arg0, int arg1, String arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void set(int arg0, int arg1, Object arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setAttr(int arg0, int arg1, int arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setAttrA(char arg0, int arg1) {
        values.put(KeyedValues.key("AttrA", arg0), arg1);
    }

    public void setAttrB(char arg0, int arg1) {
        values.put(KeyedValues.key("AttrB", arg0), arg1);
    }

    public void setAttrC(char arg0, int arg1) {
        values.put(KeyedValues.key("AttrC", arg0), arg1);
    }

    public void setAttrD(char arg0, int arg1) {
        values.put(KeyedValues.key("AttrD", arg0), arg1);
    }

    public void setAttributes(int arg0, Object[] arg1) {
        values.put(KeyedValues.key("Attributes", arg0), arg1);
    }

    public void setBoolean(int arg0, int arg1, boolean arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setCell(int arg0, int arg1, Object arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setCell(int arg0, int arg1, Boolean arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setCell(int arg0, int arg1, CellRange[] arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setCell(int arg0, int arg1, Integer arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setData(int arg0, int arg1, String[] arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setData(int arg0, int arg1, short[] arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setData(int arg0, int arg1, byte[] arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setEntry(int arg0, int arg1, Object arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setEntry(int arg0, int arg1, Object arg2, int arg3) {
        putEntry(arg0, arg1, arg2);
    }

    public void setField(int arg0, int arg1, int arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setFileName(String arg0) {
        values.put(KeyedValues.key("FileName"), arg0);
    }

    public void setInt(int arg0, int arg1, int arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setFloat(int arg0, int arg1, float arg2) {
        putEntry(arg0, arg1, arg2);
    }

    /** Stores an entry (a RangeLink, SingleRangeLink, link object or null) at table/index. */
    public void setItem(int arg0, int arg1, Object arg2) {
        putEntry(arg0, arg1, arg2);
    }

    /** Stores a link value in a cell of the link log (LINK_LOG). */
    public void setLinkAt(int row, int col, Object value) {
        putEntry(row, col, value);
    }

    public void setLevel(int arg0) {
        values.put(KeyedValues.key("Level"), arg0);
    }

    public void setMode(int arg0) {
        values.put(KeyedValues.key("Mode"), arg0);
    }

    public void setNameSuffix(String arg0) {
        values.put(KeyedValues.key("NameSuffix"), arg0);
    }

    public void setObject(int arg0, int arg1, Object arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setObject(int arg0, int arg1, String arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setProtected(boolean arg0) {
        values.put(KeyedValues.key("Protected"), arg0);
    }

    public void setRangeA(char arg0, char arg1, int arg2, int arg3) {
        values.put(KeyedValues.key("RangeA", arg0, arg1, arg2), arg3);
    }

    public void setRangeB(char arg0, char arg1, int arg2, int arg3) {
        values.put(KeyedValues.key("RangeB", arg0, arg1, arg2), arg3);
    }

    public void setRangeC(char arg0, char arg1, int arg2, int arg3) {
        values.put(KeyedValues.key("RangeC", arg0, arg1, arg2), arg3);
    }

    public void setRangeD(char arg0, char arg1, int arg2, int arg3) {
        values.put(KeyedValues.key("RangeD", arg0, arg1, arg2), arg3);
    }

    /** The number format of a stretch of a cell's text (shared-session command, MacroRunner). */
    public void setTextFormat(char pos, char format, int sub, char length, boolean on) {
        values.put(KeyedValues.key("TextFormat", pos, format, sub), new Object[] {Integer.valueOf(length), Boolean.valueOf(on)});
    }

    /** The style of a stretch of a cell's text (shared-session command, MacroRunner). */
    public void setTextStyle(char start, char end, int sub, char style, boolean on) {
        values.put(KeyedValues.key("TextStyle", start, end, sub), new Object[] {Integer.valueOf(style), Boolean.valueOf(on)});
    }

    public void setRecordField(int arg0, int arg1, Object arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setRecordValue(int arg0, int arg1, Object arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setRecordValue(int arg0, int arg1, String arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setRecordValue(int arg0, int arg1, boolean arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setRecordValue(int arg0, int arg1, int arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setString(int arg0, int arg1, String arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setText(int arg0, int arg1, String arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setTitle(String arg0) {
        values.put(KeyedValues.key("Title"), arg0);
    }

    public void setValue(int arg0, int arg1, Object arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setValue(int arg0, int arg1, String arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setValue(int arg0, int arg1, boolean arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setValue(int arg0, int arg1, boolean[] arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setValue(int arg0, int arg1, int arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setValue(int arg0, int arg1, int[] arg2) {
        putEntry(arg0, arg1, arg2);
    }

    public void setViewMode(int arg0) {
        values.put(KeyedValues.key("ViewMode"), arg0);
    }

    public void update(int arg0, int arg1, int arg2) {
    }

    public void writeEntry(int arg0, int arg1, String arg2) {
        putEntry(arg0, arg1, arg2);
    }

    // ---- further members ----

    /** The number of entries of the table (one past the highest index). */
    public int size(int table) {
        return getCount(table);
    }

    /** The log this one belongs to, or this log when it is a top log. */
    public ChangeLog getChangeLog() {
        return parent != null ? parent : this;
    }

    /** Stores the object in the table at the first free index and gives that index. */
    public int register(int table, emo.interfaces.graphics.ISolidObject object) {
        int index = getCount(table);
        putEntry(table, index, object);
        return index;
    }

    public int registerObject(int table, emo.interfaces.graphics.ISolidObject object) {
        return register(table, object);
    }

    /** Stores the value in the table at the first free index and gives that index. */
    public int addEntry(int table, Object value) {
        int index = getCount(table);
        putEntry(table, index, value);
        return index;
    }

    public void addEntry(int table, int index, CellRange range, int flags) {
        putEntry(table, index, range);
    }

    public Object getItemAt(int table, int index) {
        return getEntryValue(table, index);
    }

    /** The record stored at the index (see addRecord), or null. */
    public Object[] getAttributes(int index) {
        return getRecord(index);
    }

    /** Stores the values as entries index, index + 1, ... of the table. */
    public void apply(int table, int index, int[] values) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                putEntry(table, index + i, Integer.valueOf(values[i]));
            }
        }
    }

    /** Gives the log the id and the document it belongs to. */
    public void attachTo(int id, AppDocument document) {
        this.id = id;
        this.document = document;
    }

    public int getSheetIndex() {
        return id;
    }

    public String getSheetName() {
        return name;
    }

    private int sourceId = -1;
    private Object key;
    private int storeId = -1;

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    public int getStoreId() {
        return storeId >= 0 ? storeId : id;
    }

    /** Sets the flag bits given. */
    public void setFlag(int flag) {
        this.flags |= flag;
    }

    /** Marks the log as changed; the listeners of the views are told by the sheet code. */
    public void fireChange(int type, int index, int[] values) {
        modified = true;
    }

    public void putObject(int table, int index, emo.interfaces.graphics.ISolidObject object) {
        putEntry(table, index, object);
    }

    private final LogSettings settings = new LogSettings();

    /** The display settings of the log (whether its views refresh on change). */
    public LogSettings getSettings() {
        return settings;
    }

    /** Display settings of a log, kept as set. */
    /** The settings of the log (getSettings), as the chart's text formatting reads them. */
    public LogSettings getDocumentSettings() {
        return getSettings();
    }

    /** The sheet model the log belongs to: its document (it keeps the attribute store). */
    public AppDocument getSheetModel() {
        return getDocument();
    }

    /** What the fonts of the log's text are looked up in: its document (null when it has none). */
    public Object getFontTable() {
        return getDocument();
    }

    public static class LogSettings {

        /** The text attributes set for the log's text (font attributes), null for the defaults. */
        private Object textAttributes;

        public Object getTextAttributes() {
            return textAttributes;
        }

        public void setTextAttributes(Object textAttributes) {
            this.textAttributes = textAttributes;
        }

        /** The language of the log's text (a Windows language id; 2052 Chinese (PRC) unless set). */
        private int languageId = 2052;

        public int getLanguageId() {
            return languageId;
        }

        public void setLanguageId(int languageId) {
            this.languageId = languageId;
        }

        private boolean refreshEnabled = true;

        public boolean isRefreshEnabled() {
            return refreshEnabled;
        }

        public void setRefreshEnabled(boolean refreshEnabled) {
            this.refreshEnabled = refreshEnabled;
        }

        private java.awt.Color[] themeColor;
        private java.awt.Paint defaultPaint = java.awt.Color.white;

        /** The theme colours the colour choosers offer (null: the standard colours). */
        public java.awt.Color[] getThemeColor() {
            return themeColor;
        }

        public void setThemeColor(java.awt.Color[] themeColor) {
            this.themeColor = themeColor;
        }

        /** The automatic (default) fill of the log's objects. */
        public java.awt.Paint getDefaultPaint() {
            return defaultPaint;
        }

        public void setDefaultPaint(java.awt.Paint defaultPaint) {
            this.defaultPaint = defaultPaint;
        }
    }

    /** Whether the changes of the log are recorded for undo (off while a merge builds a document). */
    public boolean isRecording() {
        Object v = values.get(KeyedValues.key("Recording"));
        return v == null || Boolean.TRUE.equals(v);
    }

    public void setRecording(boolean recording) {
        values.put(KeyedValues.key("Recording"), Boolean.valueOf(recording));
    }

    public void setData(int arg0, int arg1, int[] arg2) {
        putEntry(arg0, arg1, arg2);
    }
}

package emo.doors;

import app.system.AppSystem;
import emo.doors.model.BinaryContentStore;
import emo.doors.undo.CompoundEdit;

import java.util.HashMap;

/**
 * A document opened by the application, made for an application system, with the tables the
 * sheet code reads directly: records, notes and print styles, the binary contents, and the
 * custom document properties.
 */
public class DoorsDocument extends AppDocument {

    /** Rows of the record table (one Object[] per record). */
    public Object[][] records;
    /** Rows of the note table. */
    public Object[][] notes;
    /** Rows of the print style table. */
    public Object[][] printStyleTable;
    /** Binary contents of the document; made on first use. */
    public BinaryContentStore dataSource;
    /** A link waiting to be made when the document is ready. */
    public Object pendingLink;
    /** True while a chart of the document is being made. */
    public boolean charting;
    /** True when the document may not be changed. */
    public boolean locked;

    private int type;
    private String[] customPropertyNames;
    private final HashMap<String, Object> customProperties = new HashMap<String, Object>();
    private int[][][] dataArray;
    private final CompoundEdit undoManager = new CompoundEdit();

    public DoorsDocument() {
    }

    public DoorsDocument(AppSystem system) {
        super(system);
    }

    public DoorsDocument(AppSystem system, String name, int type) {
        super(system);
        setName(name);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isReadOnlyDoc() {
        return locked || isReadOnly();
    }

    public void setCustomProperty(String name, Object value) {
        if (value == null) {
            customProperties.remove(name);
        } else {
            customProperties.put(name, value);
        }
    }

    public Object getCustomProperty(String name) {
        return customProperties.get(name);
    }

    public void setCustomPropertyNames(String[] names) {
        this.customPropertyNames = names;
    }

    /** The names set, else the names of the properties held. */
    public String[] getPropertyNames() {
        if (customPropertyNames != null) {
            return customPropertyNames;
        }
        return customProperties.keySet().toArray(new String[0]);
    }

    public int[][][] getDataArray() {
        return dataArray;
    }

    public void setDataArray(int[][][] dataArray) {
        this.dataArray = dataArray;
    }

    /** The steps that can be undone in the document. */
    public CompoundEdit getUndoManager() {
        return undoManager;
    }
}

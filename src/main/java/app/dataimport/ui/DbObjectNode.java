/*
 * A labelled tree node wrapping a DbObjectName, persisted either to a DataStream or as a two-entry
 * workbook row whose first entry is the handle of the object's own row. Storing a node stores its
 * object first so that handle can be written, and release frees both rows. Position, selection,
 * size and dirty state are kept only in memory; write and store do not save them. toString shows
 * the full label only when quoted is set, otherwise the part after the first dot.
 */
package app.dataimport.ui;

import app.dialog3.DataStream;
import app.editor.IWorkbook;
import emo.doors.ChangeLog;

import java.io.IOException;
import java.io.Serializable;

public class DbObjectNode implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String label = "";
    protected DbObjectName object;

    private int handle;
    boolean quoted;

    private int position;
    private boolean selected;
    private int size;

    private boolean dirty;

    public DbObjectNode() {
    }

    /**
     * The row holds the nested object's handle at position 0 and the label at position 1; the
     * object is loaded from its own row.
     */
    public DbObjectNode(IWorkbook book, int id, int handle) {

        this.handle = handle;
        Object[] values = book.getStoredRow(id, handle);
        object = new DbObjectName(book, id, ((Integer) values[0]).intValue());
        label = (String) values[1];

    }

    public DbObjectNode(String label, DbObjectName object) {

        this.object = object;
        this.label = label;
    }

    /**
     * Returns the text after the first dot, or the whole label when there is none. Example:
     * sales.orders gives orders.
     */
    public String getShortName() {

        int pos = label.indexOf('.');
        return label.substring(pos + 1);
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        if (quoted) {
            return label;
        } else {
            return label.substring(label.indexOf('.') + 1);
        }
    }

    public void setQuoted(boolean q) {
        quoted = q;
    }

    /**
     * Against another node both label and object must match; against any other object the label is
     * compared with that object's toString, so a node equals a string holding its label.
     */
    @Override

    public boolean equals(Object obj) {

        if (obj instanceof DbObjectNode) {

            DbObjectNode dbNode = (DbObjectNode) obj;

            if (!label.equals(dbNode.getLabel())) {
                return false;
            }

            if (!object.equals(dbNode.getObject())) {
                return false;
            }
            return true;
        }

        if (label != null && obj != null) {
            return label.equals(obj.toString());
        }

        return false;
    }

    public DbObjectName getObject() {
        return object;
    }

    public DbObjectNode load(DataStream in) throws IOException {
        object = new DbObjectName().load(in);
        label = in.readString();

        return this;
    }

    /**
     * Writes the object's four fields before the label, matching the order load reads.
     */
    public void write(DataStream out) throws IOException {
        object.write(out);
        out.writeString(label);
    }

    /**
     * The object's handle is obtained first and written to entry 0, the label to entry 1, so the
     * row always points at the object's current row.
     */
    public int store(IWorkbook book, int id) {

        if (handle > 0) {
            book.setSheetIntAttribute(id, handle, 0, object.store(book, id));
            book.setEntry(id, handle, 1, label);
        } else {
            handle = book.allocateProperty(id, new Object[] {
                    object.store(book, id), label });
        }

        return handle;
    }

    /**
     * Frees the nested object's row before this node's own; afterwards the node holds neither an
     * object nor a label.
     */
    public void release(ChangeLog doslog) {

        if (handle > 0) {

            object.release(doslog);
            object = null;
            label = null;

            doslog.removeHandle(handle);
            handle = 0;
        }
    }

    /**
     * Deletes the nested object's row and the node's row straight from the workbook without
     * loading a node; rows shorter than two entries or without an Integer first entry are left in
     * place.
     */
    public static void clearEntries(IWorkbook book, int id, int handle) {

        Object[] ent = book.getStoredRow(id, handle);

        if (ent != null && ent.length >= 2) {

            if (!(ent[0] instanceof Integer)) {
                return;
            }

            book.removeEntry(id, ((Integer) ent[0]).intValue());
            book.removeEntry(id, handle);
        }
    }

    /**
     * The copy gets a cloned object, no handle, and default values for quoted, position,
     * selection, size and dirty state.
     */
    @Override

    public Object clone() {
        return new DbObjectNode(label, (DbObjectName) object.clone());
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}

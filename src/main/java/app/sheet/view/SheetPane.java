package app.sheet.view;

import emo.ss1.Sheet;

/**
 * The pane a sheet is shown in (Sheet.getPane): the sheet, its active cell, whether an embedded
 * object (chart) is being edited in it, the objects put on its cells, and its drawn objects.
 */
public class SheetPane {

    private final Sheet sheet;

    private boolean embeddedEditing;

    private final java.util.Map<Long, Object> cellObjects = new java.util.HashMap<Long, Object>();

    private final java.util.Map<Integer, Object> objectStore = new java.util.HashMap<Integer, Object>();

    public SheetPane(Sheet sheet) {
        this.sheet = sheet;
    }

    public Sheet getSheet() {
        return sheet;
    }

    public emo.doors.AppDocument getDocument() {
        return sheet == null ? null : sheet.getDocument();
    }

    public int getSheetId() {
        return sheet == null ? -1 : sheet.getId();
    }

    public int getActiveRow() {
        return sheet == null ? 0 : sheet.getActiveRow();
    }

    public int getActiveColumn() {
        return sheet == null ? 0 : sheet.getActiveColumn();
    }

    /** True while an embedded object (a chart) is edited in the pane. */
    public boolean isEmbeddedEditing() {
        return embeddedEditing;
    }

    public void setEmbeddedEditing(boolean editing) {
        this.embeddedEditing = editing;
    }

    /** Puts the object (a chart) on the cell. */
    public void setCellObject(int row, int col, Object object, int kind) {
        cellObjects.put(Long.valueOf(((long) row << 32) | (col & 0xffffffffL)), object);
    }

    public Object getCellObject(int row, int col) {
        return cellObjects.get(Long.valueOf(((long) row << 32) | (col & 0xffffffffL)));
    }

    /** The drawn objects of the sheet. */
    public emo.interfaces.graphics.ShapeModel getObjectContainer() {
        Object model = sheet == null ? null : sheet.getShapeModel();
        return model instanceof emo.interfaces.graphics.ShapeModel ? (emo.interfaces.graphics.ShapeModel) model : null;
    }

    /** The objects of the pane by sheet id (putObject/getObject). */
    public SheetPane getObjectStore() {
        return this;
    }

    public void putObject(int id, Object object) {
        objectStore.put(Integer.valueOf(id), object);
    }

    public Object getObject(int id) {
        return objectStore.get(Integer.valueOf(id));
    }
}

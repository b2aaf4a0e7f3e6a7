package app.link.area;

import app.editor.IWorkbook;

/**
 * One changing cell of a scenario (app.scheme): its position on the sheet and the value the
 * scenario gives it (a String is computed at the cell when the scenario is shown).
 */
public class SchemeCell {

    private final int sheetId;
    private final int row;
    private final int column;
    private final Object value;

    public SchemeCell(IWorkbook wb, int sheetId, int row, int column, Object value) {
        this.sheetId = sheetId;
        this.row = row;
        this.column = column;
        this.value = value;
    }

    public int getSheetId() {
        return sheetId;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public Object getValue() {
        return value;
    }
}

package app.link.area;

import app.editor.IWorkbook;
import app.sheet.util.SheetUtil;

import java.util.Vector;

/**
 * A scenario of a sheet (app.scheme.SchemeManager): name, comment, changing cells with their
 * values and the hidden/locked switches. The sheet keeps the list of its scenarios' record ids at
 * sheet attribute (210, 11) and each scenario's data at (RECORD_KIND, record id), where
 * app.sheet.api.SchemeStore puts it; new Scheme(wb, sheetId, code) reads it from there.
 */
public class Scheme {

    /** Sheet attribute kind of the scenario records (id = record id). */
    public static final int RECORD_KIND = 211;

    private final IWorkbook workbook;
    private final int sheetId;
    private int id;
    private String name = "";
    private String comment = "";
    private Vector cells = new Vector();
    private boolean hidden;
    private boolean locked = true;

    /** A new scenario with the id, not yet stored. */
    public Scheme(IWorkbook wb, int sheetId, int id, String name) {
        this.workbook = wb;
        this.sheetId = sheetId;
        this.id = id;
        this.name = name == null ? "" : name;
    }

    /** The stored scenario of the sheet with the record id (an empty one when none is stored). */
    public Scheme(IWorkbook wb, int sheetId, int code) {
        this.workbook = wb;
        this.sheetId = sheetId;
        this.id = code;
        Object stored = wb == null ? null : wb.getSheetAttribute(sheetId, RECORD_KIND, code);
        if (stored instanceof Scheme) {
            Scheme s = (Scheme) stored;
            this.name = s.name;
            this.comment = s.comment;
            this.cells = (Vector) SheetUtil.deepCopy(s.cells);
            this.hidden = s.hidden;
            this.locked = s.locked;
        }
    }

    public IWorkbook getWorkbook() {
        return workbook;
    }

    public int getSheetId() {
        return sheetId;
    }

    public int getId() {
        return id;
    }

    /** The id the sheet's list of scenarios keeps (the scenario's id). */
    public int getRecordId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment == null ? "" : comment;
    }

    /** The changing cells (SchemeCell). */
    public Vector getCells() {
        return cells;
    }

    public void setCells(Vector cells) {
        this.cells = cells == null ? new Vector() : cells;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** The changing cells as absolute references joined by commas ($A$1,$B$3; R1C1 style when asked). */
    public String getChangingCellsText(boolean r1c1) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cells.size(); i++) {
            SchemeCell c = (SchemeCell) cells.get(i);
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(SheetUtil.formatReference(0, 0, c.getColumn(), c.getRow(), 1, 1, true, r1c1));
        }
        return sb.toString();
    }

    /** A copy of the scenario's data, as stored on the sheet. */
    public Scheme copy() {
        Scheme s = new Scheme(workbook, sheetId, id, name);
        s.comment = comment;
        s.cells = (Vector) SheetUtil.deepCopy(cells);
        s.hidden = hidden;
        s.locked = locked;
        return s;
    }

    /** Drops the scenario's stored record from the sheet. */
    public void dispose() {
        if (workbook != null) {
            workbook.setSheetAttribute(sheetId, RECORD_KIND, id, (Object) null);
        }
    }
}

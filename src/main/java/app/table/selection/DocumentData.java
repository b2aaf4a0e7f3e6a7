package app.table.selection;

import emo.doors.ChangeLog;

/**
 * Reads the cells of a document's change log.
 */
public final class DocumentData {

    private DocumentData() {
    }

    // The attribute look-up of a text model (FormulaEditButton): the model a run is made for
    private app.base.text.model.CalcContext model;

    public static DocumentData forContext(app.base.text.model.CalcContext model) {
        DocumentData data = new DocumentData();
        data.model = model;
        return data;
    }

    /** The attributes a run takes in the model (kept as given; the flags are not applied). */
    public Object lookup(Object attributes, int flags) {
        return attributes;
    }

    // The rows of rich text in a log (see TableOps): entry 0 of a row is its start (or its value
    // piece), entries 1.. its runs.

    /** The piece at (row, column) of the rich text of the log, or null. */
    public static Object getCellAt(ChangeLog log, int row, int column) {
        return log == null ? null : log.getEntryValue(row, column);
    }

    /** The number of runs of the row (the pieces after entry 0). */
    public static int getCellCount(ChangeLog log, int row) {
        return log == null ? 0 : Math.max(0, log.getCount(row) - 1);
    }

    /** Puts the piece at (row, column) of the rich text of the log (context: the text it belongs to, may be null). */
    public static void setCellAt(Object context, ChangeLog log, int row, int column, Object piece) {
        log.putEntry(row, column, piece);
    }

    /**
     * Gives the group rows of the log: rows free rows (each for entries pieces) from the first
     * free row on; the group then spans them.
     */
    public static void addRef(ChangeLog log, app.formula.shared.SharedFormula group, int rows, int entries) {
        int first = 0;
        boolean free = false;
        while (!free) {
            free = true;
            for (int r = first; r < first + rows; r++) {
                if (log.getCount(r) > 0) {
                    free = false;
                    first = r + 1;
                    break;
                }
            }
        }
        group.setRows(first, first + rows - 1);
    }

    /** The value kept at (table, index) of the log, or null. */
    public static Object getCell(ChangeLog log, int table, int index) {
        return log == null ? null : log.getEntry(table, index);
    }

    /** The name kept at (table, index) of the document's main log, or null. */
    public static Object nameAt(emo.doors.AppDocument document, int table, int index) {
        ChangeLog log = document == null ? null : document.getChangeLog();
        return log == null ? null : log.getEntryValue(table, index);
    }

    /** The attribute store of the text document (its section and style sets). */
    public static emo.doors.AttrStore getAttrStore(app.base.text.model.CalcContext context) {
        return context == null ? null : context.getAttrStore();
    }

	/**
	 * Computes the fields of the type again in the document from root (kind, flags: which
	 * results); the fields are the document's handler 4 (MergeView).
	 */
	public static void updateField(app.base.text.model.CalcContext context, Object root, int type, int kind, int flags) {
		Object fields = context == null ? null : context.getHandler(4);
		if (fields instanceof app.word.fields.codes.MergeView) {
			((app.word.fields.codes.MergeView) fields).refresh(type);
		}
	}

    /** The value of the option table (table, index) of the log, or null. */
    public static Object getOption(ChangeLog log, int table, int index) {
        return log == null ? null : log.getEntryValue(table, index);
    }

    public static void setOption(ChangeLog log, int table, int index, Object value) {
        if (log != null) {
            log.putEntry(table, index, value);
        }
    }
    // Stand-in members: records of attribute changes and the cells of a group's rows (app.dragdrop.LayoutCacheManager)
    private final java.util.List<int[]> keptRecords = new java.util.ArrayList<int[]>();

    public static DocumentData of(app.base.text.model.CalcContext model) {
        return forContext(model);
    }

    /** Records a change (row, column, index, kind, attribute set, edit id). */
    public synchronized void record(int row, int column, int index, int kind, int attributes, int editId) {
        keptRecords.add(new int[] {row, column, index, kind, attributes, editId});
    }

    public synchronized java.util.List<int[]> getRecords() {
        return new java.util.ArrayList<int[]>(keptRecords);
    }

    public static app.core.layout.style.CellText getCell(app.formula.shared.FormulaTable table, int row, int column) {
        return table == null ? null : table.getCell(row, column);
    }
    // (end of the stand-in members)
    /** The first index of the table of the log that holds no entry (where the next object goes). */
    public static int nextColumnNumber(emo.doors.ChangeLog log, int table) {
        int index = 0;
        while (getOption(log, table, index) != null) {
            index++;
        }
        return index;
    }
    // Members that ToolbarStateController, StylePreview, ParamChangeEdit, MailMergeController and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The entry kept at (table, index) of the log, or null (as getOption; setEntry puts it). */
    public static Object getEntry(emo.doors.ChangeLog a0, int a1, int a2) {
        return getOption(a0, a1, a2);
    }
    /** Puts the entry at (table a2, index a3) of the log a1 (a0: the text it belongs to). */
    public static void setEntry(app.base.text.model.CalcContext a0, emo.doors.ChangeLog a1, int a2, int a3, Object a4) {
        setOption(a1, a2, a3, a4);
    }
    // (end of the stand-in members)
}

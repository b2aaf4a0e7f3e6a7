package app.core.table.model;

import app.base.text.model.CalcContext;
import app.data.TableSpec;

/**
 * Inserts tables into a text document. STAND-IN: the table engine is not in this tree; a table
 * is one paragraph mark per cell at the offset, and the document keeps the table among its tables
 * (app.table.selection.DocumentModel.addTable) where it keeps tables.
 */
public class TableHandler {

	private static final TableHandler INSTANCE = new TableHandler();

	public static TableHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Inserts a table of spec's rows and columns at offset (pane: the view's pane; style: the
	 * table style, null the default; width: the table's width; undo: recorded as one step).
	 */
	public LayoutTable insertTable(CalcContext document, long offset, Object pane, TableSpec spec, Object style,
			float width, boolean undo) {
		int cells = Math.max(0, spec.rows) * Math.max(0, spec.columns);
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < cells; i++) {
			marks.append('\n');
		}
		if (cells > 0) {
			document.insert(offset, marks.toString(), (app.base.text.model.FormulaDescriptor) null);
		}
		LayoutTable table = new LayoutTable(spec.rows, spec.columns, offset);
		table.setSpacing(spec.columnWidth, 0f, 0f, 0f);
		if (document instanceof app.table.selection.DocumentModel) {
			((app.table.selection.DocumentModel) document).addTable(table);
		}
		return table;
	}
}

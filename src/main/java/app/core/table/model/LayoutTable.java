package app.core.table.model;

import app.base.text.model.CalcContext;

import java.util.ArrayList;

/**
 * A table laid out in a text document (the label sheets of mail merge): its rows of cells and
 * the sizes of its cells and the gaps between them. STAND-IN: the table layout engine is not in
 * this tree; the cells are the stretches of text made when the table was inserted (TableHandler)
 * and are not moved by later edits.
 */
public class LayoutTable implements app.ui.LayoutItem {

	private final ArrayList<LayoutRow> rows = new ArrayList<LayoutRow>();
	private final int columns;
	private float cellWidth;
	private float gapWidth;
	private float cellHeight;
	private float gapHeight;

	/** A table of rows x columns cells, one text position each from start on. */
	public LayoutTable(int rowCount, int columns, long start) {
		this.columns = columns;
		long offset = start;
		for (int r = 0; r < rowCount; r++) {
			LayoutRow row = new LayoutRow();
			for (int c = 0; c < columns; c++) {
				row.getCells().add(new LayoutCell(offset, offset + 1));
				offset++;
			}
			rows.add(row);
		}
	}

	public ArrayList getRows() {
		return rows;
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columns;
	}

	public LayoutCell getCell(int row, int column) {
		return (LayoutCell) rows.get(row).getCells().get(column);
	}

	/** The cell holding the text position, or null. */
	public LayoutCell getCellAt(long position, CalcContext document) {
		for (LayoutRow row : rows) {
			for (Object o : row.getCells()) {
				LayoutCell cell = (LayoutCell) o;
				if (position >= cell.getStart() && position < cell.getEnd()) {
					return cell;
				}
			}
		}
		return null;
	}

	/** Sets the width of the cells and of the gap columns, the height of the cells and of the gap rows. */
	public void setSpacing(float cellWidth, float gapWidth, float cellHeight, float gapHeight) {
		this.cellWidth = cellWidth;
		this.gapWidth = gapWidth;
		this.cellHeight = cellHeight;
		this.gapHeight = gapHeight;
	}

	public float getCellWidth() {
		return cellWidth;
	}

	public float getGapWidth() {
		return gapWidth;
	}

	public float getCellHeight() {
		return cellHeight;
	}

	public float getGapHeight() {
		return gapHeight;
	}

	// ---- as a layout item of the document (app.ui.LayoutItem)

	public long getStart() {
		return rows.isEmpty() ? 0L : getCell(0, 0).getStart();
	}

	public long getEnd() {
		return rows.isEmpty() ? 0L : getCell(rows.size() - 1, columns - 1).getEnd();
	}

	/** A table of the body is held by no other item. */
	public app.ui.LayoutItem getParentItem() {
		return null;
	}

	/** No layout entries are kept for the cells (see the class comment). */
	public app.layout.item.LayoutEntry getEntryAt(long position, CalcContext document) {
		return null;
	}

	/** The cells are in the body log (id 0). */
	public int getContainerId() {
		return 0;
	}

	public app.ui.LayoutItem.Owner getOwner() {
		return null;
	}

	public app.ui.LayoutItem.Attributes getAttributes() {
		return () -> 0;
	}
}

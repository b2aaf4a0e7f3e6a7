package app.formula2;

/**
 * A block of cells that editing must not break apart (kind 1: a data table, kind 2: a
 * protected object range), given by its start and end row and column.
 */
public class CellLock {

	private int kind;
	private int startRow;
	private int startCol;
	private int endRow;
	private int endCol;

	public CellLock(int kind, int startRow, int startCol, int endRow, int endCol) {
		this.kind = kind;
		this.startRow = startRow;
		this.startCol = startCol;
		this.endRow = endRow;
		this.endCol = endCol;
	}

	public int getKind() { return kind; }
	public int getType() { return kind; }
	public int getStartRow() { return startRow; }
	public void setStartRow(int startRow) { this.startRow = startRow; }
	public int getStartCol() { return startCol; }
	public void setStartCol(int startCol) { this.startCol = startCol; }
	public int getEndRow() { return endRow; }
	public void setEndRow(int endRow) { this.endRow = endRow; }
	public int getEndCol() { return endCol; }
	public void setEndCol(int endCol) { this.endCol = endCol; }
	public int getStartColumn() { return startCol; }
	public int getEndColumn() { return endCol; }
	public int getRowCount() { return endRow - startRow + 1; }
	public int getColCount() { return endCol - startCol + 1; }
}

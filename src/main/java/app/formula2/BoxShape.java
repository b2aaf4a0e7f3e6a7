package app.formula2;

/**
 * A data table (what-if table) of a sheet: the block it covers (start/end row and column), its
 * type (0/1: one input cell by row or column, 2: two input cells) and the input cells. Kept by
 * app.door.check.TableRefs per sheet, keyed by the top-left cell.
 */
public class BoxShape implements Cloneable {

	private String sheetName;
	private int sheetIndex;
	private int type;
	private int startRow;
	private int startCol;
	private int endRow;
	private int endCol;
	private int inputRow;
	private int inputCol;
	private int input2Row;
	private int input2Col;
	/** Set while the table waits to be filled again. */
	public boolean pending;
	/** Set while the table is in the recalculation's list of changed tables (app.calc.Recalc). */
	public boolean marked;

	public BoxShape() {
	}

	public BoxShape(String sheetName, int sheetIndex, int startRow, int startCol, int endRow, int endCol) {
		this.sheetName = sheetName;
		this.sheetIndex = sheetIndex;
		this.startRow = startRow;
		this.startCol = startCol;
		this.endRow = endRow;
		this.endCol = endCol;
	}

	public String getSheetName() { return sheetName; }
	public void setSheetName(String sheetName) { this.sheetName = sheetName; }
	public int getSheetIndex() { return sheetIndex; }
	public void setSheetIndex(int sheetIndex) { this.sheetIndex = sheetIndex; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public int getStartRow() { return startRow; }
	public void setStartRow(int startRow) { this.startRow = startRow; }
	public int getStartCol() { return startCol; }
	public void setStartCol(int startCol) { this.startCol = startCol; }
	public int getEndRow() { return endRow; }
	public void setEndRow(int endRow) { this.endRow = endRow; }
	public int getEndCol() { return endCol; }
	public void setEndCol(int endCol) { this.endCol = endCol; }
	public int getInputRow() { return inputRow; }
	public void setInputRow(int inputRow) { this.inputRow = inputRow; }
	public int getInputCol() { return inputCol; }
	public void setInputCol(int inputCol) { this.inputCol = inputCol; }
	public int getInput2Row() { return input2Row; }
	public void setInput2Row(int input2Row) { this.input2Row = input2Row; }
	public int getInput2Col() { return input2Col; }
	public void setInput2Col(int input2Col) { this.input2Col = input2Col; }

	// other names the callers use for the same values
	public int getKind() { return type; }
	public void setKind(int kind) { this.type = kind; }
	public int getRow() { return inputRow; }
	public void setRow(int row) { this.inputRow = row; }
	public int getCol() { return inputCol; }
	public void setCol(int col) { this.inputCol = col; }
	public int getCol2() { return input2Col; }
	public void setCol2(int col2) { this.input2Col = col2; }
	public int getRow1() { return inputRow; }
	public void setRow1(int row) { this.inputRow = row; }
	public int getColumn1() { return inputCol; }
	public void setColumn1(int col) { this.inputCol = col; }
	public int getRow2() { return input2Row; }
	public void setRow2(int row) { this.input2Row = row; }
	public int getColumn2() { return input2Col; }
	public void setColumn2(int col) { this.input2Col = col; }
	/** The formula cell of the table (its top-left cell). */
	public int getCellRow() { return startRow; }
	public int getCellColumn() { return startCol; }
	public int getFirstRow() { return startRow; }
	public int getLastRow() { return endRow; }
	public int getFirstCol() { return startCol; }
	public int getLastCol() { return endCol; }
	/** Edges of the covered block: left/right columns, top/bottom rows. */
	public int getLeft() { return startCol; }
	public int getTop() { return startRow; }
	public int getRight() { return endCol; }
	public int getBottom() { return endRow; }

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}

package app.data;

/**
 * The border lines of a table cell (line style ids; -2: no line, -1: the default line).
 */
public class CellFormat {

	public int topLine = -1;
	public int bottomLine = -1;
	public int leftLine = -1;
	public int rightLine = -1;
	public int insideHorizontalLine = -1;
	public int insideVerticalLine = -1;

	public CellFormat copy() {
		CellFormat c = new CellFormat();
		c.topLine = topLine;
		c.bottomLine = bottomLine;
		c.leftLine = leftLine;
		c.rightLine = rightLine;
		c.insideHorizontalLine = insideHorizontalLine;
		c.insideVerticalLine = insideVerticalLine;
		return c;
	}
}

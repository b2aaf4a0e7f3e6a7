package app.data;

/**
 * The border lines of a table cell (line style ids; -2: no line, -1: the default line).
 */
public class CellBorderLines {

	public int topLine = -1;
	public int bottomLine = -1;
	public int leftLine = -1;
	public int rightLine = -1;
	public int insideHorizontalLine = -1;
	public int insideVerticalLine = -1;

	public CellBorderLines copy() {
		CellBorderLines c = new CellBorderLines();
		c.topLine = topLine;
		c.bottomLine = bottomLine;
		c.leftLine = leftLine;
		c.rightLine = rightLine;
		c.insideHorizontalLine = insideHorizontalLine;
		c.insideVerticalLine = insideVerticalLine;
		return c;
	}
}

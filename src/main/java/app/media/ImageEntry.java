package app.media;

/**
 * A picture shown over a block of cells: the block's first and last row and column, and the
 * picture (a file name or image object).
 */
public class ImageEntry {

	public int startRow;

	public int startColumn;

	public int endRow;

	public int endColumn;

	public Object image;

	public ImageEntry() {
	}

	public ImageEntry(int startRow, int startColumn, int endRow, int endColumn, Object image) {
		this.startRow = startRow;
		this.startColumn = startColumn;
		this.endRow = endRow;
		this.endColumn = endColumn;
		this.image = image;
	}
}

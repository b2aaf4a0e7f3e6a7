package app.table.layout;

/**
 * The rows and columns repeated on every print page (TableLayout.setRect); -1 where none is set.
 */
class TitleRange {
	int startRow = -1;
	int endRow = -1;
	int startColumn = -1;
	int endColumn = -1;

	/** Sets every bound back to -1 (none). */
	public void clear() {
		startRow = -1;
		endRow = -1;
		startColumn = -1;
		endColumn = -1;
	}
}

package emo.sheet;

/**
 * The window states of a book (emo.ss1.Sheet implements it): per window (view id) its grid
 * area, that is the sheet shown active in it. Custom views (ViewManagerDialog) save a grid area's
 * state and put it back through a b.a3.j.layout.CellStyle.
 */
public interface XSheet {

	/** The state of the book in the window with the id; made on first use with the book's active sheet. */
	GridArea findGridAreaByIndex(int viewId);

	/** Puts a loaded window state into the book, for the window the style names. */
	void addCellStyle(b.a3.j.layout.CellStyle style);

	/** State of a book in one window: the id of the sheet active there. */
	class GridArea {
		private final int viewId;
		private int activeSheet;

		public GridArea(int viewId, int activeSheet) {
			this.viewId = viewId;
			this.activeSheet = activeSheet;
		}

		public int getViewId() {
			return viewId;
		}

		public int getActiveSheet() {
			return activeSheet;
		}

		public void setActiveSheet(int sheetId) {
			this.activeSheet = sheetId;
		}

		/** The state to keep: {active sheet id}. */
		public Object getState() {
			return new int[] { activeSheet };
		}

		/** Puts back a state getState gave. */
		public void setState(Object state) {
			if (state instanceof int[] && ((int[]) state).length > 0) {
				activeSheet = ((int[]) state)[0];
			}
		}
	}
}

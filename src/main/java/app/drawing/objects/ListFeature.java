package app.drawing.objects;

import app.editor2.SheetView;

/**
 * The lists (table objects) feature of a sheet view, made once per view when the first list is
 * created: it gives the view and the lists of the view's sheet.
 */
public class ListFeature {

	private final SheetView view;

	public ListFeature(SheetView view) {
		this.view = view;
	}

	public SheetView getView() {
		return view;
	}

	/** The lists of the view's sheet (empty when the book has none). */
	public java.util.Collection getLists() {
		emo.ss1.Sheet sheet = view == null ? null : view.getSheet();
		Object table = sheet == null ? null : sheet.getObjectTable().findObject("LIST");
		java.util.Collection lists = table instanceof DrawObjectList ? ((DrawObjectList) table).objectsOnSheet(sheet) : null;
		return lists != null ? lists : java.util.Collections.emptyList();
	}

	/**
	 * Paints the lists of the view's sheet in the pane (the graphics set at the pane's first cell):
	 * a dark blue border round each list and its auto filter's drop-down arrows.
	 */
	public void paint(java.awt.Graphics g, int pane) {
		for (Object each : getLists()) {
			ClickContext list = (ClickContext) each;
			app.paste.CellRange r = list.getRange();
			// a list edge left or above the pane's first cell lies outside the pane
			int x = r.getStartColumn() < view.getFirstColumn(pane) ? -2 : view.getColumnX(pane, r.getStartColumn(), false);
			int y = r.getStartRow() < view.getFirstRow(pane) ? -2 : view.getRowY(pane, r.getStartRow(), false);
			int right = view.getColumnX(pane, r.getEndColumn() + 1, false);
			int bottom = view.getRowY(pane, r.getEndRow() + 1, false);
			if (right > 0 && bottom > 0) {
				g.setColor(new java.awt.Color(0, 0, 128));
				g.drawRect(x, y, right - x - 1, bottom - y - 1);
				g.drawRect(x + 1, y + 1, right - x - 3, bottom - y - 3);
			}
			if (list.getBand() != null) {
				list.getBand().paint(g, view, pane);
			}
		}
	}

	/**
	 * A press on a drop-down arrow of a list's auto filter opens the column's list (as the sheet's
	 * arrows do); true when the event is over such an arrow, which takes it.
	 */
	public boolean mouse(java.awt.event.MouseEvent e) {
		for (Object each : getLists()) {
			ClickContext list = (ClickContext) each;
			app.sheet.validation.CellBand band = list.getBand();
			if (band == null || band.findCell(e.getX(), e.getY()) == null) {
				continue;
			}
			if (e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED && javax.swing.SwingUtilities.isLeftMouseButton(e)) {
				int col = view.getColAt(e.getX());
				band.getStyle().drawAt(band, list.getFilterInfo().getFirstRow(), col);
				band.setCellShown(true, col - list.getFilterInfo().getFirstColumn());
			}
			return true;
		}
		return false;
	}
}

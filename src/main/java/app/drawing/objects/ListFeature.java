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
		return table instanceof DrawObjectList ? ((DrawObjectList) table).objectsOnSheet(sheet)
				: java.util.Collections.emptyList();
	}
}

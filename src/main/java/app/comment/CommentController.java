package app.comment;

import app.shape.ShapeController;
import emo.interfaces.graphics.ShapeView;

/**
 * The controller of the drawn-object view of a sheet (SheetShapeView); it also keeps the sheets a
 * multi-sheet selection spans.
 */
public class CommentController extends ShapeController {

	private int[] sheetIndexes = new int[0];

	public CommentController(ShapeView view) {
		super(view);
	}

	public void setSheetIndexes(int[] sheetIndexes) {
		this.sheetIndexes = sheetIndexes == null ? new int[0] : sheetIndexes;
	}

	public int[] getSheetIndexes() {
		return sheetIndexes;
	}

	/**
	 * The right and bottom edges {x, y} (view pixels) up to which a pane that reaches the sheet's
	 * last column or row shows its drawn objects: the edges of the sheet view.
	 */
	public static int[] getPaneExtent(app.editor2.SheetView sheetView, ShapeView view, emo.ss1.Sheet sheet, int viewIndex,
			int paneIndex) {
		return new int[] { sheetView.getWidth(), sheetView.getHeight() };
	}
}

package app.shape.locate;

import app.editor.toolstate.TextDocumentView;
import emo.interfaces.graphics.ISolidObject;

/**
 * The helper of a text model (helper 3) that finds the object (text box) whose text holds the
 * caret of a view: the one selected in the view's object selection.
 */
public class ShapeLocator {

	/** The object of the view holding the caret's text; null when none. */
	public ISolidObject findShape(TextDocumentView view) {
		if (view == null || view.getSystem() == null || view.getSystem().getShapeMediator() == null) {
			return null;
		}
		ISolidObject[] selected = view.getSystem().getShapeMediator().getSelectedObjects();
		return selected == null || selected.length == 0 ? null : selected[0];
	}
    // Members that ShapeCommandHandler calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /**
     * The shape element anchored in the text model at its caret. The plain-text model keeps no
     * anchored objects (CalcContext.getFloatingElements gives none), so there is none: null.
     */
    public static Object findElement(app.base.text.model.CalcContext a0) {
        return null;
    }
    /** The drawn object of a shape element: a plain ShapeElement is linked to none (null). */
    public static emo.interfaces.graphics.ISolidObject getSolidObject(Object a0) {
        return a0 instanceof emo.interfaces.graphics.ISolidObject ? (emo.interfaces.graphics.ISolidObject) a0 : null;
    }
    // (end of the stand-in members)
}

package emo.interfaces.graphics;

/**
 * Connects the drawn objects of a document (their model) with the views that show them.
 */
public interface IShapeMediator {

	/** The selected objects, or null when nothing is selected. */
	ISolidObject[] getSelectedObjects();

	/** The active view. */
	ShapeView getView();

	/** The model of the objects. */
	ShapeModel getModel();

	/** True while objects (not cells) have the selection. */
	boolean isObjectSelect();

	/** Brings the views' state in line with the objects. */
	void synchronizeState(ISolidObject[] objects);

	/** The application the mediator's view belongs to. */
	app.system.AppSystem getMainControl();

	/** A new drawn object of the kind (10 a comment, 8 a chart, ...) for the mediator's document. */
	ISolidObject getSolidObject(int objectType);

	/**
	 * Runs an operation of the mediator asked by code: 3 gives the mediator of the drawing inside
	 * the selected object (a chart being edited), or null when there is none; 6 drops the
	 * selection. Other codes give null.
	 */
	default Object call(int code, Object arg) {
		return null;
	}

	/*
	 * The application's drawing tool state, told to the mediator (AppSystem.setShapeParams/
	 * setShapeMode/clearShapeMode/setDrawComponent). A mediator with no drawing tool of its own
	 * has nothing to do with it: the defaults ignore it.
	 */

	/** The kind of object the drawing tool makes next. */
	default void setShapeType(int type) {
	}

	/** The drawing tool mode changes from oldMode to mode (AppSystem's SHAPE_* bits). */
	default void setShapeMode(int mode, int oldMode) {
	}

	/** The drawing tool mode oldMode ended. */
	default void resetShapeMode(int oldMode) {
	}

	/** The component kind the drawing tool draws. */
	default void setDrawComponent(int id) {
	}

	/**
	 * The mediator's own drawing state (odd values: drawing; 2 and 6: a state the application
	 * must not reset). 0: none.
	 */
	default int getYutongMode() {
		return 0;
	}

	/** The format painter's mode (0: off, the copied format is dropped); a mediator without a painter ignores it. */
	default void setFormatPainterMode(int mode) {
	}

	/** The "set transparent colour" picture tool is on or off; a mediator without pictures ignores it. */
	default void setTransparentFroActionLib(boolean active) {
	}

	/** The holders of the objects (the views showing them) draw them anew after a change; kind 1: moved or sized. */
	default void updateHolder(ISolidObject[] objects, int kind) {
		ShapeView view = getView();
		if (view != null) {
			view.repaint(objects, true);
		}
	}

	/** Brings the ribbon's object tools (the tool states) in line with the objects (EditorView does the same). */
	default void setRibbonObjectData() {
		app.system.AppSystem app = getMainControl();
		if (app != null && app.getActionRouter() != null) {
			app.getActionRouter().refresh();
		}
	}
}

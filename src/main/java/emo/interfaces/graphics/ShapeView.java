package emo.interfaces.graphics;

/**
 * A view that shows the drawn objects of a shape model.
 */
public interface ShapeView {

	int getEditMode();

	/** The component the view paints in. */
	java.awt.Component getComponent();

	boolean isEditing();

	/** The object being edited (its text); null when the view edits none. */
	default ISolidObject getEditObject() {
		return null;
	}

	void beginEdit(ISolidObject object);

	void stopEdit();

	void changeEditorBackground();

	void resetEditorBounds();

	/** Paints the objects again (all: the whole view). */
	void repaint(ISolidObject[] objects, boolean all);

	/** The application the view serves (0 the spreadsheet). */
	int getAppType();

	double getViewScale();

	/** Height scale relative to the width scale. */
	double getWHScale();

	boolean isLineEdit();

	/** Told of a change of the model's objects (a ShapeEvents). */
	void stateChanged(Object event);

	/** The mediator of the view. */
	shape.ops.BaseShapeMediator getMediator();

	/** The top left of the view in the document (views that do not scroll: the origin). */
	default java.awt.geom.Point2D getViewLocation() {
		return new java.awt.geom.Point2D.Double();
	}

	/** The point of the window's (x, y) in the view's document (views that do not scroll: the point itself). */
	default java.awt.geom.Point2D getViewLocation(app.editor.CommandReceiver window, int x, int y) {
		return new java.awt.geom.Point2D.Double(x, y);
	}

	/** Whether the view is drawing ink marks (free pen strokes) now; a view without a pen: false. */
	default boolean isInkMark() {
		return false;
	}

	/** Works out the text box of the object again after its text was laid out (mode: what changed, e.g. 2 the size). */
	void recalcTextBox(ISolidObject object, int mode);

	/** The component that takes the keys while an object is edited (callers read a TextDocumentView there). */
	javax.swing.JComponent getEditor();

	/** getViewLocation for the sheet (its index). */
	default java.awt.geom.Point2D getViewLocation(app.editor.CommandReceiver window, emo.ss1.Sheet sheet, int mode) {
		return getViewLocation(window, sheet == null ? 0 : sheet.getIndex(), mode);
	}
    /** Starts editing the selected object. */
    void beginEdit();

    /** Whether the view has a selection. */
    boolean isSelected();

    void setCursor(java.awt.Cursor cursor);

    /** Starts or ends the editing of a line's points. */
    void setLineEdit(boolean lineEdit);

    /** Ends the editing of a chart in the view. */
    void stopChartEdit();

    /** Starts or ends picture cropping; nothing to do in views that do not crop pictures (SheetShapeView does). */
    default void setPictureClip(boolean pictureClip) {
    }
}

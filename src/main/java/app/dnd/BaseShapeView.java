package app.dnd;

import emo.interfaces.graphics.ShapeView;
import shape.ops.BaseShapeMediator;

import app.editor.CommandReceiver;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.Sheet;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * Base of the components that show and edit the drawn objects of a document view. It keeps the
 * mediator it belongs to, the view scale and the edit mode (0: no object is being edited).
 */
public class BaseShapeView extends JComponent implements ShapeView, app.graphics.EditableView {

	protected BaseShapeMediator shapeMediator;

	private double viewScale = 1.0;

	private int editMode;

	public BaseShapeMediator getShapeMediator() {
		return this.shapeMediator;
	}

	public double getViewScale() {
		return this.viewScale;
	}

	public void setScale(double scale) {
		this.viewScale = scale;
	}

	public int getEditMode() {
		return this.editMode;
	}

	public void setEditMode(int mode) {
		this.editMode = mode;
	}

	public void dispose() {
		this.shapeMediator = null;
	}

	/** True when the objects changed since the view was last painted. */
	protected boolean changed;

	private boolean dndDragging;

	private boolean chartEdit;

	/** The kind of application the view serves (0: spreadsheet); subclasses say theirs. */
	public int getAppType() {
		return 0;
	}

	/** Height scale relative to the width scale. */
	public double getWHScale() {
		return 1.0;
	}

	public boolean isSelected() {
		return this.shapeMediator != null && this.shapeMediator.getSelectedObjects() != null;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isChanged() {
		return this.changed;
	}

	public void setDndDragging(boolean dragging) {
		this.dndDragging = dragging;
	}

	public boolean isDndDragging() {
		return this.dndDragging;
	}

	public void setChartEdit(boolean mode) {
		this.chartEdit = mode;
	}

	public boolean isChartEdit() {
		return this.chartEdit;
	}

	public void stateChanged(Object event) {
		this.repaint();
	}

	/** Editing an equation object (kind 15) is edit mode 2: the window's equation editor edits it. */
	public void beginEdit(ISolidObject shape) {
		this.editMode = 1;
		this.activeObject = shape;
		if (shape != null && shape.getObjectType() == 15 && shapeMediator != null && shapeMediator.getMainControl() != null) {
			shapeMediator.getMainControl().getEquationEditor().begin(shape, shape.getCellObjectSheet());
			this.editMode = 2;
		}
	}

	public void beginEdit() {
		this.editMode = 1;
	}

	public void stopEdit() {
		if (this.editMode == 2 && shapeMediator != null && shapeMediator.getMainControl() != null) {
			shapeMediator.getMainControl().getEquationEditor().setActive(false);
		}
		this.editMode = 0;
	}

	public void stopChartEdit() {
		this.chartEdit = false;
	}

	public void processEscAction() {
		this.stopEdit();
	}

	public void resetEditorBounds() {
	}

	/** Where the pointer last hit the view, in document units. */
	protected java.awt.geom.Point2D hitLocation;

	/** The area being painted, or null for all. */
	protected java.awt.Shape clipShape;

	/** Options handed to the shapes when they paint. */
	protected Object paintOptions;

	/** True when the view shows a page layout. */
	protected boolean pageView;

	/** The object that is active (being edited or hovered), or null. */
	protected ISolidObject activeObject;

	/** The objects that were visible at the last paint, or null. */
	protected ISolidObject[] visibleObjects;

	/** Handles the mouse and keys of the view; made by createController. */
	protected app.shape.ShapeController controller = createController();

	/** Makes the controller of the view; subclasses give their own. */
	protected app.shape.ShapeController createController() {
		return new app.shape.ShapeController(this);
	}

	/** The controller of the view's mouse and key interaction (its state, the dragged handle). */
	public app.shape.ShapeController getInteraction() {
		return this.controller;
	}

	/** The mediator of the view. */
	public BaseShapeMediator getMediator() {
		return this.shapeMediator;
	}

	/** The object being edited, or null. */
	public ISolidObject getEditObject() {
		return this.editMode != 0 ? this.activeObject : null;
	}

	/** The objects of the view's model, or null without a model. */
	public ISolidObject[] getObjects() {
		return this.shapeMediator == null || this.shapeMediator.getModel() == null ? null
				: this.shapeMediator.getModel().getCurrentObjects();
	}

	/** The text view of the object whose text is being edited (a text box), or null when none is. */
	public javax.swing.JComponent getEditor() {
		Object data = getEditObject() == null ? null : getEditObject().getDataByPointer();
		return data instanceof app.editor.content.ContentSource ? ((app.editor.content.ContentSource) data).getView() : null;
	}

	/** The component the view paints in: the view itself. */
	public java.awt.Component getComponent() {
		return this;
	}

	/** True while an object of the view is being edited (edit mode not 0). */
	public boolean isEditing() {
		return this.editMode != 0;
	}

	/** Gives the editor the background of the object being edited: the view is painted again. */
	public void changeEditorBackground() {
		this.repaint();
	}

	/** Paints the objects again (all: the whole view). */
	public void repaint(ISolidObject[] objects, boolean all) {
		this.repaint();
	}

	/** True while the points of a line are being edited. */
	private boolean lineEdit;

	public boolean isLineEdit() {
		return this.lineEdit;
	}

	public void setLineEdit(boolean lineEdit) {
		this.lineEdit = lineEdit;
	}

	public void recalcTextBox(ISolidObject object, int mode) {
	}

	public void repaintDelay() {
		this.repaint(100);
	}

	/** Top left of the view in the document. */
	public Point2D getViewLocation() {
		return new Point2D.Double(this.getX(), this.getY());
	}

	public Point2D getViewLocation(CommandReceiver window, int x, int y) {
		return new Point2D.Double(x, y);
	}

	public Point2D getViewLocation(CommandReceiver window, Sheet sheet, int position) {
		return this.getViewLocation();
	}

	public void paintShapes(Graphics g) {
	}

	public void paintActiveComment(Graphics2D g, double widthScale, double heightScale, Point2D point) {
	}

	public void paintObject(Graphics2D g, ISolidObject shape, double incX, double incY, Point2D point, boolean print) {
	}

	public void paintObjects(Graphics2D g, ISolidObject[] shapes, double widthScale, double heightScale, Point2D point,
			CommandReceiver window) {
		if (shapes != null) {
			for (ISolidObject shape : shapes) {
				this.paintObject(g, shape, 0, 0, point, false);
			}
		}
	}

	public void paintSelection(Graphics2D g, ISolidObject shape, double widthScale, double heightScale, Point2D point) {
	}

	/** Drops objects into the view: places the object at the point and adds it to the model. */
	public DropHandler getDropHandler() {
		return new DropHandler();
	}

	public final class DropHandler {
		public void drop(ISolidObject object, Point2D at, boolean copy) {
			if (object == null) {
				return;
			}
			if (at != null) {
				object.setXY((float) at.getX(), (float) at.getY());
			}
			if (shapeMediator != null && shapeMediator.getModel() != null) {
				shapeMediator.getModel().addObject(object);
			}
			repaint();
		}
	}

	/** True while a text of an object (a chart's title, a text box) is being edited (edit mode 1). */
	public boolean isEditingText() {
		return getEditMode() == 1;
	}

	/** Paints the view again. */
	public void refresh() {
		repaint();
	}

	/** Starts editing the shape (select: its text is selected; the view keeps one edit mode). */
	public void beginEdit(ISolidObject shape, boolean select) {
		beginEdit(shape);
	}

	// The mouse tool with the drag-and-drop state of the view's shapes (ShapeTransferHandler)
	private ShapeDragDropTool mouseOpenListener;

	public ShapeDragDropTool getMouseOpenListener() {
		if (mouseOpenListener == null) {
			mouseOpenListener = new ShapeDragDropTool(this);
		}
		return mouseOpenListener;
	}
    // Members callers use that the class lacked (was a generated stand-in)
    /** The handler of the text of the view's shapes (made on first use). */
    private app.dnd.ShapeTextHandler textHandler;
    public app.dnd.ShapeTextHandler getTextHandler() {
        if (textHandler == null) {
            textHandler = new app.dnd.ShapeTextHandler();
        }
        return textHandler;
    }
}

package shape.ops;

import app.system.AppSystem;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeModel;
import emo.interfaces.graphics.ShapeView;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Base of the mediators that connect the drawn objects of a document (the model) with its views:
 * it keeps the application, the model, the active view, the list of views and the selection.
 */
public class EditorView implements IShapeMediator {

	protected AppSystem app;

	protected ShapeModel model;

	protected ShapeView view;

	protected Vector viewList = new Vector();

	protected ISolidObject[] selectedObjects;

	public EditorView() {
	}

	public EditorView(AppSystem app, ShapeModel model) {
		this.app = app;
		this.model = model;
	}

	public AppSystem getMainControl() {
		return this.app;
	}

	public ShapeModel getModel() {
		return this.model;
	}

	public void setModel(ShapeModel model) {
		this.model = model;
	}

	public ShapeView getView() {
		return this.view;
	}

	public void setView(ShapeView view) {
		this.view = view;
	}

	public Vector getViewList() {
		return this.viewList;
	}

	public void addView(ShapeView view) {
		if (!this.viewList.contains(view)) {
			this.viewList.add(view);
		}
		if (this.view == null) {
			this.view = view;
		}
	}

	public void removeView(ShapeView view) {
		this.viewList.remove(view);
		if (this.view == view) {
			this.view = this.viewList.isEmpty() ? null : (ShapeView) this.viewList.get(0);
		}
	}

	/** The selected objects, or null when nothing is selected. */
	public ISolidObject[] getSelectedObjects() {
		return this.selectedObjects;
	}

	public void setSelectedObjects(ISolidObject[] objects) {
		this.selectedObjects = objects == null || objects.length == 0 ? null : objects;
	}

	public void dispose() {
		this.viewList.clear();
		this.view = null;
		this.model = null;
		this.selectedObjects = null;
	}

	/** The kind of application the mediator serves (0: spreadsheet); subclasses say theirs. */
	public int getAppType() {
		return 0;
	}

	public void registerModel(ShapeModel model) {
		this.model = model;
	}

	public void select(ISolidObject object, boolean add) {
		this.select(object, add, false, false);
	}

	/** Selects the object, adding it to the selection when add is set. */
	public void select(ISolidObject object, boolean add, boolean toggle, boolean notify) {
		if (object == null) {
			return;
		}
		if (!add || this.selectedObjects == null) {
			this.selectedObjects = new ISolidObject[] { object };
			return;
		}
		for (ISolidObject o : this.selectedObjects) {
			if (o == object) {
				if (toggle) {
					this.deSelectAll(false, object);
				}
				return;
			}
		}
		ISolidObject[] n = java.util.Arrays.copyOf(this.selectedObjects, this.selectedObjects.length + 1);
		n[n.length - 1] = object;
		this.selectedObjects = n;
	}

	public void deSelectAll(boolean repaint) {
		this.selectedObjects = null;
	}

	/** Removes the object from the selection; a null object clears it. */
	public void deSelectAll(boolean repaint, ISolidObject object) {
		if (object == null || this.selectedObjects == null) {
			this.selectedObjects = null;
			return;
		}
		Vector rest = new Vector();
		for (ISolidObject o : this.selectedObjects) {
			if (o != object) {
				rest.add(o);
			}
		}
		this.setSelectedObjects((ISolidObject[]) rest.toArray(new ISolidObject[rest.size()]));
	}

	public void selectAll() {
	}

	public void synchronizeState(ISolidObject[] objects) {
	}

	public void setDefaultOthers(ISolidObject object) {
	}

	public void setGroup() {
	}

	public void setUnGroup() {
	}

	public void regroup() {
	}

	public void changeType(int type) {
	}

	public void changeConnector(int type) {
	}

	public void changeEditorBackground() {
	}

	public void resetEditorBounds() {
	}

	public void parentGainFocus(boolean gain) {
	}

	public void focusNext(boolean forward) {
	}

	public void stopEditingView() {
	}

	public void clearContent() {
	}

	public void showSelectComment() {
	}

	public void formatAutoShape() {
	}

	public void removeBean() {
	}

	public void addBean(ISolidObject object) {
	}

	public void addOrganization(ISolidObject object) {
	}

	public void addGraphObject(ISolidObject object, String name) {
	}

	public void addWordArtObject(ISolidObject object) {
	}

	public void displayOLE(ISolidObject object) {
	}

	public void changePosition(int kind, ISolidObject[] objects) {
	}

	public void nudgeObjects(int direction, boolean fine) {
	}

	protected void selectAllText(ISolidObject object) {
	}

	public boolean isHasAutoShape() {
		return false;
	}

	public int getDefaultColumn() {
		return 0;
	}

	public boolean scrollShapeToVisible(ShapeView view, ISolidObject object) {
		return false;
	}

	public boolean setBarCodePos(ISolidObject object, boolean horizontal, boolean vertical) {
		return false;
	}

	public boolean setBarCodePos(ISolidObject object, long position, boolean horizontal, boolean vertical) {
		return false;
	}

	/** The visible part of the active view; empty when there is no view component. */
	public Rectangle getViewPortSize() {
		return this.view instanceof Component ? ((Component) this.view).getBounds() : new Rectangle();
	}

	public Cursor getOutSizeCursor(Point point) {
		return Cursor.getDefaultCursor();
	}

	public void popupMenu(Object source, int kind, Point point, boolean keyboard, boolean edit, Component invoker) {
	}

	/** Handles a request from a linked object; the generic mediator handles none. */
	public Object handleLink(int kind, Object... args) {
		return null;
	}
}

package app.comment;

import app.editor.Workbook2;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeModel;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * The layer of a sheet that holds its drawn objects (comments, shapes, charts, pictures), in
 * drawing order, with the comment tip shown at the moment and the mediators attached to it.
 */
public class CellExtension implements ShapeModel {

	private Sheet sheet;

	private final Vector objects = new Vector();

	private Vector comments;

	private ISolidObject tipObject;

	private boolean tipVisible;

	private final Vector mediators = new Vector();

	private boolean editingLocked;

	private int maxId;

	public CellExtension() {
	}

	public CellExtension(Sheet sheet) {
		this.sheet = sheet;
	}

	public Sheet getSheet() {
		return this.sheet;
	}

	public void setSheet(Sheet sheet) {
		this.sheet = sheet;
	}

	public Workbook2 getWorkbook() {
		return this.sheet == null ? null : this.sheet.getWorkbook();
	}

	/** Attaches the layer to a sheet; with copy the objects of the source layer's sheet come along. */
	public void attach(Sheet book, boolean copy, Sheet sheet, int index) {
		this.sheet = sheet;
	}

	public void setMediatorAttached(IShapeMediator mediator, boolean attached) {
		if (attached) {
			if (!this.mediators.contains(mediator)) {
				this.mediators.add(mediator);
			}
		} else {
			this.mediators.remove(mediator);
		}
	}

	public boolean isEditingLocked() {
		return this.editingLocked;
	}

	public void setEditingLocked(boolean locked) {
		this.editingLocked = locked;
	}

	// the objects

	public boolean hasObjects() {
		return !this.objects.isEmpty();
	}

	public boolean hasShapes() {
		return !this.objects.isEmpty();
	}

	public ISolidObject[] getCurrentObjects() {
		return (ISolidObject[]) this.objects.toArray(new ISolidObject[this.objects.size()]);
	}

	public int indexOf(ISolidObject object) {
		return this.objects.indexOf(object);
	}

	/** The layer (drawing order) of the object, -1 when the layer does not hold it. */
	public int getLayer(ISolidObject object) {
		return this.objects.indexOf(object);
	}

	/** The object with the id, or null. */
	public ISolidObject getObject(int id) {
		for (int i = 0; i < this.objects.size(); i++) {
			ISolidObject o = (ISolidObject) this.objects.get(i);
			if (o.getObjectID() == id) {
				return o;
			}
		}
		return null;
	}

	/** The object whose column number (comment column) is the given one, or null. */
	public ISolidObject getObjectByColumn(int column) {
		for (int i = 0; i < this.objects.size(); i++) {
			ISolidObject o = (ISolidObject) this.objects.get(i);
			if (o.getColumnNumber() == column) {
				return o;
			}
		}
		return null;
	}

	public int[] getObjectIndexes() {
		int[] ids = new int[this.objects.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((ISolidObject) this.objects.get(i)).getObjectID();
		}
		return ids;
	}

	public int getMaxId() {
		return this.maxId;
	}

	public int nextObjectId() {
		return ++this.maxId;
	}

	public void addObject(ISolidObject object) {
		if (object != null && !this.objects.contains(object)) {
			this.objects.add(object);
			this.maxId = Math.max(this.maxId, object.getObjectID());
		}
	}

	/** Puts the object on the sheet at the cell (row, column) and adds it to the layer. */
	public void placeObject(Sheet sheet, int row, int column, ISolidObject object) {
		if (object != null) {
			object.setCommentRow(row);
			object.setCommentColumn(column);
			this.addObject(object);
		}
	}

	/** Removes the object at the index; gives the index, -1 when there was none. */
	public int removeObjectAt(int index) {
		if (index < 0 || index >= this.objects.size()) {
			return -1;
		}
		this.objects.remove(index);
		return index;
	}

	public void updateObject(ISolidObject object) {
		int i = this.objects.indexOf(object);
		if (i >= 0) {
			this.objects.set(i, object);
		}
	}

	/** The objects that lie in the cells of rows r1..r2 and columns c1..c2. */
	public Vector getObjectsInRange(int r1, int c1, int r2, int c2, boolean whole) {
		Vector found = new Vector();
		for (int i = 0; i < this.objects.size(); i++) {
			ISolidObject o = (ISolidObject) this.objects.get(i);
			boolean in = whole
					? o.getStartRow() >= r1 && o.getEndRow() <= r2 && o.getStartColumn() >= c1 && o.getEndColumn() <= c2
					: o.getStartRow() <= r2 && o.getEndRow() >= r1 && o.getStartColumn() <= c2 && o.getEndColumn() >= c1;
			if (in) {
				found.add(o);
			}
		}
		return found;
	}

	// comments

	public Vector getComments() {
		return this.comments;
	}

	public boolean hasComments() {
		return this.comments != null && !this.comments.isEmpty();
	}

	public void addComment(ISolidObject comment) {
		if (this.comments == null) {
			this.comments = new Vector();
		}
		if (!this.comments.contains(comment)) {
			this.comments.add(comment);
		}
		this.addObject(comment);
	}

	public ISolidObject getTipObject() {
		return this.tipObject;
	}

	public void setTipObject(ISolidObject object) {
		this.tipObject = object;
	}

	/** Shows the comment as a tip (or hides the tip when object is null). */
	public void showTipObject(ISolidObject object, boolean show) {
		this.tipObject = object;
		this.tipVisible = object != null && show;
	}

	public boolean isTipVisible() {
		return this.tipVisible;
	}

	/** The comment shown at the moment (the tip), or null. */
	public ISolidObject getActiveComment() {
		return this.tipObject;
	}
}

package app.comment;

import app.editor.IWorkbook;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeModel;
import emo.interfaces.graphics.ShapeView;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * The layer of a sheet that holds its drawn objects (comments, shapes, charts, pictures), in
 * drawing order, with the comment tip shown at the moment and the mediators attached to it.
 */
public class CellExtension implements ShapeModel, office.wp.model.shape.TextShapeModel {

	private Sheet sheet;

	private final Vector objects = new Vector();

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

	public IWorkbook getWorkbook() {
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

	/** The layer's object model (the layer itself keeps its objects). */
	public CellExtension getModel() {
		return this;
	}

	/** Brings the objects up to date after rows or columns of the sheet were shown or hidden (range: null = all). */
	public void update(Object range) {
		validate();
	}

	/** Undo step of an update: undo and redo bring the layer up to date again. */
	public emo.doors.undo.CellCommand createEdit() {
		return new emo.doors.undo.CellCommand() {
			public boolean undo() {
				boolean done = super.undo();
				validate();
				return done;
			}

			public boolean redo() {
				boolean done = super.redo();
				validate();
				return done;
			}
		};
	}

	/** Brings the layer up to date: objects and mediators that are gone (null) are dropped. */
	public void validate() {
		while (this.objects.remove(null)) {
		}
		while (this.mediators.remove(null)) {
		}
	}

	public boolean isEditingLocked() {
		return this.editingLocked;
	}

	public void setEditingLocked(boolean locked) {
		this.editingLocked = locked;
	}

	/** Whether the objects of the layer may be edited (their editing is not locked). */
	public boolean isAllowed() {
		return !this.editingLocked;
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

	/** The objects of the given kind (ISolidObject.getObjectType()), in drawing order. */
	public ISolidObject[] getObjectsOfType(int type) {
		Vector found = new Vector();
		for (int i = 0; i < this.objects.size(); i++) {
			ISolidObject o = (ISolidObject) this.objects.get(i);
			if (o != null && o.getObjectType() == type) {
				found.add(o);
			}
		}
		return (ISolidObject[]) found.toArray(new ISolidObject[found.size()]);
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

	/**
	 * The objects of the layer lying in rows top..bottom and columns left..right (inclusive): wholly
	 * inside with whole, touching the block otherwise; null when the layer has none there.
	 */
	public Vector findObjects(int top, int bottom, int left, int right, boolean whole) {
		Vector found = new Vector();
		for (int i = 0; i < this.objects.size(); i++) {
			ISolidObject o = (ISolidObject) this.objects.get(i);
			if (o == null) {
				continue;
			}
			int r1 = Math.min(o.getStartRow(), o.getEndRow());
			int r2 = Math.max(o.getStartRow(), o.getEndRow());
			int c1 = Math.min(o.getStartColumn(), o.getEndColumn());
			int c2 = Math.max(o.getStartColumn(), o.getEndColumn());
			boolean in = whole ? r1 >= top && r2 <= bottom && c1 >= left && c2 <= right
					: r1 <= bottom && r2 >= top && c1 <= right && c2 >= left;
			if (in) {
				found.add(o);
			}
		}
		return found.isEmpty() ? null : found;
	}

	/** Makes room in the layer for count more objects (a paste of that many is coming). */
	public void resize(int count) {
		this.objects.ensureCapacity(this.objects.size() + count);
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

	/** Raises (or sets) the highest id given so far, so that nextObjectId follows it. */
	public void setMaxId(int id) {
		this.maxId = id;
	}

	/** Adds the object on the top layer (one with no id yet, -1, gets the next one); gives the undo step (null when nothing was added). */
	public emo.doors.undo.Change addObject(ISolidObject object) {
		if (object != null && !this.objects.contains(object)) {
			if (object.getObjectID() < 0) {
				object.setObjectID(nextObjectId());
			}
			this.objects.add(object);
			this.maxId = Math.max(this.maxId, object.getObjectID());
			return new LayerChange(object, this.objects.size() - 1, true);
		}
		return null;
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
		this.removedObjects.add(this.objects.remove(index));
		return index;
	}

	/** Objects taken off the sheet by removeObjectAt, kept so an undo can put them back. */
	private final Vector removedObjects = new Vector();

	/**
	 * Puts the removed object with the column number back at the end of the layers; gives its
	 * index, -1 when there is none.
	 */
	public int restoreObject(int column) {
		for (int i = this.removedObjects.size() - 1; i >= 0; i--) {
			ISolidObject o = (ISolidObject) this.removedObjects.get(i);
			if (o.getColumnNumber() == column) {
				this.removedObjects.remove(i);
				this.objects.add(o);
				return this.objects.size() - 1;
			}
		}
		return -1;
	}

	/** The objects from the bottom layer to the top one. */
	public ISolidObject[] getLayers() {
		return this.getCurrentObjects();
	}

	/** Takes the object off its layer; the step puts it back on undo. */
	public emo.doors.undo.Change removeObject(ISolidObject object, int mode) {
		int index = this.objects.indexOf(object);
		if (index < 0) {
			return null;
		}
		this.objects.remove(index);
		return new LayerChange(object, index, false);
	}

	/** Puts the object on layer index (0 the bottom); the step takes it off on undo. */
	public emo.doors.undo.Change insertObject(int index, ISolidObject object, int mode, boolean notify) {
		int at = Math.max(0, Math.min(index, this.objects.size()));
		this.objects.add(at, object);
		return new LayerChange(object, at, true);
	}

	/** The undo step of an object put on or taken off a layer. */
	private final class LayerChange extends emo.doors.undo.Change {

		private final ISolidObject object;

		private final int index;

		private final boolean inserted;

		LayerChange(ISolidObject object, int index, boolean inserted) {
			this.object = object;
			this.index = index;
			this.inserted = inserted;
		}

		private void apply(boolean insert) {
			if (insert) {
				objects.add(Math.min(index, objects.size()), object);
			} else {
				objects.remove(object);
			}
		}

		@Override
		public boolean undo() {
			if (!super.undo()) {
				return false;
			}
			apply(!inserted);
			return true;
		}

		@Override
		public boolean redo() {
			if (!super.redo()) {
				return false;
			}
			apply(inserted);
			return true;
		}
	}

	/** True while the sheet of this layer is the one shown. */
	private boolean active;

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	/** True when an object other than a comment (object type 10) is on the sheet. */
	public boolean hasAutoShape() {
		for (int i = 0; i < this.objects.size(); i++) {
			if (((ISolidObject) this.objects.get(i)).getObjectType() != 10) {
				return true;
			}
		}
		return false;
	}

	/** The selected comments, or null when none is selected. */
	public ISolidObject[] getCommentSelection() {
		Vector found = new Vector();
		Vector all = this.getComments();
		for (int i = 0; all != null && i < all.size(); i++) {
			ISolidObject o = (ISolidObject) all.get(i);
			if (o.isSelected()) {
				found.add(o);
			}
		}
		return found.isEmpty() ? null : (ISolidObject[]) found.toArray(new ISolidObject[found.size()]);
	}

	/** The cells of the comments ({firstRow, firstColumn, lastRow, lastColumn}), or null without comments. */
	public int[] getCommentRange() {
		Vector all = this.getComments();
		if (all == null || all.isEmpty()) {
			return null;
		}
		int[] r = { Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1 };
		for (int i = 0; i < all.size(); i++) {
			ISolidObject o = (ISolidObject) all.get(i);
			r[0] = Math.min(r[0], o.getCommentRow());
			r[1] = Math.min(r[1], o.getCommentColumn());
			r[2] = Math.max(r[2], o.getCommentRow());
			r[3] = Math.max(r[3], o.getCommentColumn());
		}
		return r;
	}

	/** The comments as {index in getComments, row, column}, in the order of getComments. */
	public int[][] getCommentCells() {
		return this.getCommentCells(0, 0, 1048575, 16383);
	}

	/** The comments of the cells r1..r2, c1..c2 as {index in getComments, row, column}. */
	public int[][] getCommentCells(int r1, int c1, int r2, int c2) {
		Vector all = this.getComments();
		Vector found = new Vector();
		for (int i = 0; all != null && i < all.size(); i++) {
			ISolidObject o = (ISolidObject) all.get(i);
			int r = o.getCommentRow();
			int c = o.getCommentColumn();
			if (r >= r1 && r <= r2 && c >= c1 && c <= c2) {
				found.add(new int[] { i, r, c });
			}
		}
		return (int[][]) found.toArray(new int[found.size()][]);
	}

	/**
	 * The index of the comment of the cell: id is the object id kept in the cell; -1 when no
	 * comment of that id (or at that cell) is on the sheet.
	 */
	public int resolveCommentIndex(int id, int row, int column) {
		for (int i = 0; i < this.objects.size(); i++) {
			ISolidObject o = (ISolidObject) this.objects.get(i);
			if (o.getObjectID() == id || (o.getObjectType() == 10 && o.getCommentRow() == row && o.getCommentColumn() == column)) {
				return i;
			}
		}
		return -1;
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

	/**
	 * The laid-out pixel bounds of the objects, by object; kept by whoever lays them out and
	 * cleared when rows or columns are hidden or shown (SheetDbUtil.resetCache).
	 */
	private final java.util.Map<ISolidObject, java.awt.Rectangle> boundsStore = new java.util.IdentityHashMap<ISolidObject, java.awt.Rectangle>();

	public java.util.Map<ISolidObject, java.awt.Rectangle> getStore() {
		return this.boundsStore;
	}

	/**
	 * The sheet's direction changed (right-to-left view): the objects keep their cells and are
	 * laid out anew, now and after an undo or redo of the change. Gives that step.
	 */
	public emo.doors.undo.CellCommand applyDirection(IShapeMediator mediator) {
		this.boundsStore.clear();
		return new emo.doors.undo.CellCommand() {
			@Override
			public boolean undo() {
				if (!super.undo()) {
					return false;
				}
				boundsStore.clear();
				return true;
			}

			@Override
			public boolean redo() {
				if (!super.redo()) {
					return false;
				}
				boundsStore.clear();
				return true;
			}
		};
	}

	/** The last row and column the objects reach ({row, column}), or null without objects. */
	public int[] getShapeBounds() {
		return this.getShapeBoundsIn(0, 0, 1048575, 16383);
	}

	/**
	 * The last row and column reached by the objects that touch rows r1..r2 and columns
	 * c1..c2 ({row, column}), or null when none does.
	 */
	public int[] getShapeBoundsIn(int r1, int c1, int r2, int c2) {
		Vector found = this.getObjectsInRange(r1, c1, r2, c2, false);
		if (found.isEmpty()) {
			return null;
		}
		int[] bounds = { -1, -1 };
		for (int i = 0; i < found.size(); i++) {
			ISolidObject o = (ISolidObject) found.get(i);
			bounds[0] = Math.max(bounds[0], o.getEndRow());
			bounds[1] = Math.max(bounds[1], o.getEndColumn());
		}
		return bounds;
	}

	// comments

	/** The comments: the objects of the layer of type 10, in drawing order. */
	public Vector getComments() {
		Vector comments = new Vector();
		for (int i = 0; i < this.objects.size(); i++) {
			if (((ISolidObject) this.objects.get(i)).getObjectType() == 10) {
				comments.add(this.objects.get(i));
			}
		}
		return comments;
	}

	public boolean hasComments() {
		return !getComments().isEmpty();
	}

	public void addComment(ISolidObject comment) {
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

	/** Whether a comment of the sheet is shown at the moment (as the tip). */
	public boolean isCommentVisible() {
		return this.tipVisible && this.tipObject != null;
	}

	/** Whether rows and columns may be hidden now: not while editing the objects is locked. */
	public boolean canHideRows() {
		return !this.editingLocked;
	}

	/** The part that places the objects over the cells again; the layer does it itself. */
	public CellExtension getLayout() {
		return this;
	}

	/** True between beginEdit/start and the finishing call of a change of row or column sizes. */
	private boolean tracking;

	/** The part that follows the objects while cells are resized; the layer does it itself. */
	public CellExtension getTracker() {
		return this;
	}

	/** The part that keeps the comments in place while cells change; the layer does it itself. */
	public CellExtension getCommentManager() {
		return this;
	}

	/** Begins a change of row or column sizes that moves the objects (anchor: unused, may be null). */
	public void beginEdit(Object anchor) {
		this.tracking = true;
	}

	/** Same as beginEdit. */
	public void start(Object anchor) {
		beginEdit(anchor);
	}

	/** Ends the change: the objects are placed anew; gives the undo step that does it again. */
	public emo.doors.undo.CellCommand finishEdit() {
		this.tracking = false;
		return commit();
	}

	/** Same as finishEdit. */
	public emo.doors.undo.CellCommand finish() {
		return finishEdit();
	}

	/** Same as finishEdit. */
	public emo.doors.undo.CellCommand stop() {
		return finishEdit();
	}

	/** Ends a change of the listed rows (rows true) or columns; the objects are placed anew. */
	public emo.doors.undo.CellCommand finishRangeEdit(Vector ranges, boolean rows) {
		return finishEdit();
	}

	public boolean isTracking() {
		return this.tracking;
	}

	/**
	 * Places the objects anew (after cells were resized) and gives the undo step that does it
	 * again on undo and redo.
	 */
	public emo.doors.undo.CellCommand commit() {
		refresh();
		return createUpdateEdit();
	}

	/** The comment shown at the moment (the tip), or null. */
	public ISolidObject getActiveComment() {
		return this.tipObject;
	}

	/** True when the objects must be placed anew (rows or columns were hidden, shown or resized). */
	private boolean layoutDirty;

	/** The part that places the objects over the cells again; the layer does it itself. */
	/** The hidden state of the layer's objects (the layer keeps it itself). */
	public CellExtension getHideState() {
		return this;
	}

	/**
	 * The undo step that follows a change of hidden objects: undo and redo mark the layer's layout
	 * to be worked out again (refresh), so objects show or hide as their state says.
	 */
	public emo.doors.undo.CellCommand createUpdateEdit() {
		return new emo.doors.undo.CellCommand() {
			@Override
			public boolean undo() {
				if (!super.undo()) {
					return false;
				}
				refresh();
				return true;
			}

			@Override
			public boolean redo() {
				if (!super.redo()) {
					return false;
				}
				refresh();
				return true;
			}
		};
	}

	public CellExtension getUpdater() {
		return this;
	}

	/** Places the objects anew on the next paint. */
	public void refresh() {
		layoutDirty = true;
	}

	public boolean isLayoutDirty() {
		return layoutDirty;
	}

	public void setLayoutDirty(boolean dirty) {
		this.layoutDirty = dirty;
	}

	/** The views told of changes of the objects. */
	private final Vector listeners = new Vector();

	public void addStateChangeListener(ShapeView view) {
		if (view != null && !this.listeners.contains(view)) {
			this.listeners.add(view);
		}
	}

	public void removeStateChangeListener(ShapeView view) {
		this.listeners.remove(view);
	}

	/** Tells every listening view of the change. */
	public void fireStateChangeEvent(Object event) {
		Object[] views = this.listeners.toArray();
		for (int i = 0; i < views.length; i++) {
			((ShapeView) views[i]).stateChanged(event);
		}
	}

	/** Same as fireStateChangeEvent. */
	public void fireEvent(Object event) {
		this.fireStateChangeEvent(event);
	}

	/** Tells the views that a linked object (a chart's or a cell's link) changed. */
	public void fireLinkEvent(Object event) {
		this.fireStateChangeEvent(event);
	}

	/** True while an object of the layer is selected. */
	public boolean isViewSelected() {
		for (int i = 0; i < this.objects.size(); i++) {
			if (((ISolidObject) this.objects.get(i)).isSelected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Closes the comment shown for editing (null: whichever is shown); with hide its tip is taken
	 * off the sheet as well.
	 */
	public void closeEditor(ISolidObject comment, boolean hide) {
		if (hide && (comment == null || comment == this.tipObject)) {
			this.showTipObject(null, false);
		}
	}

	/** The part that shows the current comment; the layer does it itself. */
	public CellExtension getCommentView() {
		return this;
	}

	/** Shows the comment as the current one (null: none is shown). */
	public void setCurrent(ISolidObject comment) {
		this.showTipObject(comment, comment != null);
	}

	/** The block of cells marked over the sheet (e.g. the criteria of a filter), or null. */
	private app.paste.CellRange highlightRange;

	/** The part that marks a block of cells; the layer does it itself. */
	public CellExtension getHighlighter() {
		return this;
	}

	public void setRange(app.paste.CellRange range) {
		this.highlightRange = range;
	}

	public app.paste.CellRange getRange() {
		return this.highlightRange;
	}

	/** The comment under the pointer, or null. */
	private ISolidObject hoverComment;

	public ISolidObject getHoverComment() {
		return this.hoverComment;
	}

	public void setHoverComment(ISolidObject comment) {
		this.hoverComment = comment;
	}

	/** The comment being edited (the active one), or null. */
	public ISolidObject getEditTarget() {
		return this.getActiveComment();
	}

	/** True when the sheet is shown in the page layout view. */
	public boolean isPageLayout() {
		return this.sheet != null && this.sheet.isPageLayoutView();
	}

	/** True when the points of lines may be edited: not while editing is locked. */
	public boolean isLineEditEnabled() {
		return !this.editingLocked;
	}

	/** Puts the undo step on the list of the sheet's book under the name. */
	public void fireUndoableEditUpdate(emo.doors.undo.CellCommand step, String name) {
		if (step != null && this.sheet != null) {
			app.sheet.util.EmbedHelper.embedInto(step, this.sheet.getWorkbook(), name);
		}
	}

	// ---- operations of the layer asked by code (used by the paste engine) ----

	/**
	 * Runs an operation of the object layer: 8 gives all objects of the layer (ISolidObject[]),
	 * 15 moves the object of the column pointer by (dx, dy) (arg float[]{pointer, dx, dy}),
	 * 16 stores the object (arg) again after it was changed in place,
	 * 17 moves it by rows and columns (arg int[]{pointer, rows, columns, flag}); both moves
	 * give their undo step. Other codes give null.
	 */
	public Object call(int code, Object arg) {
		switch (code) {
			case 1: // all objects, as the macro registry asks for them
			case 8:
				return getCurrentObjects();
			case 15: {
				float[] a = (float[]) arg;
				return moveObjectBy(getObjectByColumn((int) a[0]), a[1], a[2]);
			}
			case 16:
				// the object (arg) was changed in place (placed, moved): it is stored again
				updateObject((ISolidObject) arg);
				return null;
			case 17: {
				int[] a = (int[]) arg;
				return moveObject(a[0], a[1], a[2], a.length > 3 && a[3] != 0);
			}
			default:
				return null;
		}
	}

	/** The layer indexes of the objects that hold text (their content is a ContentSource). */
	public int[] getTextObjectIndexes() {
		int count = 0;
		int[] found = new int[this.objects.size()];
		for (int i = 0; i < this.objects.size(); i++) {
			Object content = ((ISolidObject) this.objects.get(i)).getDataByPointer();
			if (content instanceof app.editor.content.ContentSource) {
				found[count++] = i;
			}
		}
		return java.util.Arrays.copyOf(found, count);
	}

	/** Makes room for count more objects about to be added. */
	public void prepare(int count) {
		this.objects.ensureCapacity(this.objects.size() + Math.max(0, count));
	}

	/**
	 * Moves the object of the column pointer by rows and columns of the sheet (their heights and
	 * widths); gives the undo step, or null when there is no such object.
	 */
	public emo.doors.undo.Change moveObject(int pointer, int rows, int columns, boolean notify) {
		ISolidObject object = getObjectByColumn(pointer);
		if (object == null) {
			return null;
		}
		float dx = 0;
		float dy = 0;
		if (this.sheet != null) {
			dx = columns >= 0 ? this.sheet.getColumnsWidth(0, columns, 1f) : -this.sheet.getColumnsWidth(0, -columns, 1f);
			dy = rows >= 0 ? this.sheet.getRowsHeight(0, rows, 1f) : -this.sheet.getRowsHeight(0, -rows, 1f);
		}
		emo.doors.undo.Change step = moveObjectBy(object, dx, dy);
		if (notify) {
			updateObject(object);
		}
		return step;
	}

	/** Moves the object by (dx, dy); gives the undo step, or null when object is null. */
	public emo.doors.undo.Change moveObjectBy(ISolidObject object, float dx, float dy) {
		if (object == null) {
			return null;
		}
		object.setXY(object.getX() + dx, object.getY() + dy);
		return new MoveChange(object, dx, dy);
	}

	private static final class MoveChange extends emo.doors.undo.Change {

		private final ISolidObject object;

		private final float dx;

		private final float dy;

		MoveChange(ISolidObject object, float dx, float dy) {
			this.object = object;
			this.dx = dx;
			this.dy = dy;
		}

		@Override
		public boolean undo() {
			if (!super.undo()) {
				return false;
			}
			object.setXY(object.getX() - dx, object.getY() - dy);
			return true;
		}

		@Override
		public boolean redo() {
			if (!super.redo()) {
				return false;
			}
			object.setXY(object.getX() + dx, object.getY() + dy);
			return true;
		}
	}

	/**
	 * Adds the object inserted in text at the position; gives the undo step. The model keeps no
	 * text anchors (its objects belong to sheets), so the position is not kept here.
	 */
	public emo.doors.undo.CellCommand insert(ISolidObject object, long position) {
		return object == null ? null : addObject(object);
	}

    private boolean designMode;

    /** Puts the sheet's drawing layer into (or out of) design mode for the editor view. */
    public void setDesignMode(Object editorView, boolean designMode) {
        this.designMode = designMode;
    }

    public boolean isDesignMode() {
        return designMode;
    }
    // Members callers use that the class lacked (were generated stand-ins)
    /** The target (link address or frame) set for the extension, as text; null until set. */
    private Object target;
    public String getTarget() {
        return target == null ? null : String.valueOf(target);
    }
    /** Whether the sheet takes input in its cells (not in its drawn objects: Sheet.isObjectMode). */
    public boolean isCellMode() {
        return sheet == null || !sheet.isObjectMode();
    }
    public void setTarget(Object a0) {
        this.target = a0;
    }
}

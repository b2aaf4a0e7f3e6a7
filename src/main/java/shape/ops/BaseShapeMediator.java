package shape.ops;

import app.attr.ThreeDReader;
import app.barcode.dialog.BarCodeDialog;
import app.barcode.dialog.CustomDepthDialog;
import app.barcode.dialog.MultiSelectDialog;
import app.common.ShapeAttrUtil;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.media.EmbeddedMediaObject;
import app.media.MediaInserter;
import app.system.AppSystem;
import app.system.MessageDialog;
import app.text.lines.LineStyleNames;
import app.util.ThreeDAttrUtil;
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
public class BaseShapeMediator implements IShapeMediator {

	protected AppSystem app;

	protected ShapeModel model;

	protected ShapeView view;

	protected Vector viewList = new Vector();

	protected ISolidObject[] selectedObjects;

	/** The drawing canvas being edited, on which new objects are put; null when none. */
	protected app.shape.object.CanvasView currentCanvas;

	public BaseShapeMediator() {
	}

	/** The drag handler of new auto shapes of the mediator's view; a plain mediator has none. */
	public app.system.DragDropHandler getAutoShapeDrag() {
		return null;
	}

	/**
	 * Finishes objects pasted from a clip (text, ids, palette) and gives the undo step of that;
	 * a plain mediator has nothing to finish (null).
	 */
	public emo.doors.undo.Change processContentAfterClone(emo.system.link.ClipItem clip, ISolidObject[] objects, int mode,
			app.solid.image.Palette palette) {
		return null;
	}

	/** What the mediator edits: 0 nothing (objects are only selected), -1 an inner edit (a chart's) was ended. */
	protected int editState;

	public int getEditState() {
		return this.editState;
	}

	public void setEditState(int editState) {
		this.editState = editState;
	}

	public app.shape.object.CanvasView getCurrentCanvas() {
		return this.currentCanvas;
	}

	public void setCurrentCanvas(app.shape.object.CanvasView canvas) {
		this.currentCanvas = canvas;
	}

	/** Opens the bar code dialog; its OK hands the bar code to the listener (the menu handler), which calls insertBarCode. */
	public void showBarCodeDlg(Object listener) {
		new BarCodeDialog(this.app != null ? this.app : AppSystem.getInstance(null), listener);
	}

	/** Puts the bar code of the dialog's values (BarCodeDialog) in the text of the active text view at its caret. */
	public void insertBarCode(Object data) {
		TextDocumentView view = AppLookup.getActiveView(this.app);
		if (view != null && data instanceof Vector) {
			view.getBarcodeHandler().insertBarCode((Vector) data);
		}
	}

	public BaseShapeMediator(AppSystem app, ShapeModel model) {
		this.app = app;
		this.model = model;
	}

	/** The maker of this editor's shape-type undo steps (created when first asked for). */
	private UndoEditKit undoEditKit;

	public UndoEditKit getUndoEditKit() {
		if (undoEditKit == null) {
			undoEditKit = new UndoEditKit(this);
		}
		return undoEditKit;
	}

	public AppSystem getMainControl() {
		return this.app;
	}

	/** Brings the ribbon's object tools (the tool states) in line with the object being edited. */
	public void setRibbonObjectData() {
		if (this.app != null && this.app.getActionRouter() != null) {
			this.app.getActionRouter().refresh();
		}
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

	/** Adds the view; current true also makes it the view the mediator works on. */
	public void registerView(ShapeView view, boolean current) {
		addView(view);
		if (current) {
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

	/** The objects become the selection: they are marked selected, those selected before no longer. */
	public void setSelectedObjects(ISolidObject[] objects) {
		for (int i = this.selectedObjects == null ? 0 : this.selectedObjects.length; i-- > 0;) {
			if (this.selectedObjects[i] != null) {
				this.selectedObjects[i].setSelected(this.view, false);
			}
		}
		this.selectedObjects = objects == null || objects.length == 0 ? null : objects;
		for (int i = this.selectedObjects == null ? 0 : this.selectedObjects.length; i-- > 0;) {
			if (this.selectedObjects[i] != null) {
				this.selectedObjects[i].setSelected(this.view, true);
			}
		}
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

	/**
	 * Selects the object (it is marked selected), adding it to the selection when add is set; notify
	 * tells the application's tools the selection (synchronizeState).
	 */
	public void select(ISolidObject object, boolean add, boolean toggle, boolean notify) {
		if (object == null) {
			return;
		}
		if (!add || this.selectedObjects == null) {
			this.deSelectAll(false);
			object.setSelected(this.view, true);
			this.selectedObjects = new ISolidObject[] { object };
			if (notify) {
				this.synchronizeState(this.selectedObjects);
			}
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
		object.setSelected(this.view, true);
		this.selectedObjects = n;
		if (notify) {
			this.synchronizeState(this.selectedObjects);
		}
	}

	public void deSelectAll() {
		this.deSelectAll(true);
	}

	/** The mediator of the drawing inside the object being edited (a chart), or null. */
	protected IShapeMediator innerMediator;

	public IShapeMediator getInnerMediator() {
		return this.innerMediator;
	}

	public void setInnerMediator(IShapeMediator innerMediator) {
		this.innerMediator = innerMediator;
	}

	@Override
	public Object call(int code, Object arg) {
		switch (code) {
			case 3:
				return this.innerMediator;
			case 6:
				this.deSelectAll(true);
				return null;
			default:
				return null;
		}
	}

	/** Clears the selection; its objects are no longer marked selected. */
	public void deSelectAll(boolean repaint) {
		for (int i = this.selectedObjects == null ? 0 : this.selectedObjects.length; i-- > 0;) {
			this.selectedObjects[i].setSelected(this.view, false);
		}
		this.selectedObjects = null;
	}

	/** Removes the object from the selection; a null object clears it. */
	public void deSelectAll(boolean repaint, ISolidObject object) {
		if (object == null || this.selectedObjects == null) {
			this.deSelectAll(repaint);
			return;
		}
		object.setSelected(this.view, false);
		Vector rest = new Vector();
		for (ISolidObject o : this.selectedObjects) {
			if (o != object) {
				rest.add(o);
			}
		}
		this.setSelectedObjects((ISolidObject[]) rest.toArray(new ISolidObject[rest.size()]));
	}

	/** Selects all objects of the model. */
	public void selectAll() {
		this.setSelectedObjects(this.model == null ? null : this.model.getCurrentObjects());
	}

	/**
	 * Tells the application's object tools the kinds of the objects now selected: the router keeps them
	 * and hands them to the auto shape manager (and the bars) on its refresh.
	 */
	public void synchronizeState(ISolidObject[] objects) {
		if (app == null || app.getActionRouter() == null) {
			return;
		}
		int[] kinds = null;
		if (objects != null && objects.length > 0) {
			kinds = new int[objects.length];
			for (int i = 0; i < objects.length; i++) {
				kinds[i] = objects[i] == null ? 0 : objects[i].getObjectType();
			}
		}
		app.getActionRouter().sendSelection(0, kinds, new app.shape.mediator.CommentInfo(this));
		setRibbonObjectData();
	}

	public void synchronizeState(ISolidObject object) {
		this.synchronizeState(object == null ? null : new ISolidObject[] { object });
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

	/**
	 * Inserts the picture file into the text edited through this mediator at its caret. The
	 * base mediator edits no text, so it inserts nothing; text mediators override it.
	 */
	public void insertPicture(String path) {
	}

	/**
	 * A new media object of the sound or movie file (kind 5 or 6: its icon at its own size), which
	 * plays when it is clicked or activated; null, with the message that the file can't be inserted,
	 * where it can't be read. The mediators place it as they place their WordArt.
	 */
	protected ISolidObject getMediaObject(String path) {
		try {
			EmbeddedMediaObject media = new EmbeddedMediaObject(path, true,
					MediaInserter.detectMediaType(path) == MediaInserter.TYPE_VIDEO);
			ISolidObject object = getSolidObject(media);
			media.setSheet(getActiveCellSheet());
			object.setSize((float) media.getDisplayWidth(), (float) media.getDisplayHeight());
			return object;
		} catch (Exception e) {
			MessageDialog.showErrorCode("w10406");
			return null;
		}
	}

	public void clearContent() {
	}

	public void showSelectComment() {
	}

	/** The widths in points of the line width entries (Line Style, 367, entries 0 to 8): this project's list, as the border pages give. */
	private static final float[] LINE_WIDTHS = {0.25f, 0.5f, 0.75f, 1f, 1.5f, 2.25f, 3f, 4.5f, 6f};

	/** The line width entry (Line Style, 367) on the selected objects: one undo step. */
	public void method_formatLineWidth(int entry) {
		if (entry >= 0 && entry < LINE_WIDTHS.length) {
			formatLine(-200, objects -> ShapeUtils.applyLineWidth(app, objects, LINE_WIDTHS[entry]));
		}
	}

	/** The dash entry (Dash Style, 368: a dash kind of app.text.lines.LineStyleNames) on the selected objects: one undo step. */
	public void method_formatLineDash(int entry) {
		if (entry >= 0 && entry < LineStyleNames.VALUES.length) {
			formatLine(-202, objects -> ShapeUtils.applyLineAttribute(app, objects, entry));
		}
	}

	/** The arrow entry (Arrow Style, 369: 0 none, 1 at the end, 2 at the start, 3 at both ends) on the selected lines: one undo step. */
	public void method_formatLineArrow(int entry) {
		if (entry >= 0 && entry <= 3) {
			formatLine(-202, objects -> {
				ShapeUtils.applyBeginArrowStyle(app, objects, (entry & 2) != 0 ? 1 : 0);
				ShapeUtils.applyEndArrowStyle(app, objects, (entry & 1) != 0 ? 1 : 0);
			});
		}
	}

	/**
	 * Select Multiple Objects (589): the dialog 选择多个对象 lists the objects of the view (those that lie over one
	 * another too), each checked while it is selected; its OK makes the checked ones the selection, painted anew.
	 */
	public void showObjectSelectedDialog() {
		ISolidObject[] objects = getModel() == null ? null : getModel().getCurrentObjects();
		if (objects == null || objects.length == 0 || app == null) {
			return;
		}
		if (new MultiSelectDialog(app.getHostFrame(), true, objects, false, view).isChanged()) {
			Vector<ISolidObject> chosen = new Vector<ISolidObject>();
			for (ISolidObject object : objects) {
				if (object.isSelected()) {
					chosen.add(object);
				}
			}
			setSelectedObjects(chosen.toArray(new ISolidObject[chosen.size()]));
			synchronizeState(getSelectedObjects());
			updateHolder(objects, 0);
		}
	}

	/**
	 * 3-D Settings > Depth > Custom (437): the custom depth dialog (自定义深度) on the first selected object's depth
	 * (36 points for an object without 3-D); its OK gives the selected objects the depth typed, one undo step.
	 */
	public void method_3d_depth_custom() {
		ISolidObject[] objects = getSelectedObjects();
		if (objects == null || objects.length == 0 || objects[0] == null || app == null) {
			return;
		}
		emo.doors.AttrStore store = objects[0].getShareAttLib();
		int row = objects[0].getThreeDAttRow();
		int lib = objects[0].getThreeDAttLib();
		CustomDepthDialog dialog = new CustomDepthDialog(app.getHostFrame(), true);
		float depth = dialog.showDepth(ThreeDReader.hasThreeD(store, row, lib) ? ShapeAttrUtil.getExtrusionDepth(store, row, lib) : Float.MIN_VALUE);
		if (!dialog.isConfirmed() || depth == Float.MAX_VALUE) {
			return;
		}
		UndoableEdit step = new UndoableEdit(this, objects, 10);
		for (ISolidObject object : objects) {
			if (object != null) {
				object.setThreeDAttLib(ThreeDAttrUtil.withDepth(object.getShareAttLib(), object.getThreeDAttRow(),
						object.getThreeDAttLib(), depth));
			}
		}
		fireUndoableEditUpdate(step, "\u8bbe\u7f6e\u5bf9\u8c61\u683c\u5f0f");
		updateHolder(objects, 0);
	}

	/** Changes the line of the selected objects as one undo step (key: the attribute, as AttributeEdit names it); they are painted again. */
	private void formatLine(int key, java.util.function.Consumer<ISolidObject[]> change) {
		ISolidObject[] objects = getSelectedObjects();
		if (objects == null || objects.length == 0 || objects[0] == null || app == null) {
			return;
		}
		AttributeEdit step = new AttributeEdit(objects[0].getShareAttLib(), ShapeUtils.filterEditableObjects(objects), key);
		change.accept(objects);
		fireUndoableEditUpdate(step, "\u8bbe\u7f6e\u5bf9\u8c61\u683c\u5f0f");
		updateHolder(objects, 0);
	}

	/**
	 * Opens the format dialog (ShapeFormatDialog: colours and lines, size, position...) for the
	 * selected objects; on OK the changes are applied through its attribute controller as one
	 * undo step. Nothing happens without a selection, a view or an application.
	 */
	public void formatAutoShape() {
		ISolidObject[] objects = getSelectedObjects();
		if (objects == null || objects.length == 0 || objects[0] == null || app == null || view == null) {
			return;
		}
		app.barcode.dialog.ShapeFormatDialog dialog = new app.barcode.dialog.ShapeFormatDialog(app, app.getHostFrame(), true);
		dialog.setMediator(this);
		emo.doors.AttrStore store = objects[0].getShareAttLib();
		app.barcode.dialog.ShapeAttributeController controller = new app.barcode.dialog.ShapeAttributeController(store, view);
		// the format kind is the application's: 0 a sheet (property tab), 1 a text document (wrap tab), 2 a presentation
		dialog.setupTabs(store, controller, objects, false, app.viewMode >= 0 && app.viewMode <= 2 ? app.viewMode : 0, null);
		dialog.setVisible(true);
		if (dialog.isConfirmed()) {
			emo.doors.undo.CellCommand step = controller.applyChanges(dialog, null, objects);
			if (step != null) {
				fireUndoableEditUpdate(step, "\u8bbe\u7f6e\u5bf9\u8c61\u683c\u5f0f");
			}
			updateHolder(objects, 0);
		}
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

	/**
	 * Opens the WordArt text dialog on the text (null: its placeholder); its OK inserts the WordArt
	 * (shooo). Gives the WordArt inserted, or null when the dialog was cancelled.
	 */
	public Object getWordArtObject(Object text) {
		if (app == null) {
			return null;
		}
		ISolidObject last = lastWordArt;
		emo.graphics.wordart.WordArtTextDialog dialog = new emo.graphics.wordart.WordArtTextDialog(app.getHostFrame(),
				true, this, 0, text == null ? null : text.toString());
		dialog.setVisible(true);
		return lastWordArt != last ? lastWordArt : null;
	}

	/** The WordArt this mediator inserted last. */
	private ISolidObject lastWordArt;

	/**
	 * Inserts WordArt of the gallery style index with the text in the font (the WordArt text dialog's
	 * OK): a WordArt object (type 2) as large as its text, placed and selected by addWordArtObject.
	 */
	public void shooo(int styleIndex, String text, java.awt.Font font) {
		emo.doors.ChangeLog log = getActiveCellSheet();
		emo.graphics.wordart.WordArtOutline outline = new emo.graphics.wordart.WordArtOutline(log, styleIndex, text, font);
		// 136 is the outline kind of plain WordArt text
		ISolidObject object = new app.shape.impl.ShapeObject(log, 2, 136, outline, this);
		object.setSize((float) outline.getTextBounds().getWidth(), (float) outline.getTextBounds().getHeight());
		lastWordArt = object;
		addWordArtObject(object);
	}

	/**
	 * The WordArt text dialog: mode 0 edits the text of the selected WordArt (with none selected,
	 * inserts new WordArt); the WordArt gallery (mode 1) is not in this tree.
	 */
	public void method_wordArtTextDialogShow(int mode) {
		ISolidObject[] objects = getSelectedObjects();
		if (mode != 0 || app == null) {
			return;
		}
		if (objects == null || objects.length != 1 || objects[0].getObjectType() != 2) {
			getWordArtObject(null);
			return;
		}
		emo.graphics.wordart.WordArtTextDialog dialog = new emo.graphics.wordart.WordArtTextDialog(app.getHostFrame(),
				true, (emo.graphics.wordart.WordArtShape) objects[0].getShapeByPointer());
		dialog.setVisible(true);
		if (dialog.isOK()) {
			updateHolder(objects, 0);
		}
	}

	/** Opens the compress pictures dialog on the selected objects (its OK compresses them). */
	public void showZipPictureDlg() {
		if (app == null) {
			return;
		}
		app.barcode.dialog.CompressImageDialog dialog = new app.barcode.dialog.CompressImageDialog(app, app.getHostFrame(),
				getSelectedObjects());
		dialog.setVisible(true);
		dialog.dispose();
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

	// ---- editing of the objects (undoable) ----

	/** The control (bean) component being edited, or null. */
	private Component currentBean;

	public Component getCurrentBean() {
		return this.currentBean;
	}

	public void setCurrentBean(Component bean) {
		this.currentBean = bean;
	}

	/** True while objects (not cells) have the selection. */
	private boolean objectSelected;

	public boolean isObjectSelect() {
		return this.objectSelected && this.selectedObjects != null;
	}

	public void setObjectSelected(boolean selected) {
		this.objectSelected = selected;
	}

	/** Enter: starts editing the text of the selected object (edit) or ends it. */
	public void enterAction(boolean edit) {
		if (this.view == null) {
			return;
		}
		if (edit && this.selectedObjects != null) {
			this.view.beginEdit(this.selectedObjects[0]);
		} else {
			this.view.stopEdit();
		}
	}

	/** Esc: an edit is ended, else the selection is dropped. */
	public void escAction() {
		if (this.view != null && this.view.isEditing()) {
			this.view.stopEdit();
		} else {
			this.deSelectAll(true);
		}
	}

	/** A key typed on the selected object starts editing its text. */
	public void inputAction(java.awt.event.KeyEvent event) {
		this.enterAction(true);
	}

	/** The object's text changed: the views are told. */
	public void changeTextAction(ISolidObject object) {
		if (this.model != null) {
			this.model.fireStateChangeEvent(object);
		}
	}

	/** The format of the copied object, applied by pasteFormatInfo. */
	private ISolidObject copiedFormat;

	/** Mode 0 ends the format painter: the kept format is dropped. */
	public void setFormatPainterMode(int mode) {
		if (mode == 0) {
			this.copiedFormat = null;
		}
	}

	public void copyFormatInfo() {
		this.copiedFormat = this.selectedObjects == null ? null : this.selectedObjects[0];
	}

	/** Gives the selected objects the fill and line of the object copyFormatInfo kept. */
	public void pasteFormatInfo() {
		if (this.copiedFormat == null || this.selectedObjects == null) {
			return;
		}
		for (ISolidObject o : this.selectedObjects) {
			o.setFillAttLib(this.copiedFormat.getFillAttLib());
			o.setLineAttLib(this.copiedFormat.getLineAttLib());
		}
	}

	/** True when the objects can be grouped: at least two, none of them a comment (type 10). */
	public boolean isGroupable(ISolidObject[] objects) {
		if (objects == null || objects.length < 2) {
			return false;
		}
		for (ISolidObject o : objects) {
			if (o.getObjectType() == 10) {
				return false;
			}
		}
		return true;
	}

	/** Adds the object to the model (selecting it when select is set); gives the undo step. */
	public emo.doors.undo.Change addObject(ISolidObject object, boolean select) {
		if (this.model == null || object == null) {
			return null;
		}
		emo.doors.undo.Change change = this.model.addObject(object);
		if (select) {
			this.select(object, false);
		}
		return change;
	}

	/** Adds the objects and selects them; gives one undo step for all. */
	public emo.doors.undo.Change addObjects(ISolidObject[] objects) {
		emo.doors.undo.ChangeLog log = new emo.doors.undo.ChangeLog();
		for (int i = 0; objects != null && i < objects.length; i++) {
			log.add(this.addObject(objects[i], false));
		}
		log.end();
		this.setSelectedObjects(objects);
		return log;
	}

	/** Puts back the object kept under the column number; models that keep removed objects do it. */
	public emo.doors.undo.Change addObject(int column) {
		return null;
	}

	/** Takes the object with the column number off; models that keep objects by column do it. */
	public emo.doors.undo.Change removeObject(int column) {
		return null;
	}

	/** Takes the selected objects off the model; gives the undo step. */
	public emo.doors.undo.Change deleteSelectObjects() {
		emo.doors.undo.ChangeLog log = new emo.doors.undo.ChangeLog();
		ISolidObject[] objects = this.selectedObjects;
		if (objects != null && this.model != null) {
			for (ISolidObject o : objects) {
				log.add(this.model.removeObject(o, 0));
			}
		}
		log.end();
		this.deSelectAll(true);
		return log;
	}

	/** Moves the objects by dx, dy; gives the undo step. */
	public emo.doors.undo.Change nudgeObjectByValue(ISolidObject[] objects, float dx, float dy, int mode) {
		final ISolidObject[] moved = objects == null ? new ISolidObject[0] : objects.clone();
		final float mx = dx;
		final float my = dy;
		for (ISolidObject o : moved) {
			o.setXY(o.getX() + mx, o.getY() + my);
		}
		return new emo.doors.undo.Change() {
			private void move(float sign) {
				for (ISolidObject o : moved) {
					o.setXY(o.getX() + sign * mx, o.getY() + sign * my);
				}
			}

			@Override
			public boolean undo() {
				if (!super.undo()) {
					return false;
				}
				move(-1);
				return true;
			}

			@Override
			public boolean redo() {
				if (!super.redo()) {
					return false;
				}
				move(1);
				return true;
			}
		};
	}

	/** Clears the text of the objects; mediators of text objects do it, the base changes nothing. */
	protected emo.doors.undo.Change clearText(ISolidObject[] objects) {
		return null;
	}

	// ---- the object factory ----

	/** Outline kind of new objects: a rectangle. */
	private static final int RECTANGLE = 1;

	/**
	 * A new drawn object of the kind (10 a comment, 8 a chart, ...) for the sheet the mediator
	 * edits; it is not yet added to the model.
	 */
	public ISolidObject getSolidObject(int objectType) {
		emo.doors.ChangeLog log = getActiveCellSheet();
		ISolidObject object = new app.shape.impl.ShapeObject(log, objectType, RECTANGLE, null, this);
		if (objectType == 10) {
			// a comment holds rich text (its author line and body) and a number of its own (its column
			// number: the id its cell keeps, CommentUtil.addComment), as other drawn objects get theirs
			object.setDataByPointer(new app.editor.content.ContentSource());
			object.setColumnNumber(log == null ? 0 : log.nextId());
		}
		return object;
	}

	/** A new drawn object that shows the content (a picture, an embedded object, ...). */
	public ISolidObject getSolidObject(emo.interfaces.graphics.SolidContentInterface content) {
		return new app.shape.impl.ShapeObject(getActiveCellSheet(), content, RECTANGLE, null, this);
	}

	/** A new chart object (kind 8) that shows the chart; the chart is told its object. */
	public ISolidObject getSolidObject(app.sheet.cellvalue.ChartContent chart) {
		ISolidObject object = getSolidObject(8);
		if (chart != null) {
			chart.setSolidObject(object);
			if (chart.getChartControl() != null) {
				object.setSize(chart.getChartControl().getChartWidth(), chart.getChartControl().getChartHeight());
			}
		}
		return object;
	}

	/** A new drawn object made for the embedded (linked) object (its host). */
	public ISolidObject getSolidObject(app.link.area.EmbeddedObject embedded) {
		return new app.shape.impl.ShapeObject(getActiveCellSheet(), 0, RECTANGLE, null, embedded);
	}

	/**
	 * The data (change log) of the sheet whose objects the mediator edits; for a document without sheets (a
	 * text document) the log of the active view's document; null when there is none.
	 */
	public emo.doors.ChangeLog getActiveCellSheet() {
		if (this.model instanceof app.comment.CellExtension && ((app.comment.CellExtension) this.model).getSheet() != null) {
			return ((app.comment.CellExtension) this.model).getSheet().getChangeLog();
		}
		Object log = this.app == null ? null : this.app.queryState(15, null);
		return log instanceof emo.doors.ChangeLog ? (emo.doors.ChangeLog) log : null;
	}

	/** Puts the step on the undo list of the model's book under the name. */
	public void fireUndoableEditUpdate(emo.doors.undo.CellCommand step, String name) {
		if (this.model != null) {
			this.model.fireUndoableEditUpdate(step, name);
		}
	}

	/** The shape mediator of the view: the view itself (a BaseShapeMediator is the mediator). */
	public BaseShapeMediator getShapeMediator() {
		return this;
	}

	/** The tool that drags the view's objects (a drag tool registers itself when it is made for the view). */
	private Object dragTool;

	public Object getDragTool() {
		return dragTool;
	}

	public void setDragTool(Object tool) {
		this.dragTool = tool;
	}

	/** Selects the object (add: to the selection; toggle: off when selected), telling the views. */
	public void select(ISolidObject object, boolean add, boolean toggle) {
		select(object, add, toggle, true);
	}

	/** Ends the editing of a table in the view (see stopEditingView). */
	public void disposeTableEditor() {
		stopEditingView();
	}

	// The context menu of a hit result at a point (the key-opened menu of the slide pane)
	public void popupMenu(Object source, Point point, Point screenPoint, boolean keyboard, boolean edit, Component invoker) {
		popupMenu(source, 14, screenPoint != null ? screenPoint : point, keyboard, edit, invoker);
	}

	/** The text editor of the object being edited: the object it edits (its target), kept. */
	public static final class ObjectTextEditor {
		private Object target;

		public Object getTarget() {
			return target;
		}

		public void setTarget(Object target) {
			this.target = target;
		}
	}

	private final ObjectTextEditor objectTextEditor = new ObjectTextEditor();

	public ObjectTextEditor getEditor() {
		return objectTextEditor;
	}

	// Adds the object and selects it (the slide pane's drop target)
	public emo.doors.undo.Change addObject(ISolidObject object) {
		return addObject(object, true);
	}
    // Members that ShapeCommandHandler and AnimationActionHandler call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The view's selection manager: a part it owns, made on first use. */
    private shape.ops.SelectionManager selectionManager;
    public shape.ops.SelectionManager getSelectionManager() {
        if (selectionManager == null) selectionManager = new shape.ops.SelectionManager();
        return selectionManager;
    }
    /** The result of the last hit test on the view's objects (null: none yet). */
    private app.dnd.CursorFactory cursorFactory;
    public app.dnd.CursorFactory getCursorFactory() {
        return cursorFactory;
    }
    public void setCursorFactory(app.dnd.CursorFactory factory) {
        this.cursorFactory = factory;
    }
    /** The shape helper of the view: this mediator holds none of its own (null). */
    public Object getShapeHelper() {
        return null;
    }
    // (end of the stand-in members)
}

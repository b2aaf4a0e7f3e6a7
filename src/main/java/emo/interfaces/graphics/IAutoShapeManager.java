package emo.interfaces.graphics;

import app.sheet.util.EmbedHelper;
import app.system.AppSystem;
import app.sheet.util.EmbedHelper;
import app.ui.SubMenu;

/**
 * The state of the drawing objects selected in an application (AppSystem.getAutoShapeManager):
 * the counts of selected objects by kind and the object being drawn.
 */
public class IAutoShapeManager {
	protected AppSystem app;
	/** The number of selected objects; of selected equations (-1: none), charts, text boxes... */
	public int selectSize;
	public int selectEquation = -1;
	public int selectChart = -1;
	public int selectTextBox = -1;
	/** The index of the selected drop cap box (-1: none). */
	public int selectDropCapbox = -1;
	public int selectTextArt = -1;
	public int selectLinkedObj = -1;
	public int totleSelect;
	public int selectButton;
	/** Selected objects of these kinds (-1: none selected): pictures, controls, OLE objects, comments... */
	public int selectPicture = -1, selectControl = -1, selectOLEObject = -1, selectComment = -1, selectSeal = -1;
	public int selectBarCode = -1, selectFunctionGraph = -1;
	/** Selected objects of the presentation kinds (-1: none selected): linked charts, auto shapes, place holders, media, sounds, slides, tables, path objects. */
	public int selectLinkedChart = -1, selectAutoShape = -1, selectPlaceHolder = -1, selectMedia = -1, selectSound = -1;
	public int selectSlide = -1, selectTable = -1, selectPathObject = -1;
	/** 0 nothing selected, 1 selected, 2 being edited. */
	public int selectedState;
	public boolean groupObject;
	/** What the bars show of the selected objects (set by the editor of the objects), or null. */
	public IToolbarInfo objectInfo;
	/** The tool chosen for drawing (0: none) and its sub-type. */
	protected int autoShape, autoShapeType;
	protected int selectIndex;
	protected boolean chartEdit;

	public IAutoShapeManager(AppSystem app) {
		this.app = app;
		// the bars ask objectInfo at every state refresh and before any object is selected
		this.objectInfo = new app.shape.mediator.CommentInfo(null);
	}

	/** Chooses the drawing tool (the shape to draw next). */
	public void setAutoShape(int shape) {
		this.autoShape = shape;
	}

	public void setAutoShape(int shape, int type) {
		this.autoShape = shape;
		this.autoShapeType = type;
	}

	public int getAutoShape() {
		return autoShape;
	}

	public void setSelectedShape(int type) {
		this.autoShapeType = type;
	}

	/** Back to selecting objects (no drawing tool). */
	public void setSelectObjectMode() {
		setAutoShape(0, 0);
	}

	public void resetButton() {
		selectButton = 0;
	}

	/** Resets the tool button; refresh true also updates the bars at once. */
	public void resetButton(boolean refresh) {
		resetButton();
		if (refresh && app != null && app.getActionRouter() != null)
			app.getActionRouter().refresh();
	}

	/**
	 * Records the kinds of the selected objects (object type codes, null for none), the selected
	 * equation among them, and what the bars show of them.
	 */
	public void setSelectedObject(int[] kinds, IToolbarInfo info) {
		// no info: the bars see "nothing selected" (an info without mediator), as before any selection
		this.objectInfo = info != null ? info : new app.shape.mediator.CommentInfo(null);
		this.selectSize = kinds == null ? 0 : kinds.length;
		this.totleSelect = this.selectSize;
		this.selectedState = this.selectSize > 0 ? 1 : 0;
		// the selected equation object (kind 15): its index in the selection
		this.selectEquation = -1;
		for (int i = this.selectSize; i-- > 0;) {
			if (kinds[i] == 15) {
				this.selectEquation = i;
			}
		}
	}

	/** Nothing selected any more. */
	public void reset() {
		selectSize = 0;
		totleSelect = 0;
		selectEquation = selectPicture = selectControl = selectOLEObject = selectComment = selectSeal = -1;
		selectBarCode = selectFunctionGraph = -1;
		selectChart = selectTextBox = selectTextArt = selectLinkedObj = -1;
		selectLinkedChart = selectAutoShape = selectPlaceHolder = selectMedia = selectSound = -1;
		selectSlide = selectTable = selectPathObject = -1;
		selectedState = 0;
		groupObject = false;
		selectIndex = 0;
	}

	public int getSelectEquation() {
		return selectEquation;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public boolean isChartEdit() {
		return chartEdit;
	}

	/** True where the selection can be kept as a template (one object selected). */
	public boolean canMakeTemplate() {
		return selectSize == 1;
	}
	/** The menu command last being built for the drawing objects (setStatusWhenCreateMenu). */
	public int menuStatus = -1;

	/**
	 * Told when MenuHandler builds the item of a drawing-object menu (types 578, 638, 643, 665):
	 * kept, so the drawing tools know which menu is open.
	 */
	public void setStatusWhenCreateMenu(int type) {
		this.menuStatus = type;
	}

	/*
	 * The sub-menus of the drawing bar (MenuHandler.process: fill colour 462, font colour 466,
	 * line colour 563, shadow 569, 3-D 570, shadow colour 658, 3-D direction 672, lighting 675,
	 * 3-D colour 684). STAND-IN: the drawing-format engine that fills them (its palettes, shadow
	 * and 3-D styles and their action ids) is not in this tree; the menus keep the items their
	 * menu data gives and get no more.
	 */
	public void getBarColorFill(SubMenu menu) {
	}

	public void getFontColor(SubMenu menu) {
	}

	public void getDrawingLineColor(SubMenu menu) {
	}

	public void getDrawingShadow(SubMenu menu) {
	}

	public void getDrawingThreeD(SubMenu menu) {
	}

	public void getShadowSettingColor(SubMenu menu) {
	}

	public void get3DDirection(SubMenu menu) {
	}

	public void getLight(SubMenu menu) {
	}

	public void get3DSettingColor(SubMenu menu) {
	}

	/** The view of the application the drawn objects are shown in (its current page's component). */
	public java.awt.Component getView() {
		Object page = app == null ? null : app.getCurrentPage();
		return page instanceof java.awt.Component ? (java.awt.Component) page : (app == null ? null : app.getFrame());
	}

	/** Records the undo step under the name with the application's undo manager. */
	public void fireUndoableEditUpdate(emo.doors.undo.CellCommand step, String name) {
		if (step == null || app == null) {
			return;
		}
		step.setName(name);
		EmbedHelper.resolveUndoManager(app).addCommand(step);
	}
}

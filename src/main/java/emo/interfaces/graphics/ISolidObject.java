package emo.interfaces.graphics;

import emo.doors.AttrStore;
import emo.doors.ChangeLog;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A drawn object of a document (shape, picture, chart, comment box, control): its kind, its
 * bounds, the attribute rows of its fill, line and text, and for comments the cell it belongs to.
 */
public interface ISolidObject {

	/** The content (picture, chart, text, control data) the object shows. */
	SolidContentInterface getDataByPointer();

	/** Sets the content the object shows. */
	void setDataByPointer(SolidContentInterface content);

	int getObjectType();

	int getShapeType();

	IBaseShape getShapeByPointer();

	int getObjectID();

	String getName();

	void setName(String name);

	/** Pointer (attribute index) of the object's hyperlink; not valid (CellOps.isValid) when it has none. */
	int getHyperLinkPointer();

	void setHyperLinkPointer(int pointer);

	/** Gives the object the hyperlink (stored, its pointer then given by getHyperLinkPointer); null removes it. */
	void setHyperLinkByPointer(Object link);

	float getX();

	float getY();

	float getWidth();

	float getHeight();

	void setBounds(float x, float y, float width, float height);

	/** Sets the bounds as the mediator's view asks (the mediator only tells where the change comes from). */
	default void setBounds(float x, float y, float width, float height, IShapeMediator mediator) {
		setBounds(x, y, width, height);
	}

	/** The place of a placeholder in its slide layout (0: none kept). */
	default int getLayoutPosition() {
		return 0;
	}

	void moveByValue(float x, float y, float width, float height, int mode);

	float getRotateAngle();

	void setRotateAngle(float angle);

	boolean isHorizontalFlip();

	boolean isVerticalFlip();

	/** The sheet data (change log) the object belongs to. */
	ChangeLog getCellObjectSheet();

	/**
	 * Saves the object (again) as entry (table, id) of the log of its sheet (sheetId); store is the
	 * document's store, shared whether the data may be shared, mode how it is saved.
	 */
	default void justSave(Object store, int sheetId, int table, int id, boolean shared, int mode) {
		ChangeLog log = getCellObjectSheet();
		if (log != null) {
			log.put(table, id, this);
		}
	}

	/** Saves the object (again) as entry (table, id) of the log given (see the form with the sheet id). */
	default void justSave(Object store, ChangeLog log, int table, int id, boolean shared, int mode) {
		if (log != null) {
			log.put(table, id, this);
		}
	}

	/** The direct children of a group (see getObjects); objects that are no group have none. */
	default ISolidObject[] getDirectChild() {
		return isGroup() ? getObjects() : null;
	}

	AttrStore getShareAttLib();

	int getFillAttRow();

	int getFillAttLib();

	void setFillAttLib(int lib);

	int getLineAttRow();

	int getLineAttLib();

	void setLineAttLib(int lib);

	int getLineOtherLib();

	int getTextAttRow();

	int getTextAttLib();

	boolean isSelected();

	boolean isCanFormat();

	boolean isGroup();

	boolean isComposite();

	/** The objects of a group, or null. */
	ISolidObject[] getObjects();

	ISolidObject getParentObject();

	/** The text read out in place of the object (its alternative text), null when none was set. */
	String getAlternativeText();

	void setAlternativeText(String text);

	/** The width the object had before its width was fitted to its text (kept to undo the fit). */
	float getWidthFit();

	void setWidthFit(float width);

	/** The height the object had before its height was fitted to its text (kept to undo the fit). */
	float getHeightBeforeFit();

	void setHeightBeforeFit(float height);

	/**
	 * The object this one is attached to and works for (text frame conversion refuses such an
	 * object); the object model keeps no such link, so every object is free-standing: null.
	 */
	default ISolidObject getEmployee() {
		return null;
	}

	boolean hasContent();

	int getHide();

	int getPlaceHolderType();

	int getLayoutType();

	boolean isPGFreeTable();

	boolean isInkMark();

	int getCellPosition();

	void setCellPosition(int position);

	int getColumnNumber();

	void setColumnNumber(int column);

	int getStartRow();

	int getStartColumn();

	int getEndRow();

	int getEndColumn();

	// comments

	int getCommentRow();

	void setCommentRow(int row);

	int getCommentColumn();

	void setCommentColumn(int column);

	int getCommentVisible();

	void setCommentVisible(int visible);

	void clearOrganizeInfo();

	// identity, kind and state

	void setObjectID(int id);

	void setHide(int hide);

	/** The application the object was made in (0 the spreadsheet). */
	int getApplicationType();

	void setApplicationType(int type);

	/** True for a default name (Shape 1, ...) that follows the object's id. */
	void setIsDefaultName(boolean isDefault);

	/** The id of the plug-in that draws the object, 0 for none. */
	int getPlugID();

	int getNodeType();

	boolean isChartType();

	/** True for a chart linked to cells of another sheet. */
	boolean isLinkChartType();

	boolean isCanSelectInProtect();

	/** 1 when the object is printed. */
	int getPrintMode();

	/** True when the object is painted after the others (pictures still loading). */
	boolean needDelayPaint();

	/** Marks the object's sheet range as changed (true) or clean. */
	void setSSRC(boolean changed);

	/** The content the object links to (a linked cell or file), or null. */
	Object getLinkData();

	void setSelected(ShapeView view, boolean selected);

	/** A copy of the object for another sheet's data. */
	Object clone(ChangeLog from, ChangeLog to, int id, boolean keepId);

	// bounds

	void setSize(float width, float height);

	/** Sets the width (side 0) or height (other sides) of the object. */
	void setSize(int side, float value);

	void setXY(float x, float y);

	float getX2();

	float getY2();

	/** Sets the start and end points (lines and connectors); keepRatio keeps the shape's ratio. */
	void setStartEnd(float x1, float y1, float x2, float y2, boolean keepRatio);

	/**
	 * Whether a change of the bounds lays the content (text) out again. The objects of this tree
	 * lay out their content when drawn, so the switch changes nothing here.
	 */
	default void setChangeContent(boolean relayout) {
	}

	void clearLocationPoint();

	Rectangle2D.Float getRectBounds();

	/** The bounds; with rotated, the bounds of the rotated object. */
	Rectangle2D.Float getRectBounds(boolean rotated);

	/** The bounds the object shows in, shadow and line included. */
	Rectangle2D.Float getShowBounds();

	/** The outline the object shows in, at the given mode (1 the screen). */
	Shape getShowBounds(int mode);

	/** The outline of a comment when printed. */
	Shape getCommentPrintUseShowBounds(int mode);

	void setShowBoundsChanged(boolean changed);

	float getViewRotateAngle();

	// text

	Rectangle2D getTextSize();

	void setTextSize(Rectangle2D size);

	Rectangle2D getDefaultTextSize();

	/** Fits the object to the frame its text needs. */
	void changeShapeByText(float x, float y, float width, float height);

	// attributes

	IAttrInfo getFillInfo();

	IAttrInfo getLineInfo();

	void setLineOtherLib(int lib);

	int getShadowAttRow();

	int getShadowAttLib();

	void setShadowAttLib(int lib);

	/** Marks that the shadow picture must be made again. */
	void setShadowImageFlag(boolean flag);

	void setTextAttLib(int lib);

	int getThreeDAttRow();

	int getThreeDAttLib();

	void setThreeDAttLib(int lib);

	// structure and state

	/** The slide, sheet or page the object sits on. */
	app.event.SelectableItem getParent();

	/** The group the object belongs to, or null. */
	ISolidObject getGroup();

	/** The connectors attached to the object (ISolidObject elements). */
	java.util.Enumeration getConnector();

	/** Attaches the connector (a drawn connector object) to the object; getConnector then gives it. */
	void addConnector(ISolidObject connector);

	/**
	 * Takes the object's connectors off it before it moves to another sheet. The objects of this
	 * tree keep their connectors (addConnector) in their own state; the base has none to drop.
	 */
	default void removeAllConnector() {
	}

	/** Marks what of the object changed (bits), so views and anchors are updated. */
	void setShapeChanged(int what);

	void setShapeType(int type);

	void setHorizontalFlip(boolean flip);

	void setVerticalFlip(boolean flip);

	void setViewRotateAngle(float angle);

	/** The outline of the object in bounds, turned by its rotation. */
	Shape getFinalShape(Rectangle2D bounds);

	/** The kind of data the object is linked to (79: a linked file). */
	int getLinkRow();

	void setLinkRow(int row);

	/** The index of the object's link entry within its link row. */
	int getLinkCol();

	void setObjectType(int type);

	/** Sets the value the object shows from its link. */
	void setLinkData(SolidContentInterface data);

	/** The index of the object's value in its cell sheet (slot 48), -1 for none. */
	int getDataPointer();

	/** True while the object's file content is read; content sizes are then not reset. */
	void setFCReadFlag(boolean reading);

	/** Fits the content to the object's size again. */
	void resetContentSize(IShapeMediator mediator);

	boolean isResetTextSizeType();

	int getAttrType();

	boolean getIsDefaultName();

	boolean isEditing();

	boolean isOpen();

	boolean isSlideHolder();

	boolean isOrganization();

	boolean isAutoLayout();

	/** Moves the object's animation path with the object (shape: the moved shape, old centre). */
	void changeAnimationPathPos(IBaseShape shape, float oldCenterX, float oldCenterY);

	/**
	 * The pointers of the object's animation paths (presentation objects), or null when it has
	 * none; the objects of this tree keep no animation paths.
	 */
	default int[] getAnimationPathByPointer() {
		return null;
	}

	/** Sets the pointers of the object's animation paths (null: none); the objects of this tree keep none. */
	default void setAnimationPathByPointer(int[] pointers) {
	}

	/**
	 * Finishes a drag of the object: it takes the position of dragged (its copy moved by the drag);
	 * snap (not 0) puts it on whole points. (app.dnd.ShapeTransferHandler)
	 */
	default void dragFinish(ISolidObject dragged, int snap, boolean resize, boolean copy) {
		if (dragged == null || dragged == this) {
			return;
		}
		float x = dragged.getX();
		float y = dragged.getY();
		if (snap != 0) {
			x = Math.round(x);
			y = Math.round(y);
		}
		setXY(x, y);
	}

	/** Whether the object may be copied by a Ctrl drag. */
	default boolean isCanCopy() {
		return true;
	}

	/** Whether the object is dragged without the rubber-band outline (moved directly). */
	default boolean isNoRubber() {
		return false;
	}

	/** The animation path object of the pointer (its column number), or null. */
	default ISolidObject getAnimationPath(int pointer) {
		for (ISolidObject p : getAnimationPaths()) {
			if (p.getColumnNumber() == pointer) {
				return p;
			}
		}
		return null;
	}

	/** The motion path objects of the object's custom animations (kept for the object while it lives). */
	@SuppressWarnings("unchecked")
	default java.util.List<ISolidObject> getAnimationPaths() {
		return (java.util.List<ISolidObject>) OBJECT_VALUES.computeIfAbsent(this, k -> new java.util.HashMap<String, Object>())
				.computeIfAbsent("animationPaths", k -> new java.util.ArrayList<ISolidObject>());
	}

	default void addAnimationPath(ISolidObject path) {
		if (path != null && !getAnimationPaths().contains(path)) {
			getAnimationPaths().add(path);
		}
	}

	default void removeAnimationPath(ISolidObject path) {
		getAnimationPaths().remove(path);
	}

	/** Removes the animation path of the pointer (its column number). */
	default void removeAnimationPath(int pointer) {
		removeAnimationPath(getAnimationPath(pointer));
	}

	/** Whether the motion path is locked to the slide (it does not move with its object). */
	default boolean isPathLock() {
		java.util.Map<String, Object> m = OBJECT_VALUES.get(this);
		return m != null && Boolean.TRUE.equals(m.get("pathLock"));
	}

	default void setPathLock(boolean lock) {
		OBJECT_VALUES.computeIfAbsent(this, k -> new java.util.HashMap<String, Object>()).put("pathLock", lock);
	}

	/** The end points of a motion path object (1: an open path, 9: a closed one), 0 when never set. */
	default int getPathObjectInfo() {
		java.util.Map<String, Object> m = OBJECT_VALUES.get(this);
		Object v = m == null ? null : m.get("pathObjectInfo");
		return v instanceof Integer ? (Integer) v : 0;
	}

	default void setPathObjectInfo(int info) {
		OBJECT_VALUES.computeIfAbsent(this, k -> new java.util.HashMap<String, Object>()).put("pathObjectInfo", info);
	}

	/** The smart art kind of the object (-1: it is no smart art); the objects of this tree are none. */
	default int getSmartArt_Type() {
		return -1;
	}

	/** The assistant nodes below an organization chart node; the objects of this tree have none. */
	default ISolidObject[] getAssistObjects() {
		return null;
	}

	/** The subordinate nodes below an organization chart node; the objects of this tree have none. */
	default ISolidObject[] getEmployeeObjects() {
		return null;
	}

	/**
	 * Whether the selection border of the object is drawn (large selections turn it off); the
	 * objects of this tree always draw it, so the setting is not kept.
	 */
	default void setPaintBorder(boolean paint) {
	}

	// locks and options (1: on)

	int getLockRatio();

	void setLockRatio(int lock);

	int getPositionLock();

	void setPositionLock(int lock);

	void setContentLock(int lock);

	/** Content lock (1: the object's text may not be changed), as setContentLock stored it. */
	int getContentLock();

	/** Size lock (1: the size cannot be changed). */
	void setSizeLock(int lock);

	void setPrintMode(int mode);

	int getHalfDrag();

	void setHalfDrag(int mode);

	// the cells of a sheet the object is anchored to, and where in them (0..1)

	void setStartRow(int row);

	void setStartColumn(int column);

	void setEndRow(int row);

	void setEndColumn(int column);

	float getStartCellHorScale();

	float getStartCellVerScale();

	float getEndCellHorScale();

	float getEndCellVerScale();

	void setStartCellHorScale(float scale);

	void setStartCellVerScale(float scale);

	void setEndCellHorScale(float scale);

	void setEndCellVerScale(float scale);

	/**
	 * Paints the object at the given scale with its top-left moved by origin. The flags and options
	 * are the painting view's state: selected, automatic painting, the paint mode (AwtContext), print
	 * (true for the printer) and the view's paint options.
	 */
	void paint(java.awt.Graphics2D g, double scaleX, double scaleY, java.awt.geom.Point2D origin, boolean selected,
			boolean autoPaint, int paintMode, boolean print, Object options);

	// members the clipboard paste code uses (ClipPasteHelper)

	/** The index of the object's shape entry in its sheet store (slot 26), as getShapeByPointer reads it. */
	int getShapePointer();

	/** The hyperlink given with setHyperLinkByPointer, null for none. */
	Object getHyperLinkByPointer();

	void setLayoutType(int type);

	/** True for the holder object of a slide master's placeholders. */
	boolean isMasterHolder();

	void setIsMasterHolder(boolean holder);

	/** Releases what the object holds (content caches, listeners); the object is not used afterwards. */
	void dispose();

	/** True for a smart art graphic (an organization chart drawn as smart art); the objects kept here are none. */
	default boolean isSmartArt() {
		return false;
	}

	/** The id of the text position the object is anchored at (its cell position in a text document). */
	default int getPositionID() {
		return getCellPosition();
	}

	/** The id of the text position a comment of a text document starts at (where it is anchored). */
	default int getWpCommentStart() {
		return getCellPosition();
	}

	/** Moves the object to (x, y); notify: the change is told to the views (as setXY does). */
	default void setXY(float x, float y, boolean notify) {
		setXY(x, y);
	}

	/** justSave with the sheet id first (the text document's form). */
	default void justSave(int sheetId, Object store, int table, int id, boolean shared, int mode) {
		justSave(store, sheetId, table, id, shared, mode);
	}

	/** The action run when the object is clicked (mode 0: none). */
	interface ClickAction {
		void setMode(int mode);
	}

	/**
	 * The click action of the object, or null (the actions are kept in OBJECT_VALUES, their
	 * pointers index ACTIONS; see setActionClickByPointer).
	 */
	default app.model.action.ObjectAction getActionClickByPointer() {
		int pointer = getActionClickPointer();
		return pointer < 0 ? null : ACTIONS.get(pointer);
	}

	/** All actions given to objects; an action's pointer is its index here. */
	java.util.List<app.model.action.ObjectAction> ACTIONS =
			java.util.Collections.synchronizedList(new java.util.ArrayList<app.model.action.ObjectAction>());

	/** The pointer of the object's click action (-1: none). */
	default int getActionClickPointer() {
		java.util.Map<String, Object> m = OBJECT_VALUES.get(this);
		Object v = m == null ? null : m.get("actionClick");
		return v instanceof Integer ? (Integer) v : -1;
	}

	default void setActionClickPointer(int pointer) {
		OBJECT_VALUES.computeIfAbsent(this, k -> new java.util.HashMap<String, Object>()).put("actionClick", pointer);
	}

	/** Gives the object the click action (null: none). */
	default void setActionClickByPointer(app.model.action.ObjectAction action) {
		setActionClickPointer(action == null ? -1 : registerAction(action));
	}

	/** The pointer of the object's mouse-over action (-1: none). */
	default int getActionMovePointer() {
		java.util.Map<String, Object> m = OBJECT_VALUES.get(this);
		Object v = m == null ? null : m.get("actionMove");
		return v instanceof Integer ? (Integer) v : -1;
	}

	default void setActionMovePointer(int pointer) {
		OBJECT_VALUES.computeIfAbsent(this, k -> new java.util.HashMap<String, Object>()).put("actionMove", pointer);
	}

	default app.model.action.ObjectAction getActionMoveByPointer() {
		int pointer = getActionMovePointer();
		return pointer < 0 ? null : ACTIONS.get(pointer);
	}

	/** Gives the object the mouse-over action (null: none). */
	default void setActionMoveByPointer(app.model.action.ObjectAction action) {
		setActionMovePointer(action == null ? -1 : registerAction(action));
	}

	/** The pointer of the action (its index in ACTIONS; added when new). */
	static int registerAction(app.model.action.ObjectAction action) {
		synchronized (ACTIONS) {
			int i = ACTIONS.indexOf(action);
			if (i < 0) {
				ACTIONS.add(action);
				i = ACTIONS.size() - 1;
			}
			return i;
		}
	}

	/** Whether the object is a placeholder (holder) of a slide layout. */
	default boolean isHolder() {
		java.util.Map<String, Object> m = OBJECT_VALUES.get(this);
		return m != null && Boolean.TRUE.equals(m.get("holder"));
	}
	/** Organization chart: the ids of the assistants of this node (null: none). */
	default int[] getAssist() {
		java.util.Map<String, Object> m = OBJECT_VALUES.get(this);
		return m == null ? null : (int[]) m.get("assist");
	}

	default void setAssist(int[] ids) {
		OBJECT_VALUES.computeIfAbsent(this, k -> new java.util.HashMap<String, Object>()).put("assist", ids);
	}

	/** Organization chart: the ids of the subordinates (employees) of this node (null: none). */
	default int[] getEmployeeIds() {
		java.util.Map<String, Object> m = OBJECT_VALUES.get(this);
		return m == null ? null : (int[]) m.get("employee");
	}

	default void setEmployee(int[] ids) {
		OBJECT_VALUES.computeIfAbsent(this, k -> new java.util.HashMap<String, Object>()).put("employee", ids);
	}

	/** Organization chart: the id (column number) of this node's leader, -1 for none. */
	default int getLeader() {
		java.util.Map<String, Object> m = OBJECT_VALUES.get(this);
		Object v = m == null ? null : m.get("leader");
		return v instanceof Integer ? (Integer) v : -1;
	}

	default void setLeader(int leader) {
		OBJECT_VALUES.computeIfAbsent(this, k -> new java.util.HashMap<String, Object>()).put("leader", leader);
	}

	/** The name the object is listed under: its name, followed by its id where the name is the default one. */
	default String getShowText() {
		String name = getName();
		return getIsDefaultName() ? String.valueOf(name).concat(String.valueOf(getObjectID())) : name;
	}

	/** Per-object values of the defaults below (kept for the object while it lives). */
	java.util.Map<ISolidObject, java.util.Map<String, Object>> OBJECT_VALUES =
			java.util.Collections.synchronizedMap(new java.util.WeakHashMap<ISolidObject, java.util.Map<String, Object>>());

	/** Sets whether the object is laid out automatically (an organization chart's nodes); implementers with their own field override it. */
	default void setAutoLayout(boolean on) {
		OBJECT_VALUES.computeIfAbsent(this, k -> new java.util.HashMap<String, Object>()).put("autoLayout", on);
	}

	/** The text format type of the object (how its text is laid out), 0 when never set. */
	default int getFormatType() {
		java.util.Map<String, Object> m = OBJECT_VALUES.get(this);
		Object v = m == null ? null : m.get("formatType");
		return v instanceof Integer ? (Integer) v : 0;
	}

	default void setFormatType(int type) {
		OBJECT_VALUES.computeIfAbsent(this, k -> new java.util.HashMap<String, Object>()).put("formatType", type);
	}

    /** Whether the object's animation path runs backwards; objects that keep no path (all but ShapeObject) never do. */
    default boolean isPathReverse() {
        return false;
    }
    /** Marks the text's font size as changed; nothing to mark for objects that keep no such flag (ShapeObject does). */
    default void setChangeFontSize() {
    }
    /** Sets the path direction; nothing to keep for objects without an animation path (ShapeObject keeps it). */
    default void setPathReverse(boolean reverse) {
    }

	/** Whether the object stands for a field of the text (drawn in the text's flow). */
	boolean isShapeField();

	/** The text box whose text flows on into this object's, or null. */
	ISolidObject getPreSolidInLink();

	/** The text box this object's text flows on into, or null. */
	ISolidObject getNextSolidInLink();

	/** The text of the watermark the object draws, or null when it is no watermark. */
	String getWaterMarkStringByPointer();

	/** The x coordinates (float[]) of the points text wraps around, or null for the bounds. */
	Object getSurroundPointsXByPointer();

	/** The distances kept from the text left, above, right and below of the object. */
	float getLevelLeft();

	float getLevelUp();

	float getLevelRight();

	float getLevelDown();
}

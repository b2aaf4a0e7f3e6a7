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

	/** The animation path object of the pointer (see getAnimationPathByPointer), or null. */
	default ISolidObject getAnimationPath(int pointer) {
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

	/** The click action of the object; null: it has none (this tree keeps no click actions on objects). */
	default ClickAction getActionClickByPointer() {
		return null;
	}
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    default Object isPathReverse() {
        return null;
    }
    default void setChangeFontSize() {
    }
    // R4C-END
}

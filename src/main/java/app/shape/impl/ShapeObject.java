package app.shape.impl;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Vector;

import app.event.SelectableItem;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.ShapeDataStore;
import emo.interfaces.graphics.IAttrInfo;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import emo.interfaces.graphics.SolidContentInterface;
import shape.arc.ArcShape;
import shape.arc.BaseShape;

/**
 * A drawn object of a document (shape, picture, chart, text box, control): the implementation of
 * ISolidObject the readers, the paste code and the sheets create.
 * <p>
 * STAND-IN for the program's drawn-object engine (which would outgrow all its callers): the
 * object keeps and gives back what is set (kind, bounds, rotation, flips, attribute indexes,
 * anchor cells, locks, comment cell, link). Its content and its outline live in its sheet data
 * (the change log) as the pointer names say: content in slot 48 at {@link #getDataPointer()},
 * outline (an IBaseShape: shape.arc.BaseShape, ArcShape for arcs and connectors, LineShape for type 0) in slot 26 at
 * {@link #getShapePointer()}; without a change log they are kept in the object. The attribute
 * rows are fixed: fill, line, shadow and 3-D sets in row 268435479 (the drawing attribute row
 * most callers read), text sets in row 268435470 (the font attribute row). Painting draws the
 * outline in the object's fill and line (colour, weight, dashes, arrowheads); a picture draws its pixels.
 */
public class ShapeObject implements ISolidObject, ShapeDataStore, emo.doors.ChangeLogEntry, Cloneable {

	/** Slot of the object's content in its change log. */
	public static final int DATA_SLOT = 48;
	/** Slot of the object's outline in its change log. */
	public static final int SHAPE_SLOT = 26;
	/** Row of the fill, line, shadow and 3-D attribute sets. */
	public static final int DRAW_ROW = 268435479;
	/** Row of the text attribute sets. */
	public static final int TEXT_ROW = 268435470;

	private ChangeLog changeLog;
	private Object host;
	private int objectType;
	private int shapeType;
	private int objectId = -1;
	private String name;
	private boolean defaultName = true;
	private int dataPointer = -1;
	private int shapePointer = -1;
	private SolidContentInterface content;
	private IBaseShape shape;
	private int hyperLinkPointer = -1;
	private Object hyperLink;

	private float x, y, width, height;
	private float rotateAngle, viewRotateAngle;
	private boolean horizontalFlip, verticalFlip;
	private Rectangle2D textSize;
	private boolean showBoundsChanged;

	private int fillAttLib = -1, lineAttLib = -1, lineOtherLib = -1, textAttLib = -1;
	private int shadowAttLib = -1, threeDAttLib = -1;
	private boolean shadowImageFlag;

	private boolean selected;
	private int hide;
	private int placeHolderType;
	private int layoutType;
	private int cellPosition;
	private int columnNumber;
	private int startRow, startColumn, endRow, endColumn;
	private float startCellHorScale, startCellVerScale, endCellHorScale, endCellVerScale;
	private int commentRow = -1, commentColumn = -1, commentVisible;
	private int applicationType;
	private int printMode = 1;
	private boolean rangeChanged;
	private int shapeChanged;
	private int linkRow = -1, linkCol = -1;
	private SolidContentInterface linkData;
	private boolean reading;
	private int lockRatio, positionLock, contentLock, sizeLock, halfDrag;
	private boolean masterHolder;
	private ISolidObject parentObject;
	private Vector connectors = new Vector();
	private short[] shortData;

	/** The object of kind objectType with the outline shapeType (shape may be null: made here). */
	public ShapeObject(ChangeLog changeLog, int objectType, int shapeType, IBaseShape shape, Object host) {
		this.changeLog = changeLog;
		this.objectType = objectType;
		this.shapeType = shapeType;
		this.host = host;
		this.dataPointer = changeLog != null ? changeLog.nextId() : 0;
		this.shapePointer = changeLog != null ? changeLog.nextId() : 0;
		setShape(shape != null ? shape : createShape(changeLog, shapeType));
	}

	/** The object showing content, with the outline shapeType (shape may be null: made here). */
	public ShapeObject(ChangeLog changeLog, SolidContentInterface content, int shapeType, IBaseShape shape, Object host) {
		this(changeLog, content != null ? content.getContentType() : 0, shapeType, shape, host);
		setDataByPointer(content);
	}

	private static IBaseShape createShape(ChangeLog log, int type) {
		// arcs and connectors keep their path points in an ArcShape, free-form lines (type 0) in a LineShape
		BaseShape s = type == 19 || emo.commonkit.image.ImageUtils.isConnector(type, false) ? new ArcShape(log)
				: type == 0 ? new app.draw.shape.line.LineShape(log) : new BaseShape(log);
		s.setType(type);
		return s;
	}

	private void setShape(IBaseShape s) {
		this.shape = s;
		if (this.changeLog != null) {
			this.changeLog.putEntry(SHAPE_SLOT, this.shapePointer, s);
		}
	}

	// ---- content and outline

	public SolidContentInterface getDataByPointer() {
		if (this.changeLog != null) {
			Object v = this.changeLog.getEntryValue(DATA_SLOT, this.dataPointer);
			return v instanceof SolidContentInterface ? (SolidContentInterface) v : null;
		}
		return this.content;
	}

	/** Drops the object's entry of the table (-1: at its data pointer) from the log. */
	public void clear(ChangeLog log, int table, int index) {
		if (log != null) {
			log.removeEntry(table, index < 0 ? this.dataPointer : index);
		}
	}

	public void setDataByPointer(SolidContentInterface content) {
		this.content = content;
		// a picture knows the object that shows it (its crops and effects mark the object's image as changed)
		if (content instanceof app.solid.image.SolidPictureContent) {
			((app.solid.image.SolidPictureContent) content).setSolidObject(this);
		}
		if (this.changeLog != null) {
			this.changeLog.putEntry(DATA_SLOT, this.dataPointer, content);
		}
	}

	public int getDataPointer() {
		return this.dataPointer;
	}

	public IBaseShape getShapeByPointer() {
		if (this.changeLog != null) {
			Object v = this.changeLog.getEntryValue(SHAPE_SLOT, this.shapePointer);
			if (v instanceof IBaseShape) {
				return (IBaseShape) v;
			}
		}
		return this.shape;
	}

	public int getShapePointer() {
		return this.shapePointer;
	}

	public boolean hasContent() {
		SolidContentInterface c = getDataByPointer();
		return c != null && c.hasContent();
	}

	// ---- kind and identity

	public int getObjectType() {
		return this.objectType;
	}

	public void setObjectType(int type) {
		this.objectType = type;
	}

	public int getShapeType() {
		return this.shapeType;
	}

	public void setShapeType(int type) {
		this.shapeType = type;
		IBaseShape s = getShapeByPointer();
		if (s != null) {
			s.setType(type);
		}
	}

	public int getObjectID() {
		return this.objectId;
	}

	public void setObjectID(int id) {
		this.objectId = id;
	}

	public String getName() {
		if (this.name == null && this.defaultName && this.objectId >= 0) {
			return "Shape " + this.objectId;
		}
		return this.name;
	}

	/** The name the object is listed under: its name (a default name holds the object's id already). */
	public String getShowText() {
		return getName();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIsDefaultName(boolean isDefault) {
		this.defaultName = isDefault;
		if (isDefault) {
			this.name = null;
		}
	}

	public boolean getIsDefaultName() {
		return this.defaultName;
	}

	public int getApplicationType() {
		return this.applicationType;
	}

	public void setApplicationType(int type) {
		this.applicationType = type;
	}

	public int getPlugID() {
		return 0;
	}

	public int getNodeType() {
		return this.objectType;
	}

	public int getAttrType() {
		return this.objectType;
	}

	/** Chart content (shape type 201) or a chart object. */
	public boolean isChartType() {
		return this.shapeType == 201 || (getDataByPointer() != null && getDataByPointer().getChart() != null);
	}

	public boolean isLinkChartType() {
		return isChartType() && this.linkData != null;
	}

	// ---- hyperlink

	public int getHyperLinkPointer() {
		return this.hyperLinkPointer;
	}

	public void setHyperLinkPointer(int pointer) {
		this.hyperLinkPointer = pointer;
	}

	public void setHyperLinkByPointer(Object link) {
		this.hyperLink = link;
		this.hyperLinkPointer = link == null ? -1 : (this.hyperLinkPointer >= 0 ? this.hyperLinkPointer
				: (this.changeLog != null ? this.changeLog.nextId() : 0));
	}

	public Object getHyperLinkByPointer() {
		return this.hyperLink;
	}

	// ---- bounds

	public float getX() {
		return this.x;
	}

	public float getY() {
		return this.y;
	}

	public float getWidth() {
		return this.width;
	}

	public float getHeight() {
		return this.height;
	}

	public float getX2() {
		return this.x + this.width;
	}

	public float getY2() {
		return this.y + this.height;
	}

	public void setBounds(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		boundsChanged();
	}

	/** Moves the top-left by (x, y) and the bottom-right by (width, height). */
	public void moveByValue(float x, float y, float width, float height, int mode) {
		IBaseShape s = getShapeByPointer();
		if (s != null) {
			s.moveByValue(x, y, width, height, mode);
		}
		float x2 = getX2() + width;
		float y2 = getY2() + height;
		this.x += x;
		this.y += y;
		this.width = x2 - this.x;
		this.height = y2 - this.y;
		this.showBoundsChanged = true;
	}

	public void setSize(float width, float height) {
		setBounds(this.x, this.y, width, height);
	}

	public void setSize(int side, float value) {
		if (side == 0) {
			setSize(value, this.height);
		} else {
			setSize(this.width, value);
		}
	}

	public void setXY(float x, float y) {
		setBounds(x, y, this.width, this.height);
	}

	public void setStartEnd(float x1, float y1, float x2, float y2, boolean keepRatio) {
		if (keepRatio && this.width != 0 && this.height != 0) {
			float ratio = this.width / this.height;
			float w = x2 - x1;
			float h = y2 - y1;
			if (Math.abs(w) / ratio > Math.abs(h)) {
				h = Math.signum(h == 0 ? 1 : h) * Math.abs(w) / ratio;
			} else {
				w = Math.signum(w == 0 ? 1 : w) * Math.abs(h) * ratio;
			}
			x2 = x1 + w;
			y2 = y1 + h;
		}
		IBaseShape s = getShapeByPointer();
		if (s != null) {
			s.setStartEnd(x1, y1, x2, y2);
		}
		this.x = Math.min(x1, x2);
		this.y = Math.min(y1, y2);
		this.width = Math.abs(x2 - x1);
		this.height = Math.abs(y2 - y1);
		this.showBoundsChanged = true;
	}

	/** Puts the outline's points back on the object's box. */
	public void clearLocationPoint() {
		boundsChanged();
	}

	private void boundsChanged() {
		IBaseShape s = getShapeByPointer();
		if (s != null) {
			s.setStartEnd(this.x, this.y, this.x + this.width, this.y + this.height);
		}
		this.showBoundsChanged = true;
	}

	public Rectangle2D.Float getRectBounds() {
		return new Rectangle2D.Float(this.x, this.y, this.width, this.height);
	}

	public Rectangle2D.Float getRectBounds(boolean rotated) {
		if (!rotated || this.rotateAngle == 0) {
			return getRectBounds();
		}
		Rectangle2D r = rotation().createTransformedShape(getRectBounds()).getBounds2D();
		return new Rectangle2D.Float((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight());
	}

	/** The rotation of the object about its centre. */
	private AffineTransform rotation() {
		return AffineTransform.getRotateInstance(Math.toRadians(this.rotateAngle), this.x + this.width / 2.0, this.y + this.height / 2.0);
	}

	public Rectangle2D.Float getShowBounds() {
		return getRectBounds(true);
	}

	public Shape getShowBounds(int mode) {
		return getFinalShape(getRectBounds());
	}

	public Shape getCommentPrintUseShowBounds(int mode) {
		return getShowBounds(mode);
	}

	public void setShowBoundsChanged(boolean changed) {
		this.showBoundsChanged = changed;
	}

	public float getRotateAngle() {
		return this.rotateAngle;
	}

	public void setRotateAngle(float angle) {
		this.rotateAngle = angle;
		this.showBoundsChanged = true;
	}

	public float getViewRotateAngle() {
		return this.viewRotateAngle;
	}

	public void setViewRotateAngle(float angle) {
		this.viewRotateAngle = angle;
	}

	public boolean isHorizontalFlip() {
		return this.horizontalFlip;
	}

	public void setHorizontalFlip(boolean flip) {
		this.horizontalFlip = flip;
		IBaseShape s = getShapeByPointer();
		if (s != null) {
			s.setHorizonFlip(flip);
		}
	}

	public boolean isVerticalFlip() {
		return this.verticalFlip;
	}

	public void setVerticalFlip(boolean flip) {
		this.verticalFlip = flip;
		IBaseShape s = getShapeByPointer();
		if (s != null) {
			s.setVerticalFlip(flip);
		}
	}

	/** The outline of the shape placed in bounds (its own box when the outline is empty), rotated. */
	public Shape getFinalShape(Rectangle2D bounds) {
		Shape outline = bounds;
		IBaseShape s = getShapeByPointer();
		if (s != null && bounds != null) {
			GeneralPath p = s.getShape();
			Rectangle2D own = p == null ? null : p.getBounds2D();
			if (own != null && own.getWidth() > 0 && own.getHeight() > 0) {
				AffineTransform at = new AffineTransform();
				at.translate(bounds.getX(), bounds.getY());
				at.scale(bounds.getWidth() / own.getWidth(), bounds.getHeight() / own.getHeight());
				at.translate(-own.getX(), -own.getY());
				outline = at.createTransformedShape(p);
			}
		}
		if (this.rotateAngle != 0 && bounds != null) {
			outline = AffineTransform.getRotateInstance(Math.toRadians(this.rotateAngle), bounds.getCenterX(), bounds.getCenterY())
					.createTransformedShape(outline);
		}
		return outline;
	}

	// ---- text box

	public Rectangle2D getTextSize() {
		return this.textSize != null ? this.textSize : getDefaultTextSize();
	}

	public void setTextSize(Rectangle2D size) {
		this.textSize = size;
	}

	public Rectangle2D getDefaultTextSize() {
		return getRectBounds();
	}

	public void changeShapeByText(float x, float y, float width, float height) {
		setBounds(x, y, width, height);
	}

	public boolean isResetTextSizeType() {
		return this.textSize == null;
	}

	// ---- attributes

	/** The attribute store of the object's document. */
	public AttrStore getShareAttLib() {
		AppDocument doc = this.changeLog != null ? this.changeLog.getOwner() : null;
		return doc != null ? doc.getAttrStore() : null;
	}

	public ChangeLog getCellObjectSheet() {
		return this.changeLog;
	}

	public int getFillAttRow() {
		return DRAW_ROW;
	}

	public int getFillAttLib() {
		return this.fillAttLib;
	}

	public void setFillAttLib(int lib) {
		this.fillAttLib = lib;
	}

	public int getLineAttRow() {
		return DRAW_ROW;
	}

	public int getLineAttLib() {
		return this.lineAttLib;
	}

	public void setLineAttLib(int lib) {
		this.lineAttLib = lib;
	}

	public int getLineOtherLib() {
		return this.lineOtherLib;
	}

	public void setLineOtherLib(int lib) {
		this.lineOtherLib = lib;
	}

	public int getTextAttRow() {
		return TEXT_ROW;
	}

	public int getTextAttLib() {
		return this.textAttLib;
	}

	public void setTextAttLib(int lib) {
		this.textAttLib = lib;
	}

	public int getShadowAttRow() {
		return DRAW_ROW;
	}

	public int getShadowAttLib() {
		return this.shadowAttLib;
	}

	public void setShadowAttLib(int lib) {
		this.shadowAttLib = lib;
		this.shadowImageFlag = true;
	}

	public void setShadowImageFlag(boolean flag) {
		this.shadowImageFlag = flag;
	}

	public int getThreeDAttRow() {
		return DRAW_ROW;
	}

	public int getThreeDAttLib() {
		return this.threeDAttLib;
	}

	public void setThreeDAttLib(int lib) {
		this.threeDAttLib = lib;
	}

	/** The reader and writer of the object's fill and line sets (ShapeAttrInfo). */
	public IAttrInfo getFillInfo() {
		return ShapeAttrInfo.INSTANCE;
	}

	public IAttrInfo getLineInfo() {
		return ShapeAttrInfo.INSTANCE;
	}

	// ---- state

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(ShapeView view, boolean selected) {
		this.selected = selected;
	}

	/** Formatting applies to objects that are not hidden. */
	public boolean isCanFormat() {
		return this.hide == 0;
	}

	public boolean isGroup() {
		return false;
	}

	public boolean isComposite() {
		return false;
	}

	public ISolidObject[] getObjects() {
		return null;
	}

	public ISolidObject getParentObject() {
		return this.parentObject;
	}

	/** Sets the group the object belongs to. */
	public void setParentObject(ISolidObject parent) {
		this.parentObject = parent;
	}

	public ISolidObject getGroup() {
		return this.parentObject;
	}

	/** The sheet the object's data belongs to, when it is one. */
	public SelectableItem getParent() {
		Object sheet = this.changeLog != null ? this.changeLog.getParentSheet() : null;
		return sheet instanceof SelectableItem ? (SelectableItem) sheet : null;
	}

	public Enumeration getConnector() {
		return this.connectors.elements();
	}

	public void addConnector(ISolidObject connector) {
		if (connector != null && !this.connectors.contains(connector)) {
			this.connectors.add(connector);
		}
	}

	public int getHide() {
		return this.hide;
	}

	public void setHide(int hide) {
		this.hide = hide;
	}

	public int getPlaceHolderType() {
		return this.placeHolderType;
	}

	/** The kind of slide placeholder the object is (0: none; see app.present.collab.frame.ImageFrame.findPlaceholder). */
	public void setPlaceHolderType(int type) {
		this.placeHolderType = type;
	}

	public int getLayoutType() {
		return this.layoutType;
	}

	public void setLayoutType(int type) {
		this.layoutType = type;
	}

	public boolean isPGFreeTable() {
		return false;
	}

	public boolean isInkMark() {
		return false;
	}

	/** On a protected sheet, objects whose position is not locked can be selected (stand-in rule). */
	public boolean isCanSelectInProtect() {
		return this.positionLock == 0;
	}

	public int getPrintMode() {
		return this.printMode;
	}

	public void setPrintMode(int mode) {
		this.printMode = mode;
	}

	/** True while the content is still being read. */
	public boolean needDelayPaint() {
		return this.reading;
	}

	public void setSSRC(boolean changed) {
		this.rangeChanged = changed;
	}

	public void setShapeChanged(int what) {
		this.shapeChanged |= what;
		this.showBoundsChanged = true;
	}

	public void setFCReadFlag(boolean reading) {
		this.reading = reading;
	}

	/** Fits the outline to the object's box again. */
	public void resetContentSize(IShapeMediator mediator) {
		if (!this.reading) {
			boundsChanged();
		}
	}

	public boolean isEditing() {
		return false;
	}

	public boolean isOpen() {
		return false;
	}

	public boolean isSlideHolder() {
		return this.placeHolderType != 0;
	}

	public boolean isOrganization() {
		return false;
	}

	private boolean autoLayout;

	public boolean isAutoLayout() {
		return autoLayout;
	}

	public void setAutoLayout(boolean autoLayout) {
		this.autoLayout = autoLayout;
	}

	public void clearOrganizeInfo() {
	}

	/** No animation path is kept here. */
	public void changeAnimationPathPos(IBaseShape shape, float oldCenterX, float oldCenterY) {
	}

	public boolean isMasterHolder() {
		return this.masterHolder;
	}

	public void setIsMasterHolder(boolean holder) {
		this.masterHolder = holder;
	}

	// ---- link

	public int getLinkRow() {
		return this.linkRow;
	}

	public void setLinkRow(int row) {
		this.linkRow = row;
	}

	public int getLinkCol() {
		return this.linkCol;
	}

	public Object getLinkData() {
		return this.linkData;
	}

	public void setLinkData(SolidContentInterface data) {
		this.linkData = data;
		if (data != null) {
			setDataByPointer(data);
		}
	}

	// ---- sheet anchor and comment cell

	public int getCellPosition() {
		return this.cellPosition;
	}

	public void setCellPosition(int position) {
		this.cellPosition = position;
	}

	public int getColumnNumber() {
		return this.columnNumber;
	}

	public void setColumnNumber(int column) {
		this.columnNumber = column;
	}

	public int getStartRow() {
		return this.startRow;
	}

	public void setStartRow(int row) {
		this.startRow = row;
	}

	public int getStartColumn() {
		return this.startColumn;
	}

	public void setStartColumn(int column) {
		this.startColumn = column;
	}

	public int getEndRow() {
		return this.endRow;
	}

	public void setEndRow(int row) {
		this.endRow = row;
	}

	public int getEndColumn() {
		return this.endColumn;
	}

	public void setEndColumn(int column) {
		this.endColumn = column;
	}

	public float getStartCellHorScale() {
		return this.startCellHorScale;
	}

	public float getStartCellVerScale() {
		return this.startCellVerScale;
	}

	public float getEndCellHorScale() {
		return this.endCellHorScale;
	}

	public float getEndCellVerScale() {
		return this.endCellVerScale;
	}

	public void setStartCellHorScale(float scale) {
		this.startCellHorScale = scale;
	}

	public void setStartCellVerScale(float scale) {
		this.startCellVerScale = scale;
	}

	public void setEndCellHorScale(float scale) {
		this.endCellHorScale = scale;
	}

	public void setEndCellVerScale(float scale) {
		this.endCellVerScale = scale;
	}

	public int getCommentRow() {
		return this.commentRow;
	}

	public void setCommentRow(int row) {
		this.commentRow = row;
	}

	public int getCommentColumn() {
		return this.commentColumn;
	}

	public void setCommentColumn(int column) {
		this.commentColumn = column;
	}

	public int getCommentVisible() {
		return this.commentVisible;
	}

	public void setCommentVisible(int visible) {
		this.commentVisible = visible;
	}

	// ---- locks

	public int getLockRatio() {
		return this.lockRatio;
	}

	public void setLockRatio(int lock) {
		this.lockRatio = lock;
	}

	public int getPositionLock() {
		return this.positionLock;
	}

	public void setPositionLock(int lock) {
		this.positionLock = lock;
	}

	public void setContentLock(int lock) {
		this.contentLock = lock;
	}

	public int getContentLock() {
		return this.contentLock;
	}

	public void setSizeLock(int lock) {
		this.sizeLock = lock;
	}

	public int getSizeLock() {
		return this.sizeLock;
	}

	public int getHalfDrag() {
		return this.halfDrag;
	}

	public void setHalfDrag(int mode) {
		this.halfDrag = mode;
	}

	// ---- place in a word-processing document (the floating object's anchor, as a .docx gives it)

	private byte horAlignType, horAlignTo, verAlignType, verAlignTo, wrapTextType;
	private float levelUp, levelDown, levelLeft, levelRight;
	private boolean allowOverlap = true, anchorLock, tableLayout = true, movedByText = true;
	private boolean fcNeed, firstPaint;
	private String alternativeText;

	/** The horizontal alignment of the object and what it is aligned to (margin, page, column...). */
	public void setHorAlignType(byte type) {
		this.horAlignType = type;
	}

	public void setHorAlignTo(byte to) {
		this.horAlignTo = to;
	}

	/** The vertical alignment of the object and what it is aligned to (margin, page, paragraph...). */
	public void setVerAlignType(byte type) {
		this.verAlignType = type;
	}

	public void setVerAlignTo(byte to) {
		this.verAlignTo = to;
	}

	/** How the text wraps around the object. */
	public void setWrapTextType(byte type) {
		this.wrapTextType = type;
	}

	public byte getWrapTextType() {
		return wrapTextType;
	}

	public byte getHorAlignType() {
		return horAlignType;
	}

	private boolean shapeField;
	private ISolidObject preLink, nextLink;
	private String waterMarkString;
	private float[] surroundPointsX;

	public boolean isShapeField() {
		return shapeField;
	}

	public void setShapeField(boolean shapeField) {
		this.shapeField = shapeField;
	}

	public ISolidObject getPreSolidInLink() {
		return preLink;
	}

	public ISolidObject getNextSolidInLink() {
		return nextLink;
	}

	/** Lets the text flow on into next (null ends the chain here); next's previous box becomes this. */
	public void setNextSolidInLink(ISolidObject next) {
		if (nextLink instanceof ShapeObject && ((ShapeObject) nextLink).preLink == this) {
			((ShapeObject) nextLink).preLink = null;
		}
		nextLink = next;
		if (next instanceof ShapeObject) {
			((ShapeObject) next).preLink = this;
		}
	}

	public String getWaterMarkStringByPointer() {
		return waterMarkString;
	}

	public void setWaterMarkStringByPointer(String text) {
		this.waterMarkString = text;
	}

	public Object getSurroundPointsXByPointer() {
		return surroundPointsX;
	}

	public void setSurroundPointsXByPointer(float[] pointsX) {
		this.surroundPointsX = pointsX;
	}

	public float getLevelLeft() {
		return levelLeft;
	}

	public float getLevelUp() {
		return levelUp;
	}

	public float getLevelRight() {
		return levelRight;
	}

	public float getLevelDown() {
		return levelDown;
	}

	/** The distance kept from the text above the object. */
	public void setLevelUp(float distance) {
		this.levelUp = distance;
	}

	/** The distance kept from the text below the object. */
	public void setLevelDown(float distance) {
		this.levelDown = distance;
	}

	/** The distance kept from the text left of the object. */
	public void setLevelLeft(float distance) {
		this.levelLeft = distance;
	}

	/** The distance kept from the text right of the object. */
	public void setLevelRight(float distance) {
		this.levelRight = distance;
	}

	/** Whether other floating objects may overlap this one. */
	public void setAllowOverlap(boolean allow) {
		this.allowOverlap = allow;
	}

	/** Whether the object's anchor is locked to its paragraph. */
	public void setAnchorLock(boolean lock) {
		this.anchorLock = lock;
	}

	/** Whether the object is laid out inside the table cell that holds its anchor. */
	public void setTableLayout(boolean inCell) {
		this.tableLayout = inCell;
	}

	/** Whether the object moves with the text around its anchor. */
	public void setMovedByText(boolean moved) {
		this.movedByText = moved;
	}

	/** The description of the object for readers that cannot see it. */
	public void setAlternativeText(String text) {
		this.alternativeText = text;
	}

	public String getAlternativeText() {
		return alternativeText;
	}

	/** The width before the width was fitted to the text, and the height before the height was. */
	private float widthFit, heightBeforeFit;

	public float getWidthFit() {
		return widthFit;
	}

	public void setWidthFit(float width) {
		this.widthFit = width;
	}

	public float getHeightBeforeFit() {
		return heightBeforeFit;
	}

	public void setHeightBeforeFit(float height) {
		this.heightBeforeFit = height;
	}

	/** The file-content flag the drawing reader sets on the objects it makes. */
	public void setFcNeedBool(boolean need) {
		this.fcNeed = need;
	}

	/** Marks that the object is still to be painted for the first time. */
	public void setFirstPaint(boolean first) {
		this.firstPaint = first;
	}

	// ---- extra attributes

	public short[] getShortData() {
		return this.shortData;
	}

	public void setShortData(short[] data) {
		this.shortData = data;
	}

	// ---- copy, paint, release

	/**
	 * A copy of the object for the sheet data to: a copy of its outline and its content (the same
	 * content object, but a copy of a picture) are put in new slots of to, under id (or this object's id with keepId).
	 */
	public Object clone(ChangeLog from, ChangeLog to, int id, boolean keepId) {
		ShapeObject copy;
		try {
			copy = (ShapeObject) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
		SolidContentInterface data = getDataByPointer();
		IBaseShape outline = getShapeByPointer();
		copy.changeLog = to;
		copy.objectId = keepId ? this.objectId : id;
		copy.selected = false;
		copy.parentObject = null;
		copy.shortData = this.shortData == null ? null : (short[]) this.shortData.clone();
		copy.connectors = new Vector();
		copy.dataPointer = to != null ? to.nextId() : this.dataPointer;
		copy.shapePointer = to != null ? to.nextId() : this.shapePointer;
		copy.setShape(outline == null ? null : outline.clone(false));
		// a picture is copied (its copy belongs to the copy of the object); other contents are shared
		copy.setDataByPointer(data instanceof app.solid.image.SolidPictureContent
				? (SolidContentInterface) ((app.solid.image.SolidPictureContent) data).clone() : data);
		return copy;
	}

	/** Draws the object's outline at the scale, its top-left moved by origin. */
	public void paint(Graphics2D g, double scaleX, double scaleY, Point2D origin, boolean selected, boolean autoPaint,
			int paintMode, boolean print, Object options) {
		if (this.hide != 0 || (print && this.printMode != 1)) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (origin != null) {
				g2.translate(origin.getX(), origin.getY());
			}
			g2.scale(scaleX, scaleY);
			IBaseShape shape = getShapeByPointer();
			if (shape instanceof emo.graphics.wordart.WordArtShape && ((emo.graphics.wordart.WordArtShape) shape).getText() != null) {
				paintWordArt(g2, (emo.graphics.wordart.WordArtShape) shape, print);
				return;
			}
			if (getDataByPointer() instanceof app.solid.image.SolidPictureContent) {
				// a picture: its pixels (cropped, in its contrast, brightness and colour) fill its box, turned and flipped
				((app.solid.image.SolidPictureContent) getDataByPointer()).paint(g2, 0, 0, this.width, this.height, this.rotateAngle,
						this.horizontalFlip ? (this.verticalFlip ? 2 : 0) : (this.verticalFlip ? 1 : -1), 1, 1, print, 0, false);
				return;
			}
			Shape outline = getFinalShape(new Rectangle2D.Float(0, 0, this.width, this.height));
			// the fill and the line set on the object (Format > Object: colour, no colour, weight); without them a plain outline
			AttrStore store = getShareAttLib();
			java.awt.Rectangle box = outline.getBounds();
			// a 3-D depth (自定义深度): the plainest extrusion, the outline swept back up and to the right by half the
			// depth (at most 200), its sides in a dark grey around the face
			float depth = app.attr.ThreeDReader.hasThreeD(store, DRAW_ROW, this.threeDAttLib)
					? Math.min(app.common.ShapeAttrUtil.getExtrusionDepth(store, DRAW_ROW, this.threeDAttLib) / 2, 200) : 0;
			java.awt.geom.Area sides = new java.awt.geom.Area();
			for (float step = depth; step > 0; step -= 1f) {
				sides.add(new java.awt.geom.Area(java.awt.geom.AffineTransform.getTranslateInstance(step, -step).createTransformedShape(outline)));
			}
			sides.subtract(new java.awt.geom.Area(outline));
			g2.setColor(java.awt.Color.darkGray);
			g2.fill(sides);
			if (app.sheet.util.AttrReader.hasAttr(store, DRAW_ROW, this.fillAttLib)) {
				java.awt.Paint fill = app.sheet.util.AttrReader.createPaint(store, DRAW_ROW, this.fillAttLib, box, print, null, 0, false, 1);
				if (fill != null) {
					g2.setPaint(fill);
					g2.fill(outline);
				}
			}
			boolean line = app.sheet.util.AttrReader.hasAttr(store, DRAW_ROW, this.lineAttLib);
			java.awt.Paint linePaint = line ? app.sheet.util.AttrReader.createPaint(store, DRAW_ROW, this.lineAttLib, box, print, null, 0, false, 2)
					: g.getPaint();
			if (linePaint != null) {
				g2.setPaint(linePaint);
				float weight = line || this.lineAttLib >= 0 ? app.shape.attr.LineAttrs.getWidth(store, DRAW_ROW, this.lineAttLib) : 1.0f;
				g2.setStroke(lineStroke(weight, app.shape.attr.LineAttrs.getDashStyle(store, DRAW_ROW, this.lineAttLib)));
				g2.draw(outline);
				IBaseShape shape2 = getShapeByPointer();
				if (shape2 != null && shape2.isArrowOK()) {
					paintArrows(g2, outline, shape2.getBeginArrowStyle() != 0, shape2.getEndArrowStyle() != 0, weight);
				}
			}
			if (getDataByPointer() instanceof app.equation.model.EquationData) {
				paintEquation(g2, (app.equation.model.EquationData) getDataByPointer());
			} else if (getDataByPointer() instanceof app.editor.content.ContentSource) {
				// the object's text (a comment's, a text box's), line under line inside its bounds
				String[] lines = ((app.editor.content.ContentSource) getDataByPointer()).getText().split("\r\n|\r|\n");
				java.awt.FontMetrics metrics = g2.getFontMetrics();
				g2.clip(outline);
				for (int i = 0; i < lines.length; i++) {
					g2.drawString(lines[i], 3f, 2f + metrics.getAscent() + i * metrics.getHeight());
				}
			}
		} finally {
			g2.dispose();
		}
	}

	/** The stroke of a line of the weight (points) and dash kind (app.text.lines.LineStyleNames: 0 solid, 1 round dots ... 7 long dash dot dot). */
	private static BasicStroke lineStroke(float weight, int dash) {
		float u = Math.max(1f, weight);
		float[][] dashes = {null, {Math.max(0f, u - weight), u + weight}, {u, u}, {4 * u, 3 * u}, {4 * u, 3 * u, u, 3 * u}, {8 * u, 3 * u}, {8 * u, 3 * u, u, 3 * u},
				{8 * u, 3 * u, u, 3 * u, u, 3 * u}};
		float[] pattern = dash > 0 && dash < dashes.length ? dashes[dash] : null;
		return pattern == null ? new BasicStroke(weight) : new BasicStroke(weight, dash == 1 ? BasicStroke.CAP_ROUND : BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10f, pattern, 0f);
	}

	/** Filled arrowheads at the start and the end of the line's path, as large as the line's weight asks. */
	private static void paintArrows(Graphics2D g2, Shape path, boolean begin, boolean end, float weight) {
		java.util.List<Point2D> points = new java.util.ArrayList<>();
		double[] c = new double[6];
		for (java.awt.geom.PathIterator it = path.getPathIterator(null, 1); !it.isDone(); it.next()) {
			it.currentSegment(c);
			points.add(new Point2D.Double(c[0], c[1]));
		}
		double size = 3 * Math.max(2, weight);
		for (int side = 0; side < 2 && points.size() > 1; side++) {
			if (side == 0 ? !begin : !end) {
				continue;
			}
			Point2D tip = side == 0 ? points.get(0) : points.get(points.size() - 1);
			Point2D from = side == 0 ? points.get(1) : points.get(points.size() - 2);
			double angle = Math.atan2(tip.getY() - from.getY(), tip.getX() - from.getX());
			GeneralPath head = new GeneralPath();
			head.moveTo(tip.getX(), tip.getY());
			head.lineTo(tip.getX() - size * Math.cos(angle - 0.4), tip.getY() - size * Math.sin(angle - 0.4));
			head.lineTo(tip.getX() - size * Math.cos(angle + 0.4), tip.getY() - size * Math.sin(angle + 0.4));
			head.closePath();
			g2.fill(head);
		}
	}

	/**
	 * Draws an equation in its box, in the equation's character format (font, size, bold, italic, colour), one line in
	 * the middle of the box: the plainest layout (the equation engine is not in this tree). Its characters are drawn as
	 * they are; a matrix (element 14) as its rows of empty slots stacked about the line, between the brackets of its
	 * border kind (-82, as the matrix dialog shows them; -1 none), a top or bottom mark (element 12
	 * with kind -94 11 or 12) as an empty slot with the mark's line (-93, drawn as the mark dialog shows it) over or
	 * under it. An empty slot is a dashed box.
	 */
	private void paintEquation(Graphics2D g2, app.equation.model.EquationData equation) {
		javax.swing.text.AttributeSet format = equation.getAttributes();
		int style = (javax.swing.text.StyleConstants.isBold(format) ? java.awt.Font.BOLD : 0)
				| (javax.swing.text.StyleConstants.isItalic(format) ? java.awt.Font.ITALIC : 0);
		g2.setFont(new java.awt.Font(javax.swing.text.StyleConstants.getFontFamily(format), style, javax.swing.text.StyleConstants.getFontSize(format)));
		g2.setColor(format.isDefined(javax.swing.text.StyleConstants.Foreground) ? javax.swing.text.StyleConstants.getForeground(format) : java.awt.Color.black);
		java.awt.FontMetrics metrics = g2.getFontMetrics();
		int slot = Math.max(4, metrics.getAscent() * 3 / 4);
		int gap = Math.max(2, slot / 3);
		app.core.content.ContentData[] elements = equation.getElements();
		int x = (int) this.width;
		for (app.core.content.ContentData element : elements) {
			x -= equationWidth(element, metrics, slot, gap);
		}
		x = Math.max(2, x / 2);
		int base = ((int) this.height + metrics.getAscent() - metrics.getDescent()) / 2;
		int mid = base - metrics.getAscent() / 3;
		for (app.core.content.ContentData element : elements) {
			if (element instanceof app.doors.build.CharDoor) {
				g2.drawString(String.valueOf(((app.doors.build.CharDoor) element).getChar()), x, base);
			} else if (element instanceof app.doors.build.DoorCommand && ((app.doors.build.DoorCommand) element).getType() == 14) {
				app.doors.build.DoorCommand matrix = (app.doors.build.DoorCommand) element;
				int rows = Math.max(1, app.bond.util.AttrHelper.getInt(matrix, -88));
				int columns = Math.max(1, app.bond.util.AttrHelper.getInt(matrix, -87));
				int top = mid - (rows * (slot + gap) - gap) / 2;
				for (int i = 0; i < rows * columns; i++) {
					paintSlot(g2, x + 2 * gap + i % columns * (slot + gap), top + i / columns * (slot + gap), slot);
				}
				int border = app.bond.util.AttrHelper.getInt(matrix, -82);
				if (border >= 0) {
					int right = x + equationWidth(element, metrics, slot, gap);
					app.bond.render.BondSymbols.drawLeftBracket(g2, x + 1, top - gap, x + gap, top + rows * (slot + gap), 1f, border);
					app.bond.render.BondSymbols.drawRightBracket(g2, right - gap, top - gap, right - 1, top + rows * (slot + gap), 1f, border);
				}
			} else if (element instanceof app.doors.build.DoorCommand && ((app.doors.build.DoorCommand) element).getType() == 12) {
				app.doors.build.DoorCommand mark = (app.doors.build.DoorCommand) element;
				paintSlot(g2, x + gap, mid - slot / 2, slot);
				int kind = app.bond.util.AttrHelper.getAttr(mark, -94);
				int y = kind == 11 ? mid - slot / 2 - gap - 5 : mid + slot / 2 + gap;
				if (kind == 11 || kind == 12) {
					app.bond.render.BondSymbols.drawSymbol(g2, x + gap, y, x + gap + slot, y + 5, 1f, app.bond.util.AttrHelper.getAttr(mark, -93));
				}
			}
			x += equationWidth(element, metrics, slot, gap);
		}
	}

	/** The width of an element of an equation drawn by paintEquation. */
	private static int equationWidth(app.core.content.ContentData element, java.awt.FontMetrics metrics, int slot, int gap) {
		if (element instanceof app.doors.build.CharDoor) {
			return metrics.charWidth(((app.doors.build.CharDoor) element).getChar());
		}
		if (!(element instanceof app.doors.build.DoorCommand)) {
			return 0;
		}
		app.doors.build.DoorCommand command = (app.doors.build.DoorCommand) element;
		return command.getType() == 14 ? Math.max(1, app.bond.util.AttrHelper.getInt(command, -87)) * (slot + gap) + 3 * gap
				: command.getType() == 12 ? slot + 2 * gap : 0;
	}

	/** An empty slot of an equation's template at x, y. */
	private static void paintSlot(Graphics2D g2, int x, int y, int size) {
		java.awt.Stroke stroke = g2.getStroke();
		g2.setStroke(app.bond.render.BondSymbols.hintStroke);
		g2.drawRect(x, y, size, size);
		g2.setStroke(stroke);
	}

	/**
	 * Draws a WordArt's text in its font, line under line, stretched over the object's bounds (no warp): the letters are
	 * filled with the object's fill (colour, texture, picture) and outlined with its line, as a shape's outline is; without
	 * a fill set, in the colour painted with.
	 */
	private void paintWordArt(Graphics2D g2, emo.graphics.wordart.WordArtShape wordArt, boolean print) {
		java.awt.Font font = wordArt.getTextFont();
		java.awt.font.FontRenderContext context = g2.getFontRenderContext();
		String[] lines = wordArt.getText().split("\n", -1);
		float lineHeight = (float) font.getStringBounds("Ag", context).getHeight();
		double textWidth = 1;
		for (String line : lines) {
			textWidth = Math.max(textWidth, font.getStringBounds(line, context).getWidth());
		}
		g2.scale(this.width / textWidth, this.height / Math.max(1, lineHeight * lines.length));
		java.awt.font.LineMetrics metrics = font.getLineMetrics("Ag", context);
		GeneralPath letters = new GeneralPath();
		for (int i = 0; i < lines.length; i++) {
			letters.append(font.createGlyphVector(context, lines[i]).getOutline(0f, i * lineHeight + metrics.getAscent()), false);
		}
		AttrStore store = getShareAttLib();
		java.awt.Rectangle box = letters.getBounds();
		if (app.sheet.util.AttrReader.hasAttr(store, DRAW_ROW, this.fillAttLib)) {
			java.awt.Paint fill = app.sheet.util.AttrReader.createPaint(store, DRAW_ROW, this.fillAttLib, box, print, null, 0, false, 1);
			g2.setPaint(fill != null ? fill : new java.awt.Color(0, true));
		}
		g2.fill(letters);
		if (app.sheet.util.AttrReader.hasAttr(store, DRAW_ROW, this.lineAttLib)) {
			java.awt.Paint line = app.sheet.util.AttrReader.createPaint(store, DRAW_ROW, this.lineAttLib, box, print, null, 0, false, 2);
			if (line != null) {
				g2.setPaint(line);
				g2.setStroke(lineStroke(app.shape.attr.LineAttrs.getWidth(store, DRAW_ROW, this.lineAttLib) * (float) (textWidth / this.width),
						app.shape.attr.LineAttrs.getDashStyle(store, DRAW_ROW, this.lineAttLib)));
				g2.draw(letters);
			}
		}
	}

	/** The animation path is run backwards (the custom animation pane's "reverse path"). */
	private boolean pathReverse;
	/** The font size of the text was changed (the text is laid out again). */
	private boolean fontSizeChanged;

	public boolean isPathReverse() {
		return this.pathReverse;
	}

	public void setPathReverse(boolean pathReverse) {
		this.pathReverse = pathReverse;
	}

	public void setChangeFontSize() {
		this.fontSizeChanged = true;
	}

	public boolean isFontSizeChanged() {
		return this.fontSizeChanged;
	}

	public void dispose() {
		this.connectors.clear();
		this.content = null;
		this.linkData = null;
		this.hyperLink = null;
		this.parentObject = null;
	}
}

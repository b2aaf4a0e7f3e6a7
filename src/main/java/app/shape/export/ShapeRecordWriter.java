/*
 * Serializes one drawing object, or one cell background, into numbered property records on a
 * RandomWriter. Record ids and values are chosen from the object's kind, its shape type and the
 * output type byte (1, 2, 3 or 103). A caller prepares an instance with reset, setContext,
 * setBulletFlags and begin, then calls writeShape. writeShape writes the fixed-size properties
 * first and leaves zero placeholders for variable-length blocks, keeping their stream positions in
 * fields; writeTextAndPath, its last step, appends those blocks and patches each placeholder with
 * the block's size. byteCount totals the appended bytes, and a shared RecordContext hands out ids
 * and collects deferred picture records.
 */
package app.shape.export;

import app.sheet.util.AttrReader;
import app.sheet.util.ColorUtil;
import emo.commonkit.image.ImageUtils;
import app.attr.RefUtil;
import app.sheet.util.LengthUnits;
import app.sheet.util.TextAttrReader;
import app.attr.ThreeDReader;
import app.util.link.HyperlinkRecord;
import app.slide.item.style.SlideNoteItem;
import app.slide.item.style.SlideStyleItem;
import app.shape.attr.EffectWriter;
import app.shape.attr.LineAttrs;
import app.draw.attr.LineAttrReader;
import app.draw.kind.ShapeKinds;
import shape.arc.ArcShape;
import app.draw.shape.StyledShape;
import app.draw.shape.line.LineShape;
import app.dragdrop.EmbeddedContent;
import app.core.io.RandomWriter;
import app.shape.doc.csv.CsvStyle;
import app.shape.doc.csv.HyperlinkWriter;
import app.shape.doc.layout.LayoutContext;
import app.export.stream.BitFieldUtil;
import app.solid.image.IntList;
import app.solid.image.SolidPictureContent;
import app.keymap.DocxConstants;
import app.ui.ThemeManager;
import app.view.layout.core.PointScale;

import emo.commonkit.font.FontMapper;
import emo.doors.AttrStore;
import emo.doors.ObjectRef;
import emo.graphics.wordart.WordArtShape;
import emo.interfaces.graphics.IAdjustHandler;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.IFormula;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.IVector2D;
import emo.interfaces.graphics.SolidContentInterface;
import emo.system.link.object.ObjectLinker;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * One instance can be reused across objects. reset clears the per-object offsets and counters, and
 * begin or writeBackground replace the stream, list and counter. reset does not touch hasBullet,
 * bulletIndex, colorMap, layoutContext, labelText, surroundPointsPos, shape, forceRender or
 * signatureCounter, so those keep their values until something sets them again.
 */
public class ShapeRecordWriter {
	/**
	 * Selects the record dialect. Branches throughout compare it with 1, 2, 3 and 103, and 3 and
	 * 103 are usually handled together.
	 */
	private byte outputType;
	private ISolidObject shape;
	private RandomWriter recordStream;
	private byte contextType;
	private RecordList targetList;
	/**
	 * When true, writeShape replaces the fill and line with fixed records and writeTextAndPath
	 * skips the fill label. begin may set it; otherwise writeShape may switch it on.
	 */
	private boolean forceRender;
	/**
	 * Running total of bytes appended after the fixed properties, meaning the variable-length
	 * blocks. Each writer that appends data adds its size here, and getByteCount reports the
	 * total. Only reset clears it, so it keeps growing across calls until then.
	 */
	private int byteCount;
	private boolean hasBullet;
	private int bulletIndex;
	private int hyperLinkSize;
	/**
	 * Stream position of the hyperlink size placeholder. Zero means no placeholder was written,
	 * and writeTextAndPath uses that to skip the hyperlink block entirely.
	 */
	private int hyperLinkPos;
	/**
	 * Position of the wrap-point size placeholder written by writeLevelMargins for outputs 3 and
	 * 103. reset does not clear it; it is only read when the wrap-point array exists.
	 */
	private int surroundPointsPos;
	/**
	 * Shared across objects. It supplies shape ids, reserved picture ids and table and group
	 * state, and it collects deferred TextRecordWriter records through getTextList.
	 */
	private RecordContext idCounter;
	/**
	 * This field and the ones down to connectorAnglePos mark zero placeholders written by
	 * writeGeometry, writeBounds or writeLevelMargins. writeTextAndPath seeks back to them to
	 * store block sizes, so it must run after those writers on the same stream.
	 */
	private int pathOffset;
	private int adjustPos;
	private int connectorPos;
	private int textRectPos;
	private int textOffset;
	private int formulaPos;
	private int handlerPos;
	private int connectorAnglePos;
	private int altTextOffset;
	/**
	 * reset sets this to 10 rather than 0, so the later "> 0" test in writeTextAndPath does not by
	 * itself show that a placeholder exists. The name block there is guarded by the same name and
	 * shape-type conditions that writeShape uses when it writes the placeholder.
	 */
	private int shapeNameOffset;
	/**
	 * Only the arc branch (shape type 19) of writeGeometry fills these two arrays, and
	 * writeTextAndPath writes them out. reset nulls them so one arc's arrays are not carried into
	 * the next object.
	 */
	private int[] pathPoints;
	private int[] pathCoords;
	private int objectType;
	private int shapeType;
	private SlideStyleItem docContext;
	private LayoutContext layoutContext;
	/**
	 * Name chosen by writeFillPicture for fill types 1 to 3 and consumed later by writeFillText.
	 * writeFill clears it before those types. A reference with no entries leaves it null, and then
	 * no label is written.
	 */
	private String labelText;
	/**
	 * True only while writeCellShape runs writeFill. It makes writeColor write a palette index
	 * from colorMap instead of raw RGB bytes.
	 */
	private boolean isEmbedded;
	private CsvStyle colorMap;
	/**
	 * Public counter placed in the watermark marker bytes. It is incremented after each use so
	 * successive watermarks written by one instance carry different bytes. As a byte it wraps to
	 * -128 after 127.
	 */
	public byte signatureCounter = 49;

	public ShapeRecordWriter(byte outputType) {
		this.outputType = outputType;
	}

	/**
	 * Clears the per-object state before a new object. docContext becomes null here, so setContext
	 * must be called again before output-type-2 paths that read it, such as cell backgrounds and
	 * special fills.
	 */
	public void reset(byte outputType) {
		this.outputType = outputType;
		this.byteCount = 0;
		this.pathOffset = 0;
		// A chained assignment zeros all seven placeholder positions in one statement.
		this.adjustPos = this.connectorPos = this.textRectPos = this.textOffset = this.formulaPos = this.handlerPos = this.connectorAnglePos = 0;
		this.altTextOffset = 0;
		this.shapeNameOffset = 10;
		this.hyperLinkSize = 0;
		this.hyperLinkPos = 0;
		this.pathPoints = this.pathCoords = null;
		this.objectType = 0;
		this.shapeType = 0;
		this.docContext = null;
	}

	/**
	 * docContext supplies hidden state, slide index and store, palette and item type.
	 * layoutContext supplies the lock test and is handed to the TextRecordWriter instances built
	 * for picture fills.
	 */
	public void setContext(SlideStyleItem docContext, LayoutContext layoutContext) {
		this.docContext = docContext;
		this.layoutContext = layoutContext;
	}

	/**
	 * Bullet state is only read for output type 1: writeLevelMargins writes an extra record for
	 * it, and writeTextAndPath appends a label.
	 */
	public void setBulletFlags(boolean hasBullet, int bulletIndex, CsvStyle colorMap) {
		this.hasBullet = hasBullet;
		this.bulletIndex = bulletIndex;
		this.colorMap = colorMap;
	}

	/**
	 * Binds the object, the target list, the stream and the counter for writeShape. It does not
	 * clear the placeholder offsets, so a reused instance needs reset before begin.
	 */
	public void begin(ISolidObject shape, RecordList targetList, RandomWriter recordStream, byte contextType,
			boolean forceRender, RecordContext idCounter) {
		this.shape = shape;
		this.targetList = targetList;
		this.recordStream = recordStream;
		this.contextType = contextType;
		this.forceRender = forceRender;
		this.idCounter = idCounter;
	}

	/**
	 * Writes the properties of a cell background at (row, col) with contextType fixed at 1. shape
	 * is not assigned here, so an object left from an earlier begin is still what writeFill's
	 * shape checks see.
	 */
	public void writeBackground(RecordList targetList, RandomWriter recordStream, AttrStore sheet, int row, int col,
			RecordContext idCounter) throws IOException {
		this.targetList = targetList;
		this.recordStream = recordStream;
		this.contextType = 1;
		this.idCounter = idCounter;
		writeCellBackground(sheet, row, col);
	}

	/**
	 * Writes only the fill of a cell style. It then appends gradient stops when the cell has a
	 * type 0 fill with gradient shape 2 and the colour array is one longer than the position
	 * array. For example, 3 colours with 2 positions add 3*8+6 = 30 to byteCount.
	 */
	public void writeCellShape(RandomWriter recordStream, AttrStore sheet, int col, int row) throws IOException {
		this.recordStream = recordStream;
		// isEmbedded is switched on only around this writeFill call, so its colours go through
		// colorMap. It is cleared before writeGradientStops, whose colours are then written as RGB
		// bytes.
		this.isEmbedded = true;
		writeFill(sheet, col, row, true, -1);
		this.isEmbedded = false;
		if (AttrReader.hasFill(sheet, row, col) && AttrReader.getFillType(sheet, row, col) == 0
				&& AttrReader.getGradientShape(sheet, row, col) == 2) {
			Color[] c1 = AttrReader.getGradientColors(sheet, row, col);
			float[] p1 = AttrReader.getGradientPositions(sheet, row, col);
			if (c1 != null && p1 != null && c1.length == p1.length + 1) {
				writeGradientStops(c1, p1);
				this.byteCount += c1.length * 8 + 6;
			}
		}
	}

	/**
	 * Returns at once when no object is bound. The order of steps matters: the placeholders from
	 * writeGeometry, writeBounds, writeLevelMargins and the name and alternative-text records must
	 * all come before writeTextAndPath, which fills them in.
	 */
	public void writeShape() throws IOException {
		if (this.shape == null)
			return;
		this.objectType = this.shape.getObjectType();
		this.shapeType = this.shape.getShapeType();
		// For group-type shape codes, shapeType becomes the ArcShape's own type, so later
		// shapeType tests see that inner type. writeMiscFlags rereads the object's original shape
		// type instead.
		if (ImageUtils.isGroupShape(this.shapeType, false)) {
			this.shapeType = ((ArcShape) this.shape.getShapeByPointer()).getType();
		}
		// If begin already set forceRender, it stays true. Otherwise it turns on for objects that
		// have a category, for clip objects, and for objects that layoutContext reports as locked.
		if (!this.forceRender)
			this.forceRender = SheetShapeConverter.getObjectCategory(this.shape) != -1
					|| SheetShapeConverter.isClipObject(this.shape)
					|| this.layoutContext != null && this.layoutContext.isLocked(this.shape);
		// Group shapes write their own rotation as whole degrees times 65536; for example, 90
		// gives 5898240. Clip objects get no rotation record at all.
		if (ImageUtils.isGroupShape(this.shapeType, false)) {
			int rot = ((ArcShape) this.shape.getShapeByPointer()).getRotation();
			if (rot != 0) {
				this.recordStream.writeId(1024);
				this.recordStream.writeInt(rot * 65536);
			}
		} else if (!SheetShapeConverter.isClipObject(this.shape)) {
			writeRotation();
		}
		writeFlags();
		// Text properties need content type 7 and a text attribute column above zero. For output
		// 2, free tables and locked objects are also excluded.
		if ((this.outputType != 2 || !this.shape.isPGFreeTable()) && this.shape.getDataByPointer() != null
				&& this.shape.getDataByPointer().getContentType() == 7 && this.shape.getTextAttLib() > 0
				&& (this.outputType != 2 || this.layoutContext == null || !this.layoutContext.isLocked(this.shape))) {
			writeTextProperties();
		}
		if (this.objectType == 2) {
			writeWordArt();
		}
		// The text block is written for the listed object kinds and for any forced render. Type 7
		// gets it only when it is a free table.
		if (this.objectType == 0
				|| this.forceRender
				|| this.objectType == 17
				|| this.objectType == 5
				|| this.objectType == 6
				|| this.objectType == 12
				|| this.objectType == 14
				|| this.objectType == 13
				|| this.objectType == 16
				|| this.objectType == 15
				|| this.objectType == 11
				|| this.objectType == 8
				|| this.objectType == 31
				|| this.objectType == 32
				|| this.objectType == 9
				|| this.objectType == 24
				|| this.objectType == 27
				|| this.objectType == 7 && this.shape.isPGFreeTable()) {
			writeTextBlock();
		}
		// Shape type 0 is cast to LineShape. Unless its line type is 3 it gets writeBounds, which
		// leaves the path placeholders; every other case goes through writeGeometry.
		if (this.shapeType == 0 && ((LineShape) this.shape.getShapeByPointer()).getLineType() != 3) {
			writeBounds();
		} else {
			writeGeometry();
		}
		// This is the same record pair that writeGeometry writes for type 21 in context 2. Here it
		// covers line shapes, which take the writeBounds branch and never reach writeGeometry.
		if (this.objectType == 21 && this.contextType == 2 && this.shapeType == 0
				&& ((LineShape) this.shape.getShapeByPointer()).getLineType() != 3) {
			this.recordStream.writeType(344);
			this.recordStream.writeInt(0);
			this.recordStream.writeType(383);
			this.recordStream.writeInt(3735609);
		}
		// The fill step picks one of four outcomes. Forced objects and objects without a fill
		// attribute get a fixed record. Type 1 shape 502 gets a placeholder-dependent record, and
		// type 14 gets a fixed record for outputs 3 and 103. All others get a full writeFill from
		// the book's attribute store.
		if (this.forceRender || this.shape.getFillAttLib() == 0) {
			this.recordStream.writeId(48897);
			this.recordStream.writeInt(1048576);
		} else if (this.objectType == 1 && this.shapeType == 502) {
			this.recordStream.writeId(48897);
			if (this.outputType == 2) {
				// For output 2, placeholder types 0 and -1 share the first value, and any other
				// placeholder type takes the second.
				int phType = this.shape.getPlaceHolderType();
				if (phType == 0 || phType == -1) {
					this.recordStream.writeInt(1048576);
				} else {
					this.recordStream.writeInt(1114113);
				}
			} else {
				this.recordStream.writeInt(1048576);
			}
		} else if (this.objectType == 14 && (this.outputType == 3 || this.outputType == 103)) {
			this.recordStream.writeType(447);
			this.recordStream.writeValue(201334528);
		} else {
			writeFill(this.shape.getCellObjectSheet().getBook().getAttrStore(), this.shape.getFillAttLib(),
					this.shape.getFillAttRow(), false, this.shape.getPlaceHolderType());
		}
		// Forced, grouped and context-4 objects get a fixed line record instead of writeLine.
		if (this.forceRender || this.shape.isGroup() || this.contextType == 4) {
			this.recordStream.writeId(65281);
			this.recordStream.writeValue(2048);
		} else {
			writeLine();
		}
		// Object types 8 and 30 never get a shadow, even when they have a shadow attribute.
		if (this.shape.getShadowAttLib() != 0 && this.shape.getObjectType() != 8 && this.shape.getObjectType() != 30) {
			writeShadow();
		}
		if (this.objectType == 1 || this.objectType == 7 || this.objectType == 18 || this.objectType == 2
				|| this.objectType == 10 || this.objectType == 11 || this.objectType == 21 && this.contextType == 2
				|| this.objectType == 28) {
			write3D();
		}
		writeMiscFlags();
		// For output 1, a name placeholder is written when the name is not the default and the
		// shape type is outside 204..282 and is not 100. writeTextAndPath appends the name and
		// patches this position.
		if (this.outputType == 1 && !this.shape.getIsDefaultName() && (this.shapeType < 204 || this.shapeType > 282)
				&& this.shapeType != 100) {
			this.recordStream.writeId(32963);
			this.shapeNameOffset = this.recordStream.getPosition();
			this.recordStream.writeValue(0);
		}
		// The placeholder is written only for non-empty alternative text. The string itself is
		// appended and its size patched in writeTextAndPath.
		if (this.shape != null && this.shape.getAlternativeText() != null && this.shape.getAlternativeText().length() > 0) {
			this.recordStream.writeId(33219);
			this.altTextOffset = this.recordStream.getPosition();
			this.recordStream.writeValue(0);
		}
		// Extended stroke and effect properties apply only to output 3 and to styled shapes, which
		// are then cast to StyledShape.
		if (this.outputType == 3 && ShapeKinds.isStyledShape(this.shapeType, false, false)) {
			writeExtendedProps();
		}
		writeLevelMargins();
		if (this.shape.getObjectType() == 28) {
			this.recordStream.writeType(8198);
			this.recordStream.writeInt(1);
		}
		// This must remain the last step, because it appends the variable data and patches every
		// placeholder recorded above.
		writeTextAndPath();
	}

	/**
	 * For outputs 3 and 103, writes either the fill plus fixed line and flag records, or a fixed
	 * no-fill set. For output 2, it returns when docContext is hidden and otherwise writes the
	 * fill or a fixed set of ten records. Other outputs write nothing.
	 */
	private void writeCellBackground(AttrStore sheet, int row, int col) throws IOException {
		if (this.outputType == 3 || this.outputType == 103) {
			// A negative column counts as no fill without consulting the store.
			boolean hasFill = col < 0 ? false : AttrReader.hasFill(sheet, row, col);
			if (hasFill) {
				writeFill(sheet, col, row, false, -1);
				this.recordStream.writeId(51969);
				this.recordStream.writePadding(4);
				this.recordStream.writeId(65281);
				this.recordStream.writeValue(2048);
				this.recordStream.writeId(1027);
				this.recordStream.writeValue(150994944);
				this.recordStream.writeId(16131);
				this.recordStream.writeValue(16777472);
				writeFillText(sheet, col, row);
			} else {
				this.recordStream.writeId(48897);
				this.recordStream.writeValue(4096);
				this.recordStream.writeId(51969);
				this.recordStream.writePadding(4);
				this.recordStream.writeId(65281);
				this.recordStream.writeValue(2048);
				this.recordStream.writeId(1027);
				this.recordStream.writeValue(150994944);
				this.recordStream.writeId(16131);
				this.recordStream.writeValue(16777472);
			}
		} else if (this.outputType == 2) {
			// docContext must have been set through setContext before an output-2 background is
			// written.
			if (this.docContext.isHidden()) {
				return;
			}
			if (AttrReader.hasFill(sheet, row, col)) {
				writeFill(sheet, col, row, false, -1);
				this.recordStream.writeId(1027);
				this.recordStream.writeValue(150994944);
				this.recordStream.writeId(16131);
				this.recordStream.writeValue(16777472);
				writeFillText(sheet, col, row);
			} else {
				this.recordStream.writeId(33025);
				this.recordStream.writeValue(-256);
				this.recordStream.writeId(33537);
				this.recordStream.writeValue(83886088);
				this.recordStream.writeId(37633);
				this.recordStream.writeValue(-1902146816);
				this.recordStream.writeId(37889);
				this.recordStream.writeValue(-558012416);
				this.recordStream.writeId(48897);
				this.recordStream.writeValue(301994496);
				this.recordStream.writeId(65281);
				this.recordStream.writeValue(2048);
				this.recordStream.writeId(1027);
				this.recordStream.writeValue(150994944);
				this.recordStream.writeId(16131);
				this.recordStream.writeValue(16777472);
			}
		}
	}

	/**
	 * A zero angle writes nothing. The angle is written as float degrees times 65536, truncated.
	 * For categories 4 and 5 with exactly one flip, the angle becomes 360 minus the angle; for
	 * example, 30 with only a horizontal flip becomes 330, written as 21626880.
	 */
	private void writeRotation() throws IOException {
		float angle = this.shape.getRotateAngle();
		if (angle == 0.0F)
			return;
		this.recordStream.writeId(1024);
		if ((SheetShapeConverter.getObjectCategory(this.shape) == 4 || SheetShapeConverter.getObjectCategory(this.shape) == 5)
				&& (this.shape.isHorizontalFlip() ^ this.shape.isVerticalFlip())) {
			angle = 360.0F - angle;
		}
		this.recordStream.writeInt((int) (65536.0F * angle));
	}

	/**
	 * Builds one int in which each option sets its own low bit to its value and the bit 16
	 * positions higher to true, assuming setBit treats its index as a bit position. For example,
	 * ratio lock alone sets bits 7 and 23, giving 8388736. The record is skipped when no bit is
	 * set.
	 */
	private void writeFlags() throws IOException {
		boolean rotationCenter = false;
		boolean flipHorz = false;
		boolean flipVert = false;
		boolean hitTest = false;
		boolean aspectLock = false;
		boolean dragLock = false;
		boolean selectLock = false;
		boolean readOnly = false;
		boolean hidden = false;
		if (this.shape.getLockRatio() == 1) {
			flipHorz = true;
		}
		// Any object with a category switches on five of the options in one step.
		int category = SheetShapeConverter.getObjectCategory(this.shape);
		if (category != -1) {
			aspectLock = true;
			rotationCenter = true;
			hitTest = true;
			flipVert = true;
			readOnly = true;
		}
		// For outputs 3 and 103, layout type 6 combined with a lock, a type-21 object in context
		// 3, or a type-0 shape field switches on six options, including the bit-0 pair.
		if (this.outputType == 3 || this.outputType == 103) {
			if (this.shape.getLayoutType() == 6
					&& (ImageUtils.isLocked(this.shape) || this.contextType == 3 && this.objectType == 21 || this.shape
							.isShapeField() && this.shape.getObjectType() == 0)) {
				aspectLock = true;
				selectLock = true;
				rotationCenter = true;
				readOnly = true;
				flipVert = true;
				hidden = true;
			}
		} else if (this.outputType == 2) {
			int placeHolder = this.shape.getPlaceHolderType();
			// For output 2, placeholder types 1 to 103 set the bit-0 pair.
			if (placeHolder > 0 && placeHolder < 104) {
				hidden = true;
			}
		}
		int flags = 0;
		if (aspectLock)
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 8, true), 24, true);
		// When ratio lock is off, objects with a category and object types 0, 17, 5, 6 and 12
		// still get bit 23 with bit 7 cleared, so the record states the option explicitly as off.
		if (flipHorz)
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 7, true), 23, true);
		else {
			int type = this.shape.getObjectType();
			if (category != -1 || type == 0 || type == 17 || type == 5 || type == 6 || type == 12) {
				flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 7, false), 23, true);
			}
		}
		if (selectLock)
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 6, true), 22, true);
		if (dragLock)
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 5, true), 21, true);
		if (rotationCenter)
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 4, true), 20, true);
		if (readOnly)
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 3, true), 19, true);
		if (hitTest)
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 2, true), 18, true);
		if (flipVert)
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 1, true), 17, true);
		if (hidden)
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 0, true), 16, true);
		if (flags != 0) {
			this.recordStream.writeId(32512);
			this.recordStream.writeInt(flags);
		}
	}

	/**
	 * Reads text attributes at (textAttRow, textAttLib) from the book's store. It writes an id
	 * record, then insets, wrap, columns, rotation, the next-link placeholder, vertical alignment
	 * and anchor flags, each only when it differs from the default the code compares it with.
	 */
	private void writeTextProperties() throws IOException {
		AttrStore sheet = this.shape.getCellObjectSheet().getBook().getAttrStore();
		int row = this.shape.getTextAttRow();
		int col = this.shape.getTextAttLib();
		int flags = 0;
		this.recordStream.writeType(128);
		// For outputs 3 and 103, the id is the previous shape id plus 65536, and it is stored back
		// into the counter. When the object has a preceding linked object, a zero is written
		// instead and its position is registered under the object's column number for later
		// patching. Other outputs write the data pointer plus the data base plus 848.
		if (this.outputType == 3 || this.outputType == 103) {
			if (this.shape != null) {
				int sourceID = this.idCounter.getShapeId() + 65536;
				if (this.shape.getPreSolidInLink() != null) {
					int targetPos = this.recordStream.getPosition();
					this.idCounter.registerOffset(this.shape.getColumnNumber(), targetPos);
					this.recordStream.writeInt(0);
				} else {
					this.recordStream.writeInt(sourceID);
				}
				this.idCounter.setShapeId(sourceID);
			}
		} else {
			this.recordStream.writeInt(this.shape.getDataPointer() + this.idCounter.getDataBase() + 848);
		}
		float inset = TextAttrReader.getLeftInset(sheet, row, col);
		// Insets are compared after rounding to tenths, so 7.2 for left and right and 3.6 for top
		// and bottom are skipped. Any other value is multiplied by 12700 and rounded; for example,
		// 5.0 writes 63500.
		if (Math.round(inset * 10.0F) != 72) {
			this.recordStream.writeType(129);
			this.recordStream.writeInt(Math.round(inset * 12700.0F));
		}
		inset = TextAttrReader.getTopInset(sheet, row, col);
		if (Math.round(inset * 10.0F) != 36) {
			this.recordStream.writeType(130);
			this.recordStream.writeInt(Math.round(inset * 12700.0F));
		}
		inset = TextAttrReader.getRightInset(sheet, row, col);
		if (Math.round(inset * 10.0F) != 72) {
			this.recordStream.writeType(131);
			this.recordStream.writeInt(Math.round(inset * 12700.0F));
		}
		inset = TextAttrReader.getBottomInset(sheet, row, col);
		if (Math.round(inset * 10.0F) != 36) {
			this.recordStream.writeType(132);
			this.recordStream.writeInt(Math.round(inset * 12700.0F));
		}
		// Text that is not single-line writes 2. Single-line text writes 1, but only for output 1.
		if (!TextAttrReader.isSingleLine(sheet, row, col)) {
			this.recordStream.writeType(133);
			this.recordStream.writeInt(2);
		} else if (this.outputType == 1) {
			this.recordStream.writeType(133);
			this.recordStream.writeInt(1);
		}
		int columnCount = TextAttrReader.getColumnCount(sheet, row, col);
		if (columnCount > 0) {
			this.recordStream.writeType(135);
			this.recordStream.writeInt(columnCount);
		}
		int colSpacing = TextAttrReader.getColumnSpacing(sheet, row, col);
		if (colSpacing > 0) {
			this.recordStream.writeType(136);
			this.recordStream.writeInt(colSpacing);
		}
		int textRotation = TextAttrReader.getTextRotation(sheet, row, col);
		// For horizontal text in output 2, the view angle picks a quarter turn: [45,135) gives
		// 270, [135,225) gives 180, [225,315) gives 90, and anything else 0. A vertical flip adds
		// 180 modulo 360, and 90, 180 and 270 are then coded as 1, 2 and 3. For example, view 100
		// with a vertical flip gives 450 mod 360 = 90, coded as 1.
		if (this.outputType == 2 && !TextAttrReader.isVerticalText(sheet, row, col)) {
			int angle = 0;
			float viewAngle = this.shape.getViewRotateAngle();
			if (viewAngle >= 45.0F && viewAngle < 135.0F) {
				angle = 270;
			} else if (viewAngle >= 135.0F && viewAngle < 225.0F) {
				angle = 180;
			} else if (viewAngle >= 225.0F && viewAngle < 315.0F) {
				angle = 90;
			}
			if (this.shape.isVerticalFlip()) {
				angle = angle + 180;
				angle = angle % 360;
			}
			int ppt = 0;
			if (angle == 90) {
				ppt = 1;
			} else if (angle == 180) {
				ppt = 2;
			} else if (angle == 270) {
				ppt = 3;
			}
			this.recordStream.writeType(137);
			this.recordStream.writeInt(ppt);
		} else if (textRotation > 0) {
			this.recordStream.writeType(137);
			this.recordStream.writeInt(textRotation);
		}
		// When a next linked object exists, a zero placeholder is written and its position is
		// registered, as a string, under that object's column number so the chain can patch it
		// later.
		ISolidObject nextShape = this.shape.getNextSolidInLink();
		if (nextShape != null) {
			this.recordStream.writeType(138);
			int targetPos = this.recordStream.getPosition();
			this.idCounter.registerLink(nextShape.getColumnNumber(), String.valueOf(targetPos));
			this.recordStream.writeInt(0);
		}
		if (this.outputType == 1) {
			int vertAlign = TextAttrReader.getVerticalAlign(sheet, row, col);
			if (vertAlign > 0) {
				this.recordStream.writeType(139);
				this.recordStream.writeInt(vertAlign);
			}
		}
		// Anchor centre sets bit 1 and otherwise clears it. Bit 17 is set in both branches, so
		// flags is never zero and the 191 record is always written.
		if (TextAttrReader.isAnchorCenter(sheet, row, col)) {
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 1, true), 17, true);
		} else {
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 1, false), 17, true);
		}
		if (TextAttrReader.isVerticalText(sheet, row, col)) {
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 2, true), 18, true);
		}
		if (flags != 0) {
			this.recordStream.writeType(191);
			this.recordStream.writeInt(flags);
		}
	}

	/**
	 * Returns without writing when the data is not a WordArtShape. The two size fields use
	 * (length+1)*2, which matches the UTF-16 text plus terminator that writeTextAndPath appends
	 * later; for example, "Hi" gives 6.
	 */
	private void writeWordArt() throws IOException {
		IBaseShape data = this.shape.getShapeByPointer();
		if (!(data instanceof WordArtShape))
			return;
		WordArtShape wa = (WordArtShape) data;
		int textSize = (wa.getText().length() + 1) * 2;
		this.recordStream.writeId(49344);
		this.recordStream.writeInt(textSize);
		// An alignment of 1 is skipped.
		int alignment = SheetShapeConverter.mapAlignment(wa.getAlignment());
		if (alignment != 1) {
			this.recordStream.writeId(49664);
			this.recordStream.writeInt(alignment);
		}
		float scaleX = wa.getScale();
		if (wa.isAutoScale()) {
			scaleX = 1.0F;
		}
		// Auto scale forces the scale to 1.0. The scale is rounded to a whole number before the
		// multiplication, so 1.0 gives 65536. The record is skipped only when the rounded scale is
		// 36, since 2359296 = 36*65536.
		int fixedScale = (int) (scaleX + 0.5D) * 65536;
		if (fixedScale != 2359296) {
			this.recordStream.writeId(49920);
			this.recordStream.writeInt(fixedScale);
		}
		int kerning = SheetShapeConverter.toAdjustValue(wa.getSpacing());
		if (kerning != 0) {
			this.recordStream.writeId(50176);
			this.recordStream.writeInt(kerning);
		}
		int fontSize = (wa.getTextFont().getName().length() + 1) * 2;
		this.recordStream.writeId(50624);
		this.recordStream.writeInt(fontSize);
		// Starts from a fixed base value and ORs in one bit per style option.
		int defaultFlags = -47360;
		if (wa.isSmallCaps()) {
			defaultFlags |= 8192;
		}
		if (wa.isSlanted()) {
			defaultFlags |= 4096;
		}
		if (wa.isRotated()) {
			defaultFlags |= 128;
		}
		if (wa.isStretched()) {
			defaultFlags |= 32;
		}
		if (wa.isOutline()) {
			defaultFlags |= 16;
		}
		this.recordStream.writeId(65280);
		this.recordStream.writeInt(defaultFlags);
	}

	/**
	 * Skipped entirely for object id -1112. For output 2, the idCounter decides whether anything
	 * is rendered. For output 1, a linked type-14 object outside a group is suppressed.
	 */
	private void writeTextBlock() throws IOException {
		if (this.shape.getObjectID() == -1112)
			return;
		boolean isRendered = true;
		if (this.outputType == 2) {
			isRendered = this.idCounter.isTextAllowed();
		}
		if (this.outputType == 1 && this.objectType == 14 && !this.idCounter.isGroupChild()
				&& ObjectLinker.getLinkedObject(this.shape) != null)
			isRendered = false;
		int flags = 0;
		if (isRendered) {
			// Picture kinds with a sheet-backed content write crop, id, name length, mode, colour,
			// brightness, contrast, the table paragraph id and flags. Without a sheet, only the id
			// and the name length are written.
			if (this.objectType == 0 || this.objectType == 17 || this.objectType == 5 || this.objectType == 12
					|| this.objectType == 6) {
				SolidPictureContent data = (SolidPictureContent) this.shape.getDataByPointer();
				if (data != null && data.getSheet() != null) {
					float cropUpper = data.getCropTop();
					float cropLower = data.getCropBottom();
					float cropLeft = data.getCropLeft();
					float cropRight = data.getCropRight();
					// Each non-zero crop is multiplied by 655.2636 and rounded; for example, 10
					// gives 6553.
					if (cropUpper != 0.0F) {
						this.recordStream.writeType(256);
						this.recordStream.writeInt(Math.round(cropUpper * 655.2636F));
					}
					if (cropLower != 0.0F) {
						this.recordStream.writeType(257);
						this.recordStream.writeInt(Math.round(cropLower * 655.2636F));
					}
					if (cropLeft != 0.0F) {
						this.recordStream.writeType(258);
						this.recordStream.writeInt(Math.round(cropLeft * 655.2636F));
					}
					if (cropRight != 0.0F) {
						this.recordStream.writeType(259);
						this.recordStream.writeInt(Math.round(cropRight * 655.2636F));
					}
					// Id reservation: a reserved id already held by idCounter is reused; otherwise
					// the id after peekId is reserved. The same pattern appears in the other
					// picture branch, in writeFillPicture and in writeLine.
					int base = this.idCounter.peekId();
					if (this.idCounter.getReservedId() != -1) {
						base = this.idCounter.getReservedId();
					} else {
						base++;
						this.idCounter.reserveId(base);
					}
					this.recordStream.writeType(16644);
					this.recordStream.writeInt(base);
					String imageName = data.resolveSourcePath();
					if (imageName != null) {
						// Only the file name after the last separator is kept. The length field
						// counts UTF-16 units plus a terminator, so "a.png" gives 12. It must
						// agree with the bytes writeTextAndPath appends for the same name.
						imageName = imageName.substring(imageName.lastIndexOf(File.separator) + 1);
						int nameLen = imageName.length() * 2 + 2;
						this.recordStream.writeType(49413);
						this.recordStream.writeInt(nameLen);
					}
					// The mode record is written with 2 for outputs 3 and 103 and with 1 for
					// output 2, and never for types 17 and 14.
					if (this.objectType != 17 && this.objectType != 14) {
						if (this.outputType == 3 || this.outputType == 103) {
							this.recordStream.writeType(262);
							this.recordStream.writeInt(2);
						} else if (this.outputType == 2) {
							this.recordStream.writeType(262);
							this.recordStream.writeInt(1);
						}
					}
					Color clrObj = data.getFillColor();
					if (clrObj != null) {
						this.recordStream.writeType(263);
						writeColor(clrObj, clrObj, -1, true);
					}
					int brightness = data.getBrightnessLevel();
					// Brightness and contrast are written only when they differ from 50, after
					// conversion by SheetShapeConverter.
					if (brightness != 50) {
						this.recordStream.writeType(264);
						this.recordStream.writeInt(SheetShapeConverter.toZoomValue(brightness));
					}
					int contrast = data.getContrastLevel();
					if (contrast != 50) {
						this.recordStream.writeType(265);
						this.recordStream.writeInt(SheetShapeConverter.toAlphaValue(contrast));
					}
					// Inside tables, types 17 and 14 get a paragraph id: the current id plus 65536
					// for outputs 3 and 103, plus 1 for output 1, unchanged otherwise. The id is
					// stored back, and bit 16 is set unless the type is 17 or the shape type is
					// 201.
					if ((this.objectType == 17 || this.objectType == 14) && this.idCounter.isWithinTable()) {
						int paraBase = this.idCounter.getShapeId();
						if (this.outputType == 3 || this.outputType == 103) {
							paraBase = paraBase + 65536;
						} else if (this.outputType == 1) {
							paraBase = paraBase + 1;
						}
						this.idCounter.setShapeId(paraBase);
						this.recordStream.writeType(267);
						this.recordStream.writeInt(paraBase);
						if (this.objectType != 17 && this.shapeType != 201) {
							flags = BitFieldUtil.setBit(flags, 16, true);
						}
					}
					// Rotation mode 1 sets bits 17, 2 and 18, and mode 2 additionally sets bit 1.
					// With neither mode, brightness exactly 15 together with contrast 85 sets bit
					// 17 alone.
					int rotMode = data.getRotationMode();
					if (rotMode == 1) {
						flags = BitFieldUtil.setBit(BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 17, true), 2, true), 18,
								true);
					} else if (rotMode == 2) {
						flags = BitFieldUtil.setBit(BitFieldUtil.setBit(
								BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 1, true), 17, true), 2, true), 18, true);
					} else if (brightness == 15 && contrast == 85) {
						flags = BitFieldUtil.setBit(flags, 17, true);
					}
				} else if (data != null) {
					int base = this.idCounter.peekId();
					if (this.idCounter.getReservedId() != -1) {
						base = this.idCounter.getReservedId();
					} else {
						base++;
						this.idCounter.reserveId(base);
					}
					this.recordStream.writeType(16644);
					this.recordStream.writeInt(base);
					String imageName = data.resolveSourcePath();
					if (imageName != null) {
						imageName = imageName.substring(imageName.lastIndexOf(File.separator) + 1);
						int nameLen = imageName.length() * 2 + 2;
						this.recordStream.writeType(49413);
						this.recordStream.writeInt(nameLen);
					}
				}
			} else {
				int id = this.idCounter.peekId();
				if (this.idCounter.getReservedId() != -1) {
					id = this.idCounter.getReservedId();
				} else {
					id++;
					this.idCounter.reserveId(id);
				}
				this.recordStream.writeType(16644);
				this.recordStream.writeInt(id);
				// Non-picture kinds get paragraph ids as follows. Outputs 3 and 103 advance the id
				// by 65536 and output 1 by 1, each storing it back. Output 2 writes the current id
				// without advancing it. Types 15 and 27 also get record 300 with 1 or 2.
				if ((this.outputType == 3 || this.outputType == 103)
						&& (this.objectType == 5 || this.objectType == 6 || this.objectType == 11 || this.idCounter
								.isWithinTable()
								&& (this.objectType == 15 || this.objectType == 27 || this.objectType == 14
										|| this.objectType == 9 || this.objectType == 13))) {
					int paraBase = this.idCounter.getShapeId() + 65536;
					this.idCounter.setShapeId(paraBase);
					this.recordStream.writeType(267);
					this.recordStream.writeInt(paraBase);
					if (this.objectType == 15) {
						this.recordStream.writeType(300);
						this.recordStream.writeInt(1);
					} else if (this.objectType == 27) {
						this.recordStream.writeType(300);
						this.recordStream.writeInt(2);
					}
					flags = BitFieldUtil.setBit(flags, 16, true);
				} else if (this.outputType == 1
						&& (this.objectType == 5 || this.objectType == 6 || this.idCounter.isWithinTable()
								&& (this.objectType == 15 || this.objectType == 27 || this.objectType == 14
										|| this.objectType == 9 || this.objectType == 13))) {
					int paraBase = this.idCounter.getShapeId() + 1;
					this.idCounter.setShapeId(paraBase);
					this.recordStream.writeType(267);
					this.recordStream.writeInt(paraBase);
					if (this.objectType == 15) {
						this.recordStream.writeType(300);
						this.recordStream.writeInt(1);
					} else if (this.objectType == 27) {
						this.recordStream.writeType(300);
						this.recordStream.writeInt(2);
					}
					flags = BitFieldUtil.setBit(flags, 16, true);
				} else if (this.outputType == 2
						&& this.idCounter.isWithinTable()
						&& (this.objectType == 15 || this.objectType == 27 || this.objectType == 9 || this.objectType == 14
								|| this.objectType == 13 || this.objectType == 7 && this.shape.isPGFreeTable())) {
					this.recordStream.writeType(267);
					this.recordStream.writeInt(this.idCounter.getShapeId());
					if (this.objectType == 15) {
						this.recordStream.writeType(300);
						this.recordStream.writeInt(1);
					} else if (this.objectType == 27) {
						this.recordStream.writeType(300);
						this.recordStream.writeInt(2);
					}
					flags = BitFieldUtil.setBit(flags, 16, true);
				}
			}
			// The flags record appears only when a bit was set, so objects outside tables and
			// without a rotation mode write none.
			if (flags != 0) {
				this.recordStream.writeType(319);
				this.recordStream.writeInt(flags);
			}
		}
	}

	/**
	 * Has four branches: arcs (shape type 19); the custom range 204..282 or type 100, which writes
	 * placeholders; group shapes, which get arrow adjustments; and other shapes, which get plain
	 * adjust values.
	 */
	private void writeGeometry() throws IOException {
		IBaseShape spObj = this.shape.getShapeByPointer();
		if (this.objectType == 21 && this.contextType == 2) {
			this.recordStream.writeType(344);
			this.recordStream.writeInt(0);
			this.recordStream.writeType(383);
			this.recordStream.writeInt(3735609);
		}
		// Arc coordinates are scaled by 21600 per radius and taken relative to the object origin.
		// For example, width 100 gives xRadius 50 and a ratio of 432, so a centre 50 units right
		// of x maps to 21600.
		if (this.shapeType == 19) {
			// The same flip call is repeated after the values are read and before returning, so
			// the pair brackets the reads for ungrouped arcs.
			if (this.shape.getGroup() == null)
				spObj.flip(this.shape.isHorizontalFlip(), this.shape.isVerticalFlip());
			float x = this.shape.getX();
			float y = this.shape.getY();
			ArcShape arc = (ArcShape) spObj;
			float xRadius = arc.getWidth() / 2.0F;
			float yRadius = arc.getHeight() / 2.0F;
			float centerX = arc.getCenterX();
			float centerY = arc.getCenterY();
			float startX = centerX - xRadius;
			float startY = centerY - yRadius;
			float endX = centerX + xRadius;
			float endY = centerY + yRadius;
			Point[] points = arc.getMorphPoint();
			float ptX1 = (float) points[0].getX();
			float ptY1 = (float) points[0].getY();
			float ptX2 = (float) points[1].getX();
			float ptY2 = (float) points[1].getY();
			float ratioX = 21600.0F / xRadius;
			float ratioY = 21600.0F / yRadius;
			float mpX1 = (centerX - x) * ratioX;
			float mpY1 = (centerY - y) * ratioY;
			float p1 = (ptX1 - x) * ratioX;
			float p2 = (ptY1 - y) * ratioY;
			float p3 = (ptX2 - x) * ratioX;
			float p4 = (ptY2 - y) * ratioY;
			float p5 = (startX - x) * ratioX;
			float p6 = (startY - y) * ratioY;
			float p7 = (endX - x) * ratioX;
			float p8 = (endY - y) * ratioY;
			int rx = (int) (this.shape.getWidth() * ratioX);
			int ry = (int) (this.shape.getHeight() * ratioY);
			this.recordStream.writeId(16897);
			this.recordStream.writeInt(rx);
			this.recordStream.writeId(17153);
			this.recordStream.writeInt(ry);
			this.recordStream.writeId(17857);
			this.recordStream.writeInt(78);
			// Start and end angles are shifted by -360, reduced while above 360, and made
			// positive; for example, 90 becomes -270 and then 270. The cast truncates to whole
			// degrees before the multiplication by 65536.
			double startAng = arc.getStartAngle() - 360.0D;
			double endAng = arc.getEndAngle() - 360.0D;
			while (startAng > 360.0D) {
				startAng -= 360.0D;
			}
			if (startAng < 0.0D)
				startAng = -startAng;
			while (endAng > 360.0D) {
				endAng -= 360.0D;
			}
			if (endAng < 0.0D)
				endAng = -endAng;
			this.recordStream.writeId(18177);
			this.recordStream.writeInt((int) startAng * 65536);
			this.recordStream.writeId(18433);
			this.recordStream.writeInt((int) endAng * 65536);
			this.recordStream.writeId(18689);
			this.recordStream.writeInt((int) mpX1);
			this.recordStream.writeId(18945);
			this.recordStream.writeInt((int) mpY1);
			this.recordStream.writeId(20929);
			this.recordStream.writeInt(30);
			// pathPoints holds nine points: the start corner, the end corner and the two morph
			// points twice over, then the centre. pathCoords repeats the two morph points and the
			// centre. writeTextAndPath writes both arrays for object type 1.
			this.pathPoints = new int[18];
			this.pathCoords = new int[6];
			this.pathPoints[0] = (int) p5;
			this.pathPoints[1] = (int) p6;
			this.pathPoints[2] = (int) p7;
			this.pathPoints[3] = (int) p8;
			this.pathPoints[4] = (int) p1;
			this.pathPoints[5] = (int) p2;
			this.pathPoints[6] = (int) p3;
			this.pathPoints[7] = (int) p4;
			this.pathPoints[8] = (int) p5;
			this.pathPoints[9] = (int) p6;
			this.pathPoints[10] = (int) p7;
			this.pathPoints[11] = (int) p8;
			this.pathPoints[12] = (int) p1;
			this.pathPoints[13] = (int) p2;
			this.pathPoints[14] = (int) p3;
			this.pathPoints[15] = (int) p4;
			this.pathPoints[16] = (int) mpX1;
			this.pathPoints[17] = (int) mpY1;
			this.pathCoords[0] = (int) p1;
			this.pathCoords[1] = (int) p2;
			this.pathCoords[2] = (int) p3;
			this.pathCoords[3] = (int) p4;
			this.pathCoords[4] = (int) mpX1;
			this.pathCoords[5] = (int) mpY1;
			if (this.shape.getGroup() == null)
				spObj.flip(this.shape.isHorizontalFlip(), this.shape.isVerticalFlip());
			return;
		}
		// Custom geometry writes its origin and extent, then zero placeholders for the vertex and
		// segment sizes, then the adjust values. Connector-site and angle placeholders are written
		// only when their strings exist, while handle and formula placeholders are always written.
		// writeTextAndPath patches each one only under the same conditions, so unpatched ones stay
		// zero.
		if (this.shapeType >= 204 && this.shapeType <= 282 || this.shapeType == 100) {
			float offsetX = spObj.getOriginX();
			float offsetY = spObj.getOriginY();
			this.recordStream.writeId(16385);
			this.recordStream.writeInt((int) offsetX);
			this.recordStream.writeId(16641);
			this.recordStream.writeInt((int) offsetY);
			this.recordStream.writeId(16897);
			this.recordStream.writeInt((int) (offsetX + spObj.getCoordWidth()));
			this.recordStream.writeId(17153);
			this.recordStream.writeInt((int) (offsetY + spObj.getCoordHeight()));
			this.recordStream.writeId(17857);
			this.pathOffset = this.recordStream.getPosition();
			this.recordStream.writeValue(0);
			this.recordStream.writeId(18113);
			this.adjustPos = this.recordStream.getPosition();
			this.recordStream.writeValue(0);
			int[] adjArray = spObj.getAdj();
			if (adjArray != null) {
				// Adjust values use consecutive record ids from 327, one per element; for example,
				// three values use 327, 328 and 329.
				for (int i = 0; i < adjArray.length; ++i) {
					this.recordStream.writeType(327 + i);
					this.recordStream.writeInt(adjArray[i]);
				}
			}
			if (spObj.getConnectorString() != null) {
				this.recordStream.writeId(20929);
				this.connectorPos = this.recordStream.getPosition();
				this.recordStream.writeValue(0);
			}
			if (spObj.getConnectorAngle() != null) {
				this.recordStream.writeId(21185);
				this.connectorAnglePos = this.recordStream.getPosition();
				this.recordStream.writeValue(0);
			}
			// Shapes for which isLimo is true get two fixed records with value 500.
			if (spObj.isLimo()) {
				this.recordStream.writeId(21249);
				this.recordStream.writeInt(500);
				this.recordStream.writeId(21505);
				this.recordStream.writeInt(500);
			}
			this.recordStream.writeId(21953);
			this.handlerPos = this.recordStream.getPosition();
			this.recordStream.writeValue(0);
			this.recordStream.writeId(22209);
			this.formulaPos = this.recordStream.getPosition();
			this.recordStream.writeValue(0);
			if (spObj.getTextRectString() != null) {
				this.recordStream.writeId(22465);
				this.textRectPos = this.recordStream.getPosition();
				this.recordStream.writeValue(0);
			}
		} else if (ImageUtils.isGroupShape(this.shapeType, false)) {
			ArcShape adj = (ArcShape) spObj;
			writeArrowAdjustments(adj);
		} else if (spObj != null) {
			int[] adjArray = spObj.getAdj();
			if (adjArray != null) {
				for (int i = 0; i < adjArray.length; ++i) {
					this.recordStream.writeType(327 + i);
					this.recordStream.writeInt(adjArray[i]);
				}
			}
			// For output 2, placeholder type 4 adds one extra record.
			if (this.outputType == 2) {
				if (this.shape != null && this.shape.getPlaceHolderType() == 4) {
					this.recordStream.writeType(383);
					this.recordStream.writeValue(256);
				}
			}
		}
	}

	/**
	 * Writes nothing when there are no path points or when the end lies before the start. Boxes
	 * that are too thin are widened to a minimum that depends on the output: 0.125 or 0.05 times
	 * pixelRatio, or 1. Output 103 gets no widening. Each adjust value is a fraction of the width
	 * or height scaled to 21600; for example, with topLeft x 0, width 200 and point x 50, the
	 * value is 5400.
	 */
	private void writeArrowAdjustments(ArcShape shape) throws IOException {
		Point2D.Float[] adjPoint = shape.getPathPoints();
		if (adjPoint == null || adjPoint.length == 0)
			return;
		Point2D.Float topLeft = shape.getStartPoint();
		Point2D.Float bottomRight = shape.getEndPoint();
		if (bottomRight.x < topLeft.x || bottomRight.y < topLeft.y)
			return;
		float diff = -1.0F;
		if (this.outputType == 2) {
			diff = 0.125F * LengthUnits.pixelRatio;
		} else if (this.outputType == 1) {
			diff = 1.0F;
		} else if (this.outputType == 3) {
			diff = 0.05F * LengthUnits.pixelRatio;
		}
		if (diff != -1.0F) {
			if (bottomRight.x - topLeft.x <= diff) {
				// setLocation changes the Point2D returned by getEndPoint, so the widened value is
				// in that object, not just in a local copy.
				bottomRight.setLocation(topLeft.x + diff, bottomRight.y);
			}
			if (bottomRight.y - topLeft.y <= diff) {
				bottomRight.setLocation(bottomRight.x, topLeft.y + diff);
			}
		}
		float width = bottomRight.x - topLeft.x;
		float height = bottomRight.y - topLeft.y;
		// Codes 34 and 38 write one adjust value, 35 and 39 write two, and 36 and 40 write three;
		// other codes write none. adjPoint must hold at least as many points as the code uses.
		switch (this.shapeType) {
		case 34:
		case 38:
			this.recordStream.writeType(327);
			this.recordStream.writeInt((int) (21600.0F * (adjPoint[0].x - topLeft.x) / width));
			break;
		case 35:
		case 39:
			this.recordStream.writeType(327);
			this.recordStream.writeInt((int) (21600.0F * (adjPoint[0].x - topLeft.x) / width));
			this.recordStream.writeType(328);
			this.recordStream.writeInt((int) (21600.0F * (adjPoint[1].y - topLeft.y) / height));
			break;
		case 36:
		case 40:
			this.recordStream.writeType(327);
			this.recordStream.writeInt((int) (21600.0F * (adjPoint[0].x - topLeft.x) / width));
			this.recordStream.writeType(328);
			this.recordStream.writeInt((int) (21600.0F * (adjPoint[1].y - topLeft.y) / height));
			this.recordStream.writeType(329);
			this.recordStream.writeInt((int) (21600.0F * (adjPoint[2].x - topLeft.x) / width));
			break;
		default:
			break;
		}
	}

	/**
	 * Line shapes take width and height from the rectangle bounds scaled by PointScale.scale, made
	 * non-negative, and fall back to the object size when there are no bounds. The path and adjust
	 * placeholders written here as ints are patched by the line branch of writeTextAndPath.
	 */
	private void writeBounds() throws IOException {
		LineShape spObj = (LineShape) this.shape.getShapeByPointer();
		int width = 0;
		int height = 0;
		spObj.getShape();
		Rectangle2D tmpRect = spObj.getRectBounds();
		if (tmpRect != null) {
			width = (int) (tmpRect.getWidth() * PointScale.scale);
			height = (int) (tmpRect.getHeight() * PointScale.scale);
			if (width < 0) {
				width = -width;
			}
			if (height < 0) {
				height = -height;
			}
		} else {
			width = (int) (this.shape.getWidth() * PointScale.scale);
			height = (int) (this.shape.getHeight() * PointScale.scale);
		}
		this.recordStream.writeId(16897);
		this.recordStream.writeInt(width);
		this.recordStream.writeId(17153);
		this.recordStream.writeInt(height);
		this.recordStream.writeId(17409);
		this.recordStream.writeInt(4);
		this.recordStream.writeId(17857);
		this.pathOffset = this.recordStream.getPosition();
		this.recordStream.writeInt(0);
		this.recordStream.writeId(18113);
		this.adjustPos = this.recordStream.getPosition();
		this.recordStream.writeInt(0);
		this.recordStream.writeId(32513);
		this.recordStream.writeValue(16777472);
	}

	/**
	 * The parameters are (sheet, col, row), but AttrReader is called with (row, col). forCellStyle
	 * changes how pictures are written and whether the final flags record appears. placeHolderType
	 * matters only for output 2.
	 */
	private void writeFill(AttrStore sheet, int col, int row, boolean forCellStyle, int placeHolderType)
			throws IOException {
		// With no fill, a single flags record is written. Its value depends on the output and the
		// placeholder type; object type 21 takes the first value for any output.
		if (!AttrReader.hasFill(sheet, row, col)) {
			this.recordStream.writeType(447);
			if (this.outputType == 2
					&& (placeHolderType == 19 || placeHolderType == 20 || placeHolderType == 22 || placeHolderType == 21
							|| placeHolderType == 24 || placeHolderType == 23)
					|| this.shape != null && this.shape.getObjectType() == 21) {
				this.recordStream.writeValue(16781568);
			} else if (this.outputType == 2 && placeHolderType == 4) {
				this.recordStream.writeValue(285217024);
			} else if (this.outputType == 2 && placeHolderType == 11) {
				if (this.idCounter.getPlaceholderId() > 0) {
					this.recordStream.writeValue(16781568);
				} else {
					this.recordStream.writeValue(16777472);
				}
			} else {
				this.recordStream.writeValue(4096);
			}
			return;
		}
		// The special output-2 fill writes kind 9 with the colour of the slide background fill,
		// read at a fixed row from the slide store. A second fixed colour and fixed flags follow,
		// and the method returns.
		if (this.outputType == 2 && AttrReader.isSpecialFill(sheet, row, col)) {
			this.recordStream.writeType(384);
			this.recordStream.writeInt(9);
			this.recordStream.writeType(385);
			int bgSheet = this.docContext.getSlideIndex();
			AttrStore cStore = this.docContext.getSlideStore();
			int bgRow = 268435479;
			if (AttrReader.hasFill(cStore, bgRow, bgSheet)) {
				Color clr;
				if (AttrReader.isFillAuto(cStore, bgRow, bgSheet)) {
					clr = ThemeManager.frameBackgroundColor;
				} else if (AttrReader.getFillType(cStore, bgRow, bgSheet) == 0
						&& AttrReader.getGradientShape(cStore, bgRow, bgSheet) != 2) {
					clr = AttrReader.getSolidColor(cStore, bgRow, bgSheet);
				} else {
					clr = AttrReader.getFillColor(cStore, bgRow, bgSheet);
				}
				int colorIdx = AttrReader.getFillColorIndex(cStore, bgRow, bgSheet);
				writeColorIndex(clr, ColorUtil.defaultColor, colorIdx);
			} else {
				this.recordStream.writeInt(134217728);
			}
			this.recordStream.writeType(387);
			this.recordStream.writeInt(134217728);
			this.recordStream.writeType(447);
			this.recordStream.writeValue(335549440);
			return;
		}
		int fillType = AttrReader.getFillType(sheet, row, col);
		// Fill type -1 is a single colour. For output 2, an automatic colour writes a fixed value;
		// otherwise an RGB or index colour is written. An opacity of 50 becomes 65536 - 50*655.36
		// = 32768.
		if (fillType == -1) {
			this.recordStream.writeType(385);
			if (this.outputType == 2 && AttrReader.isFillAuto(sheet, row, col)) {
				this.recordStream.writeInt(134217732);
			} else {
				Color clr = null;
				int colorIdx = -1;
				if (AttrReader.isFillAuto(sheet, row, col)) {
					clr = ThemeManager.frameBackgroundColor;
				} else {
					clr = AttrReader.getFillColor(sheet, row, col);
				}
				colorIdx = AttrReader.getFillColorIndex(sheet, row, col);
				writeColorIndex(clr, ColorUtil.defaultColor, colorIdx);
			}
			int opacity = AttrReader.getFillStartAlpha(sheet, row, col);
			if (opacity != 0) {
				this.recordStream.writeType(386);
				this.recordStream.writeInt((int) (65536.0D - opacity * 655.36D));
			}
		} else if (fillType == 0) {
			// Fill type 0 maps style code 4 to 5, 5 to 6 and anything else to 7. Gradient shape 2
			// takes the first and last entries of the stop array as its colours; other shapes take
			// the fill's own colours. The modes follow in both cases.
			int subType = AttrReader.getFillStyleCode(sheet, row, col);
			if (subType == 4) {
				this.recordStream.writeType(384);
				this.recordStream.writeInt(5);
			} else if (subType == 5) {
				this.recordStream.writeType(384);
				this.recordStream.writeInt(6);
			} else {
				this.recordStream.writeType(384);
				this.recordStream.writeInt(7);
			}
			int gradStyle = AttrReader.getGradientShape(sheet, row, col);
			if (gradStyle == 2) {
				writeSolidGradient(sheet, row, col);
			} else {
				writeGradientFill(gradStyle, sheet, row, col);
			}
			writeFillModes(gradStyle, sheet, row, col);
		} else {
			// Fill types 1 to 3 clear labelText here, and writeFillPicture then sets it again.
			this.labelText = null;
			if (fillType == 1) {
				this.recordStream.writeType(384);
				this.recordStream.writeInt(2);
				if (this.shape != null) {
					Color defColor = AttrReader.getDialogColor(sheet, row, col,
							this.docContext == null ? null : this.docContext.getPalette(), 0, 1);
					this.recordStream.writeType(385);
					writeColorIndex(defColor, ColorUtil.defaultColor, -1);
				}
				int opacity = AttrReader.getFillStartAlpha(sheet, row, col);
				if (opacity != 0) {
					this.recordStream.writeType(386);
					this.recordStream.writeInt((int) (65536.0D - opacity * 655.36D));
				}
				writeFillPicture(fillType, sheet, row, col, forCellStyle);
			} else if (fillType == 2) {
				this.recordStream.writeType(384);
				this.recordStream.writeInt(1);
				this.recordStream.writeType(385);
				Color c1 = AttrReader.getBeginColor(sheet, row, col);
				int c1Idx = AttrReader.getBeginColorIndex(sheet, row, col);
				writeColorIndex(c1, ColorUtil.altColor, c1Idx);
				int opacity = AttrReader.getFillStartAlpha(sheet, row, col);
				if (opacity != 0) {
					this.recordStream.writeType(386);
					this.recordStream.writeInt((int) (65536.0D - opacity * 655.36D));
				}
				this.recordStream.writeType(387);
				Color c2 = AttrReader.getEndColor(sheet, row, col);
				int c2Idx = AttrReader.getEndColorIndex(sheet, row, col);
				writeColorIndex(c2, ColorUtil.defaultColor, c2Idx);
				if (opacity != 0) {
					this.recordStream.writeType(388);
					this.recordStream.writeInt((int) (65536.0D - opacity * 655.36D));
				}
				writeFillPicture(fillType, sheet, row, col, forCellStyle);
			} else if (fillType == 3) {
				this.recordStream.writeType(384);
				this.recordStream.writeInt(3);
				Color clr = null;
				int colorIdx = -1;
				if (AttrReader.isFillAuto(sheet, row, col)) {
					clr = ThemeManager.frameBackgroundColor;
				} else {
					clr = AttrReader.getFillColor(sheet, row, col);
				}
				colorIdx = AttrReader.getFillColorIndex(sheet, row, col);
				// For fill type 3, when no colour is found and the index is not between 1 and 6,
				// the colour comes from the object's fill info when available.
				if (clr == null && (colorIdx <= 0 || colorIdx >= 7) && this.shape != null && this.shape.getFillInfo() != null) {
					clr = this.shape.getFillInfo().getColor(sheet, row, col,
							this.docContext == null ? null : this.docContext.getPalette(), 0, 1);
				}
				this.recordStream.writeType(385);
				writeColorIndex(clr, ColorUtil.defaultColor, colorIdx);
				int opacity = AttrReader.getFillStartAlpha(sheet, row, col);
				if (opacity != 0) {
					this.recordStream.writeType(386);
					this.recordStream.writeInt((int) (65536.0D - opacity * 655.36D));
				}
				writeFillPicture(fillType, sheet, row, col, forCellStyle);
				// Alignment 2 outside a cell style adds the 405 record and four equal records 408
				// to 411.
				if (!forCellStyle && AttrReader.getFillAlignment(sheet, row, col) == 2) {
					this.recordStream.writeType(405);
					this.recordStream.writeInt(8);
					this.recordStream.writeType(408);
					this.recordStream.writeValue(25231359);
					this.recordStream.writeType(409);
					this.recordStream.writeValue(25231359);
					this.recordStream.writeType(410);
					this.recordStream.writeValue(25231359);
					this.recordStream.writeType(411);
					this.recordStream.writeValue(25231359);
				}
			}
		}
		// The final flags cover every fill outside cell styles and cell-style fills of types 0 and
		// -1; cell-style picture fills already wrote their own 447 record inside writeFillPicture.
		// The value is 1310740 by default and 1048592 for fill type -1. For output 2, placeholders
		// 4 and 11 add the bit-0 pair.
		if (!forCellStyle || forCellStyle && (fillType == 0 || fillType == -1)) {
			this.recordStream.writeType(447);
			int flags = 1310740;
			if (fillType == -1)
				flags = 1048592;
			if (this.outputType == 2 && (placeHolderType == 4 || placeHolderType == 11)) {
				flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 0, true), 16, true);
			}
			this.recordStream.writeInt(flags);
		}
	}

	/**
	 * Gradient style 0 writes a pattern as four bytes: 240, then 1 + p/256, then p folded to 510 -
	 * p when above 255, then 16. A pattern of -1 or above 510 becomes 118. For example, 300 gives
	 * 2 and 210.
	 */
	private void writeGradientFill(int gradStyle, AttrStore sheet, int row, int col) throws IOException {
		Color c1 = AttrReader.getSolidColor(sheet, row, col);
		int c1Idx = AttrReader.getSecondColorIndex(sheet, row, col);
		this.recordStream.writeType(385);
		writeColorIndex(c1, ColorUtil.defaultColor, c1Idx);
		float opacity = AttrReader.getFillStartAlpha(sheet, row, col);
		if (opacity != 0.0F) {
			this.recordStream.writeType(386);
			this.recordStream.writeInt((int) (65536.0D - opacity * 655.36D));
		}
		if (gradStyle == 0) {
			this.recordStream.writeType(387);
			this.recordStream.writeByte(240);
			int fillPattern = AttrReader.getPatternIndex(sheet, row, col);
			if (fillPattern == -1 || fillPattern > 510) {
				fillPattern = 118;
			}
			this.recordStream.writeByte(1 + fillPattern / 256);
			this.recordStream.writeByte(fillPattern > 255 ? 510 - fillPattern : fillPattern);
			this.recordStream.writeByte(16);
		} else {
			Color c2 = AttrReader.getBackColor(sheet, row, col);
			int backColorIdx = AttrReader.getBackColorIndex(sheet, row, col);
			boolean includeColor2 = true;
			// For output 2 with a back-colour index from 0 to 7, the second colour is always
			// written in index form, even when the colour is null. Otherwise it is written only
			// for a non-null colour.
			if (this.outputType == 2 && backColorIdx >= 0 && backColorIdx <= 7) {
				includeColor2 = false;
			}
			if (!includeColor2 || c2 != null) {
				this.recordStream.writeType(387);
				writeColorIndex(c2, null, backColorIdx);
			}
		}
		opacity = AttrReader.getFillEndAlpha(sheet, row, col);
		if (opacity != 0.0F) {
			this.recordStream.writeType(388);
			this.recordStream.writeInt((int) (65536.0D - opacity * 655.36D));
		}
	}

	/**
	 * The first and last stop colours become the start and end colours, so the stop array must not
	 * be empty.
	 */
	private void writeSolidGradient(AttrStore sheet, int row, int col) throws IOException {
		Color[] c1 = AttrReader.getGradientColors(sheet, row, col);
		this.recordStream.writeType(385);
		writeColor(c1[0], ColorUtil.defaultColor, -1, true);
		float opacity = AttrReader.getFillStartAlpha(sheet, row, col);
		if (opacity != 0.0F) {
			this.recordStream.writeType(386);
			this.recordStream.writeInt((int) (65536.0D - opacity * 655.36D));
		}
		this.recordStream.writeType(387);
		writeColor(c1[c1.length - 1], ColorUtil.altColor, -1, true);
		opacity = AttrReader.getFillEndAlpha(sheet, row, col);
		if (opacity != 0.0F) {
			this.recordStream.writeType(388);
			this.recordStream.writeInt((int) (65536.0D - opacity * 655.36D));
		}
	}

	/**
	 * Writes a header of count, count and 8. Each stop then gets its colour followed by its
	 * cumulative position times 65536, with the first always 0. For example, positions {0.25, 0.5}
	 * give 0, 16384 and 49152. The colour array must be one longer than the position array, which
	 * every caller checks.
	 */
	private void writeGradientStops(Color[] c1, float[] p1) throws IOException {
		int count = c1.length;
		this.recordStream.writeType(count);
		this.recordStream.writeType(count);
		this.recordStream.writeType(8);
		float val = 0.0F;
		for (int i = 0; i < count; ++i) {
			writeColor(c1[i], null, -1, true);
			if (i == 0) {
				this.recordStream.writeInt(0);
			} else {
				this.recordStream.writeInt((int) ((p1[i - 1] + val) * 65536.0F));
				val = p1[i - 1] + val;
			}
		}
	}

	/**
	 * The parameter named fillType receives the gradient shape from writeFill, so its 0 and 2
	 * cases are gradient shapes.
	 */
	private void writeFillModes(int fillType, AttrStore sheet, int row, int col) throws IOException {
		int style = AttrReader.getFillStyleCode(sheet, row, col);
		int direction = AttrReader.getFillDirection(sheet, row, col);
		if (style == 1 || style == 2 || style == 3) {
			if (style == 1) {
				this.recordStream.writeType(395);
				this.recordStream.writeValue(42751);
			} else if (style == 2) {
				this.recordStream.writeType(395);
				this.recordStream.writeValue(31231);
			} else if (style == 3) {
				this.recordStream.writeType(395);
				this.recordStream.writeValue(54271);
			}
		}
		// Style 4 always writes 396 with 100, and style 5 writes it only for directions 0 and 2.
		// Any other style writes 396 according to direction, with direction 1 writing only for
		// style 3.
		if (style == 4 || style == 5) {
			if (style == 4 || style == 5 && (direction == 0 || direction == 2)) {
				this.recordStream.writeType(396);
				this.recordStream.writeInt(100);
			}
		} else if (direction == 0) {
			if (style != 3) {
				this.recordStream.writeType(396);
				this.recordStream.writeValue(1677721600);
			}
		} else if (direction == 1) {
			if (style == 3) {
				this.recordStream.writeType(396);
				this.recordStream.writeValue(1677721600);
			}
		} else if (direction == 2) {
			this.recordStream.writeType(396);
			if (style == 0) {
				this.recordStream.writeValue(838860800);
			} else {
				this.recordStream.writeValue(-822083585);
			}
		} else if (direction == 3) {
			this.recordStream.writeType(396);
			if (style == 0) {
				this.recordStream.writeValue(-822083585);
			} else {
				this.recordStream.writeValue(838860800);
			}
		}
		// Style 4 writes focus records chosen by direction, and style 5 writes all four with the
		// same value.
		if (style == 4) {
			if (direction == 1) {
				this.recordStream.writeType(397);
				this.recordStream.writeValue(256);
				this.recordStream.writeType(399);
				this.recordStream.writeValue(256);
			} else if (direction == 2) {
				this.recordStream.writeType(398);
				this.recordStream.writeValue(256);
				this.recordStream.writeType(400);
				this.recordStream.writeValue(256);
			} else if (direction == 3) {
				this.recordStream.writeType(397);
				this.recordStream.writeValue(256);
				this.recordStream.writeType(398);
				this.recordStream.writeValue(256);
				this.recordStream.writeType(399);
				this.recordStream.writeValue(256);
				this.recordStream.writeType(400);
				this.recordStream.writeValue(256);
			}
		} else if (style == 5) {
			this.recordStream.writeType(397);
			this.recordStream.writeValue(8388608);
			this.recordStream.writeType(398);
			this.recordStream.writeValue(8388608);
			this.recordStream.writeType(399);
			this.recordStream.writeValue(8388608);
			this.recordStream.writeType(400);
			this.recordStream.writeValue(8388608);
		}
		if (this.outputType == 2) {
			this.recordStream.writeType(403);
			this.recordStream.writeValue(-1902146816);
			this.recordStream.writeType(404);
			this.recordStream.writeValue(-558012416);
		}
		Color[] c1 = AttrReader.getGradientColors(sheet, row, col);
		float[] p1 = AttrReader.getGradientPositions(sheet, row, col);
		// The stop header's scale is value - 100 + 136 when the value is at least 100; for
		// example, 120 gives 156. Below 100 it is 136. The size field 6 + n*8 matches what
		// writeGradientStops appends later through writeFillText.
		if (fillType == 2 && c1 != null && p1 != null && c1.length == p1.length + 1) {
			this.recordStream.writeType(406);
			int gradIns = AttrReader.getFillScale(sheet, row, col);
			if (gradIns >= 100) {
				this.recordStream.writeInt(gradIns - 100 + 136);
			} else {
				this.recordStream.writeInt(136);
			}
			this.recordStream.writeType(49559);
			int n = c1.length;
			this.recordStream.writeInt(6 + n * 8);
		}
		if (fillType == 0) {
			this.recordStream.writeType(412);
			this.recordStream.writeValue(184549440);
		} else if (fillType == 2) {
			this.recordStream.writeType(412);
			this.recordStream.writeValue(0);
		}
	}

	/**
	 * Builds a TextRecordWriter for the picture, pattern or reference. For a cell style its bytes
	 * are written inline with a patched size; otherwise the writer is referenced by id and queued
	 * on a list.
	 */
	private void writeFillPicture(int fillType, AttrStore sheet, int row, int col, boolean forCellStyle)
			throws IOException {
		ObjectRef pictureRef = null;
		int pictureIndex = -1;
		TextRecordWriter writer = new TextRecordWriter(this.idCounter);
		writer.setContext(this.layoutContext);
		if (fillType == 1) {
			this.labelText = AttrReader.getFillPictureName(sheet, row, col);
			pictureIndex = AttrReader.getFillPictureMode(sheet, row, col);
			// Modes of 32 or more refer to an ObjectRef, which must have at least one reference.
			// Without one, the label is cleared and nothing is written. Lower modes refer by
			// index.
			if (pictureIndex >= 32) {
				pictureRef = AttrReader.getFillPictureRef(sheet, row, col);
				if (RefUtil.countRefs(pictureRef, 3) <= 0L) {
					this.labelText = null;
					return;
				}
				writer.writeRef(pictureRef, this.outputType, 5, !forCellStyle);
			} else {
				writer.writeIndex(pictureIndex, this.outputType, 2, !forCellStyle);
			}
		} else if (fillType == 2) {
			int idx = AttrReader.getFillThemeIndex(sheet, row, col);
			this.labelText = BitFieldUtil.lookupName(DocxConstants.patternTypes, idx);
			writer.writeStyleIndex(idx, this.outputType, !forCellStyle);
		} else {
			pictureRef = AttrReader.getFillRef(sheet, row, col);
			if (RefUtil.countRefs(pictureRef, 3) <= 0L) {
				this.labelText = null;
				return;
			}
			this.labelText = pictureRef.getName();
			writer.writeRef(pictureRef, this.outputType, 5, !forCellStyle);
		}
		// For a cell style, a 4-byte placeholder is patched with the writer's byte length. For
		// example, a writer that emits 120 bytes gets 120 patched in and 120 added to byteCount.
		// The label follows with 2 bytes of padding and is counted as (length+1)*2.
		if (forCellStyle) {
			this.recordStream.writeType(49542);
			int sizePos = this.recordStream.getPosition();
			this.recordStream.writePadding(4);
			if (this.labelText != null && this.labelText.length() != 0) {
				this.recordStream.writeType(49543);
				this.recordStream.writeInt((this.labelText.length() + 1) * 2);
			}
			this.recordStream.writeType(447);
			this.recordStream.writeValue(469769984);
			int dataStart = this.recordStream.getPosition();
			writer.writeTo(this.recordStream, false);
			int dataLen = this.recordStream.getPosition() - dataStart;
			this.recordStream.patchInt(sizePos, dataLen);
			this.byteCount += dataLen;
			if (this.labelText != null && this.labelText.length() != 0) {
				this.recordStream.writeUnicode(this.labelText);
				this.recordStream.writePadding(2);
				this.byteCount += (this.labelText.length() + 1) * 2;
			}
		} else {
			int base = this.idCounter.peekId();
			if (this.idCounter.getReservedId() != -1) {
				base = this.idCounter.getReservedId();
			} else {
				base++;
				this.idCounter.reserveId(base);
			}
			this.recordStream.writeType(16774);
			this.recordStream.writeInt(base);
			if (this.labelText != null && this.labelText.length() != 0) {
				this.recordStream.writeType(49543);
				this.recordStream.writeInt((this.labelText.length() + 1) * 2);
			}
			// The writer is queued only when getReservedId reports -1 at this point, after the
			// reservation above.
			if (this.idCounter.getReservedId() == -1)
				addToList(this.outputType, this.idCounter, this.targetList, writer);
		}
	}

	/**
	 * Outputs 1, 2 and 3 add the writer's record to the counter's text list, and 103 adds the
	 * writer itself to recordList.items. Any other output queues nothing.
	 */
	protected static void addToList(byte outputType, RecordContext idCounter, RecordList recordList,
			TextRecordWriter txtWriter) {
		if (outputType == 2 || outputType == 1 || outputType == 3) {
			idCounter.getTextList().add(txtWriter.getRecord());
		} else if (outputType == 103) {
			recordList.items.add(txtWriter);
		}
	}

	/**
	 * Reads the line at (lineAttRow, lineAttLib) and the line colour fill at (fillAttRow,
	 * lineOtherLib). When there is no such fill, only the width and a flags record are written,
	 * and a width of zero or less becomes 9525.
	 */
	private void writeLine() throws IOException {
		AttrStore sheet = this.shape.getCellObjectSheet().getBook().getAttrStore();
		int col = this.shape.getLineAttLib();
		int lineRow = this.shape.getLineAttRow();
		int fillCol = this.shape.getLineOtherLib();
		int fillRow = this.shape.getFillAttRow();
		if (!AttrReader.hasFill(sheet, fillRow, fillCol)) {
			int lineWidth = (int) (LineAttrs.getWidth(sheet, lineRow, col) * 12700.0F);
			if (lineWidth <= 0) {
				lineWidth = 9525;
			}
			this.recordStream.writeId(51969);
			this.recordStream.writeInt(lineWidth);
			if (ImageUtils.isLineShape(this.shapeType)) {
				this.recordStream.writeId(65281);
				this.recordStream.writeValue(2048);
			} else {
				this.recordStream.writeId(65281);
				int lineFlags = 524288;
				if (this.outputType == 2 && this.shape != null) {
					int phType = this.shape.getPlaceHolderType();
					SolidContentInterface spData2 = this.shape.getDataByPointer();
					boolean hasContent = spData2 != null && spData2.hasContent();
					// For output 2, a placeholder from 1 to 29 without content gets the second
					// value. With content, or outside that range, the listed placeholder types, a
					// visible note of type 12, and an empty type 19 also get it.
					if (hasContent || phType <= 0 || phType >= 30) {
						if (phType == 6 || phType == 8 || phType == 9 || phType == 7 || phType == 5
								|| phType == 1 || phType == 2 || phType == 10 || phType == 3 || phType == 11
								|| phType == 4) {
							lineFlags = 589825;
						} else if (phType == 12 && this.docContext.getItemType() == 5
								&& ((SlideNoteItem) this.docContext).isVisibleNote()) {
							lineFlags = 589825;
						} else if (phType == 19 && spData2 != null && spData2.getContentType() == 7) {
							EmbeddedContent cxtData = (EmbeddedContent) spData2;
							byte mode = cxtData.getState();
							// The state is set to 2 only to test for content and is then restored.
							// The restore must follow any change made here.
							cxtData.setState((byte) 2);
							hasContent = spData2.hasContent();
							if (!hasContent) {
								lineFlags = 589825;
							}
							cxtData.setState(mode);
						}
					} else {
						lineFlags = 589825;
					}
				}
				this.recordStream.writeInt(lineFlags);
			}
			return;
		}
		// For type 11, outputs other than 2, and placeholders other than 4 and 11, get a fixed
		// line record and return.
		if (this.shape != null && this.shape.getObjectType() == 11) {
			if (this.outputType != 2) {
				this.recordStream.writeId(65281);
				this.recordStream.writeValue(2048);
				return;
			}
			int ph = this.shape.getPlaceHolderType();
			if (ph != 4 && ph != 11) {
				this.recordStream.writeId(65281);
				this.recordStream.writeValue(2048);
				return;
			}
		}
		int fillType = AttrReader.getFillType(sheet, fillRow, fillCol);
		if (fillType == -1) {
			this.recordStream.writeId(49153);
			Color fillClr = null;
			boolean auto = AttrReader.isFillAuto(sheet, fillRow, fillCol);
			if (this.outputType == 2 && auto) {
				this.recordStream.writeInt(134217729);
			} else {
				if (auto) {
					fillClr = ColorUtil.altColor;
				} else {
					fillClr = AttrReader.getFillColor(sheet, fillRow, fillCol);
				}
				writeColorIndex(fillClr, ColorUtil.altColor, AttrReader.getFillColorIndex(sheet, fillRow, fillCol));
			}
			// Only an alpha of exactly 50 writes the half value 32768.
			if (AttrReader.getFillStartAlpha(sheet, fillRow, fillCol) == 50) {
				this.recordStream.writeId(49409);
				this.recordStream.writeInt(32768);
			}
		} else if (fillType == 2) {
			this.recordStream.writeId(49153);
			Color c1 = AttrReader.getBeginColor(sheet, fillRow, fillCol);
			int c1Idx = AttrReader.getBeginColorIndex(sheet, fillRow, fillCol);
			writeColorIndex(c1, ColorUtil.altColor, c1Idx);
			this.recordStream.writeId(49665);
			c1 = AttrReader.getEndColor(sheet, fillRow, fillCol);
			c1Idx = AttrReader.getEndColorIndex(sheet, fillRow, fillCol);
			writeColorIndex(c1, ColorUtil.defaultColor, c1Idx);
			this.recordStream.writeId(50177);
			this.recordStream.writeInt(1);
			// A type-2 line fill queues a style-index writer under a reserved id, just as picture
			// fills do.
			TextRecordWriter writer = new TextRecordWriter(this.idCounter);
			writer.setContext(this.layoutContext);
			writer.writeStyleIndex(AttrReader.getFillThemeIndex(sheet, fillRow, fillCol), this.outputType, true);
			int base = this.idCounter.peekId();
			if (this.idCounter.getReservedId() != -1) {
				base = this.idCounter.getReservedId();
			} else {
				base++;
				this.idCounter.reserveId(base);
			}
			this.recordStream.writeId(50497);
			this.recordStream.writeInt(base);
			if (this.idCounter.getReservedId() == -1)
				addToList(this.outputType, this.idCounter, this.targetList, writer);
		}
		// The width is multiplied by 12700 and truncated, so 0.75 gives 9525, the same value used
		// as the default above.
		int lineWidth = (int) (LineAttrs.getWidth(sheet, lineRow, col) * 12700.0F);
		this.recordStream.writeId(51969);
		this.recordStream.writeInt(lineWidth);
		this.recordStream.writeId(52481);
		this.recordStream.writeInt(LineAttrs.getDashStyle(sheet, lineRow, col));
		int lineStyle = LineAttrs.getLineStyle(sheet, lineRow, col);
		int pptLineStyle;
		// Line styles 1 and 2 map to 2, 3 to 6, 4 to 8, 5 to 7, 6 to 9 and 7 to 10; anything else
		// maps to 0.
		switch (lineStyle) {
		case 1:
			pptLineStyle = 2;
			break;
		case 2:
			pptLineStyle = 2;
			break;
		case 3:
			pptLineStyle = 6;
			break;
		case 4:
			pptLineStyle = 8;
			break;
		case 5:
			pptLineStyle = 7;
			break;
		case 6:
			pptLineStyle = 9;
			break;
		case 7:
			pptLineStyle = 10;
			break;
		default:
			pptLineStyle = 0;
			break;
		}
		this.recordStream.writeId(52737);
		this.recordStream.writeInt(pptLineStyle);
		// Arrow ends apply only to types 1 and 21 when isArrowOK is true. Negative styles count as
		// 0. Styles 0 and 1 keep their value, 2 maps to 5, 3 to 2, 4 to 3, and anything higher to
		// 4.
		if (this.shape.getObjectType() == 1 || this.shape.getObjectType() == 21) {
			IBaseShape spObj = this.shape.getShapeByPointer();
			if (spObj.isArrowOK()) {
				int head = spObj.getBeginArrowStyle();
				int tail = spObj.getEndArrowStyle();
				int headType;
				int tailType;
				if (head < 0) {
					head = 0;
				}
				if (tail < 0) {
					tail = 0;
				}
				switch (head) {
				case 0:
					headType = 0;
					break;
				case 1:
					headType = 1;
					break;
				case 2:
					headType = 5;
					break;
				case 3:
					headType = 2;
					break;
				case 4:
					headType = 3;
					break;
				default:
					headType = 4;
					break;
				}
				switch (tail) {
				case 0:
					tailType = 0;
					break;
				case 1:
					tailType = 1;
					break;
				case 2:
					tailType = 5;
					break;
				case 3:
					tailType = 2;
					break;
				case 4:
					tailType = 3;
					break;
				default:
					tailType = 4;
					break;
				}
				this.recordStream.writeId(53249);
				this.recordStream.writeInt(headType);
				this.recordStream.writeId(53505);
				this.recordStream.writeInt(tailType);
				if (headType != 0) {
					int headSize = spObj.getBeginArrowSize();
					// The size splits into width = size/3 and length = size%3; for example, 7
					// gives 2 and 1. It is written only for a non-zero end type.
					int widthExp = headSize / 3;
					int lengthExp = headSize % 3;
					this.recordStream.writeId(53761);
					this.recordStream.writeInt(widthExp);
					this.recordStream.writeId(54017);
					this.recordStream.writeInt(lengthExp);
				}
				if (tailType != 0) {
					int tailSize = spObj.getEndArrowSize();
					int widthExp = tailSize / 3;
					int lengthExp = tailSize % 3;
					this.recordStream.writeId(54273);
					this.recordStream.writeInt(widthExp);
					this.recordStream.writeId(54529);
					this.recordStream.writeInt(lengthExp);
				}
			}
		}
		// Line mode 2 on shape type 20 writes 1. Otherwise, line style 1 writes 0.
		if (LineAttrReader.getLineMode(sheet, lineRow, col) == 2 && this.shape.getShapeType() == 20) {
			this.recordStream.writeId(55041);
			this.recordStream.writeInt(1);
		} else if (lineStyle == 1) {
			this.recordStream.writeId(55041);
			this.recordStream.writeInt(0);
		}
		this.recordStream.writeId(65281);
		IBaseShape spObj = this.shape.getShapeByPointer();
		int phType = this.shape.getPlaceHolderType();
		// The closing flags value is chosen in order: output-2 placeholders 4 and 11 first, then
		// shapes without arrows, then shapes with arrows.
		if (this.outputType == 2 && (phType == 4 || phType == 11)) {
			this.recordStream.writeValue(150997248);
		} else if (spObj == null || !spObj.isArrowOK()) {
			this.recordStream.writeValue(134219776);
		} else {
			this.recordStream.writeValue(402659328);
		}
	}

	private void writeShadow() throws IOException {
		AttrStore sheet = this.shape.getCellObjectSheet().getBook().getAttrStore();
		int col = this.shape.getShadowAttLib();
		int row = this.shape.getShadowAttRow();
		int type = EffectWriter.getShadowType(sheet, row, col);
		// When the type is Integer.MAX_VALUE, writeShadowDefault runs and control then still
		// reaches the trailing flags record below.
		if (type == Integer.MAX_VALUE) {
			writeShadowDefault(sheet, col, row);
		} else {
			int opacity = EffectWriter.getShadowOpacity(sheet, row, col);
			Color clr = EffectWriter.getShadowColor(sheet, row, col);
			int offsetX = (int) EffectWriter.getShadowOffsetX(sheet, row, col);
			int offsetY = (int) EffectWriter.getShadowOffsetY(sheet, row, col);
			// A type-0 shadow with zero offsets writes only the colour, the opacity, the raw zero
			// offsets and an optional rotate record. It returns before the trailing flags.
			if (type == 0 && offsetX == 0 && offsetY == 0) {
				this.recordStream.writeId(258);
				int colorIdx = EffectWriter.getShadowColorIndex(sheet, row, col);
				writeColorIndex(clr, ColorUtil.shadowDefault, colorIdx);
				if (opacity == 128) {
					this.recordStream.writeId(1026);
					this.recordStream.writeInt(32768);
				}
				this.recordStream.writeId(1282);
				this.recordStream.writeInt(offsetX);
				this.recordStream.writeId(1538);
				this.recordStream.writeInt(offsetY);
				if (EffectWriter.isRotateWithShape(sheet, row, col)) {
					this.recordStream.writeType(575);
					if (EffectWriter.isShadowMirrored(sheet, row, col)) {
						this.recordStream.writeValue(50332416);
					} else {
						this.recordStream.writeValue(33554944);
					}
				}
				return;
			}
			this.recordStream.writeId(2);
			this.recordStream.writeInt(type);
			this.recordStream.writeId(258);
			int colorIdx = EffectWriter.getShadowColorIndex(sheet, row, col);
			writeColorIndex(clr, ColorUtil.shadowDefault, colorIdx);
			int style = EffectWriter.getShadowStyle(sheet, row, col);
			if (style == 12 || style == 16 || style == 17) {
				this.recordStream.writeId(514);
				this.recordStream.writeValue(-217881072);
			}
			if (opacity == 128) {
				this.recordStream.writeId(1026);
				this.recordStream.writeInt(32768);
			}
			this.recordStream.writeId(1282);
			// Offsets are multiplied by 12700; for example, 3 gives 38100. Blur and spread below
			// use the same factor.
			this.recordStream.writeInt(offsetX * 12700);
			this.recordStream.writeId(1538);
			this.recordStream.writeInt(offsetY * 12700);
			int shdBlur = (int) EffectWriter.getShadowBlur(sheet, row, col);
			if (shdBlur != 0) {
				this.recordStream.writeId(1794);
				this.recordStream.writeInt(shdBlur * 12700);
			}
			int shdSize = (int) EffectWriter.getShadowSpread(sheet, row, col);
			if (shdSize != 0) {
				this.recordStream.writeId(2050);
				this.recordStream.writeInt(shdSize * 12700);
			}
			// Type 2 writes six matrix entries through toFixedPoint. The first is always written,
			// even when zero; the rest only when non-zero.
			if (type == 2) {
				float[] skewing = EffectWriter.getShadowMatrix(sheet, row, col);
				this.recordStream.writeId(2306);
				this.recordStream.writeInt(toFixedPoint(skewing[0]));
				if (skewing[1] != 0.0F) {
					this.recordStream.writeId(2562);
					this.recordStream.writeInt(toFixedPoint(skewing[1]));
				}
				if (skewing[2] != 0.0F) {
					this.recordStream.writeId(2818);
					this.recordStream.writeInt(toFixedPoint(skewing[2]));
				}
				if (skewing[3] != 0.0F) {
					this.recordStream.writeId(3074);
					this.recordStream.writeInt(toFixedPoint(skewing[3]));
				}
				if (skewing[4] != 0.0F) {
					this.recordStream.writeId(3330);
					this.recordStream.writeInt(toFixedPoint(skewing[4]));
				}
				if (skewing[5] != 0.0F) {
					this.recordStream.writeId(3586);
					this.recordStream.writeInt(toFixedPoint(skewing[5]));
				}
			}
			// Scales are multiplied by 65536 and truncated; for example, 0.5 gives 32768.
			float mx = EffectWriter.getShadowScaleX(sheet, row, col);
			if (mx != 0.0F) {
				this.recordStream.writeId(4098);
				this.recordStream.writeInt((int) (mx * 65536.0F));
			}
			float my = EffectWriter.getShadowScaleY(sheet, row, col);
			if (my != 0.0F) {
				this.recordStream.writeId(4354);
				this.recordStream.writeInt((int) (my * 65536.0F));
			}
		}
		this.recordStream.writeType(575);
		int shadowFlags;
		// The rotate-with-shape and mirror settings choose among three values. For output 2,
		// placeholder type 4 adds the bit-0 pair.
		if (EffectWriter.isRotateWithShape(sheet, row, col)) {
			if (EffectWriter.isShadowMirrored(sheet, row, col)) {
				shadowFlags = 196611;
			} else {
				shadowFlags = 131074;
			}
		} else {
			shadowFlags = 131072;
		}
		if (this.outputType == 2 && this.shape.getPlaceHolderType() == 4) {
			shadowFlags = BitFieldUtil.setBit(BitFieldUtil.setBit(shadowFlags, 0, true), 16, true);
		}
		this.recordStream.writeInt(shadowFlags);
	}

	/**
	 * Four exact inputs map to fixed values, and zero maps to 65536. Any other value is truncated
	 * to an int, so 0.25 gives 0 and 2.7 gives 2.
	 */
	private int toFixedPoint(float v) {
		if (v == 0.5D) {
			return 32768;
		}
		if (v == -0.5D) {
			return -32768;
		}
		if (v == -1.0F) {
			return -65536;
		}
		if (v == 0.0F) {
			return 65536;
		}
		return (int) v;
	}

	/**
	 * Style 20 writes nothing. Style 13 with opacity 255 and both flags at zero writes a simple
	 * colour-only shadow. Every other style takes its values from the buildConnectorParams array,
	 * which is indexed up to 12.
	 */
	private void writeShadowDefault(AttrStore sheet, int col, int row) throws IOException {
		int shadowType = EffectWriter.getShadowStyle(sheet, row, col);
		if (shadowType == 20)
			return;
		int transparency = EffectWriter.getShadowOpacity(sheet, row, col);
		Color color = EffectWriter.getShadowColor(sheet, row, col);
		int distance = EffectWriter.getShadowHorizontalFlag(sheet, row, col);
		int angle = EffectWriter.getShadowVerticalFlag(sheet, row, col);
		boolean isSimplyShadow = false;
		if (shadowType == 13 && transparency == 255 && distance == 0 && angle == 0) {
			isSimplyShadow = true;
		}
		if (isSimplyShadow) {
			this.recordStream.writeId(258);
			int colorIdx = EffectWriter.getShadowColorIndex(sheet, row, col);
			// For output 2, a missing colour with no index falls back to index 2, written in index
			// form.
			if (this.outputType == 2 && color == null && colorIdx == -1) {
				colorIdx = 2;
			}
			writeColorIndex(color, ColorUtil.shadowDefault, colorIdx);
			if (transparency == 128) {
				this.recordStream.writeId(1026);
				this.recordStream.writeInt(32768);
			}
			if (EffectWriter.isRotateWithShape(sheet, row, col)) {
				this.recordStream.writeType(575);
				if (EffectWriter.isShadowMirrored(sheet, row, col)) {
					this.recordStream.writeValue(50332416);
				} else {
					this.recordStream.writeValue(33554944);
				}
			}
			return;
		}
		int[] atts = SheetShapeConverter.buildConnectorParams(shadowType, distance, angle);
		// Except for styles 10, 11, 14, 15 and 18, the skew amounts override entries 11 and 12,
		// multiplied by 65536 and negated for style 8; for example, 0.5 gives 32768, or -32768 for
		// style 8.
		if (shadowType != 10 && shadowType != 11 && shadowType != 14 && shadowType != 15 && shadowType != 18) {
			float amountX = EffectWriter.getShadowSkewX(sheet, row, col);
			float amountY = EffectWriter.getShadowSkewY(sheet, row, col);
			atts[11] = Math.round(shadowType == 8 ? amountX * -65536.0F : amountX * 65536.0F);
			atts[12] = Math.round(shadowType == 8 ? amountY * -65536.0F : amountY * 65536.0F);
		}
		// WordArt objects with a blend ratio of 0.5 override three matrix entries with fixed
		// values.
		if (this.shape.getObjectType() == 2 && EffectWriter.getShadowBlendRatio(sheet, row, col) == 0.5) {
			atts[6] = 46340;
			atts[8] = 32768;
			atts[10] = -8;
		}
		this.recordStream.writeId(2);
		this.recordStream.writeInt(atts[0]);
		this.recordStream.writeId(258);
		int colorIdx = EffectWriter.getShadowColorIndex(sheet, row, col);
		if (this.outputType == 2 && color == null && colorIdx == -1) {
			colorIdx = 2;
		}
		writeColorIndex(color, ColorUtil.shadowDefault, colorIdx);
		if (shadowType == 12 || shadowType == 16 || shadowType == 17) {
			this.recordStream.writeId(514);
			this.recordStream.writeValue(-217881072);
		}
		if (transparency == 128) {
			this.recordStream.writeId(1026);
			this.recordStream.writeInt(32768);
		}
		// Entries 1 and 2 are multiplied by 12700 and entries 3 and 4 by 25400. Entries 5 to 12
		// are written as they are, and each only when non-zero.
		this.recordStream.writeId(1282);
		this.recordStream.writeInt(atts[1] * 12700);
		this.recordStream.writeId(1538);
		this.recordStream.writeInt(atts[2] * 12700);
		if (atts[3] != 0) {
			this.recordStream.writeId(1794);
			this.recordStream.writeInt(atts[3] * 25400);
		}
		if (atts[4] != 0) {
			this.recordStream.writeId(2050);
			this.recordStream.writeInt(atts[4] * 25400);
		}
		if (atts[5] != 0) {
			this.recordStream.writeId(2306);
			this.recordStream.writeInt(atts[5]);
		}
		if (atts[6] != 0) {
			this.recordStream.writeId(2562);
			this.recordStream.writeInt(atts[6]);
		}
		if (atts[7] != 0) {
			this.recordStream.writeId(2818);
			this.recordStream.writeInt(atts[7]);
		}
		if (atts[8] != 0) {
			this.recordStream.writeId(3074);
			this.recordStream.writeInt(atts[8]);
		}
		if (atts[9] != 0) {
			this.recordStream.writeId(3330);
			this.recordStream.writeInt(atts[9]);
		}
		if (atts[10] != 0) {
			this.recordStream.writeId(3586);
			this.recordStream.writeInt(atts[10]);
		}
		if (atts[11] != 0) {
			this.recordStream.writeId(4098);
			this.recordStream.writeInt(atts[11]);
		}
		if (atts[12] != 0) {
			this.recordStream.writeId(4354);
			this.recordStream.writeInt(atts[12]);
		}
	}

	/**
	 * Returns when the object has no 3D setting. Bevel 0 sets the slope flag written later, bevel
	 * 2 writes one record, and bevel 3 writes two and sets slopeInOut.
	 */
	private void write3D() throws IOException {
		AttrStore sheet = this.shape.getCellObjectSheet().getBook().getAttrStore();
		int col = this.shape.getThreeDAttLib();
		int row = this.shape.getThreeDAttRow();
		int has3D = ThreeDReader.hasThreeD(sheet, row, col) ? 1 : 0;
		if (has3D == 0)
			return;
		int bevelType = ThreeDReader.getBevelType(sheet, row, col);
		boolean slopeDownRight = false;
		boolean slopeInOut = false;
		switch (bevelType) {
		case 0:
			slopeDownRight = true;
			break;
		case 2:
			this.recordStream.writeType(640);
			this.recordStream.writeInt(80000);
			break;
		case 3:
			this.recordStream.writeType(640);
			this.recordStream.writeInt(80000);
			this.recordStream.writeType(641);
			this.recordStream.writeInt(43712);
			slopeInOut = true;
			break;
		default:
			break;
		}
		// The sign of the depth picks the record: a negative value goes to 644 as its magnitude,
		// anything else to 645. For example, -2 gives 25400 in 644.
		int depth = (int) (ThreeDReader.getBevelWidth(sheet, row, col) * 12700.0F);
		if (depth < 0) {
			this.recordStream.writeType(644);
			this.recordStream.writeInt(-depth);
		} else {
			this.recordStream.writeType(645);
			this.recordStream.writeInt(depth);
		}
		// For output 2, material indexes 0 to 7 are written in index form. Otherwise the contour
		// colour is written as RGB when present.
		int matColor = ThreeDReader.getMaterialIndex(sheet, row, col);
		if (matColor >= 0 && matColor <= 7 && this.outputType == 2) {
			this.recordStream.writeType(647);
			writeColor(null, null, matColor, false);
		} else {
			Color clr = ThreeDReader.getContourColor(sheet, row, col);
			if (clr != null) {
				this.recordStream.writeType(647);
				writeColor(clr, ColorUtil.defaultColor, -1, true);
			}
		}
		this.recordStream.writeType(703);
		// has3D is always 1 here, so 8 is always added, and slopeInOut adds 4. For example, bevel
		// 3 gives 786444.
		int flags3D = 786432 + (has3D << 3) + ((slopeInOut ? 1 : 0) << 2);
		this.recordStream.writeInt(flags3D);
		int depthEMU = (int) (ThreeDReader.getDepthX(sheet, row, col) * 65536.0F);
		if (depthEMU != 0) {
			this.recordStream.writeType(704);
			this.recordStream.writeInt(depthEMU);
		}
		int depthEMUY = (int) (ThreeDReader.getDepthY(sheet, row, col) * 65536.0F);
		if (depthEMUY != 0) {
			this.recordStream.writeType(705);
			this.recordStream.writeInt(-depthEMUY);
		}
		if (slopeDownRight) {
			this.recordStream.writeType(713);
			this.recordStream.writeInt(1);
		}
		// The lighting value times 65536 is skipped at -8847360, which is -135 times 65536. The
		// cases are -360, -90, -45, 0, 45, 90 and 180 times 65536, and each sets some of four
		// factors; a factor left at -1 is not written. The value itself is always written to 720.
		int fillColorEMU = (int) (ThreeDReader.getLightingColor(sheet, row, col) * 65536.0F);
		if (fillColorEMU != -8847360) {
			int xFactor = -1;
			int yFactor = -1;
			int zeroFactor = -1;
			int doubleFactor = -1;
			switch (fillColorEMU) {
			case -23592960:
				xFactor = -1250000;
				yFactor = 0;
				zeroFactor = -32768;
				doubleFactor = 0;
				break;
			case -5898240:
				xFactor = 0;
				zeroFactor = 0;
				break;
			case -2949120:
				xFactor = -1250000;
				zeroFactor = -32768;
				break;
			case 0:
				xFactor = 0;
				yFactor = 0;
				zeroFactor = 0;
				doubleFactor = 0;
				break;
			case 2949120:
				xFactor = -1250000;
				yFactor = 1250000;
				zeroFactor = -32768;
				doubleFactor = 32768;
				break;
			case 5898240:
				xFactor = 0;
				yFactor = 1250000;
				zeroFactor = 0;
				doubleFactor = 32768;
				break;
			case 8847360:
				yFactor = 1250000;
				doubleFactor = 32768;
				break;
			case 11796480:
				yFactor = 0;
				doubleFactor = 0;
				break;
			default:
				break;
			}
			if (xFactor != -1) {
				this.recordStream.writeType(715);
				this.recordStream.writeInt(xFactor);
			}
			if (yFactor != -1) {
				this.recordStream.writeType(716);
				this.recordStream.writeInt(yFactor);
			}
			if (zeroFactor != -1) {
				this.recordStream.writeType(718);
				this.recordStream.writeInt(zeroFactor);
			}
			if (doubleFactor != -1) {
				this.recordStream.writeType(719);
				this.recordStream.writeInt(doubleFactor);
			}
			this.recordStream.writeType(720);
			this.recordStream.writeInt(fillColorEMU);
		}
		int rotEMU = (int) (ThreeDReader.getLightAmount(sheet, row, col) * 65536.0F);
		// The amount is written unless it equals 32768, which is 0.5 times 65536.
		if (rotEMU != 32768) {
			this.recordStream.writeType(721);
			this.recordStream.writeInt(rotEMU);
		}
		int angle1 = 0;
		int angle2 = 0;
		int angle3 = 0;
		// Only exact float matches of 0.7 and 0.4 select the three fixed angle values; any other
		// perspective writes none of them.
		float foreshorten = ThreeDReader.getPerspective(sheet, row, col);
		if (foreshorten == 0.7F) {
			angle1 = 10000;
			angle2 = 44000;
			angle3 = 24000;
		} else if (foreshorten == 0.4F) {
			angle1 = 4000;
			angle2 = 52000;
			angle3 = 14000;
		}
		if (angle1 != 0) {
			this.recordStream.writeType(722);
			this.recordStream.writeInt(angle1);
		}
		// The rotation and offset arrays must hold at least two entries. Their default values,
		// 50000 and 0 for rotation and -50000 and 0 for offsets, are skipped.
		float[] rotAngle = ThreeDReader.getRotationAngles(sheet, row, col);
		int rotAngle1 = (int) rotAngle[0];
		if (rotAngle1 != 50000) {
			this.recordStream.writeType(723);
			this.recordStream.writeInt(rotAngle1);
		}
		int rotAngle2 = (int) rotAngle[1];
		if (rotAngle2 != 0) {
			this.recordStream.writeType(724);
			this.recordStream.writeInt(rotAngle2);
		}
		if (angle2 != 0) {
			this.recordStream.writeType(726);
			this.recordStream.writeInt(angle2);
		}
		float[] offsets = ThreeDReader.getRotationOffsets(sheet, row, col);
		int offset1 = (int) offsets[0];
		if (offset1 != -50000) {
			this.recordStream.writeType(727);
			this.recordStream.writeInt(offset1);
		}
		int offset2 = (int) offsets[1];
		if (offset2 != 0) {
			this.recordStream.writeType(728);
			this.recordStream.writeInt(offset2);
		}
		if (angle3 != 0) {
			this.recordStream.writeType(730);
			this.recordStream.writeInt(angle3);
		}
		int lightBit = ThreeDReader.isLightDirectionDown(sheet, row, col) ? 0 : 1;
		this.recordStream.writeType(767);
		int perspectiveBit = foreshorten == 0.4F ? 1 : 0;
		// Adds a light bit at position 2, a constant 2, and a perspective bit. For example, light
		// not down with perspective 0.4 gives 458752 + 4 + 2 + 1 = 458759.
		this.recordStream.writeInt(458752 + (lightBit << 2) + (1 << 1) + perspectiveBit);
	}

	/**
	 * For output 2, notes items with placeholder 11 and a positive placeholder id get an extra
	 * record. Group shape codes use the object's original shape type: 32 maps to 0, 33 to 36 map
	 * to 1, and 37 to 40 map to 2.
	 */
	private void writeMiscFlags() throws IOException {
		if (this.outputType == 2 && this.docContext != null && this.docContext.getItemType() == 5
				&& this.shape != null && this.shape.getPlaceHolderType() == 11
				&& this.idCounter.getPlaceholderId() > 0) {
			this.recordStream.writeType(769);
			this.recordStream.writeInt(this.idCounter.getPlaceholderId());
		}
		int shapeType = this.shape.getShapeType();
		if (ImageUtils.isGroupShape(shapeType, false)) {
			this.recordStream.writeType(771);
			if (shapeType == 32) {
				this.recordStream.writeInt(0);
			} else if (shapeType >= 33 && shapeType <= 36) {
				this.recordStream.writeInt(1);
			} else if (shapeType >= 37 && shapeType <= 40) {
				this.recordStream.writeInt(2);
			}
		}
		if (this.outputType == 3 && this.contextType == 2 && this.shape.getObjectType() == 21) {
			this.recordStream.writeType(831);
			this.recordStream.writeInt(1048576);
		}
	}

	/**
	 * Reads stroke data from the StyledShape. Pixel widths are converted as value * 12700 /
	 * pixelRatio and rounded. The miter limit is written only when the join style is 4 and the
	 * limit is not -1. The bit-6 pair is always set, so the 895 record is always written.
	 */
	private void writeExtendedProps() throws IOException {
		StyledShape eShp = (StyledShape) this.shape.getShapeByPointer();
		int flags = 0;
		this.recordStream.writeType(832);
		this.recordStream.writeInt(eShp.getStrokeColor());
		this.recordStream.writeType(833);
		this.recordStream.writeInt(Math.round(eShp.getStrokeWidth() * 12700.0F / LengthUnits.pixelRatio));
		if (eShp.getDashStyle() != 0) {
			this.recordStream.writeType(834);
			this.recordStream.writeInt(eShp.getDashStyle());
		}
		if (eShp.getJoinStyle() != 4) {
			this.recordStream.writeType(835);
			this.recordStream.writeInt(eShp.getJoinStyle());
		} else if (eShp.getMiterLimit() != -1.0F) {
			this.recordStream.writeType(836);
			this.recordStream.writeInt(Math.round(eShp.getMiterLimit() * 12700.0F / LengthUnits.pixelRatio));
		}
		if (eShp.isHeadEnd()) {
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 0, true), 16, true);
			if (eShp.getHeadSize() != -1.0F) {
				this.recordStream.writeType(837);
				this.recordStream.writeInt(Math.round(eShp.getHeadSize() * 12700.0F / LengthUnits.pixelRatio));
			}
		}
		flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 6, true), 22, true);
		if (eShp.hasShadow()) {
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 5, true), 21, true);
		}
		if (eShp.hasGlow()) {
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 4, true), 20, true);
		}
		if (eShp.hasSoftEdge()) {
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 3, true), 19, true);
		}
		if (eShp.hasReflection()) {
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 2, true), 18, true);
		}
		if (eShp.hasBlur()) {
			flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 1, true), 17, true);
		}
		if (flags != 0) {
			this.recordStream.writeType(895);
			this.recordStream.writeInt(flags);
		}
	}

	/**
	 * Type 10 gets a hide record. Outputs 3 and 103 get watermark or custom-text placeholders,
	 * hyperlink and wrap placeholders, margins and flags. Outputs 1 and 2 get fewer records, and
	 * any other output gets one fixed record.
	 */
	private void writeLevelMargins() throws IOException {
		int type = this.shape.getObjectType();
		if (type == 10) {
			if (this.shape.getHide() == 0) {
				this.recordStream.writeType(959);
				this.recordStream.writeValue(2560);
			} else {
				this.recordStream.writeType(959);
				this.recordStream.writeValue(33556992);
			}
		} else if (this.outputType == 3 || this.outputType == 103) {
			if (this.shape.getWaterMarkStringByPointer() != null) {
				type = this.shape.getObjectType();
				if (type == 0) {
					this.recordStream.writeId(32963);
					this.recordStream.writeValue(738197504);
				} else if (type == 2) {
					this.recordStream.writeId(32963);
					this.recordStream.writeValue(872415232);
				}
			} else if (this.shapeType >= 204 && this.shapeType <= 282 || this.shapeType == 100) {
				this.recordStream.writeId(32963);
				this.textOffset = this.recordStream.getPosition();
				this.recordStream.writeValue(0);
			}
			Object hyperLog = this.shape.getHyperLinkByPointer();
			if (hyperLog != null && hyperLog instanceof HyperlinkRecord) {
				this.recordStream.writeId(33475);
				this.hyperLinkPos = this.recordStream.getPosition();
				this.recordStream.writeValue(0);
			}
			Object obj = this.shape.getSurroundPointsXByPointer();
			if (obj != null && obj instanceof float[]) {
				this.recordStream.writeType(50051);
				this.surroundPointsPos = this.recordStream.getPosition();
				this.recordStream.writeValue(0);
			}
			int npid = 0;
			// Margins are converted as pixels * 12700 / pixelRatio and truncated. Left and right
			// are skipped at 114300, and top and bottom at 0. For example, with pixelRatio 1 a
			// left margin of 9 gives 114300 and is skipped.
			int leftMargin = (int) (this.shape.getLevelLeft() * 12700.0F / LengthUnits.pixelRatio);
			int topMargin = (int) (this.shape.getLevelUp() * 12700.0F / LengthUnits.pixelRatio);
			int rightMargin = (int) (this.shape.getLevelRight() * 12700.0F / LengthUnits.pixelRatio);
			int bottomMargin = (int) (this.shape.getLevelDown() * 12700.0F / LengthUnits.pixelRatio);
			if (leftMargin != 114300) {
				this.recordStream.writeId(33795);
				this.recordStream.writeInt(leftMargin);
			}
			if (topMargin != 0) {
				this.recordStream.writeId(34051);
				this.recordStream.writeInt(topMargin);
			}
			if (rightMargin != 114300) {
				this.recordStream.writeId(34307);
				this.recordStream.writeInt(rightMargin);
			}
			if (bottomMargin != 0) {
				this.recordStream.writeId(34563);
				this.recordStream.writeInt(bottomMargin);
			}
			if (this.shape.getLayoutType() == 4) {
				npid = 1;
			}
			// hpid is 1 for any hyperlink object, not only a HyperlinkRecord, and it adds bits 19
			// and 3; layout type 4 adds bit 5. For example, a hyperlink alone gives 2097152 +
			// 524288 + 8 = 2621448.
			int hpid = this.shape.getHyperLinkByPointer() == null ? 0 : 1;
			int flags = 2097152 + (hpid << 19) + (npid << 5) + (hpid << 3);
			this.recordStream.writeId(48899);
			this.recordStream.writeInt(flags);
		} else if (this.outputType == 1) {
			if (this.shapeType >= 204 && this.shapeType <= 282 || this.shapeType == 100) {
				this.recordStream.writeId(32963);
				this.textOffset = this.recordStream.getPosition();
				this.recordStream.writeValue(0);
			}
			if (this.hasBullet) {
				this.recordStream.writeId(32963);
				this.recordStream.writeInt(6);
			}
			int flags = 0;
			// For output 1, type 3 gets no hyperlink placeholder. A placeholder sets flags to
			// 524296, which is bits 19 and 3, and a hidden object adds the bit-1 pair.
			if (type != 3) {
				Object obj = this.shape.getHyperLinkByPointer();
				if (obj != null && obj instanceof HyperlinkRecord) {
					this.recordStream.writeId(33475);
					this.hyperLinkPos = this.recordStream.getPosition();
					this.recordStream.writeValue(0);
					flags = 524296;
				}
			}
			if (this.shape.getHide() == 1) {
				flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 1, true), 17, true);
			}
			if (flags != 0) {
				this.recordStream.writeId(48899);
				this.recordStream.writeInt(flags);
			}
		} else if (this.outputType == 2) {
			if (this.shapeType >= 204 && this.shapeType <= 282 || this.shapeType == 100) {
				this.recordStream.writeId(32963);
				this.textOffset = this.recordStream.getPosition();
				this.recordStream.writeValue(0);
			}
			int flags = 0;
			if (this.shape.getHide() == 1) {
				flags = BitFieldUtil.setBit(BitFieldUtil.setBit(flags, 1, true), 17, true);
			}
			if (flags != 0) {
				this.recordStream.writeId(48899);
				this.recordStream.writeInt(flags);
			}
		} else {
			this.recordStream.writeId(48899);
			this.recordStream.writeValue(2048);
		}
	}

	/**
	 * Appends the variable blocks in a fixed order. First comes the WordArt text and font, then
	 * one of: a line path, arc arrays, custom geometry, or a picture name. The fill label,
	 * watermark or font or name, bullet, alternative text, hyperlink and wrap points follow. Each
	 * block is added to byteCount and, where a placeholder exists, its size is patched.
	 */
	private void writeTextAndPath() throws IOException {
		IBaseShape spObj = this.shape.getShapeByPointer();
		if (this.objectType == 2 && spObj != null) {
			WordArtShape wa = (WordArtShape) spObj;
			String text = wa.getText();
			if (FontMapper.isSymbolFont(wa.getTextFont().getFamily())) {
				StringBuffer buffer = new StringBuffer();
				int len = text.length();
				for (int i = 0; i < len; ++i) {
					char ch = text.charAt(i);
					// Symbol fonts shift characters strictly between 32 and 255 up by 61440; for
					// example, 'A' (65) becomes 61505.
					if (ch > ' ' && ch < '\u00ff') {
						ch += 61440;
					}
					buffer.append(ch);
				}
				text = buffer.toString();
			}
			this.recordStream.writeUnicode(text);
			this.recordStream.writeId(0);
			this.byteCount += (text.length() + 1) * 2;
			String fontName = wa.getTextFont().getName();
			this.recordStream.writeUnicode(fontName);
			this.recordStream.writeId(0);
			this.byteCount += (fontName.length() + 1) * 2;
		}
		// Point types split into a code and a flag. Flag 0 adds a curve id and three points, flag
		// 1 a line id and one point, and flag 2 a close id and one point. The last type adds one
		// point, and the loop stops once the coordinates run out.
		if (this.objectType == 1 && this.shape.getShapeType() == 0 && ((LineShape) spObj).getLineType() != 3) {
			LineShape lineShape = (LineShape) spObj;
			lineShape.normalizePoints();
			int[] types = lineShape.getPointTypes();
			float[] coords = lineShape.getPointCoords();
			int coordsLen = coords.length;
			int coordsIndex = 0;
			ArrayList ptList = new ArrayList();
			int ptypeLen = types.length;
			IntList ids = new IntList();
			ids.add(16384);
			boolean isClosed = false;
			for (int i = 0; i < ptypeLen; ++i) {
				if (coordsIndex >= coordsLen)
					break;
				int type = ImageUtils.getPointCode(types[i]);
				int op = ImageUtils.getPointFlag(types[i]);
				if (i == ptypeLen - 1) {
					ids.add(SheetShapeConverter.getFontCode(type, op));
					ptList.add(new float[] { coords[coordsIndex++], coords[coordsIndex++] });
					break;
				}
				if (op == 0) {
					ids.add(SheetShapeConverter.getFontCode(type, op));
					ids.add(8193);
					ptList.add(new float[] { coords[coordsIndex++], coords[coordsIndex++] });
					if (coordsIndex >= coordsLen)
						break;
					ptList.add(new float[] { coords[coordsIndex++], coords[coordsIndex++] });
					// When the coordinates run out after a curve's second point, that point is
					// repeated so each curve keeps three points.
					if (coordsIndex >= coordsLen) {
						ptList.add(new float[] { coords[coordsIndex - 2], coords[coordsIndex - 1] });
					} else {
						ptList.add(new float[] { coords[coordsIndex++], coords[coordsIndex++] });
					}
				} else if (op == 1) {
					ids.add(SheetShapeConverter.getFontCode(type, op));
					ids.add(1);
					ptList.add(new float[] { coords[coordsIndex++], coords[coordsIndex++] });
					if (coordsIndex >= coordsLen)
						break;
				} else if (op == 2) {
					isClosed = true;
					ids.add(SheetShapeConverter.getFontCode(type, op));
					ids.add(16384);
					ptList.add(new float[] { coords[coordsIndex++], coords[coordsIndex++] });
					if (coordsIndex >= coordsLen)
						break;
				}
			}
			// A closed path that lacks an explicit close segment gets one back to the first point.
			// A curve ending adds two more coordinate pairs first.
			if (lineShape.isClosedPath() && ptypeLen > 1 && !isClosed) {
				if (ImageUtils.getPointFlag(types[ptypeLen - 1]) == 0) {
					ids.add(8193);
					ids.add(SheetShapeConverter.getFontCode(ImageUtils.getPointCode(types[0]),
							ImageUtils.getPointFlag(types[0])));
					ptList.add(new float[] { coords[coordsIndex++], coords[coordsIndex++] });
					ptList.add(new float[] { coords[coordsIndex++], coords[coordsIndex++] });
				} else {
					ids.add(1);
					ids.add(SheetShapeConverter.getFontCode(ImageUtils.getPointCode(types[0]),
							ImageUtils.getPointFlag(types[0])));
				}
				ptList.add(new float[] { coords[0], coords[1] });
			}
			Object[] pairs = ptList.toArray();
			int pairCount = pairs.length;
			int base = this.recordStream.getPosition();
			this.recordStream.writeType(pairCount);
			this.recordStream.writeType(pairCount);
			this.recordStream.writeType(8);
			float lineLeft = lineShape.getStartX();
			float lineRight = lineShape.getEndX();
			// X values are measured from the smaller of the start and end X, and Y from startY,
			// both scaled by PointScale.scale.
			float origin = lineLeft > lineRight ? lineRight : lineLeft;
			float lineTop = lineShape.getStartY();
			for (int i = 0; i < pairCount; ++i) {
				float[] point = (float[]) pairs[i];
				this.recordStream.writeInt((int) ((point[0] - origin) * PointScale.scale));
				this.recordStream.writeInt((int) ((point[1] - lineTop) * PointScale.scale));
			}
			int pairsEnd = this.recordStream.getPosition();
			int idsLen = ids.size();
			// The count is the number of ids plus one for the terminator, plus one more when the
			// path is closed, which matches the different terminator written below.
			int segmentCount = idsLen + 1;
			if (lineShape.isClosedPath()) {
				segmentCount++;
			}
			this.recordStream.writeType(segmentCount);
			this.recordStream.writeType(segmentCount);
			this.recordStream.writeId(512);
			for (int i = 0; i < idsLen; ++i) {
				this.recordStream.writeType(ids.get(i));
			}
			if (lineShape.isClosedPath()) {
				this.recordStream.writeValue(23068800);
			} else {
				this.recordStream.writeType(32768);
			}
			ptList.clear();
			ptList = null;
			ids.clear();
			ids = null;
			int end = this.recordStream.getPosition();
			this.byteCount += end - base;
			// These patch the writeBounds placeholders: the vertex size is pairCount*8, and the
			// segment size is measured from the end of the vertices.
			this.recordStream.patchInt(this.pathOffset, pairCount * 8);
			this.recordStream.patchInt(this.adjustPos, end - pairsEnd);
		} else if (this.objectType == 1 && this.shapeType == 19) {
			if (this.pathPoints != null) {
				this.recordStream.writeId(2304);
				this.recordStream.writeValue(201328640);
				for (int i = 0; i < this.pathPoints.length; ++i) {
					this.recordStream.writeInt(this.pathPoints[i]);
				}
				// Each array is counted as 6 header bytes plus 4 bytes per value.
				this.byteCount += 6 + this.pathPoints.length * 4;
			}
			if (this.pathCoords != null) {
				this.recordStream.writeId(768);
				this.recordStream.writeValue(67110912);
				for (int i = 0; i < this.pathCoords.length; ++i) {
					this.recordStream.writeInt(this.pathCoords[i]);
				}
				this.byteCount += this.pathCoords.length * 4 + 6;
			}
		} else if ((this.shapeType >= 204 && this.shapeType <= 282 || this.shapeType == 100)
				&& (this.objectType == 1 || this.objectType == 7)) {
			// The path string is parsed into coordinates and segment ids. The vertex block counts
			// length/2 pairs. writeOffset moves to a placeholder, the size is written, and
			// writeOffset then returns to the end; each later block repeats this pattern.
			String pathStr = SheetShapeConverter.getShapePath(spObj, this.shapeType);
			if (pathStr != null) {
				IntList pathIds = new IntList();
				IntList coords = SheetShapeConverter.parsePathData(pathIds, pathStr);
				int length = coords.size();
				int shtLen2 = pathIds.size();
				int base = this.recordStream.getPosition();
				if (length > 0) {
					this.recordStream.writeType(length / 2);
					this.recordStream.writeType(length / 2);
					this.recordStream.writeId(2048);
					for (int i = 0; i < length; ++i) {
						this.recordStream.writeInt(coords.get(i));
					}
				}
				if (shtLen2 > 0) {
					this.recordStream.writeType(shtLen2);
					this.recordStream.writeType(shtLen2);
					this.recordStream.writeId(512);
					for (int i = 0; i < shtLen2; ++i) {
						this.recordStream.writeType(pathIds.get(i));
					}
				}
				int end = this.recordStream.getPosition();
				this.byteCount += end - base;
				this.recordStream.writeOffset(this.pathOffset);
				this.recordStream.writeInt(length * 4);
				this.recordStream.writeOffset(this.adjustPos);
				this.recordStream.writeInt(shtLen2 * 2 + 6);
				this.recordStream.writeOffset(end);
				if (spObj.getConnectorString() != null) {
					base = this.recordStream.getPosition();
					IntList points = SheetShapeConverter.parseIntList(spObj.getConnectorString());
					length = points.size();
					this.recordStream.writeType(length / 2);
					this.recordStream.writeType(length / 2);
					this.recordStream.writeId(2048);
					for (int i = 0; i < length; ++i) {
						this.recordStream.writeInt(points.get(i));
					}
					end = this.recordStream.getPosition();
					this.byteCount += end - base;
					this.recordStream.writeOffset(this.connectorPos);
					this.recordStream.writeInt(length * 4 + 6);
					this.recordStream.writeOffset(end);
				}
				if (spObj.getConnectorAngle() != null) {
					base = this.recordStream.getPosition();
					IntList angles = SheetShapeConverter.parseIntList(spObj.getConnectorAngle());
					length = angles.size();
					this.recordStream.writeType(length);
					this.recordStream.writeType(length * 2);
					this.recordStream.writeId(1024);
					for (int i = 0; i < length; ++i) {
						this.recordStream.writeInt(angles.get(i) * 65536);
					}
					end = this.recordStream.getPosition();
					this.byteCount += end - base;
					this.recordStream.writeOffset(this.connectorAnglePos);
					this.recordStream.writeInt(length * 4 + 6);
					this.recordStream.writeOffset(end);
				}
				IAdjustHandler[] handles = spObj.getHandler();
				// Each handle takes 36 bytes: a flags int and four position pairs taken from data
				// slots 0, 3, 1 or 4, and 2. Shape codes choose the flags, and codes 250 and 277
				// vary them per handle. Missing vectors write zeros or a fixed pair. For example,
				// two handles give a size of 78.
				if (spObj.getMorphPoint() != null && handles != null && handles.length > 0) {
					base = this.recordStream.getPosition();
					length = handles.length;
					int shapeType = spObj.getType();
					int handleFlags = 544;
					if (shapeType != 248 && shapeType != 253) {
						if (shapeType == 215) {
							handleFlags = 8200;
						} else if (shapeType == 255) {
							handleFlags = 160;
						} else if (shapeType == 275) {
							handleFlags = 32;
						} else if (shapeType == 282) {
							handleFlags = 36;
						}
					} else {
						handleFlags = 8;
					}
					this.recordStream.writeType(length);
					this.recordStream.writeInt(2359300);
					for (int i = 0; i < length; ++i) {
						if (shapeType == 250) {
							if (i == 0) {
								handleFlags = 800;
							} else {
								handleFlags = 1184;
							}
						} else if (shapeType == 277) {
							if (i == 0) {
								handleFlags = 672;
							} else if (i == 1) {
								handleFlags = 1184;
							} else if (i == 2) {
								handleFlags = 800;
							}
						}
						this.recordStream.writeInt(handleFlags);
						IVector2D vector = handles[i].getData(0);
						if (vector != null) {
							this.recordStream.writeInt(SheetShapeConverter.parseHandlePosition(vector.getXFormula()));
							this.recordStream.writeInt(SheetShapeConverter.parseHandlePosition(vector.getYFormula()));
						} else {
							this.recordStream.writeInt(0);
							this.recordStream.writeInt(0);
						}
						vector = handles[i].getData(3);
						if (vector != null) {
							this.recordStream.writeInt(SheetShapeConverter.parseHandlePosition(vector.getXFormula()));
							this.recordStream.writeInt(SheetShapeConverter.parseHandlePosition(vector.getYFormula()));
						} else {
							this.recordStream.writeInt(0);
							this.recordStream.writeInt(0);
						}
						vector = handles[i].getData(1);
						IVector2D vector1 = handles[i].getData(4);
						if (vector != null) {
							this.recordStream.writeInt(SheetShapeConverter.parseHandlePosition(vector.getXFormula()));
							this.recordStream.writeInt(SheetShapeConverter.parseHandlePosition(vector.getYFormula()));
						} else if (vector1 != null) {
							this.recordStream.writeInt(SheetShapeConverter.parseHandlePosition(vector1.getXFormula()));
							this.recordStream.writeInt(SheetShapeConverter.parseHandlePosition(vector1.getYFormula()));
						} else {
							this.recordStream.writeValue(128);
							this.recordStream.writeValue(-129);
						}
						vector = handles[i].getData(2);
						if (vector != null) {
							this.recordStream.writeInt(SheetShapeConverter.parseHandlePosition(vector.getXFormula()));
							this.recordStream.writeInt(SheetShapeConverter.parseHandlePosition(vector.getYFormula()));
						} else {
							this.recordStream.writeValue(128);
							this.recordStream.writeValue(-129);
						}
					}
					end = this.recordStream.getPosition();
					this.byteCount += end - base;
					this.recordStream.writeOffset(this.handlerPos);
					this.recordStream.writeInt(36 * length + 6);
					this.recordStream.writeOffset(end);
				}
				ArrayList formulas = spObj.getFormula();
				if (formulas != null && formulas.size() > 0) {
					length = formulas.size();
					base = this.recordStream.getPosition();
					this.recordStream.writeType(length);
					this.recordStream.writeType(length);
					this.recordStream.writeId(2048);
					String[] tokens = null;
					// Each formula is split on spaces into the reused four-slot token array, which
					// is cleared before each formula, so a formula must have at most four tokens.
					// The size is length*8 + 6; for example, 5 formulas give 46.
					for (int i = 0; i < length; ++i) {
						StringTokenizer tokenizer = new StringTokenizer(((IFormula) formulas.get(i)).getFormula(), " ");
						if (tokens != null) {
							for (int j = 0; j < 4; ++j) {
								tokens[j] = null;
							}
						} else {
							tokens = new String[4];
						}
						byte tokenCount = 0;
						while (tokenizer.hasMoreElements()) {
							tokens[tokenCount++] = (String) tokenizer.nextElement();
						}
						short[] data = SheetShapeConverter.parseFormula(tokens);
						for (int j = 0; j < 4; ++j) {
							this.recordStream.writeType(data[j]);
						}
					}
					end = this.recordStream.getPosition();
					this.byteCount += end - base;
					this.recordStream.writeOffset(this.formulaPos);
					this.recordStream.writeInt(length * 8 + 6);
					this.recordStream.writeOffset(end);
				}
				// The rectangle block counts length/4 rectangles, and its size is length*4 + 6.
				if (spObj.getTextRectString() != null) {
					base = this.recordStream.getPosition();
					IntList rect = SheetShapeConverter.parseIntList(spObj.getTextRectString());
					length = rect.size();
					this.recordStream.writeType(length / 4);
					this.recordStream.writeType(length);
					this.recordStream.writeId(4096);
					for (int i = 0; i < length; ++i) {
						this.recordStream.writeInt(rect.get(i));
					}
					end = this.recordStream.getPosition();
					this.byteCount += end - base;
					this.recordStream.writeOffset(this.textRectPos);
					this.recordStream.writeInt(length * 4 + 6);
					this.recordStream.writeOffset(end);
				}
			}
		} else if (this.shape.getObjectID() != -1112
				&& (this.objectType == 0 || this.objectType == 17 || this.objectType == 5
						|| this.objectType == 6 || this.objectType == 12)) {
			SolidPictureContent data = (SolidPictureContent) this.shape.getDataByPointer();
			if (data != null) {
				String imageName = data.resolveSourcePath();
				if (imageName != null) {
					imageName = imageName.substring(imageName.lastIndexOf(File.separator) + 1);
					this.recordStream.writeUnicode(imageName);
					this.recordStream.writeId(0);
					this.byteCount += imageName.length() * 2 + 2;
				}
			}
		}
		// The fill label is skipped in exactly the cases where writeShape replaced the fill with a
		// fixed record.
		if (!this.forceRender && !(this.objectType == 1 && this.shapeType == 502)
				&& !(this.objectType == 14 && (this.outputType == 3 || this.outputType == 103))) {
			writeFillText(this.shape.getCellObjectSheet().getBook().getAttrStore(), this.shape.getFillAttLib(),
					this.shape.getFillAttRow());
		}
		if (this.shape.getWaterMarkStringByPointer() != null) {
			int type = this.shape.getObjectType();
			byte[] data = null;
			// UTF-16LE marker name followed by a running counter byte
			if (type == 0) {
				data = new byte[] { 'W', 0, 'o', 0, 'r', 0, 'd', 0, 'P', 0, 'i', 0, 'c', 0, 't', 0, 'u', 0,
						'r', 0, 'e', 0, 'W', 0, 'a', 0, 't', 0, 'e', 0, 'r', 0, 'm', 0, 'a', 0, 'r', 0, 'k', 0,
						this.signatureCounter++, 0, 0, 0 };
			} else if (type == 2) {
				data = new byte[] { 'P', 0, 'o', 0, 'w', 0, 'e', 0, 'r', 0, 'P', 0, 'l', 0, 'u', 0, 's', 0,
						'W', 0, 'a', 0, 't', 0, 'e', 0, 'r', 0, 'M', 0, 'a', 0, 'r', 0, 'k', 0, 'O', 0, 'b', 0,
						'j', 0, 'e', 0, 'c', 0, 't', 0, this.signatureCounter++, 0, 0, 0 };
			}
			if (data != null) {
				this.recordStream.writeBytes(data);
				this.byteCount += data.length;
			}
		} else if (this.shapeType >= 204 && this.shapeType <= 282 || this.shapeType == 100) {
			int base = this.recordStream.getPosition();
			String fontName = SheetShapeConverter.getFontName(this.shapeType);
			if (fontName != null) {
				this.recordStream.writeUnicode(fontName);
				this.recordStream.writeId(0);
			}
			int end = this.recordStream.getPosition();
			int length = end - base;
			this.recordStream.writeOffset(this.textOffset);
			this.recordStream.writeInt(length);
			this.recordStream.writeOffset(end);
			this.byteCount += length;
		} else if (this.outputType == 1 && this.shapeNameOffset > 0 && !this.shape.getIsDefaultName()
				&& (this.shapeType < 204 || this.shapeType > 282) && this.shapeType != 100) {
			int base = this.recordStream.getPosition();
			String shapeName = this.shape.getName();
			if (shapeName != null) {
				int shapeNameLen = shapeName.length();
				for (int i = 0; i < shapeNameLen; ++i) {
					char ch = shapeName.charAt(i);
					if (ch == 0) {
						this.recordStream.writeType(32);
					} else {
						this.recordStream.writeType(ch);
					}
				}
				this.recordStream.writeId(0);
			}
			int end = this.recordStream.getPosition();
			int length = end - base;
			this.recordStream.writeOffset(this.shapeNameOffset);
			this.recordStream.writeInt(length);
			this.recordStream.writeOffset(end);
			this.byteCount += length;
		}
		if (this.outputType == 1 && this.hasBullet) {
			// Bullet indexes outside 0 to 5 fall back to 0, and byteCount adds a fixed 6 whatever
			// the label's length.
			int bsIdx = this.bulletIndex <= 5 && this.bulletIndex >= 0 ? this.bulletIndex : 0;
			String blt = PointScale.labels[bsIdx];
			this.recordStream.writeUnicode(blt);
			this.recordStream.writePadding(2);
			this.byteCount += 6;
		}
		if (this.shape != null) {
			// Alternative text is written character by character in the same way as the name, and
			// its size is patched at altTextOffset.
			String altStr = this.shape.getAlternativeText();
			if (altStr != null && altStr.length() > 0) {
				int base = this.recordStream.getPosition();
				int altStrLen = altStr.length();
				for (int i = 0; i < altStrLen; ++i) {
					char ch = altStr.charAt(i);
					if (ch == 0) {
						this.recordStream.writeType(32);
					} else {
						this.recordStream.writeType(ch);
					}
				}
				this.recordStream.writeId(0);
				int end = this.recordStream.getPosition();
				int length = end - base;
				this.recordStream.writeOffset(this.altTextOffset);
				this.recordStream.writeInt(length);
				this.recordStream.writeOffset(end);
				this.byteCount += length;
			}
		}
		// Needs a placeholder, meaning hyperLinkPos is non-zero, and skips types 10 and 3. The
		// base URL comes from colorMap when it is set.
		if (this.outputType != 2 && this.hyperLinkPos != 0) {
			int type = this.shape.getObjectType();
			if (type != 10 && type != 3) {
				Object extntns = this.shape.getHyperLinkByPointer();
				if (extntns != null && extntns instanceof HyperlinkRecord) {
					int base = this.recordStream.getPosition();
					String baseURL = null;
					if (this.colorMap != null) {
						baseURL = this.colorMap.baseUrl;
					}
					HyperlinkWriter.writeHyperlink(this.outputType, this.recordStream, (HyperlinkRecord) extntns, baseURL);
					this.hyperLinkSize = this.recordStream.getPosition() - base;
					this.byteCount += this.hyperLinkSize;
					this.recordStream.patchInt(this.hyperLinkPos, this.hyperLinkSize);
				}
			}
		}
		// Wrap points are written as count/2 pairs, each value multiplied by 216 and truncated.
		// The size is (count+2)*4 - 2, that is 6 header bytes plus 4 per value; for example, 8
		// values give 38.
		if (this.outputType == 3 || this.outputType == 103) {
			Object pointsObj = this.shape.getSurroundPointsXByPointer();
			if (pointsObj != null && pointsObj instanceof float[]) {
				float[] pointsX = (float[]) pointsObj;
				int count = pointsX.length;
				this.recordStream.writeType(count / 2);
				this.recordStream.writeType(count / 2);
				this.recordStream.writeType(8);
				for (int i = 0; i < count; ++i) {
					this.recordStream.writeInt((int) (pointsX[i] * 216.0F));
				}
				int size = (count + 2) * 4 - 2;
				this.byteCount += size;
				this.recordStream.patchInt(this.surroundPointsPos, size);
				return;
			}
		}
	}

	/**
	 * The call order is (sheet, col, row), while the store reads use (row, col). Gradient stops
	 * are written first, then the label for fill types 1 to 3. The label is whatever the most
	 * recent writeFillPicture call left in labelText.
	 */
	private void writeFillText(AttrStore sheet, int col, int row) throws IOException {
		boolean isGroup = false;
		if (AttrReader.hasFill(sheet, row, col)) {
			int fillType = AttrReader.getFillType(sheet, row, col);
			if (fillType == 0 && AttrReader.getGradientShape(sheet, row, col) == 2) {
				Color[] c1 = AttrReader.getGradientColors(sheet, row, col);
				float[] p1 = AttrReader.getGradientPositions(sheet, row, col);
				if (c1 != null && p1 != null && c1.length == p1.length + 1) {
					writeGradientStops(c1, p1);
					this.byteCount += c1.length * 8 + 6;
				}
			}
			if ((fillType == 1 || fillType == 2 || fillType == 3 && isGroup == false)
					&& this.labelText != null && this.labelText.length() != 0) {
				this.recordStream.writeUnicode(this.labelText);
				this.recordStream.writeId(0);
				this.byteCount += (this.labelText.length() + 1) * 2;
			}
		}
	}

	/**
	 * Returns the bytes appended since the last reset, not the size of the fixed records.
	 */
	public int getByteCount() {
		return this.byteCount;
	}

	/**
	 * Always writes 4 bytes. These are RGB plus a zero byte, or, when embedded with a colorMap,
	 * the mapped palette byte, two padding bytes and 8. The index form is the index byte, padding
	 * and 8. When isColor is true, clr or defClr must be non-null.
	 */
	private void writeColor(Color clr, Color defClr, int colorInx, boolean isColor) throws IOException {
		if (isColor) {
			if (clr == null)
				clr = defClr;
			if (!this.isEmbedded) {
				this.recordStream.writeByte(clr.getRed());
				this.recordStream.writeByte(clr.getGreen());
				this.recordStream.writeByte(clr.getBlue());
				this.recordStream.writeByte(0);
			} else if (this.colorMap != null) {
				this.recordStream.writeByte(this.colorMap.mapColor(clr.getRGB()));
				this.recordStream.writePadding(2);
				this.recordStream.writeByte(8);
			} else {
				this.recordStream.writeByte(clr.getRed());
				this.recordStream.writeByte(clr.getGreen());
				this.recordStream.writeByte(clr.getBlue());
				this.recordStream.writeByte(0);
			}
		} else {
			this.recordStream.writeByte(colorInx);
			this.recordStream.writePadding(2);
			this.recordStream.writeByte(8);
		}
	}

	/**
	 * For output 2, indexes 0 to 7 use the index form; for example, index 3 gives the byte 3,
	 * padding, then 8. Everything else is written as RGB.
	 */
	private void writeColorIndex(Color clr, Color defClr, int colorInx) throws IOException {
		boolean isColor = true;
		if (this.outputType == 2 && colorInx >= 0 && colorInx <= 7) {
			isColor = false;
		}
		writeColor(clr, defClr, colorInx, isColor);
	}

	/**
	 * Replaces the same colorMap that setBulletFlags sets. It affects embedded colours and the
	 * hyperlink base URL.
	 */
	public void setStyle(CsvStyle style) {
		this.colorMap = style;
	}
}

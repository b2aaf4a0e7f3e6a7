/*
 * Holds one tracked change to a cell range and exposes it both as a document object and as a
 * revision record. The constructors snapshot the old and new values, stamp the current date and
 * time, and pick a string by the active sheet's text direction. They then render both values to
 * display text through formatValue. getRangeText and formatRange turn the stored ranges into
 * addresses whose shape depends on the operation string, and getBytes packs the persistent fields
 * into a byte array. The ActionContext accessors read those same fields under revision-tracker
 * names, and a small string stack lets callers push and pop text.
 */
package app.link.area;

import app.solid.image.CellStyle;
import app.solid.image.SolidPictureContent;
import app.sheet.cellvalue.ChartContent;
import app.sheet.util.SheetUtil;
import b.g.format.CellFormatter;
import b.g.format.FormatResult;
import b.g.format.Formatter;
import b.g.format.StringUtil;
import app.media.CloneableValue;
import app.editor.ActionContext;
import app.editor.FormulaValue;
import app.editor.IWorkbook;
import app.formula.shared.SharedFormula;
import app.dialog3.DataStream;
import app.formula.ColumnNames;
import app.door.check.RevisionTracker;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.Disposable;
import emo.doors.DoorsAttribute;
import emo.doors.DoorsObject;
import emo.doors.SheetIndexListener;
import emo.doors.model.ByteConverter;
import emo.doors.model.ByteWriter;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.cellops.CellValueUtil;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;

import java.io.IOException;
import java.util.Vector;

public class RangeEdit implements DoorsObject, DoorsAttribute, Disposable, SheetIndexListener, ActionContext {

	/**
	 * Set to 1 when the active sheet was right-to-left at construction, otherwise 0. The
	 * no-argument and full-field constructors leave it at 0.
	 */
	private transient int textDirection;
	/**
	 * Both sheet indexes start at -1. replaceIndex rewrites whichever of them equals the old sheet
	 * index.
	 */
	private int primaryIndex = -1;
	private int secondaryIndex = -1;
	private int serial;
	/**
	 * Stays -1 unless loadHeight finds the workbook property. getBytes writes it through putByte
	 * at offset 15.
	 */
	private int cachedHeight = -1;
	private boolean active;
	private boolean visible;
	private boolean locked;
	private String fontName;
	private String fontStyle;
	private String defaultFormat;
	private String operation;
	private String valueText;
	private String formulaText;
	private String remark;
	private CellRange range;
	private CellRange extraRange; 
	private Object newValue;
	private Object oldValue;
	private transient IWorkbook context;
	private transient AppSystem application;
	/**
	 * Backs push and pop and starts empty for each new instance.
	 */
	private transient Vector stack = new Vector();
	
	/**
	 * Leaves every field at its default. context and application stay null until setApplication,
	 * and loadHeight is not run.
	 */
	public RangeEdit() {
	}

	public void setApplication(AppSystem application) {
		this.application = application;
	}

	/**
	 * Restores every persistent field directly. valueText and formulaText are taken as given
	 * rather than rebuilt, and context stays null, so loadHeight falls back to the active
	 * document's workbook through application.
	 */
	public RangeEdit(int primaryIndex, int secondaryIndex, int serial, boolean active, boolean visible, boolean locked,
			String fontName, String fontStyle, String defaultFormat, String operation, String valueText,
			String formulaText, String remark, CellRange range, CellRange extraRange, Object newValue, Object oldValue,
			AppSystem application) {
		this.primaryIndex = primaryIndex;
		this.secondaryIndex = secondaryIndex;
		this.serial = serial;
		this.active = active;
		this.visible = visible;
		this.locked = locked;
		this.fontName = fontName;
		this.fontStyle = fontStyle;
		this.defaultFormat = defaultFormat;
		this.operation = operation;
		this.valueText = valueText;
		this.formulaText = formulaText;
		this.remark = remark;
		this.range = range;
		this.extraRange = extraRange;
		// Formula values are kept by reference, while any other value is passed through
		// CellValueUtil.copyCellValue first.
		this.newValue = newValue instanceof FormulaValue ? newValue : CellValueUtil.copyCellValue(newValue);
		this.oldValue = oldValue instanceof FormulaValue ? oldValue : CellValueUtil.copyCellValue(oldValue);
		this.application = application;
		this.loadHeight();
	}

	/**
	 * Records a change to one cell. application must be taken from context first, because the
	 * defaultFormat choice below reads it.
	 */
	public RangeEdit(String operation, int primaryIndex, Object oldValue, Object newValue, int row, int col,
			IWorkbook context) {
		this.application = context.getOwner().getAppSystem();
		this.operation = operation;
		this.primaryIndex = primaryIndex;

		this.newValue = newValue instanceof FormulaValue ? newValue : CellValueUtil.copyCellValue(newValue);
		this.oldValue = oldValue instanceof FormulaValue ? oldValue : CellValueUtil.copyCellValue(oldValue);
		// A single cell is stored as a range whose start and end match, which formatRange prints
		// as one address.
		this.range = new CellRange(row, col, row, col);
		this.extraRange = null;
		this.fontName = RevisionTracker.formatDate();
		this.fontStyle = RevisionTracker.formatTime();
		// A right-to-left active sheet selects getHelpPath; any other sheet selects the layout
		// helper's default format.
		this.defaultFormat = context.getActiveSheet().isRightToLeft() ? this.application.getHelpPath()
				: this.application.getLayoutHelper().getDefaultFormat();
		// context is assigned before formatValue runs, because formula values and formatNumber
		// read it.
		this.context = context;
		this.valueText = this.formatValue(newValue);
		if (newValue instanceof String) {
			// The style is looked up on the sheet at primaryIndex, which is not necessarily the
			// active sheet.
			CellStyle cellstyle = context.getSheet(primaryIndex).getCellStyle(row, col);
			// keep the leading quote of text entered with a quote prefix
			if (cellstyle != null && cellstyle.quotePrefix) {
				this.valueText = "'".concat((String) newValue);
			}
		}
		// formulaText receives the rendered old value, while valueText holds the new one.
		this.formulaText = this.formatValue(oldValue);
		this.textDirection = this.context.getActiveSheet().isRightToLeft() ? 1 : 0;
		this.loadHeight();
	}

	/**
	 * Works like the single-cell form but takes both ranges as given and assigns context first.
	 * secondaryIndex stays -1.
	 */
	public RangeEdit(String operation, int primaryIndex, Object oldValue, Object newValue, CellRange range,
			CellRange extraRange, IWorkbook context) {
		this.context = context;
		this.application = this.context.getOwner().getAppSystem();
		this.operation = operation;
		this.primaryIndex = primaryIndex;
		this.newValue = newValue instanceof FormulaValue ? newValue : CellValueUtil.copyCellValue(newValue);
		this.oldValue = oldValue instanceof FormulaValue ? oldValue : CellValueUtil.copyCellValue(oldValue);
		this.range = range;
		this.extraRange = extraRange;
		this.fontName = RevisionTracker.formatDate();
		this.fontStyle = RevisionTracker.formatTime();
		this.defaultFormat = this.context.getActiveSheet().isRightToLeft() ? this.application.getHelpPath()
				: this.application.getLayoutHelper().getDefaultFormat();
		this.valueText = this.formatValue(newValue);
		this.formulaText = this.formatValue(oldValue);
		this.textDirection = this.context.getActiveSheet().isRightToLeft() ? 1 : 0;
		this.loadHeight();
	}

	/**
	 * Works like the range form but also records secondaryIndex. The defaultFormat choice runs
	 * before the date and time stamps here, which does not change the result.
	 */
	public RangeEdit(String operation, int primaryIndex, int secondaryIndex, Object oldValue, Object newValue,
			CellRange range, CellRange extraRange, IWorkbook context) {
		this.context = context;
		this.application = this.context.getOwner().getAppSystem();
		this.operation = operation;
		this.primaryIndex = primaryIndex;
		this.secondaryIndex = secondaryIndex;
		this.newValue = newValue instanceof FormulaValue ? newValue : CellValueUtil.copyCellValue(newValue);
		this.oldValue = oldValue instanceof FormulaValue ? oldValue : CellValueUtil.copyCellValue(oldValue);
		this.range = range;
		this.extraRange = extraRange;
		this.defaultFormat = this.context.getActiveSheet().isRightToLeft() ? this.application.getHelpPath()
				: this.application.getLayoutHelper().getDefaultFormat();
		this.fontName = RevisionTracker.formatDate();
		this.fontStyle = RevisionTracker.formatTime();
		this.valueText = this.formatValue(newValue);
		this.formulaText = this.formatValue(oldValue);
		this.textDirection = this.context.getActiveSheet().isRightToLeft() ? 1 : 0;
		this.loadHeight();
	}

	/**
	 * Reads workbook property (0, 1, 15) and keeps the third int of the returned array as
	 * cachedHeight. If the property is null, the field keeps its prior value, which is -1 for a
	 * fresh record. Without a context it uses the active document's workbook, so application must
	 * already be set.
	 */
	private void loadHeight() {
		IWorkbook workbook = this.context;
		if (workbook == null) {
			workbook = this.application.getDoorManager().getActiveDocument().getWorkbook();
		}
		Object obj = workbook.getProperty(0, 1, 15);
		if (obj == null) {
			return;
		}
		this.cachedHeight = ((int[]) obj)[2];
	}

	public Object getOldValue() {
		return this.oldValue;
	}

	public Object getNewValue() {
		return this.newValue;
	}

	public String getValueText() {
		return this.valueText;
	}

	public String getFormulaText() {
		return this.formulaText;
	}

	public String getFontName() {
		return this.fontName;
	}

	public String getFontStyle() {
		return this.fontStyle;
	}

	public String getDefaultFormat() {
		return this.defaultFormat;
	}

	public String getOperation() {
		return this.operation;
	}

	/**
	 * Removes and returns the most recently pushed string, and returns "0" on an empty stack
	 * instead of failing. Example: after push("a") and push("b"), pop gives "b", then "a", then
	 * "0".
	 */
	public String pop() {
		if (this.stack.size() >= 1) {
			String string = (String) this.stack.get(this.stack.size() - 1);
			this.stack.remove(this.stack.size() - 1);
			return string;
		}
		return "0";
	}

	public void push(String string) {
		this.stack.add(string);
	}

	public int getPrimaryIndex() {
		return this.primaryIndex;
	}

	public void setPrimaryIndex(int primaryIndex) {
		this.primaryIndex = primaryIndex;
	}

	public int getSecondaryIndex() {
		return this.secondaryIndex;
	}

	public CellRange getRange() {
		return this.range;
	}

	public void setRange(CellRange cellRange) {
		this.range = cellRange;
	}

	public CellRange getExtraRange() {
		return this.extraRange;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}

	public int getSerial() {
		return this.serial;
	}

	public void setRemark(String string) {
		this.remark = string;
	}

	public String getRemark() {
		return this.remark;
	}

	/**
	 * For the four row and column operation strings, only the first range is shown. For the move
	 * operation, both ranges are joined by the list separator, and a null second range prints as
	 * #REF!. For any other operation, the second range is appended only when present.
	 */
	public String getRangeText() {
		String string = "";
		if (this.operation.equals("\u63d2\u5165\u884c") || this.operation.equals("\u5220\u9664\u884c")
				|| this.operation.equals("\u63d2\u5165\u5217") || this.operation.equals("\u5220\u9664\u5217")) {
			string = this.formatRange(this.range);
		} else if (this.operation.equals("\u79fb\u52a8\u8303\u56f4")) {
			String moveText = this.formatRange(this.range);
			moveText = moveText + StringUtil.getListSeparator();
			moveText = moveText.concat(this.formatRange(this.extraRange));
			string = moveText;
		} else {
			string = this.formatRange(this.range);
			if (this.extraRange != null) {
				string = string + StringUtil.getListSeparator();
				string = string.concat(this.formatRange(this.extraRange));
			}
		}
		return string;
	}

	/**
	 * Row operations print the raw start and end row numbers as "start:end", and column operations
	 * print both columns through RevisionTracker.formatColumn. Any other operation prints one
	 * address when the start and end match in both directions, otherwise "first:last". A null
	 * range gives a reference-error marker. Example: rows 2 to 5 under a row operation print as
	 * 2:5.
	 */
	public String formatRange(CellRange cellRange) {
		String string = "";
		StringBuffer stringBuffer = new StringBuffer();
		int nLeftCol = 0;
		int nRightCol = 0;
		int nTopRow = 0;
		int nBottomRow = 0;
		if (cellRange != null) {
			// nLeftCol and nBottomRow receive rows, and nTopRow and nRightCol receive columns. The
			// branches below use them in that sense.
			nLeftCol = cellRange.getStartRow();
			nBottomRow = cellRange.getEndRow();
			nTopRow = cellRange.getStartColumn();
			nRightCol = cellRange.getEndColumn();
		}
		if (this.operation.equals("\u63d2\u5165\u884c") || this.operation.equals("\u5220\u9664\u884c")) {
			if (cellRange != null) {
				stringBuffer.append(nLeftCol);
				stringBuffer.append(':');
				stringBuffer.append(nBottomRow);
			} else {
				stringBuffer.append("#REF!");
			}
			string = stringBuffer.toString();
		} else if (this.operation.equals("\u63d2\u5165\u5217") || this.operation.equals("\u5220\u9664\u5217")) {
			if (cellRange != null) {
				stringBuffer.append(RevisionTracker.formatColumn(this.application, nTopRow));
				stringBuffer.append(':');
				stringBuffer.append(RevisionTracker.formatColumn(this.application, nRightCol));
			} else {
				stringBuffer.append("#REF");
			}
			string = stringBuffer.toString();
		} else if (cellRange != null) {
			// A one-cell range collapses to a single address rather than a pair.
			if (nLeftCol == nBottomRow && nTopRow == nRightCol) {
				string = RevisionTracker.formatAddress(this.application, nLeftCol, nTopRow);
			} else {
				string = RevisionTracker.formatAddress(this.application, nLeftCol, nTopRow).concat(":")
						.concat(RevisionTracker.formatAddress(this.application, nBottomRow, nRightCol));
			}
		} else {
			string = "#REF!";
		}
		return string;
	}

	/**
	 * Returns empty text for the row, column and move operations, and a fixed placeholder for null
	 * or empty strings. Otherwise the text is picked by the value's type, and the first instanceof
	 * check that matches wins.
	 */
	private String formatValue(Object object) {
		String string = "";
		if (this.operation.equals("\u63d2\u5165\u884c") || this.operation.equals("\u5220\u9664\u884c")
				|| this.operation.equals("\u63d2\u5165\u5217") || this.operation.equals("\u5220\u9664\u5217")
				|| this.operation.equals("\u79fb\u52a8\u8303\u56f4")) {
			return string;
		}
		if (object == null || object instanceof String && ((String) object).length() == 0) {
			return "<\u7a7a\u767d>";
		}
		if (object instanceof CloneableValue) {
			string = ((CloneableValue) object).getText();
		} else if (object instanceof SolidPictureContent) {
			string = ((SolidPictureContent) object).getOriginalName();
		} else if (object instanceof SharedFormula) {
			string = ((SharedFormula) object).getText();
		} else if (object instanceof ChartContent) {
			// Every chart value renders as the same fixed label, whatever its content.
			string = "\u56fe\u8868";
		} else if (object instanceof MacroComponent) {
			string = ((MacroComponent) object).getComponentTitle();
		} else if (object instanceof FormulaValue) {
			// Formula text is rebuilt relative to the range's top-left cell on the sheet at
			// primaryIndex, so context must be non-null at this point.
			int row = this.range.getStartRow();
			int col = this.range.getStartColumn();
			string = ColumnNames.toText((FormulaValue) object, this.context.getSheet(this.primaryIndex), row, col);
		} else if (this.operation.equals("\u4fee\u8ba2\u5355\u5143\u683c")
				&& (object instanceof Long || object instanceof Double || object instanceof Integer)) {
			string = this.formatNumber(object);
		} else if (this.operation.equals("\u4fee\u8ba2\u5355\u5143\u683c") && object instanceof SharedFormula) {
			string = ((SharedFormula) object).getText();
		} else {
			string = object.toString();
		}
		return string;
	}

	/**
	 * Formats a number with the style of the range's top-left cell on the active sheet. It falls
	 * back to format index 0 when there is no style, and to "General" when there is no format
	 * code. The text comes from the result's getFormatCode, or is empty when the formatter returns
	 * null.
	 */
	private String formatNumber(Object object) {
		String string;
		int row = this.range.getStartRow();
		int col = this.range.getStartColumn();
		CellStyle cellstyle = this.context.getActiveSheet().getCellStyle(row, col);
		int formatIndex = 0;
		String formatCode = null;
		if (cellstyle == null) {
			formatIndex = 0;
		} else {
			formatIndex = cellstyle.formatIndex;
			formatCode = cellstyle.formatCode;
		}
		// value type: 0 = long, 1 = double, 3 = other
		int valueType = 3;
		// An Integer matches neither check below, so it is passed with type 3.
		if (object instanceof Long) {
			valueType = 0;
		} else if (object instanceof Double) {
			valueType = 1;
		}
		if (formatCode == null) {
			formatCode = "General";
		}
		// Alternate mode is decided per owning document and handed to the formatter along with the
		// cell's font and format style.
		boolean alternateMode = this.application.getLayoutHelper().isAlternateMode(this.context.getOwner());
		FormatResult formatResult = Formatter.formatCellValue(valueType, object, formatIndex, formatCode,
				CellFormatter.getCellFont(this.context.getActiveSheet(), cellstyle),
				CellFormatter.getCellFormatStyle(cellstyle), 5000, alternateMode);
		if (formatResult != null) {
			string = formatResult.getFormatCode();
		} else {
			string = "";
		}
		return string;
	}

	public void setCachedHeight(int height) {
		this.cachedHeight = height;
	}

	public int getCachedHeight() {
		return this.cachedHeight;
	}

	/**
	 * Drops only the ranges and values; the text fields and indexes stay. After this call,
	 * getRangeText prints reference-error markers.
	 */
	public void dispose() {
		this.range = null;
		this.extraRange = null;
		this.newValue = null;
		this.oldValue = null;
	}

	/**
	 * At most one index changes per call. If both indexes equal oldIndex, only primaryIndex is
	 * updated.
	 */
	public void replaceIndex(IWorkbook source, IWorkbook target, int oldIndex, int newIndex) {
		if (this.primaryIndex == oldIndex) {
			this.primaryIndex = newIndex;
		} else if (this.secondaryIndex == oldIndex) {
			this.secondaryIndex = newIndex;
		}
	}

	/**
	 * getSerial and this record's getKey and getActionId all report serial, so matching compares
	 * that one number.
	 */
	public boolean matchesSerial(ActionContext actionContext) {
		if (this.serial == actionContext.getSerial()) {
			return true;
		}
		return false;
	}

	/**
	 * Object.clone copies every field, then both ranges and both values are replaced with
	 * SheetUtil.deepCopy results. The other fields, including the stack, stay as the same
	 * references. Any exception makes the method return null.
	 */
	@Override
	public Object clone() {
		Object object;
		try {
			RangeEdit rangeEdit = (RangeEdit) super.clone();
			rangeEdit.range = (CellRange) SheetUtil.deepCopy(this.range);
			rangeEdit.extraRange = (CellRange) SheetUtil.deepCopy(this.extraRange);
			rangeEdit.newValue = SheetUtil.deepCopy(this.newValue);
			rangeEdit.oldValue = SheetUtil.deepCopy(this.oldValue);
			object = rangeEdit;
		} catch (Exception exception) {
			return null;
		}
		return object;
	}

	/**
	 * Ignores all its arguments and delegates to clone(), so it can also return null.
	 */
	public DoorsObject clone(ChangeLog source, int sourceIndex, ChangeLog target, int targetIndex, int flags) {
		return (DoorsObject) this.clone();
	}

	public int getDoorsObjectType() {
		return 3145728;
	}

	public int getInternalType() {
		return 3145728;
	}

	public int getTextDirection() {
		return this.textDirection;
	}

	public void adjustAfterOpen(ChangeLog changeLog, int index, int flags) {
	}

	public void adjustBeforeSave(ChangeLog changeLog, int index, int flags) {
	}

	public void clear(ChangeLog changeLog, int index, int flags) {
	}

	public long getDoorsObjectSize(int index) {
		return 0L;
	}

	public void prepareMove(ChangeLog source, int sourceIndex, ChangeLog target, int targetIndex, int offset,
			int flags) {
	}

	public long readContent(DataStream dataStream, long position, ChangeLog changeLog, int index, int flags)
			throws IOException {
		return -1L;
	}

	public long writeContent(DataStream dataStream, ChangeLog changeLog, int index, int flags) throws IOException {
		return -1L;
	}

	public byte[] getBytes(ChangeLog changeLog, int index) {
		// 16-byte header: three ints, three boolean flags and the cached height
		byte[] header = new byte[16];
		ByteConverter.putInt(header, 0, this.primaryIndex);
		ByteConverter.putInt(header, 4, this.secondaryIndex);
		ByteConverter.putInt(header, 8, this.serial);
		// The three ints occupy offsets 0, 4 and 8, and the cached height goes into the last
		// header byte.
		ByteConverter.putByte(header, 15, this.cachedHeight);
		// The flags take offsets 12 to 14, each written as 1 or 0.
		header[12] = (byte) (this.active ? 1 : 0);
		header[13] = (byte) (this.visible ? 1 : 0);
		header[14] = (byte) (this.locked ? 1 : 0);
		ByteWriter byteWriter = new ByteWriter();
		byteWriter.write(header);
		// Each null string, and each null range further down, is skipped entirely, so the bytes
		// that follow the header depend on which fields are set.
		if (this.fontName != null) {
			byteWriter.write(ByteConverter.toBytes(this.fontName));
		}
		if (this.fontStyle != null) {
			byteWriter.write(ByteConverter.toBytes(this.fontStyle));
		}
		if (this.defaultFormat != null) {
			byteWriter.write(ByteConverter.toBytes(this.defaultFormat));
		}
		if (this.operation != null) {
			byteWriter.write(ByteConverter.toBytes(this.operation));
		}
		if (this.valueText != null) {
			byteWriter.write(ByteConverter.toBytes(this.valueText));
		}
		if (this.formulaText != null) {
			byteWriter.write(ByteConverter.toBytes(this.formulaText));
		}
		if (this.remark != null) {
			byteWriter.write(ByteConverter.toBytes(this.remark));
		}
		if (this.range != null) {
			byteWriter.write(this.range.getBytes(changeLog, index));
		}
		if (this.extraRange != null) {
			byteWriter.write(this.extraRange.getBytes(changeLog, index));
		}
		// Both values are serialized with the same change log and index, new value first. A null
		// result adds nothing.
		byte[] newValueBytes = SheetOps.toBytes(changeLog, this.newValue, index);
		if (newValueBytes != null) {
			byteWriter.write(newValueBytes);
		}
		byte[] oldValueBytes = SheetOps.toBytes(changeLog, this.oldValue, index);
		if (oldValueBytes != null) {
			byteWriter.write(oldValueBytes);
		}
		byte[] result = byteWriter.toByteArray();
		return result;
	}

	public long getCompatibleIndex() {
		return -10000L;
	}

	public void setCompatibleIndex(long index) {
	}

	public long adjustDOORSAddress(int row, int column, int rowCount, int columnCount, long address) {
		return -1L;
	}

	public void adjustAfterSave(ChangeLog changeLog, int index, int flags) {
	}

	public int getAttrType() {
		return 0;
	}

	public int getSharedAttrIndex() {
		return 0;
	}

	// ---- ActionContext: the record as the revision tracker reads it ----
	// The date and time are kept in fontName and fontStyle, the author in defaultFormat, the new
	// and old text in valueText and formulaText, the kind of change in operation.

	private int index = -1;
	/**
	 * These review-state flags start false. getBytes writes none of them, so they exist only in
	 * memory.
	 */
	private boolean done;
	private boolean resolved;
	private boolean reviewed;
	private boolean pending;
	private boolean succeeded;
	private String state;
	private String header;
	/**
	 * Both book numbers stay -1 until setSourceBook or setTargetBook is called.
	 */
	private int sourceBook = -1;
	private int targetBook = -1;

	/**
	 * The key, the action id and getSerial all return serial, so setSerial changes all three.
	 */
	public int getKey() {
		return serial;
	}

	public int getActionId() {
		return serial;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getType() {
		return operation;
	}

	public String getTypeName() {
		return operation;
	}

	public String getActionName() {
		return operation;
	}

	public String getAuthor() {
		return defaultFormat;
	}

	public String getDate() {
		return fontName;
	}

	public String getTime() {
		return fontStyle;
	}

	/**
	 * Rebuilt from the current ranges and operation on each call, so setRange and dispose change
	 * the result.
	 */
	public String getAddress() {
		return getRangeText();
	}

	public int getSheetIndex() {
		return primaryIndex;
	}

	/**
	 * Goes through setPrimaryIndex, so it moves the same index that getFirstSheet, getSheetIndex
	 * and replaceIndex use.
	 */
	public void setSheetIndex(int index) {
		setPrimaryIndex(index);
	}

	public int getFirstSheet() {
		return primaryIndex;
	}

	public int getTargetSheetIndex() {
		return secondaryIndex;
	}

	public int getSecondSheet() {
		return secondaryIndex;
	}

	public void setSourceBook(int book) {
		this.sourceBook = book;
	}

	public int getSourceBook() {
		return sourceBook;
	}

	public void setTargetBook(int book) {
		this.targetBook = book;
	}

	public int getTargetBook() {
		return targetBook;
	}

	public CellRange getFirstRange() {
		return range;
	}

	public CellRange getSourceRange() {
		return range;
	}

	public CellRange getSecondRange() {
		return extraRange;
	}

	public CellRange getTargetRange() {
		return extraRange;
	}

	public String getOldText() {
		return formulaText;
	}

	public String getNewText() {
		return valueText;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getHeader() {
		return header;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public boolean isResolved() {
		return resolved;
	}

	public void setResolved(boolean resolved) {
		this.resolved = resolved;
	}

	public boolean isReviewed() {
		return reviewed;
	}

	public void setReviewed(boolean reviewed) {
		this.reviewed = reviewed;
	}

	/** A record is accepted once it was reviewed and resolved. */
	public boolean isAccepted() {
		return reviewed && resolved;
	}

	/** Accepting marks the change resolved (isAccepted also wants it reviewed). */
	public void setAccepted(boolean accepted) {
		// Passing false clears resolved even if reviewed is set, so isAccepted turns false. The
		// rejected flag is not touched.
		this.resolved = accepted;
	}

	/**
	 * Independent of resolved and reviewed, so a record can report accepted and rejected at the
	 * same time if both are set.
	 */
	private boolean rejected;

	public boolean isRejected() {
		return rejected;
	}

	public void setRejected(boolean rejected) {
		this.rejected = rejected;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public boolean isPending() {
		return pending;
	}

	public void setSucceeded(boolean succeeded) {
		this.succeeded = succeeded;
	}

	public boolean isSucceeded() {
		return succeeded;
	}
}

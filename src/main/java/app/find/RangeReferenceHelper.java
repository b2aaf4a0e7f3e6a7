/*
 * Resolves range references typed by the user against a workbook, checks them, and applies them as
 * the selection of the target sheet or turns them into a book- and sheet-qualified reference
 * string. commitEntry and toReferenceString both go through parseAndApplyRange, which evaluates
 * the text as a formula and converts its areas into CellRange objects. It then either marks them
 * through the view's selection handler or activates the sheet, sets the selection and scrolls it
 * into view with ensureVisible. Static helpers split and re-format reference lists with a style
 * flag, format ranges with a sheet prefix, and drop ranges contained in others. Instance state is
 * the bound workbook, the dialog owner that commitEntry sets, and the limits from
 * updateUsedLimits.
 */
package app.find;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.core.model.CellValidator;
import shape.ops.BaseShapeMediator;
import app.solid.image.RangeArea;
import app.comment.CommentMediator;
import app.formula.CellFormulaEngine;
import app.formula2.FormulaEvaluator;
import app.grid.selection.SelectionController;
import app.editor2.SheetLayout;
import app.editor2.SheetView;
import app.sheet.util.EmbedHelper;
import app.util.RangeResolver;
import app.sheet.util.SheetUtil;
import app.sheet.util.StringUtil;

import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.DocumentManager;
import app.system.AppSystem;
import app.system.MessageDialog;

import emo.interfaces.graphics.ISolidObject;

import java.awt.Frame;
import java.util.Vector;

public class RangeReferenceHelper { // Resolve user-entered range references against the active workbook/sheet and optionally commit them as a selection change.

	protected boolean selectionMode;

	// When set, parsed ranges are only marked through the active view's selection handler.
	protected boolean pendingFlag;

	// R1C1 reference style in effect when the class was loaded.
	protected static boolean r1c1Mode;

	static {
		// Read once at class load; localizeReference compares the current setting against this
		// snapshot to decide whether text needs converting.
		r1c1Mode = EmbedHelper.isEnabled();
	}

	// Workbook the references are resolved against.
	protected IWorkbook sheet;

	// Sheet name tried when the target sheet index does not resolve.
	private static String fallbackSheetName;

	protected String formulaText;

	// Owner frame of the message dialogs.
	private Frame ownerFrame;

	// Extents of the used area, computed by updateUsedLimits.
	protected int usedColumnLimit;

	protected int usedRowLimit;

	/** Makes the sheet the active one of its book (its window shows it); false when it could not be. */
	private static boolean navigateTo(IWorkbook book, Sheet sheet) {
		// Activation is by sheet id, and success is judged by identity of the active sheet
		// afterwards, so a refused activation gives false rather than an exception.
		book.activateSheet(sheet.getId());
		return book.getActiveSheet() == sheet;
	}

	// Binds the helper to a workbook.
	public RangeReferenceHelper(IWorkbook sheet) {
		this.setSheet(sheet);
	}

	protected void setSheet(IWorkbook sheet) {
		// A null workbook is stored but leaves the previously computed used limits untouched.
		this.sheet = sheet;
		if (sheet != null)
			updateUsedLimits(sheet.getActiveSheet());
	}

	/**
	 * Reports success only by whether parseAndApplyRange returned non-null; with flag true that
	 * string is "" because the qualified prefix is built only for flag false.
	 */
	public boolean commitEntry(String addr, Frame root) {
		if (this.sheet == null) {
			MessageDialog.showMessage(root, "w10071");
			return false;
		}
		if (addr == null || addr.length() == 0) {
			MessageDialog.showMessage(root, "w10071");
			return false;
		}
		if (((SheetView) this.sheet.getControl().getSystem().getCurrentPage()).isEditing())
			// Stop an active cell edit first.
			((SheetView) this.sheet.getControl().getSystem().getCurrentPage()).stopEditing();
		// Must be set before parsing, because the error dialogs inside parseAndApplyRange use
		// ownerFrame as their owner when dlg is true.
		this.ownerFrame = root;
		String s = parseAndApplyRange(this.sheet, addr, true, true);
		if (s != null)
			return true;
		return false;
	}

	public static Object evaluateInSheet(Sheet sheet, String ref) {
		int row = sheet.getActiveRow();
		int col = sheet.getActiveColumn();
		// Evaluates relative to the sheet's active cell, so relative references resolve from
		// there.
		return evaluate(sheet, row, col, ref);
	}

	/**
	 * Any exception is swallowed: a failure in computeSilent gives null, while a failure in
	 * rangesOf returns the FormulaValue without its reference set.
	 */
	public static Object evaluate(Sheet sheet, int row, int col, String ref) {
		Object value = null;
		try {
			value = FormulaEvaluator.computeSilent(ref, sheet, row, col);
			if (value instanceof FormulaValue) {
				FormulaValue refValue = (FormulaValue) value;
				refValue.setReference(CellFormulaEngine.rangesOf(refValue, sheet, row, col));
			}
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * A null sheet returns early and keeps the old limits instead of resetting them to zero.
	 */
	public void updateUsedLimits(Sheet sheet) {
		if (sheet == null)
			return;
		// Scan columns, then rows, from the last index down for the first entry.
		this.usedColumnLimit = 0;
		this.usedRowLimit = 0;

		int i;
		// 16383 and 1048575 are the last indexes of 16384 columns and 1048576 rows; each scan
		// stops at the highest index with an attribute id other than -1.
		for (i = 16383; i >= 0; i--) {
			if (sheet.getColumnAttrId(i) != -1) {
				this.usedColumnLimit = 1048576;
				// Traced: an attribute on column 9 sets usedColumnLimit to 1048576 and
				// usedRowLimit to 10.
				this.usedRowLimit = i + 1;
				break;
			}
		}
		for (i = 1048575; i >= 0; i--) {
			if (sheet.getRowAttrId(i) != -1) {
				this.usedRowLimit = 16384;
				if (this.usedColumnLimit == 0)
					this.usedColumnLimit = i + 1;
				break;
			}
		}
		// The results are raised to at least the counts the sheet reports, so they never fall
		// below its current extent.
		if (this.usedColumnLimit < sheet.getRowCount())
			this.usedColumnLimit = sheet.getRowCount();
		if (this.usedRowLimit < sheet.getColumnCount())
			this.usedRowLimit = sheet.getColumnCount();
	}

	/**
	 * Returns null on every failure, "" on success with flag true, and the qualified reference
	 * text on success with flag false; dlg chooses an owner-frame dialog over a bare error code.
	 */
	private String parseAndApplyRange(IWorkbook book, String refstr, boolean flag, boolean dlg) {
		Sheet sheet = book.getActiveSheet();
		if (sheet == null) {
			if (dlg)
				MessageDialog.showMessage(this.ownerFrame, "w10071");
			else
				MessageDialog.showErrorCode("w10071");
			return null;
		}
		// The text is evaluated as a formula, so it must start with '='.
		if (!refstr.startsWith("="))
			refstr = ((char) 61) + refstr;
		Object value;
		value = FormulaEvaluator.computeSilent(refstr, sheet, sheet.getActiveRow(), sheet.getActiveColumn());
		if (!(value instanceof FormulaValue)) {
			if (dlg)
				MessageDialog.showMessage(this.ownerFrame, "w10071");
			else
				MessageDialog.showErrorCode("w10071");
			return null;
		}
		RangeArea addrs[] = CellFormulaEngine.rangesOf((FormulaValue) value, sheet, sheet.getActiveRow(), sheet.getActiveColumn());
		// An evaluation that yields no areas returns null without any message.
		if (addrs == null || addrs.length == 0)
			return null;
		// Collect the referenced areas as CellRange objects.
		Vector ranges = new Vector();
		// Index of the sheet named by the references; -1 means none was named and the book's
		// active sheet applies.
		int dualAddrFlag = -1;
		// Despite its name this holds the book file of the first cross-file area; every later
		// cross-file area must name the same file, compared ignoring case.
		String sheetName = null;
		for (int i = 0; i < addrs.length; i++) {
			// Stop at an invalid or named reference.
			if (addrs[i] == null || addrs[i].firstRow == -1 || addrs[i].firstCol == -1 || (addrs[i].name != null && addrs[i].name.length() > 0))
				break;

			// Collect cross-file references
			if (addrs[i].bookFile != null && addrs[i].bookFile.length() > 0) {
				if (sheetName == null) {
					sheetName = addrs[i].bookFile;
					AppDocument book2 = this.sheet.getControl().getSystem().getDoorManager().getDocument(sheetName);
					if (book2 == null) {
						if (dlg)
							MessageDialog.showMessage(this.ownerFrame, "w10071");
						else
							MessageDialog.showErrorCode("w10071");
						return null;
					}
					// From here on sheet lookups, the prefix and the selection all use the other
					// document's workbook.
					book = book2.getWorkbook();
				} else {
					if (!sheetName.equalsIgnoreCase(addrs[i].bookFile)) {
						if (dlg)
							MessageDialog.showMessage(this.ownerFrame, "w10071");
						else
							MessageDialog.showErrorCode("w10071");
						return null;
					}
				}
			}

			// Collect sheetName.
			if (addrs[i].sheetName != null && addrs[i].sheetName.length() > 0) {
				// Once one area names a sheet, any later area naming a different sheet fails;
				// areas without a sheet name are accepted as they are.
				if (dualAddrFlag != -1 && StringUtil.compare(book.getSheetAt(dualAddrFlag).getName(), addrs[i].sheetName, false) != 0) {
					if (dlg)
						MessageDialog.showMessage(this.ownerFrame, "w10071");
					else
						MessageDialog.showErrorCode("w10071");
					return null;
				}
				sheet = book.getSheetByName(addrs[i].sheetName);
				if (sheet != null) {
					dualAddrFlag = sheet.getIndex();
				} else {
					if (dlg)
						MessageDialog.showMessage(this.ownerFrame, "w10071");
					else
						MessageDialog.showErrorCode("w10071");
					return null;
				}
			}
			int fr = addrs[i].firstRow;
			int lr = addrs[i].lastRow;
			int fc = addrs[i].firstCol;
			int lc = addrs[i].lastCol;
			// A missing end takes the start.
			if (lr == -1)
				lr = fr;
			if (lc == -1)
				lc = fc;
			// Constructor order is first row, first column, last row, last column; a single-cell
			// area with both ends -1 becomes a one-by-one range.
			CellRange range = new CellRange(fr, fc, lr, lc);
			ranges.add(range);
		}

		// Success needs every area converted: a break at an invalid or named area leaves ranges
		// shorter than addrs, so three areas whose second is named give size 1, not 3, and the
		// error branch runs.
		if (!ranges.isEmpty() && addrs.length == ranges.size()) {
			String workbookPrefix = "";
			if (!flag) {
				String openedFileName = book.getFilePath();
				String bookIdentifier = book.getFileName();
				Sheet currentSheet = dualAddrFlag == -1 ? book.getActiveSheet() : book.getSheetAt(dualAddrFlag);
				String currentSheetName = currentSheet.getName();
				Vector selectedRanges = ranges;
				int rangeCount = selectedRanges.size();
				// Built from the parsed ranges on their sheet (the named one, else the book's active
				// sheet), e.g. 'path[file]Sheet1'! followed by each range and the list separator.
				workbookPrefix = "'" + openedFileName + '[' + bookIdentifier + ']' + currentSheetName + "'" + "!";
				for (int i = 0; i < rangeCount; i++) {
					CellRange range = (CellRange) selectedRanges.get(i);
					int firstRow = range.getFirstRow();
					int lastRow = range.getLastRow();
					int firstColumn = range.getFirstColumn();
					int lastColumn = range.getLastColumn();
					// formatRange takes column, row, column span, row span; rows 2 to 4 in column
					// 1 give column span 1 and row span 3.
					workbookPrefix = workbookPrefix.concat(formatRange(firstColumn, firstRow, lastColumn - firstColumn + 1, lastRow - firstRow + 1));
					if (i != rangeCount - 1)
						workbookPrefix = workbookPrefix + b.g.format.StringUtil.getListSeparator();
				}
			}

			if (book == null) {
				if (dlg)
					MessageDialog.showMessage(this.ownerFrame, "w10071");
				else
					MessageDialog.showErrorCode("w10071");
				return null;
			}
			// With pendingFlag the ranges are only marked in the view; activation, protection and
			// checker tests, scrolling and the cursor reset are all skipped.
			if (this.pendingFlag) {
				selectCells(ranges);
			} else {
				int sheetIndex = dualAddrFlag == -1 ? book.getActiveSheetIndex() : dualAddrFlag;
				sheet = book.getSheetAt(sheetIndex);
				// Indexes 0 to 65535 are handled as ordinary sheets; fallbackSheetName is tried
				// only when the index gives no sheet and the name is set.
				if (sheetIndex >= 0 && sheetIndex < 65536) {
					sheet = book.getSheetAt(sheetIndex);
					if (sheet == null) {
						if (fallbackSheetName != null)
							sheet = book.getSheetByName(fallbackSheetName);
						if (sheet == null) {
							if (dlg)
								MessageDialog.showMessage(this.ownerFrame, "w10071");
							else
								MessageDialog.showErrorCode("w10071");
							return null;
						}
					}
					// Object sheets cannot take a cell selection, so this case always reports an
					// error code without an owner dialog.
					if (sheet.isObjectSheet()) {
						MessageDialog.showErrorCode("w10071");
						return null;
					}
					SheetLayout.clipRanges(sheet.getRangeBounds(), ranges);
					// A refused activation ends the call with null and no message.
					if (!navigateTo(book, sheet))
						return null;
					SheetView sv = (SheetView) this.sheet.getControl().getSystem().getCurrentPage();
					Sheet sh = sv.getSheet();
					int protectValue = sh.getProtectionFlags();
					// A protected sheet stops the selection silently unless bit 1 or bit 2 of its
					// flags is set: flags 0 returns null, flags 2 continues.
					if (sh.isProtected() && (protectValue & 1) == 0) {
						if ((protectValue & 2) == 0)
							return null;
					}
				} else if (sheetIndex != -1) {
					if (dlg)
						MessageDialog.showMessage(this.ownerFrame, "w10071");
					else
						MessageDialog.showErrorCode("w10071");
					return null;
				} else {
					// Index -1 applies the ranges to each selected sheet of the book instead of
					// one sheet.
					int[] sheetIndexs = book.getSelectedSheetIndexes();
					int len = sheetIndexs.length;
					for (int i = 0; i < len; i++) {
						book.getSheetAt(sheetIndexs[i]).selectRanges(ranges, false);
					}
				}
				// The workbook's range checker can veto the whole list; a veto returns null
				// without a message.
				if (!this.sheet.getRangeChecker().accepts((CellRange[]) ranges.toArray(new CellRange[ranges.size()])))
					return null;

				if (sheet.isHidden())
					sheet.setHidden(false);
				if (((SheetView) this.sheet.getControl().getSystem().getCurrentPage()).isReferencing())
					// Cancel an active range pick before changing the selection.
					((SheetView) this.sheet.getControl().getSystem().getCurrentPage()).endReferenceMode();
				SheetView sv = (SheetView) this.sheet.getControl().getSystem().getCurrentPage();
				// The last range decides both where the view scrolls and which cell becomes
				// active.
				CellRange range1 = (CellRange) ranges.get(ranges.size() - 1);
				ensureVisible(sv, range1.getFirstRow(), range1.getFirstColumn(), range1.getLastRow(), range1.getLastColumn());
				sheet.setSelection(ranges, range1.getFirstRow(), range1.getFirstColumn(), true);
				// The cursor is reset only when no object lies under the pointer, so an object's
				// own cursor is kept.
				boolean flag1 = (sv.getWorkbook().getActiveSheet().getObjectAt(sv.getPointerRow(), sv.getPointerColumn()) != null);
				// No object under the pointer: use the default cursor.
				if (!flag1)
					sv.setCursor(SheetLayout.defaultCursor);
			}
			return workbookPrefix;
		} else {
			if (dlg)
				MessageDialog.showMessage(this.ownerFrame, "w10071");
			else
				MessageDialog.showErrorCode("w10071");
			return null;
		}
	}

	public String toReferenceString(String addr, boolean flag) {
		// Errors show as bare error codes since no owner frame is passed; the selection is applied
		// here too, not only the text built.
		return parseAndApplyRange(this.sheet, addr, flag, false);
	}

	/**
	 * The end cell is start plus count minus one, so startRow 2 with rowCount 3 selects rows 2 to
	 * 4; an unopened file name shows a titled message and returns.
	 */
	public static void setRangeContents(AppSystem system, String fileName, int openSheetIndex, int startRow, int startColumn, int rowCount, int columnCount) {
		if (fileName == null || fileName.length() == 0)
			return;
		if (!system.getDoorManager().findByName(fileName)) {
			MessageDialog.showTitledMessage("w10685", fileName, "");
			return;
		}
		AppDocument dc = system.getDoorManager().getDocument(fileName);
		IWorkbook book = dc.getWorkbook();
		if (book == null) {
			MessageDialog.showTitledMessage("w10685", fileName, "");
			return;
		}
		Sheet sheet = book.getActiveSheet();
		int sheetIndex;
		// -1 means use the book's active sheet; any other index must resolve or an error code is
		// shown.
		if (openSheetIndex != -1) {
			sheetIndex = openSheetIndex;
			sheet = book.getSheetAt(sheetIndex);
			if (sheet == null) {
				MessageDialog.showErrorCode("w10646");
				return;
			}
		} else
			sheetIndex = sheet.getIndex();

		if (sheet.isHidden())
			sheet.setHidden(false);
		if (!sheet.isObjectSheet()) {
			Vector vec = new Vector(5);
			int endR = startRow + rowCount - 1;
			int endC = startColumn + columnCount - 1;
			vec.addElement(new CellRange(startRow, startColumn, endR, endC));
			if (!book.getRangeChecker().accepts((CellRange[]) vec.toArray(new CellRange[vec.size()])))
				return;
			sheet.setSelection(vec, startRow, startColumn, true);
			SheetView sheetview = (SheetView) system.getCurrentPage();
			if (sheetview != null) {
				// A change is fired before scrolling so the view reflects the new selection.
				sheet.fireChange(262144L);
				ensureVisible(sheetview, startRow, startColumn, endR, endC);
				sheetview.requestFocus();
			}
		}

		// Below 65536 the sheet is activated; the block from 465537 to 475536 is activated by id
		// without the shape handling.
		if (sheetIndex < 65536) {
			if (sheet.isObjectSheet()) {
				BaseShapeMediator v = ((SheetView) system.getCurrentPage()).getEditorView();
				v.deSelectAll(false);
				v.setEditState(0);
				ISolidObject[] objects = (ISolidObject[]) sheet.getObjectHandler().call(8, null);
				if (objects != null) {
					// Walks the objects from last to first, deselecting each and, for type 3
					// objects with data, resetting that validator's mediator edit state to -1.
					for (int index = objects.length; index-- > 0;) {
						if (objects[index] == null)
							continue;
						objects[index].setSelected(((SheetView) system.getCurrentPage()).getShapeView(), false);
						if (objects[index].getObjectType() == 3 && objects[index].getDataByPointer() != null) {
							CellValidator validator = (CellValidator) objects[index].getDataByPointer();
							v = validator.getControl().getMediator();
							v.setEditState(-1);
						}
					}
				}
			}
			navigateTo(book, sheet);
		} else if (sheetIndex >= 465537 && sheetIndex <= 475536) {
			Sheet graphSheet = book.getSheetAt(sheetIndex);
			book.activateSheet(graphSheet.getId());
		}
		// When several sheets are selected, the selection collapses to this one sheet.
		if (book.getSelectedSheetIndexes().length > 1)
			book.setSelectedSheetIndexes(new int[] { book.indexOf(sheet) });
		if (!sheet.isObjectSheet()) {
			SheetView sheetview = (SheetView) system.getCurrentPage();
			if (sheetview == null)
				return;
			int endR = startRow + rowCount - 1;
			int endC = startColumn + columnCount - 1;
			// Focus and scrolling are repeated after activation, since activation may change the
			// current page.
			sheetview.requestFocus();
			ensureVisible(sheetview, startRow, startColumn, endR, endC);
		}
	}

	public static Vector parseRanges(IWorkbook docBook, String addr) {
		// Same as parseRangeList with error messages shown.
		return parseRangeList(docBook, addr, true);
	}

	/**
	 * Returns null for empty text, unresolvable text or areas on different sheets; flag false
	 * suppresses the error messages.
	 */
	public static Vector parseRangeList(IWorkbook book, String addr, boolean flag) {
		if (addr == null || addr.length() == 0) {
			if (flag)
				MessageDialog.showErrorCode("w10110");
			return null;
		}
		Sheet sheet = book.getActiveSheet();
		int sheetIndex = sheet.getIndex();
		RangeArea addrs[] = FormulaEvaluator.resolveRanges(addr, sheet);
		if (addrs == null) {
			if (flag)
				MessageDialog.showErrorCode("w10110");
			return null;
		}
		Vector vec = new Vector();
		DocumentManager ucds = book.getControl().getSystem().getDoorManager();
		for (int i = 0; i < addrs.length; i++) {
			if (i == 0) {
				// The first area's sheet id becomes the reference; later areas must match it or
				// report -1, and must not span two sheets.
				sheetIndex = addrs[i].getFirstSheetId(ucds);
			} else {
				int firstSheetIndex = addrs[i].getFirstSheetId(ucds);
				int lastSheetIndex = addrs[i].getLastSheetId(ucds);
				// All areas must lie on the sheet of the first area.
				if ((firstSheetIndex != -1 && firstSheetIndex != sheetIndex) || (lastSheetIndex != -1 && firstSheetIndex != lastSheetIndex)) {
					if (flag)
						MessageDialog.showErrorCode("w10071");
					return null;
				}
			}
			int lr = addrs[i].lastRow;
			int lc = addrs[i].lastCol;
			// A missing end falls back to the start, so a single cell becomes a one-by-one range.
			if (lr < 0)
				lr = addrs[i].firstRow;
			if (lc < 0)
				lc = addrs[i].firstCol;
			CellRange range = new CellRange(addrs[i].firstRow, addrs[i].firstCol, lr, lc);
			vec.add(range);
		}
		return vec;
	}

	public static String formatRange(int firstColumn, int firstRow, int columnSpan, int rowSpan) {
		return SheetUtil.formatRange(firstColumn, firstRow, columnSpan, rowSpan);
	}

	public static String columnLabel(int col) {
		return SheetUtil.toColumnLetters(col);
	}

	/**
	 * Mutates and returns the same Vector; e.g. A1:C3 with B2 leaves only A1:C3, and of two equal
	 * ranges one is removed because each contains the other.
	 */
	public static Vector removeContainedRanges(Vector ranges) {
		int size = ranges.size();
		if (size < 2)
			return ranges;
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				if (j != i && contains((CellRange) ranges.elementAt(i), (CellRange) ranges.elementAt(j))) {
					ranges.remove(j);
					// Restarts after each removal because the removal shifts indexes and leaves
					// size stale; recursion depth equals the number of ranges removed.
					return removeContainedRanges(ranges);
				}
			}
		}
		return ranges;
	}

	/**
	 * Bounds are inclusive, so a range contains itself; null on either side gives false.
	 */
	protected static boolean contains(CellRange a, CellRange b) {
		if (a == null || b == null)
			return false;
		int fr1 = a.getFirstRow();
		int fc1 = a.getFirstColumn();
		int lr1 = a.getLastRow();
		int lc1 = a.getLastColumn();
		int fr2 = b.getFirstRow();
		int fc2 = b.getFirstColumn();
		int lr2 = b.getLastRow();
		int lc2 = b.getLastColumn();
		if (fr1 <= fr2 && fc1 <= fc2 && lr1 >= lr2 && lc1 >= lc2)
			return true;
		return false;
	}

	public static String localizeReference(IWorkbook book, String refString) {
		boolean flag = EmbedHelper.isEnabled();
		// Unchanged when the current style equals the one captured at class load; otherwise
		// converted with the inverted current flag.
		if (flag == r1c1Mode)
			return refString;
		return convertReference(book, refString, !flag);
	}

	/**
	 * Keeps everything up to and including the last '!' as the prefix, splits the rest on the list
	 * separator, re-parses each part with flag and re-formats it.
	 */
	public static String convertReference(IWorkbook docBook, String addrs, boolean flag) {
		String sheetName = "";
		int index = addrs.lastIndexOf("!");
		int lenth = addrs.length();
		if (index != -1) {
			sheetName = addrs.substring(0, index + 1);
			addrs = addrs.substring(index + 1, lenth);
		}
		Vector array = splitReferences(addrs);
		// Index of the last part, which is parsed apart from the loop and decides the return
		// value.
		index = array.size() - 1;
		String nameStr = "";
		Sheet sheet = docBook.getActiveSheet();
		for (int i = 0; i < index; i++) {
			RangeArea addr = RangeResolver.parse((String) array.elementAt(i), sheet, flag);
			nameStr = nameStr + formatRange(addr.firstCol, addr.firstRow, addr.lastCol - addr.firstCol + 1, addr.lastRow - addr.firstRow + 1);
			nameStr = nameStr + b.g.format.StringUtil.getListSeparator();
		}
		RangeArea addr = RangeResolver.parse((String) array.elementAt(index), sheet, flag);
		if (addr == null)
			return addrs;
		short type = addr.getType();
		// Only these area types from the last part lead to the re-formatted text; any other type,
		// or a failed parse, returns addrs, the text after the prefix.
		if (type == 3 || type == 4 || type == 17 || type == 18) {
			nameStr = nameStr + formatRange(addr.firstCol, addr.firstRow, addr.lastCol - addr.firstCol + 1, addr.lastRow - addr.firstRow + 1);
			return sheetName + nameStr;
		}
		return addrs;
	}

	/**
	 * The reference with the name of the book's active sheet in front ("Sheet1!A1"); a reference
	 * that already names a sheet (has a '!') is returned as it is.
	 */
	public static String qualify(IWorkbook book, String addr) {
		if (addr == null || addr.indexOf('!') >= 0 || book == null || book.getActiveSheet() == null)
			return addr;
		return app.formula.ColumnNames.quoteSheetName(book.getActiveSheet().getName()) + "!" + addr;
	}

	public static String normalizeReference(IWorkbook book, String addr) {
		if (addr == null || addr.length() < 1)
			return addr;
		boolean flag = EmbedHelper.isEnabled();
		// The non-short-circuit & means parse always runs; the text is returned as it is only when
		// the flag is on and it parses with true.
		if (flag & RangeResolver.parse(addr, book.getActiveSheet(), true) != null)
			return addr;
		else
			return convertReference(book, addr, flag);
	}

	/**
	 * Splits on the list separator, e.g. "A1,B2" with ',' gives A1 and B2; text without the
	 * separator gives one element and a trailing separator gives a trailing empty element.
	 */
	private static Vector splitReferences(String addrs) {
		Vector array = new Vector();
		int index = addrs.indexOf(b.g.format.StringUtil.getListSeparator());
		while (index != -1) {
			array.add(addrs.substring(0, index));
			addrs = addrs.substring(index + 1);
			index = addrs.indexOf(b.g.format.StringUtil.getListSeparator());
		}
		array.add(addrs);
		return array;
	}

	protected static String cellAddress(int row, int col) {
		if (EmbedHelper.isEnabled())
			return "R".concat(String.valueOf(row + 1)).concat("C").concat(String.valueOf(col + 1));
		// In R1C1 style both indexes are shifted by one, so row 4, column 2 gives "R5C3";
		// otherwise the column letters come before row + 1.
		return columnLabel(col).concat(String.valueOf(row + 1));
	}

	/**
	 * Each range is marked by starting at its first cell and extending to its last, in list order.
	 */
	protected void selectCells(Vector ranges) {
		// Mark each range through the active view's selection handler.
		SheetView sv = (SheetView) this.sheet.getControl().getSystem().getCurrentPage();
		if (sv == null)
			return;
		SelectionController shl = sv.getSelectionController();
		int size = ranges.size();
		for (int i = 0; i < size - 1; i++) {
			CellRange range = (CellRange) ranges.elementAt(i);
			int fr = range.getFirstRow();
			int lr = range.getLastRow();
			int fc = range.getFirstColumn();
			int lc = range.getLastColumn();
			shl.startRange(fr, fc);
			shl.extendRange(lr, lc);
		}
		CellRange range = (CellRange) ranges.elementAt(size - 1);
		int fr = range.getFirstRow();
		int lr = range.getLastRow();
		int fc = range.getFirstColumn();
		int lc = range.getLastColumn();
		shl.startRange(fr, fc);
		shl.extendRange(lr, lc);
	}

	/**
	 * Computes row and column scroll deltas and applies them in one scrollBy on the active pane.
	 */
	public static void ensureVisible(SheetView sv, int fr, int fc, int lr, int lc) {
		if (sv == null)
			return;
		// Leave object editing and drop the object selection first.
		CommentMediator mediator = sv.getCommentMediator();
		if (mediator != null && mediator.getSelectedObjects() != null && mediator.getSelectedObjects().length > 0) {
			mediator.stopEditingView();
			mediator.deSelectAll();
			sv.getSelectionController().refreshSelection();
		}
		int pageIndex = sv.getActivePane();
		int firstRow = sv.getFirstVisibleRow(pageIndex);
		int firstColumn = sv.getFirstVisibleColumn(pageIndex);
		int lastRow = sv.getLastRow(pageIndex);
		int lastColumn = sv.getLastColumn(pageIndex);
		int adjustedRow = 0;
		int adjustedColumn = 0;
		if (lr == -1)
			lr = fr;
		if (lc == -1)
			lc = fc;
		if (firstRow > fr)
			adjustedRow = fr - firstRow;
		else if (lastRow <= lr) {
			// Rows use <= and columns use <, so a range ending exactly on the last visible row
			// still scrolls. Visible 10 to 30 with target 12 to 60 gives 31, but 10 > 12 - 31, so
			// the delta becomes 2 and the range's top row becomes the top.
			adjustedRow = lr - lastRow + 1;
			if (firstRow > fr - adjustedRow)
				adjustedRow = fr - firstRow;
		}
		if (firstColumn > fc)
			adjustedColumn = fc - firstColumn;
		else if (lastColumn < lc) {
			// Same rule for columns: scroll so the last column shows, unless that would push the
			// first column out of view.
			adjustedColumn = lc - lastColumn + 1;
			if (firstColumn > fc - adjustedColumn)
				adjustedColumn = fc - firstColumn;
		}
		sv.scrollBy(pageIndex, adjustedRow, adjustedColumn);
	}

	/**
	 * A non-null sheet adds its quoted name and '!'; a null sheet gives a bare reference; base
	 * cell and absolute flags go to SheetUtil.formatReference.
	 */
	public static String formatRangeRef(Sheet sheet, CellRange r, int baseC, int baseR, boolean rowAbs, boolean colAbs) {
		StringBuffer buf = new StringBuffer();
		if (sheet != null) {
			buf.append('\'');
			buf.append(sheet.getName());
			buf.append('\'');
			buf.append('!');
		}
		buf.append(SheetUtil.formatReference(baseC, baseR, r.getFirstColumn(), r.getFirstRow(), r.getColumnSpan(), r.getRowSpan(), rowAbs, colAbs));
		return buf.toString();
	}

	/**
	 * Empty or null lists give ""; a non-null sheet adds a 'path[file]sheet'! prefix, or 'sheet'!
	 * when book is null.
	 */
	public static String formatRangeList(IWorkbook book, Sheet sheet, Vector ranges, int baseC, int baseR, boolean rowAbs, boolean colAbs) {
		if (ranges == null || ranges.size() == 0)
			return "";

		StringBuffer buf = new StringBuffer();
		if (sheet != null) {
			buf.append('\'');
			if (book != null) {
				buf.append(book.getFilePath());
				buf.append('[');
				buf.append(book.getFileName());
				buf.append(']');
			}
			buf.append(sheet.getName());
			buf.append('\'');
			buf.append('!');
		}
		int size = ranges.size();
		for (int i = 0; i < size; i++) {
			CellRange r = (CellRange) ranges.get(i);
			buf.append(SheetUtil.formatReference(baseC, baseR, r.getFirstColumn(), r.getFirstRow(), r.getColumnSpan(), r.getRowSpan(), rowAbs, colAbs));
			buf.append(b.g.format.StringUtil.getListSeparator());
		}
		// Every range is followed by a separator, so the last one is removed here.
		if (buf.charAt(buf.length() - 1) == b.g.format.StringUtil.getListSeparator())
			buf.deleteCharAt(buf.length() - 1);
		return buf.toString();
	}


	/** The reference text of the ranges (see formatRangeList); r1c1 is not applied here. */
	public static String write(IWorkbook book, Sheet sheet, Vector ranges, int baseC, int baseR, boolean absolute, boolean r1c1) {
		return formatRangeList(book, sheet, ranges, baseC, baseR, absolute, absolute);
	}
}

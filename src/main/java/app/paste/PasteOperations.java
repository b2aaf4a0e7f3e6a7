/*
 * Builds one undoable CompoundEdit that pastes a clipboard cell range onto a sheet, either as a
 * plain paste or filtered by an operation code with optional arithmetic. pasteCells and
 * pasteCellsWithType follow one sequence: check the target, clear and cut it, tile shapes, write
 * cell contents through copyCellContents or pasteFormulaOrValues, copy styles and comments,
 * transfer range data, then record revisions and the selection. Both content writers walk the
 * source from its last cell back to its first and repeat each cell over every tile of the target,
 * swapping row and column offsets when the transpose flag is set. The static RevisionTracker
 * counters are folded into a Batch and reset at the end of each public builder, so the builder
 * must run after its content writer in the same call.
 */
package app.paste;

import app.calc.Recalc;
import app.formula2.FormulaEvaluator;
import app.formula.CellFormulaEngine;
import app.formula.ColumnNames;
import app.formula.FormulaTokens;
import app.door.check.Batch;
import app.door.check.LayoutUtils;
import app.door.check.RevisionTracker;
import app.link.area.OpeningRecord;
import app.sheet.layout.CellHelper;
import app.doors.shift.LinkOps;
import app.sheet.cellvalue.ChartContent;
import app.editor.ActionContext;
import app.editor.ClipAssistant;
import app.editor.ElementContext;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.solid.image.CellStyle;
import app.solid.image.ResolvableValue;
import app.sheet.util.CellPool;
import app.sheet.util.ColorUtil;
import app.sheet.util.DialogFactory;
import app.sheet.util.SheetUtil;
import app.media.CloneableValue;
import emo.doors.AttrStore;
import emo.doors.CellOps;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.doors.value.ErrorValue;
import emo.enative.ENativeMethods;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.macro.MacroComponent;
import emo.sheet.AttrCell;
import emo.sheet.AttributeTable;
import emo.sheet.ExtAttrCell;
import emo.ss1.cellops.RangeEditor;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cellops.StyleOps;
import emo.ss1.undo.CellChangeRecord;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.ClipItem;

import java.awt.Rectangle;

/**
 * Command builders for pasting clipboard cells.
 * Contains pasteCells, pasteCellsWithType, copyCellContents, pasteFormulaOrValues.
 */
public class PasteOperations {
	/** The operators of a paste with arithmetic, by type: 1 add, 2 subtract, 3 multiply, 4 divide. */
	private static final String[] OPERATORS = { "", "+", "-", "*", "/" };

	/**
	 * Creates a command to paste clipboard cells into the target range.
	 * 
	 * @param clipItem   clipboard item holding the source range
	 * @param clip       target range descriptor
	 * @param shiftRight when set, empty source cells are not copied
	 * @param shiftDown  when set, the source range is transposed
	 * @param op         paste operation code
	 * @return compound undo command for the paste, or {@code null} when paste is
	 *         rejected
	 */
	public static CellCommand pasteCells(ClipItem clipItem, ClipAssistant clip, boolean shiftRight, boolean shiftDown,
			int op) {

		// Each step below adds its command in order, and the edit is closed with end() only after
		// the selection step; an early return gives null and leaves this edit unclosed.
		CompoundEdit compoundEdit = new CompoundEdit();
		ClipAssistant assistant = (ClipAssistant) clipItem.getAssistant();
		Sheet srcSheet = assistant.getSheet(); // 获取粘贴的Sheet
		Sheet destSheet = clip.getSheet();
		// The target fields are read through a CellRange cast, so clip must also be a CellRange;
		// the last target row is startRow + nRangeRow - 1, so a start of 4 with 3 rows ends at row
		// 6.
		int startRow = ((CellRange) clip).startRow; // start row number
		int startCol = ((CellRange) clip).startCol; // start col number
		int nRangeRow = ((CellRange) clip).rowCount; // number of row in clip
		int nRangeCol = ((CellRange) clip).colCount; // number of col in clip

		// When the destination document is protected, both the partial-intersection check and the
		// clearing of ranges under the target are skipped.
		boolean toParent = destSheet.getDocument().isProtected();
		if (!toParent) {
			// 目标在引用区域
			if (SheetRangeUtil.intersectsPartially(destSheet, startRow, startCol, startRow + nRangeRow - 1, startCol + nRangeCol - 1)) {
				// A target that only partly overlaps a range found by SheetRangeUtil stops the
				// paste with an error message before any command is added.
				MessageDialog.showErrorCode("w10008");
				return null;
			}

			// 清除目标区域数据
			CellCommand command = RangeEditor.clearRangesUnder(destSheet, startRow, startCol, startRow + nRangeRow - 1, startCol + nRangeCol - 1);
			compoundEdit.add(command);
		}

		// True only when source and target are the same book and the same sheet; together with the
		// rectangle test below it decides whether the target may be cut.
		final boolean overlappedSameSheet = assistant.getBookId() == clip
				.getBookId() && srcSheet.getId() == destSheet.getId() ;
		// Rectangle serves as a plain grid box with rows on x and columns on y, so intersects
		// compares row spans and column spans directly.
		final Rectangle targetRange = new Rectangle(startRow, startCol, nRangeRow, nRangeCol);

		// The target is cut, cells first and then styles, unless it overlaps the source on the
		// same sheet, since those source cells are still read later by copyCellContents; a
		// read-only workbook is never cut.
		if (!overlappedSameSheet || !targetRange.intersects(((CellRange) assistant).startRow, ((CellRange) assistant).startCol, ((CellRange) assistant).rowCount,
				((CellRange) assistant).colCount)) {
			if (!SheetOps.isReadOnly(clip.getWorkbook())) {
				CellCommand command = destSheet.cutCells(startRow, startCol, nRangeRow,
						nRangeCol);
				compoundEdit.add(command);
				command = destSheet.cutCellStyles(startRow, startCol, nRangeRow, nRangeCol);
				compoundEdit.add(command);
			}
		}

		// 复制对象
		CellCommand command = PasteCommands.tileShapes(assistant, clip, shiftDown);
		compoundEdit.add(command);

		// clear old cell flags.
		compoundEdit.add(new CellChangeRecord(destSheet, startRow, startCol, startRow + nRangeRow - 1, startCol + nRangeCol - 1));

		// Contents are written straight onto destSheet rather than returned as a command; the edit
		// is passed in only so that removed objects can be undone.
		copyCellContents(clipItem, clip, shiftRight, shiftDown, op, compoundEdit);

		// copy the cell styles. 复制样式
		if ((((CellRange) assistant).colCount == 16384 || ((CellRange) assistant).rowCount == 1048576) && !shiftRight && !shiftDown) {
			// Taken when the source spans 16384 columns or 1048576 rows and neither skip-empty nor
			// transpose is requested; op 6 is passed as the repeat command's flag, while the other
			// branch writes styles without adding a command.
			compoundEdit.add(CellRangeOps.buildRepeatCommand(assistant, clip, op == 6));
		} else {
			PasteCommands.copyCellStyles(srcSheet.getDocument().getSystem(), assistant, clip, shiftRight, shiftDown);
		}

		// copy comments.
		PasteCommands.markCommentCell(clip);

		// copy range data.
		command = RangeTransfer.pasteRange(srcSheet, destSheet, ((CellRange) assistant).startRow, ((CellRange) assistant).startCol,
				((CellRange) assistant).rowCount, ((CellRange) assistant).colCount, startRow, startCol, nRangeRow, nRangeCol,
				shiftDown);
		compoundEdit.add(command);

		command = RangeTransfer.pasteCells(srcSheet, destSheet, ((CellRange) assistant).startRow, ((CellRange) assistant).startCol,
				((CellRange) assistant).rowCount, ((CellRange) assistant).colCount, startRow, startCol, nRangeRow, nRangeCol,
				shiftDown);
		compoundEdit.add(command);

		// Op 8 skips SheetPaste entirely; every other code adds its command.
		if (op != 8) {
			command = SheetPaste.paste(assistant, clip, shiftDown);
			compoundEdit.add(command);
		}

		command = PasteHelper.createLogCommand(srcSheet, destSheet, assistant, clip);
		compoundEdit.add(command);

		// In a shared workbook the decision comes from ClipPasteHelper.getSuppressText(),
		// otherwise from the read-only state; copyCellContents evaluates the same expression to
		// decide whether to append revision records.
		boolean rejected = clip.getWorkbook().getShareInfo().isShared()
				? ClipPasteHelper.getSuppressText()
				: SheetOps.isReadOnly(clip.getWorkbook());
		if (rejected) {
			// The pending revision count is wrapped in one Batch, and then both static
			// RevisionTracker fields are reset so that the next paste starts from zero; this must
			// come after copyCellContents.
			compoundEdit.add(new Batch(clip.getWorkbook(), RevisionTracker.revisionCount));
			RevisionTracker.limitReached = false;
			RevisionTracker.revisionCount = 0;
		}

		// The selection over the target is the final command before the edit is closed.
		command = SheetRangeUtil.createSelectionFromCopy(destSheet, clip);
		compoundEdit.add(command);

		compoundEdit.end();
		return compoundEdit;
	}

	/**
	 * Pastes with an operation code and an arithmetic type, keeping pasteCells' order but gating
	 * steps by op: only op 0 or 6 clears, cuts and tiles shapes, contents go through
	 * pasteFormulaOrValues with type as the operator index, only op 0 or 6 transfers range data,
	 * SheetPaste runs unless op is 8, and the log command is added only for op 0, 6 or 1. Returns
	 * null, with nothing added, when either data check on the target reports a conflict.
	 */
	public static CellCommand pasteCellsWithType(AppSystem app, ClipItem clipItem, ClipAssistant clip, int type,
			boolean shiftRight, boolean shiftDown, int op) {

		CompoundEdit compoundEdit = new CompoundEdit();
		ClipAssistant assistant = (ClipAssistant) clipItem.getAssistant();
		Sheet srcSheet = assistant.getSheet(); // 获取粘贴的Sheet
		Sheet destSheet = clip.getSheet();

		int startRow = ((CellRange) clip).startRow; // start row number
		int startCol = ((CellRange) clip).startCol; // start col number
		int nRangeRow = ((CellRange) clip).rowCount; // number of row in clip
		int nRangeCol = ((CellRange) clip).colCount; // number of col in clip

		// The two data checks run before anything else and each shows its own error code; the
		// first one that holds ends the method.
		if (SheetRangeUtil.hasDataInRange(app, clip.getBookId(),
				destSheet.getId(), startRow, startCol, nRangeRow, nRangeCol)) {
			MessageDialog.showErrorCode("w10203");
			return null;
		} else if (SheetRangeUtil.hasDataInRangeAlt(app, clip.getBookId(), destSheet.getId(),
				startRow, startCol, nRangeRow, nRangeCol)) {
			MessageDialog.showErrorCode("w10013");
			return null;
		}

		// For any other op the target is neither cleared nor cut, so pasteFormulaOrValues reads
		// the values already there.
		if (op == 0 || op == 6) {

			boolean toParent = destSheet.getDocument().isProtected();
			if (!toParent) {
				// 目标在引用区域
				if (SheetRangeUtil.intersectsPartially(destSheet, startRow, startCol, startRow + nRangeRow - 1, startCol + nRangeCol - 1)) {
					MessageDialog.showErrorCode("w10008");
					return null;
				}

				// 清除目标区域数据
				CellCommand command = RangeEditor.clearRangesUnder(destSheet, startRow, startCol, startRow + nRangeRow - 1, startCol + nRangeCol - 1);
				compoundEdit.add(command);
			}

			// when the source sheet is same with the target, and the target range
			// overlaps the source data.
			final boolean overlappedSameSheet = assistant.getBookId() == clip
					.getBookId() && srcSheet.getId() == destSheet.getId() ;
			final Rectangle targetRange = new Rectangle(startRow, startCol, nRangeRow, nRangeCol);

			if (!overlappedSameSheet
					|| !targetRange.intersects(((CellRange) assistant).startRow, ((CellRange) assistant).startCol,
							((CellRange) assistant).rowCount, ((CellRange) assistant).colCount)) {
				if (!SheetOps.isReadOnly(clip.getWorkbook())) {
					CellCommand command = destSheet.cutCells(startRow, startCol, nRangeRow,
							nRangeCol);
					compoundEdit.add(command);
					command = destSheet.cutCellStyles(startRow, startCol, nRangeRow, nRangeCol);
					compoundEdit.add(command);
				}
			}

			// 复制对象
			CellCommand command = PasteCommands.tileShapes(assistant, clip, shiftDown);
			compoundEdit.add(command);
		}

		// clear old cell flags.
		compoundEdit.add(new CellChangeRecord(destSheet, startRow, startCol, startRow + nRangeRow - 1, startCol + nRangeCol - 1));

		// 复制需要的数据
		pasteFormulaOrValues(clipItem, clip, type, shiftRight, shiftDown, op, compoundEdit);

		// copy the cell styles. 复制样式
		if ((((CellRange) assistant).colCount == 16384 || ((CellRange) assistant).rowCount == 1048576) && !shiftRight && !shiftDown) {
			compoundEdit.add(CellRangeOps.buildRepeatCommand(assistant, clip, op == 6));
		} else {
			PasteCommands.copyCellStyles(srcSheet.getDocument().getSystem(), assistant, clip, shiftRight, shiftDown);
		}

		// copy comments.
		PasteCommands.markCommentCell(clip);

		// copy range data.
		if (op == 0 || op == 6) {
			CellCommand command;

			command = RangeTransfer.pasteRange(srcSheet, destSheet, ((CellRange) assistant).startRow, ((CellRange) assistant).startCol,
					((CellRange) assistant).rowCount, ((CellRange) assistant).colCount, startRow, startCol, nRangeRow, nRangeCol,
					shiftDown);
			compoundEdit.add(command);

			command = RangeTransfer.pasteCells(srcSheet, destSheet, ((CellRange) assistant).startRow, ((CellRange) assistant).startCol,
					((CellRange) assistant).rowCount, ((CellRange) assistant).colCount, startRow, startCol, nRangeRow, nRangeCol,
					shiftDown);
			compoundEdit.add(command);
		}

		if (op != 8) {
			CellCommand command = SheetPaste.paste(assistant, clip, shiftDown);
			compoundEdit.add(command);
		}

		// The log command is written only for ops 0, 6 and 1.
		if (op == 0 || op == 6 || op == 1) {
			CellCommand command = PasteHelper.createLogCommand(srcSheet, destSheet, assistant, clip);
			compoundEdit.add(command);
		}

		// Same revision decision and counter reset as in pasteCells; it must follow
		// pasteFormulaOrValues, which calls appendRecordAny for each recorded cell.
		boolean rejected = clip.getWorkbook().getShareInfo().isShared()
				? ClipPasteHelper.getSuppressText()
				: SheetOps.isReadOnly(clip.getWorkbook());
		if (rejected) {
			compoundEdit.add(new Batch(clip.getWorkbook(), RevisionTracker.revisionCount));
			RevisionTracker.limitReached = false;
			RevisionTracker.revisionCount = 0;
		}

		CellCommand command = SheetRangeUtil.createSelectionFromCopy(destSheet, clip);
		compoundEdit.add(command);

		compoundEdit.end();

		return compoundEdit;
	}
	/** 复制Cell内容 */
	private static void copyCellContents(ClipItem clipItem, ClipAssistant clip, boolean copyBackward, boolean copyRight,
			int op, CompoundEdit compoundEdit) {
		
		ClipAssistant assistant = (ClipAssistant) clipItem.getAssistant();
		int sr1 = ((CellRange) assistant).startRow;
		int sc1 = ((CellRange) assistant).startCol;
		int dr1 = ((CellRange) clip).startRow;
		int dc1 = ((CellRange) clip).startCol;

		int copyRow = ((CellRange) assistant).rowCount;
		int copyCol = ((CellRange) assistant).colCount;
		int destRowCount = ((CellRange) clip).rowCount;
		int destColCount = ((CellRange) clip).colCount;

		// Tile counts use integer division, so a partial tile is dropped: 7 target rows over a
		// 3-row source give 2 row repeats; when transposed the source columns set the row period
		// instead, so 6 target rows over 2 source columns give 3.
		int repeatR = copyRight ? destRowCount / copyCol : destRowCount / copyRow;
		int repeatC = copyRight ? destColCount / copyRow : destColCount / copyCol;

		Sheet destSheet = clip.getSheet();
		Sheet srcSheet = assistant.getSheet();

		// the source data is overlapped with the target data?
		Rectangle srcRect = new Rectangle(sr1, sc1, copyRow, copyCol);
		// The overlap decides below whether the assistant's cached content is cleared before the
		// source is read.
		boolean areaOverlapped = srcRect.intersects(dr1, dc1, ((CellRange) clip).rowCount, ((CellRange) clip).colCount);
		// 是否为相同rect区
		boolean areaEquals = sr1 == dr1 && sc1 == dc1 && copyRow == ((CellRange) clip).rowCount
				&& copyCol == ((CellRange) clip).colCount;

		ElementContext opening = null;
		FormulaValue _formulaChanged = null;
		int areaKey = -1;

		// More than 5 tiles, for example 2 rows by 3 columns giving 6, route plain formulas of
		// format type 0 through one OpeningRecord spanning all tiles.
		boolean useItrCopy = repeatR * repeatC > 5; // use iteration copying?
		boolean trackChanges = clip.getWorkbook().getShareInfo().isShared()
				? ClipPasteHelper.getSuppressText()
				: SheetOps.isReadOnly(clip.getWorkbook());

		final boolean overlappedSameSheet = assistant.getBookId() == clip
				.getBookId() && srcSheet.getId() == destSheet.getId() ;

		// Pasting onto the very source range on the same sheet limits the walk to the source's
		// visible row and column counts.
		if (overlappedSameSheet && areaEquals) {
			copyRow = ((CellRange) assistant).visibleRowCount;
			copyCol = ((CellRange) assistant).visibleColCount;
		}

		// For destination sheet ids at or above 465537, attribute 16249 is cleared on every
		// written cell.
		final boolean largeis = destSheet.getId() >= 465537 ;
		boolean isAddshape = false;

		// A count above 1 turns off the sharing path below for every cell and makes each clone go
		// through applyCellValueFormat.
		int eioCount = ENativeMethods.getRuningEIOCount();

		// A source object type of -1 ends the method before any cell is written or any command is
		// added.
		if (clipItem.getSourceObjectType() == -1) {
			return;
		}

		// This workbook is null-checked later to choose between a pooled cell and a clone when the
		// source sheet has no document.
		IWorkbook workbook = clipItem.getDataBinder().getWorkbook();

		Sheet curSheet = srcSheet;

		AppDocument docFile = srcSheet.getDocument();

		// For a whole-sheet source the walk covers every source row and column; when the target
		// has more rows, its cells from its last row down to the source's last row index are
		// nulled and a short attribute is applied over those rows across columns 0 to 16383, so
		// 100 target rows against 40 source rows clear rows 99 down to 39.
		if (assistant.isWholeSheet()) { // 复制整个Sheet

			int toRows = destSheet.getRowCount() - 1;
			int fromRows = srcSheet.getRowCount() - 1;
			copyRow = srcSheet.getRowCount();
			copyCol = srcSheet.getColCount();
			if (fromRows < toRows) {
				for (int curYR = toRows; curYR >= fromRows; --curYR) {
					int nLenEase = destSheet.getRowLength(curYR);
					for (int curXC = 0; curXC < nLenEase; ++curXC){
						destSheet.setCellRaw(curYR, curXC, null);
					}
				}
				StyleOps.applyShortAttrRange(destSheet, (short) 128, fromRows,
						0, toRows, 16383, 1024);
			}
		}

		// 清除选择范围
		Object saveState = null;
		// Only when the target overlaps but differs from the source on the same sheet is
		// cacheContent given null before any cell is read.
		if (overlappedSameSheet && areaOverlapped && !areaEquals) {
			assistant.cacheContent(null); // 清除选择区域
		}

		// The cut flag decides below whether a same-book source cell is cloned or its object
		// reused.
		final boolean iszz = assistant.isCut();
		// Both loops run from the last source cell back to the first; each source cell is read
		// once and then written to all of its tiles.
		for (int rr = copyRow - 1; rr >= 0; rr--) {
			for (int rc = copyCol - 1; rc >= 0; rc--) {

				// the value in the source range.
				ExtendedAttribute srcCell = assistant.getCell(null, rr, rc);
				Object srcValue;
				CellStyle srcAttr;

				if (srcCell == null) {
					srcValue = null;
					srcAttr = null;
				} else {
					srcValue = srcCell.getCellValue(); // the cell value
					// When the assistant owns the format, a formula source is replaced by its
					// inner value before any formula handling.
					if (assistant.isOwnsFormat() && srcValue instanceof FormulaValue) {
						srcValue = ((FormulaValue) srcValue).getInner();
					}
					srcAttr = assistant.getWorkbook().getStyleTable()
							.getStyle(srcCell.getAttrIndex());
				}

				// With copyBackward set, an empty source cell is still copied when its style has
				// wrapFlag set.
				if (!copyBackward || srcValue != null
						|| (srcAttr != null && srcAttr.wrapFlag)) {

					if (useItrCopy && srcValue instanceof FormulaValue && ((FormulaValue) srcValue).getFormatType() == 0) {
						// The record spans from the first tile's copy of this cell to its copy in
						// the last tile: with dr1 = 10, copyRow = 2, repeatR = 3 and rr = 1, rows
						// 11 to 15; it holds a clone of the formula whose payload is reused for
						// every tile.
						opening = new OpeningRecord(destSheet,
								sr1 + rr, sc1 + rc, dr1 + (copyRight ? rc : rr),
								dc1 + (copyRight ? rr : rc),
								copyRight ? dr1 + copyCol * (repeatR - 1) + rc : dr1 + copyRow
										* (repeatR - 1) + rr,
								copyRight ? dc1 + copyRow * (repeatC - 1) + rr : dc1 + copyCol
										* (repeatC - 1) + rc,
								(FormulaValue) ((DoorsObject) srcValue).clone());
						// The index from addOpening is stored on the record and kept in areaKey
						// until applyRecord runs after this cell's tiles.
						areaKey = destSheet.addOpening(opening);
						opening.setIndex(areaKey);
						_formulaChanged = opening.getPayload();
					}

					// copyOnly is false for extended-attribute cells, for cloneable, chart or
					// macro values, or when eioCount exceeds 1; those cells are cloned per tile
					// with the extra flags below instead of following the sharing rules.
					boolean copyOnly = 
							((srcCell instanceof ExtAttrCell) || (srcCell != null && (srcCell.getCellValue() instanceof CloneableValue))
							|| (srcCell != null && (srcCell.getCellValue() instanceof ChartContent)) || (srcCell != null && (srcCell.getCellValue() instanceof MacroComponent)) || eioCount > 1) ? false: true;

					// Tiles run from the last index down to 0; the non-transposed target row is
					// dr1 + copyRow * i + rr, so dr1 = 10, copyRow = 2, i = 2 and rr = 1 give row
					// 15.
					for (int i = repeatR - 1; i >= 0; i--) {
						for (int j = repeatC - 1; j >= 0; j--) {

							// target
							int destRow = copyRight ? dr1 + copyCol * i + rc
									: dr1 + copyRow * i + rr;
							int destCol = copyRight ? dc1 + copyRow * j + rr
									: dc1 + copyCol * j + rc;

							// 设值
							ExtendedAttribute destCell = destSheet.getCellObject(destRow, destCol);
							Object destValue = destSheet.getCellContent(destRow, destCol);

							// 删除原有跨区的EIO，目标表为受保护的不能删除EIO
							if(destCell instanceof ExtAttrCell && !srcRect.contains(destRow, destCol) && !destSheet.getDocument().isProtected()){
								int attrValue = destCell.getExtAttrValue(32716);
								if(SheetUtil.isValidIndex(attrValue)) {
									ISolidObject object = destSheet.getObjectById(attrValue);
									if(object != null) {
										CellCommand command = destSheet.getObjectHandler().removeObject(object, 0);
										compoundEdit.add(command);
										isAddshape = true;
									}
								}
							}

							// An existing macro in the target is handed to bindMacro, and an
							// existing cloneable value to clearIfCurrent, before the cell is
							// overwritten.
							if (destValue instanceof MacroComponent) {
								destSheet.getMacroRegistry().bindMacro(destSheet, (MacroComponent) destValue);
							} else if (destValue instanceof CloneableValue) {
								ClipPasteHelper.clearIfCurrent(destValue);
							}
							
							ExtendedAttribute _tempCell = null;
							boolean isResetEio = false; 
							// Within one book the source cell object itself is reused when the
							// sheet matches and it is not a cut, or when its value is not
							// resolvable; cut sources and formulas are cloned between the two
							// change logs.
							if (copyOnly) {
								if (srcCell == null) {
									_tempCell = null;
								} else if (assistant.getBookId() == clip.getBookId()
										&& (overlappedSameSheet && !iszz || !(srcCell.getCellValue() instanceof
												ResolvableValue))) {
									if (iszz || srcCell.getCellValue() instanceof FormulaValue) {
										_tempCell = (ExtendedAttribute) ((DoorsObject) srcCell).clone(curSheet.getChangeLog(), -1, destSheet.getChangeLog(),
												-1, 0);
									} else {
										_tempCell = srcCell;
									}
								} else if (docFile == null) {
									if (workbook == null) {
										_tempCell = CellPool.getCachedCell(srcCell.getCellValue());
									} else {
										_tempCell = (ExtendedAttribute) ((DoorsObject) srcCell).clone(curSheet.getChangeLog(), -1, destSheet.getChangeLog(),
												-1, 0);
									}
								} else {
									_tempCell = (ExtendedAttribute) ((DoorsObject) srcCell).clone(curSheet.getChangeLog(), -1, destSheet.getChangeLog(), -1,
											0);
								}
							} else {
								if (srcCell instanceof ExtAttrCell) {
									// isResetEio marks an extended source cell with a valid object
									// index, which changes how the cell is stored below.
									isResetEio = SheetUtil.isValidIndex(srcCell.getExtAttrValue(32716));
								}
								if (srcCell != null) {
									_tempCell = (ExtendedAttribute) srcCell.clone(curSheet.getChangeLog(), -1, destSheet.getChangeLog(), -1, 1 << 30, false);
								} else {
									_tempCell = null;
								}

								// Op 8 strips attributes 32716 and 32709 from the clone, keeping
								// the cell each delExtAttrValue call returns.
								if (op == 8 && _tempCell != null) {
									_tempCell = _tempCell.delExtAttrValue(32716);
									_tempCell = _tempCell.delExtAttrValue(32709);
								}
								// 跨EIO粘贴时处理单元格数据格式
								if (eioCount > 1 && _tempCell != null) {
									CellHelper.applyCellValueFormat(_tempCell, destSheet.getChangeLog());
								}
							}

							// An attribute cell whose index is -2 is swapped for the pooled cell
							// of its value.
							if (_tempCell instanceof AttrCell
									&& _tempCell.getAttrIndex() == -2) {
								_tempCell = CellPool.getCachedCell(_tempCell.getCellValue());
							}

							// 样式
							int attrIndex = destSheet.getStyleIndex(destRow, destCol);

							// 复制值
							if (isResetEio) {
								// An object-bearing cell is written with flag 1, and only on an
								// unprotected destination; a protected one keeps its old cell.
								if (!destSheet.getDocument().isProtected()) {
									destSheet.setCellObject(destRow, destCol, _tempCell, 1);
								}
							} else {
								destSheet.setCellObject(destRow, destCol, _tempCell);
							}

							if (largeis) {
								destSheet.clearCellAttr(destRow, destCol, 16249, 0);
							}

							// newValue starts as the stored cell's value; the branches below may
							// replace it before it goes into the revision record.
							Object newValue = _tempCell == null ? null
									: _tempCell.getCellValue();

							// op 6 (all but borders) puts the pasted style without its borders, or a
							// new style when it has none, at the old index.
							if(op == 6){ // 重置样式
								StyleTable styleTable = destSheet.getWorkbook().getStyleTable();
								int index = ( (AttributeTable)styleTable).getAttrIndexFor(attrIndex);
								CellStyle styleCurrent = destSheet.getCellStyle(destRow, destCol);
								if(styleCurrent == null){
									styleCurrent = new CellStyle(destSheet);
								}
								CellStyle style = styleCurrent.withoutBorders();
								styleTable.addStyle(style);

								int extInfo = 525312;
								destSheet.setCellStyle(destRow, destCol, style, extInfo);
							}

							// 源值是公式
							if (srcValue instanceof FormulaValue) {
								// Op 8 writes only the formula's inner value, so no references are
								// moved.
								if (op == 8) {
									destSheet.setCell(destRow, destCol, // set cell content.
											((FormulaValue) srcValue).getInner(), 0);
								} else {
									int format = ((FormulaValue) srcValue).getFormatType();

									// A shared payload from an OpeningRecord wins, then
									// transposition, then plain offset adjustment.
									if (_formulaChanged != null) {
										newValue = ((DoorsObject) _formulaChanged).clone();
									} else if (copyRight) {
										// For a transposed paste, a format-type-1 formula is first
										// expanded from the source sheet's array formulas at this
										// cell's offset before transposeFormula maps it.
										if (((FormulaValue) srcValue).getFormatType() == 1) {
											ElementContext area = srcSheet.getArrayFormulas()[SheetUtil
													.decodeIndex((FormulaValue) srcValue)];
											srcValue = FormulaTokens.offsetSharedFormula(area.getFormula(), rc + sc1
													- area.getLeft(), rr + sr1
													- area.getTop(), srcSheet, rr + sr1, rc + sc1, true);
										}
										newValue = FormulaTokens.transposeFormula((FormulaValue) srcValue, clip.getWorkbook(),
												assistant.getWorkbook(), destSheet.getId(),
												destSheet, sr1 + rr, sc1 + rc, destRow, destCol, false);
									} else {
										// The shift passed is target minus source, so a source
										// cell at row 2, column 3 pasted to row 12, column 5 moves
										// by 10 rows and 2 columns.
										newValue = FormulaTokens
												.adjustCopiedFormula(clip.getWorkbook(), assistant.getWorkbook(),
														(FormulaValue) srcValue, destSheet, srcSheet, sr1
																+ rr, sc1 + rc,
														destRow - (sr1 + rr), destCol
																- (sc1 + rc),
														false);
									}
									// The result is tied to the destination sheet key, and a
									// format-type-2 source whose result is an ObjectValue gets
									// high bits 2.
									if (newValue != null && newValue instanceof FormulaValue) {
										((FormulaValue) newValue).setSheetId(destSheet.getSheetKey());
										if (format == 2 && newValue instanceof emo.ss1.attr.ObjectValue) {
											((emo.ss1.attr.ObjectValue) newValue).setHighBits(2);
										}
									}
									destSheet.setCell(destRow, destCol, newValue, 0);
								}
							} else if (newValue instanceof ResolvableValue) {
								if(srcSheet != null) {
									destSheet.setCellValue(destRow, destCol, ((ResolvableValue)newValue).resolve(srcSheet.getDocument()));
								} else {
									destSheet.setCellRaw(destRow, destCol, null);
								}
							} else if (newValue instanceof MacroComponent) {
								destSheet.getMacroRegistry().insertMacro(destSheet, destRow, destCol, (MacroComponent) newValue);
							}

							// The revision record keeps the previous target content and the new
							// value for this cell.
							if (trackChanges)
								destSheet.setExtAttrValue(destRow, destCol,
										16249, RevisionTracker.appendRecordAny(clip
												.getWorkbook(), (ActionContext) DialogFactory
												.createContext("b.a3.j.m.p" , "修订单元格",
														destSheet.getId(),
														destValue, newValue, destRow, destCol,
														assistant.getWorkbook())));
						}
					}
					// After all tiles of one formula cell the OpeningRecord is applied once, and
					// areaKey and the payload are reset so the next source cell does not reuse
					// them.
					if (areaKey != -1) {
						CellFormulaEngine.applyRecord((OpeningRecord) opening, areaKey);
						areaKey = -1;
						_formulaChanged = null;
					}
				}
			}
		}
		// Once every cell is written the sheet is marked changed, links in the target rectangle
		// are refreshed and the whole target is recalculated.
		destSheet.markChanged(4L);

		LinkOps.refreshLinksInRect(dr1, dc1, destRowCount, destColCount, destSheet);

		Recalc.fillRange(destSheet.getWorkbook(), destSheet, dr1, dc1,
				dr1 + destRowCount - 1, dc1 + destColCount - 1);

		// When any object was removed a further change flag is set, and if the sheet has no
		// comments commands 389 and 410 are disabled and the sheet is marked dirty.
		if(isAddshape){
			destSheet.markChanged(131072L);

			// 目标表没有批注时执行
			if(!LayoutUtils.hasComments(destSheet)){
				destSheet.getDocument().getSystem().getCommandState().setEnabled(389, false);
				destSheet.getDocument().getSystem().getCommandState().setEnabled(410, false);
				destSheet.markDirty(16777216L);

			}
		}
	}

	/** 粘贴公式或值 */
	private static void pasteFormulaOrValues(ClipItem clipItem, ClipAssistant clip, int type, boolean copyBackward,
			boolean copyRight, int op, CompoundEdit compoundEdit) {
		
		// Writes source values into each tile of the target, combining numbers and formulas with
		// the target through OPERATORS[type], and for ops 0, 6 and 8 also copying styles and
		// removing outside objects. Null source cells are always skipped, and copyBackward also
		// skips cells whose value is null. A source that is neither a number nor a formula after
		// resolving only restyles, removes objects and records revisions, and only for ops 0, 6
		// and 8.
		ClipAssistant assistant = (ClipAssistant) clipItem.getAssistant();
		int sr1 = ((CellRange) assistant).startRow;
		int sc1 = ((CellRange) assistant).startCol;
		int dr1 = ((CellRange) clip).startRow;
		int dc1 = ((CellRange) clip).startCol;

		int copyRow = ((CellRange) assistant).rowCount;
		int copyCol = ((CellRange) assistant).colCount;
		int destRowCount = ((CellRange) clip).rowCount;
		int destColCount = ((CellRange) clip).colCount;

		// Same tiling as copyCellContents: integer division drops partial tiles and transposition
		// swaps which source side sets each period.
		int repeatR = copyRight ? destRowCount / copyCol : destRowCount / copyRow;
		int repeatC = copyRight ? destColCount / copyRow : destColCount / copyCol;

		// Holds the source number and is overwritten with the result in each arithmetic case.
		double operate = 0; // The double value to compute with.
		IWorkbook resBook = assistant.getWorkbook();
		IWorkbook destBook = clip.getWorkbook();
		Sheet destSheet = clip.getSheet();
		Sheet correspQuelle = assistant.getSheet();

		// the source data is overlapped with the target data?
		Rectangle srcRect = new Rectangle(sr1, sc1, copyRow, copyCol);
		boolean areaOverlapped = srcRect.intersects(dr1, dc1, ((CellRange) clip).rowCount, ((CellRange) clip).colCount);

		boolean areaEquals = sr1 == dr1 && sc1 == dc1 && copyRow == ((CellRange) clip).rowCount
				&& copyCol == ((CellRange) clip).colCount;

		// Same shared-or-read-only rule as the other methods, deciding whether each written cell
		// gets a revision record.
		boolean recorded = clip.getWorkbook().getShareInfo().isShared()
				? ClipPasteHelper.getSuppressText()
				: SheetOps.isReadOnly(clip.getWorkbook());

		int areaKey = -1;

		final boolean overlappedSameSheet = assistant.getBookId() == clip.getBookId() && correspQuelle.getId() == destSheet.getId();
	
		// Pasting onto the exact source range on the same sheet walks only the visible rows and
		// columns.
		if (overlappedSameSheet && areaEquals) {
			copyRow = ((CellRange) assistant).visibleRowCount;
			copyCol = ((CellRange) assistant).visibleColCount;
		}

		boolean isAddshape = false;
		// Returns before any cell is written when the source object type is -1.
		if (clipItem.getSourceObjectType() == -1)
			return;
	
		// 清除选择范围
		if (overlappedSameSheet && areaOverlapped && !areaEquals) {
			assistant.cacheContent(null); // 清除选择区域
		}

		for (int rr = copyRow - 1; rr >= 0; rr--) {
			for (int rc = copyCol - 1; rc >= 0; rc--) {

				// the value in the source range.
				ExtendedAttribute srcCell = assistant.getCell(null, rr, rc);
				if (srcCell == null)
					continue;

				Object srcVal = srcCell.getCellValue(); // the cell value
				if (assistant.isOwnsFormat()
						&& srcVal instanceof FormulaValue) {
					srcVal = ((FormulaValue) srcVal).getInner();
				}
				
				if (copyBackward && srcVal == null)
					continue;
				if (srcVal instanceof ResolvableValue) {
					// Resolvable values are resolved against the assistant's sheet document;
					// without a sheet the cell is skipped.
					if (assistant.getSheet() != null)
						srcVal = ((ResolvableValue) srcVal).resolve(assistant.getSheet().getDocument());
					else
						continue;
				}
				// Ops 2 and 8 reduce a formula source to its inner value before the arithmetic
				// checks.
				if ((op == 2 || op == 8) && srcVal instanceof FormulaValue) {
					srcVal = ((FormulaValue) srcVal)
							.getInner();
				}
				// Do the operation when the source is a value.
				 if (srcVal instanceof Long || srcVal instanceof Double || srcVal instanceof FormulaValue ) {

					for (int i = repeatR - 1; i >= 0; i--) {
						for (int j = repeatC - 1; j >= 0; j--) {

							// target
							int destRow, destCol;
							if (copyRight) {
								destRow = dr1 + copyCol * i + rc;
								destCol = dc1 + copyRow * j + rr;
							} else {
								destRow = dr1 + copyRow * i + rr;
								destCol = dc1 + copyCol * j + rc;
							}
							Object destValue = destSheet.getCellContent(destRow, destCol);
							int attrIndex = destSheet.getStyleIndex(
									destRow, destCol);

							// 设置样式并删除原有跨区的EIO
							if (op == 0 || op == 6 || op == 8) {

								int nColorValue, attrIndexG = -1;
								int bg = srcCell.getAttrIndex();
								if (bg >= 1) {
									attrIndexG = AttrStore.findOrAddAttr(clipItem.getDataBinder().getBinderData(),
											clip.getWorkbook().getAttrStore(), 0x1000001C, bg, 0);
								}															
								
								// Op 6 takes the found style, or a new one when there is none,
								// drops its borders, adds it to the table and applies it with
								// extInfo 525312; other ops set attrIndexG directly with flag
								// 1024.
								if (op == 6){
									StyleTable styleTable = destSheet.getWorkbook().getStyleTable();
									int index = ( (AttributeTable)styleTable).getAttrIndexFor(attrIndex);
									CellStyle style = styleTable.getStyle(attrIndexG);
									if(style == null) {
										style = new CellStyle(destSheet);
									}
														
									style = style.withoutBorders();
									
									styleTable.addStyle(style);

									int extInfo = 525312;
									destSheet.setCellStyle(destRow, destCol, style, extInfo);
								} else {
									destSheet.setStyleIndex(destRow, destCol, attrIndexG, 1024);
								}
								// A valid attribute 32715 on the source is copied into the
								// destination sheet through CellOps.copyObject and the new index
								// stored on the target cell.
								int attrG = srcCell.getExtAttrValue(32715);
								if (SheetUtil.isValidIndex(attrG)) {
									nColorValue = CellOps.copyObject(
											correspQuelle.getHandle(), 32715, attrG,
											destSheet
													.getHandle(), 32715, -1, 0);
									destSheet.setExtAttrValue(destRow, destCol,
											32715, nColorValue);
								}
								ExtendedAttribute destCell = destSheet.getCellObject(destRow, destCol);
								// On a protected destination, an extended-attribute target outside
								// the source rectangle makes the whole tile be skipped, so no
								// arithmetic happens there either.
								if (destCell instanceof ExtAttrCell
										&& !srcRect.contains(destRow, destCol)) {
									if (destSheet.getDocument().isProtected()) { // 目标表为受保护的不能删除EIO
										continue;
									}
									int extId = destCell
											.getExtAttrValue(32716);
									if (SheetUtil.isValidIndex(extId)
											&& destSheet.getObjectById(extId) != null) {
										CellCommand command = LayoutUtils.removeCellsCommand(destSheet, destRow, destCol, destRow, destCol, 4);
										compoundEdit.add(command);
										isAddshape = true;
									}
								}
							}
							
							// 空，Double Value or Formula
							if (destValue == null
									|| destValue instanceof Long
									|| destValue instanceof FormulaValue
									|| destValue instanceof Double) {

								// double & double
								if ((srcVal instanceof Double || srcVal instanceof Long)
										&& !(srcVal instanceof FormulaValue)
										&& (((destValue instanceof Double || destValue instanceof Long) && !(destValue instanceof FormulaValue)) || destValue == null)) {

									// Reached when both sides are plain numbers or the target is
									// empty, with an empty target counted as 0.
									Object newValue = null;
									operate = ((Number) srcVal)
											.doubleValue();

									double orgVal;
									if (destValue == null) {
										orgVal = 0.0;
									} else {
										orgVal = ((Number) destValue).doubleValue();
									}

									// Subtract and divide put the target first: target 10 and
									// source 3 give 7 and about 3.33; a source of 0 in divide
									// gives ErrorValue.forCode(8), and any other type leaves
									// newValue null so the cell is written with null.
									switch (type) {
									case 1:
										operate += orgVal;
										newValue = ColorUtil.fromDouble(operate);
										break;
									case 2:
										operate = orgVal - operate;
										newValue = ColorUtil.fromDouble(operate);

										break;
									case 3:
										operate *=  orgVal;
										newValue = ColorUtil.fromDouble(operate);
										break;
									case 4:
										if (operate == 0.0) {
											newValue = ErrorValue
													.forCode(8);
										} else {
											operate = orgVal / operate;
											newValue = ColorUtil.fromDouble(operate);
										}
										break;
									default:
										break;
									}

									destSheet.setCell(
											destRow, destCol, newValue, 0);

									if (recorded)
										destSheet.setExtAttrValue(
												destRow, destCol,
												16249, RevisionTracker
														.appendRecordAny(destBook,
																(ActionContext) DialogFactory.createContext("b.a3.j.m.p", "修订单元格",
																		destSheet.getId(),
																		destValue, newValue,
																		destRow, destCol,
																		resBook)));
								} else {

									// When either side is a formula, the result is built as
									// formula text and evaluated. The destination becomes
									// "=(...)", "=10" or "=0" when empty, joined by
									// OPERATORS[type] to the source in parentheses.
									String strOperatesrc;
									String strFormulaSrc;

									if (srcVal instanceof FormulaValue) {
										// The shift uses the non-transposed tile origin minus the
										// source start, built from copyRow, copyCol, i and j.
										int nRowDiff = dr1 + copyRow * i - sr1;
										int nColDiff = dc1 + copyCol * j - sc1;
										Object movedFormula;

										if (copyRight) {
											if (((FormulaValue) srcVal).getFormatType() == 1) {
												ElementContext aiOld = correspQuelle.getArrayFormulas()[SheetUtil
														.decodeIndex((FormulaValue) srcVal)];
												srcVal = FormulaTokens.offsetSharedFormula(
														aiOld.getFormula(), rc + sc1
																- aiOld.getLeft(),
														rr + sr1 - aiOld.getTop(),
														correspQuelle, rr + sr1,
														rc + sc1, true);
											}
											movedFormula = FormulaTokens.transposeFormula(
													(FormulaValue) srcVal,
													destBook, resBook, clip.getSheetId(),
													destSheet, sr1 + rr,
													sc1 + rc, destRow,
													destCol, false);
										} else {
											movedFormula = FormulaTokens.adjustCopiedFormula(
													destBook, resBook,
													(FormulaValue) srcVal,
													destSheet,
													assistant.getSheet(), sr1 + rr,
													sc1 + rc, nRowDiff, nColDiff, false);
										}
										// A moved formula is rendered as text for the target cell,
										// its first character dropped and the rest put in
										// parentheses; for format type 2 the first and last
										// characters are stripped first, any other result is used
										// through toString, and a "*REF!" result becomes
										// "(*REF!)".
										if (movedFormula != "*REF!") {
											if (movedFormula instanceof FormulaValue) {
												String formulastr = ColumnNames
														.toText((FormulaValue) movedFormula,
																destSheet,
																destRow, destCol);
												if (((FormulaValue) movedFormula).getFormatType() == 2) {
													formulastr = formulastr
															.substring(
																	1,
																	formulastr
																			.length() - 1);
												}
												strOperatesrc = "(" + formulastr.substring(1) + ")";
											} else {
												strOperatesrc = movedFormula.toString();
											}
										} else {
											strOperatesrc = "(*REF!)";
										}
									} else if (srcVal instanceof Long) {

										strOperatesrc = String.valueOf(srcVal);

									} else if (srcVal instanceof Double) {
										double dsrcVal = ((Double) srcVal).doubleValue();
										strOperatesrc = String.valueOf(dsrcVal);
									} else
										strOperatesrc = new String("0");

									if (destValue instanceof FormulaValue) {
										String formulastr = ColumnNames
												.toText((FormulaValue) destValue,
														destSheet,
														destRow, destCol);
										strFormulaSrc = "=(" + formulastr.substring(1) + ")";
									} else if (destValue instanceof Long) {
										strFormulaSrc = "=" + String.valueOf(destValue);
									} else if (destValue instanceof Double) {
										double ddestValue = ((Double) destValue).doubleValue();
										strFormulaSrc = "=" + String.valueOf(ddestValue);
									} else if (destValue == null) {
										strFormulaSrc = "=0";
									} else
										strFormulaSrc = "=";

									// A target of 10, a source formula rendered as "A1+1" and type
									// 2 give "=10-(A1+1)", which is computed silently at the
									// target cell.
									String strFormula = strFormulaSrc + OPERATORS[type] + strOperatesrc;
									Object newValue = FormulaEvaluator.instance.computeSilent(
											strFormula, destSheet, destRow,
											destCol);

									// A result whose calc mode is 1 has its type set to 0 before
									// it is written.
									if (newValue instanceof FormulaValue) {
										if(((FormulaValue) newValue).getCalcMode() == 1) {
										((FormulaValue) newValue).setType(0);
										}
									}

									destSheet.setCell(destRow,
											destCol, newValue, 0);
									if (recorded)
										destSheet.setExtAttrValue(destRow, destCol,
												16249, RevisionTracker
														.appendRecordAny(destBook,
																(ActionContext) DialogFactory.createContext("b.a3.j.m.p", "修订单元格",
																		destSheet.getId(),
																		destValue, newValue, destRow,
																		destCol, resBook)));
								}
							}
						}
					}
					continue;
				 }

				// For non-numeric sources ops 0, 6 and 8 restyle the tile, remove outside objects
				// and record a revision whose new value is the current target content; the source
				// value itself is not written.
				if (op == 0 || op == 6 || op == 8) {
					for (int i = repeatR - 1; i >= 0; i--) {
						for (int j = repeatC - 1; j >= 0; j--) {

							// target
							int destRow, destCol;
							if (copyRight) {
								destRow = dr1 + copyCol * i + rc;
								destCol = dc1 + copyRow * j + rr;
							} else {
								destRow = dr1 + copyRow * i + rr;
								destCol = dc1 + copyCol * j + rc;
							}
							ExtendedAttribute destCell = destSheet.getCellObject(destRow, destCol);
							Object destValue = destSheet.getCellContent(destRow, destCol);
							int attrIndex = destSheet.getStyleIndex(destRow, destCol);
							// 目标表为受保护的不能删除EIO
							if (destCell instanceof ExtAttrCell
									&& !srcRect.contains(destRow, destCol)
									&& !destSheet.getDocument().isProtected()) {
								int extId = destCell
										.getExtAttrValue(32716);
								if (SheetUtil.isValidIndex(extId)
										&& destSheet.getObjectById(extId) != null) {
									CellCommand command = LayoutUtils.removeCellsCommand(destSheet, destRow, destCol, destRow, destCol, 4);
									compoundEdit.add(command);
									isAddshape = true;
								}
							}
							if (destValue instanceof CloneableValue) {
								ClipPasteHelper.clearIfCurrent(destValue);
							}

							// 记录修订
							if (recorded)
								destSheet.setExtAttrValue(destRow, destCol,
										16249, RevisionTracker
												.appendRecordAny(destBook,
														(ActionContext) DialogFactory.createContext("b.a3.j.m.p", "修订单元格",
																destSheet.getId(),
																null, destValue,
																destRow, destCol,
																resBook)));

							int bg = srcCell == null ? -1
									: srcCell.getAttrIndex();

							int attrIndexG = -1;
							// 若 attr>=1 且 not self
							if (bg >= 1 && clipItem.getSourceObjectType() != -1) {
								attrIndexG = AttrStore.findOrAddAttr(clipItem.getDataBinder().getBinderData(),
										clip.getWorkbook().getAttrStore(), 0x1000001C, bg, 0);
							}
							// Op 6 strips borders from the found style exactly as in the
							// arithmetic branch; other ops read the attribute for attrIndexG from
							// the table and set it with flag 1024.
							if (op == 6){
								StyleTable styleTable = destSheet.getWorkbook().getStyleTable();
								int index = ( (AttributeTable)styleTable).getAttrIndexFor(attrIndex);
								CellStyle style = styleTable.getStyle(attrIndexG);
								if(style == null) {
									style = new CellStyle(destSheet);
								}
								style = style.withoutBorders();
								
								styleTable.addStyle(style);
								int extInfo = 525312;
								destSheet.setCellStyle(destRow, destCol, style, extInfo);
							} else {
								AttributeTable attrTable = (AttributeTable) destSheet.getWorkbook().getStyleTable();
								int newAttr = attrTable.getAttr(attrIndexG);
								destSheet.setStyleIndex(destRow, destCol, newAttr, 1024);
							}
						}
					}
				}

			}
		}
		// Same closing steps as copyCellContents: mark changed, refresh links in the target
		// rectangle and recalculate the whole target.
		destSheet.markChanged(4L);

		LinkOps.refreshLinksInRect(dr1, dc1, destRowCount, destColCount, destSheet);
		Recalc.fillRange(destSheet.getWorkbook(), destSheet, dr1, dc1,
				dr1 + destRowCount - 1, dc1 + destColCount - 1);

		// If any object was removed, a further change flag is set, and without comments on the
		// sheet commands 389 and 410 are disabled and the sheet marked dirty.
		if(isAddshape){
			destSheet.markChanged(131072L);

			// 目标表没有批注时执行
			if(!LayoutUtils.hasComments(destSheet)){
				destSheet.getDocument().getSystem().getCommandState().setEnabled(389, false);
				destSheet.getDocument().getSystem().getCommandState().setEnabled(410, false);
				destSheet.markDirty(16777216L);

			}
		}

	}
}

/*
 * Builds undoable paste commands that copy cell ranges, styles, door ranges and linked drawing
 * objects from a clip source into a target sheet. pasteRange, pasteRangeWithMode, pasteSpan and
 * pasteWithOptions all delegate to buildPasteCommand. That method collects its sub-steps into one
 * CompoundEdit in a fixed order: clear the target, sync style keys, tile door ranges, copy
 * contents and styles, fix mark flags, copy objects and extended content, move tables, and select
 * the result. The drag and insert entry points run the same per-sheet paste loop once for each
 * dragged sheet, then recalculate and reselect the target sheets. Every helper reads the source
 * and target geometry by casting a ClipAssistant to CellRange, so both assistants must also be
 * CellRange instances.
 */
package app.paste;

import app.base.CellRecord;
import app.calc.DrawUtil;
import app.calc.Recalc;
import app.comment.CellExtension;
import app.dialog3.RangeCodec;
import app.dnd.BaseShapeView;
import app.draw.group.GroupObject;
import app.door.check.Batch;
import app.door.check.DoorCheck;
import app.door.check.LayoutUtils;
import app.door.check.RevisionTracker;
import app.link.area.OpeningRecord;
import app.doors.shift.LinkOps;
import app.doors.undo.ActionRecord;
import app.drawing.objects.ClickContext;
import app.drawing.objects.ClickRecord;
import app.drawing.objects.DrawObjectList;
import app.editor.ActionContext;
import app.editor.ClipAssistant;
import app.editor.ElementContext;
import app.editor.ExtendedAttribute;
import app.editor.FilterInfo;
import app.editor.FormulaValue;
import app.editor.MacroRegistry;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.editor.toolstate.AppLookup;
import app.editor2.SheetView;
import app.formula.FormulaTokens;
import app.formula.eval.DoorHitUtil;
import app.formula.shared.SharedFormula;
import app.editor.content.ContentSource;
import app.media.CloneableValue;
import app.sheet.cellvalue.ChartContent;
import app.sheet.layout.CellHelper;
import app.sheet.util.CellPool;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.solid.image.CellStyle;
import app.solid.image.ResolvableValue;
import app.solid.image.SolidPictureContent;
import app.model.chart.CellObjectData;
import emo.chart.dialog.wizard.ChartWizard;
import emo.doors.AttrStore;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidContentEvent;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeModel;
import emo.interfaces.graphics.SolidContentInterface;
import emo.interfaces.macro.MacroComponent;
import emo.sheet.ExtAttrCell;
import emo.sheet.AttributeTable;
import emo.sheet.Cell2;
import emo.ss1.cellops.CellUtils;
import emo.ss1.cellops.CellValueUtil;
import emo.ss1.cellops.RangeEditor;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cellops.StyleOps;
import emo.ss1.undo.CellChangeRecord;
import emo.ss1.record.SheetChangeRecord;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.ClipItem;
import shape.ops.CoordinateUtil;
import sheet.outline.OutlineManager;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Sheet-level paste command builders.
 */
public class PasteCommands {

	/**
	 * 根据单元格区域的剪贴实体进行粘贴。
	 *
	 * @param item
	 *            包含剪贴信息的对象
	 * @param ass
	 *            粘贴区域的剪贴助手对象
	 */
	public static CellCommand pasteRange(ClipItem item, ClipAssistant ass) {
		// Pastes with mode 0, replace mode 1 and isAll true. The result is then recalculated over
		// the target rectangle: with start row 3 and 4 rows, the last row passed is 3 + 4 - 1 = 6.
		CellCommand cmd = pasteWithOptions(item, ass, 0, 1, true);

		// Recalculation is skipped when the target has no workbook or sheet, but the built command
		// is still returned to the caller.
		if (ass.getWorkbook() != null && ass.getSheet() != null)
			Recalc.fillRange(ass.getWorkbook(), ass.getSheet(), ass.getStartRow(), ass.getStartColumn(),
					ass.getStartRow() + ass.getRowCount() - 1, ass.getStartColumn() + ass.getColumnCount() - 1);

		return cmd;
	}

	/**
	 * 
	 * @param item
	 *            包含剪贴信息的对象
	 * @param ass
	 *            粘贴区域的剪贴助手对象
	 * @param mode
	 *            粘贴模式
	 * @param isAll
	 *            是否粘贴所有内容
	 * @return CellCommand
	 */
	protected static CellCommand pasteRangeWithMode(ClipItem item, ClipAssistant ass, int mode, boolean isAll) {
		// Same as pasteRange, except that the caller chooses which content the mode pastes and
		// whether isAll is set.
		CellCommand cmd = pasteWithOptions(item, ass, mode, 1, isAll);

		if (ass.getWorkbook() != null && ass.getSheet() != null)
			Recalc.fillRange(ass.getWorkbook(), ass.getSheet(), ass.getStartRow(), ass.getStartColumn(),
					ass.getStartRow() + ass.getRowCount() - 1, ass.getStartColumn() + ass.getColumnCount() - 1);

		return cmd;
	}

	/**
	 * 根据粘贴区域和剪贴信息进行单元格批量复制的操作。
	 * @param item 包含剪贴信息
	 * @param ass 粘贴区域的剪贴助手对象
	 * @param replaceMode 替换模式
	 * @return CellCommand
	 */
	protected static CellCommand pasteSpan(ClipItem item, ClipAssistant ass, int replaceMode) {
		// Uses mode 0 and isAll true and lets the caller pick the replace mode. Unlike pasteRange,
		// no recalculation follows.
		return buildPasteCommand(item, ass, 0, replaceMode, true, true);
	}

	protected static CellCommand pasteWithOptions(ClipItem item, ClipAssistant ass, int mode, int replaceMode, boolean isAll) {
		// Always asks buildPasteCommand to select the pasted result, so every caller of this
		// method gets a selection step at the end of its edit.
		return buildPasteCommand(item, ass, mode, replaceMode, isAll, true);
	}

	/**
	 * 构建单元格范围复制命令的具体实现.
	 *
	 * @param item 包含剪贴内容和信息的对象
	 * @param ass 粘贴区域剪贴助手对象
	 * @param mode 粘贴模式，决定哪些内容被粘贴
	 * @param replaceMode 替换模式
	 * @param isAll 是否包括其他的相关内容
	 * @param selectResult 是否选择粘贴结果。
	 * @return CellCommand 完整的单元格复制命令
	 */
	protected static CellCommand buildPasteCommand(ClipItem item, ClipAssistant ass, int mode,
			int replaceMode, boolean isAll, boolean selectResult) {
		// The clip item's assistant describes the source range. The ass parameter describes where
		// the paste lands.
		ClipAssistant src = ((ClipAssistant) item.getAssistant());
		// ======== 1. 源为有效的普通表格（非日志表）时，只复制区域、表格和对象 ========
		if (src.isWholeSheet() && src.getSheet() != null && src.getSheet().getDocument2() != null
				&& !"日志".equals(src.getSheet().getName())) { // $NON-NLS-1$
			// Whole-sheet branch: when the source is a whole sheet with a document and is not the
			// specially named sheet checked above, only the range, the sheet copy, linked objects
			// and extended content are added.
			CompoundEdit compoundEdit = new CompoundEdit();
			// Pasting a whole sheet onto itself yields an empty but ended edit instead of null, so
			// callers still get a usable command.
			if (src.getSheet() == ass.getSheet()) {
				compoundEdit.end();
				return compoundEdit;
			}

			// The range copy is added before the sheet copy. Linked objects are copied only into a
			// writable, unprotected workbook, and extended content only into an unlocked one.
			compoundEdit.add(SheetPaste.copyRange(ass));
			compoundEdit.add(SheetCopyCommands.buildSheetCopy(src.getSheet(), ass.getSheet()));

			if (!ass.getWorkbook().isProtected() && !SheetOps.isReadOnly(ass.getWorkbook()))
				compoundEdit.add(copyLinkedObjects(item, ass));

			if (!ass.getWorkbook().isLocked())
				compoundEdit.add(SheetPaste.pasteExtended(src, ass, false));
			// The compound is ended before it is returned, so no further steps can be appended to
			// it.
			compoundEdit.end();
			return compoundEdit;
		}

		// ========== 2. 初始化基本参数 =============
		Sheet s = src.getSheet();
		// From here s is the source sheet and t the target sheet. The method returns null before
		// anything is recorded when the source sheet has no model.
		Sheet t = ass.getSheet();
		//创建复合命令对象，管理所有粘贴子操作
		CompoundEdit compoundEdit = new CompoundEdit();

		if (s.getModel() == null)
			return null;
		// ========== 3. 保存源门数据 ==============
		Vector oldDoors = null;

		// 保存源表格门区域的副本
		if (s != null && s.getDocument2() != null && s.getDoorRanges() != null) {
			// Clones each source door range before the paste changes them. clearRangeFlags later
			// compares against this pre-paste snapshot.
			Vector vect1 = s.getDoorRanges();
			int i = vect1.size();

			// The capacity is sized with headroom: 6 door ranges give 6 * 4 / 3 + 1 = 9 slots.
			oldDoors = new Vector(i * 4 / 3 + 1);
			for (int k = 0; k < i; k++)
				oldDoors.addElement(((CellRange) vect1.get(k)).clone());
		}

		// ========== 4. 同表格检测 ================
		// 判断是否同一表格内的粘贴
		boolean flag = true;
		// flag marks a paste within one sheet. It stays true only when both assistants return the
		// same sheet-name reference and the two sheets have the same index.
		if (src.getSheetName() != ass.getSheetName()
				|| s.getIndex() != t.getIndex())
			flag = false;

		// The assistants are read as cell ranges from here on. dst is the paste target and srcCell
		// is the copied block.
		CellRange dst = (CellRange) ass;
		CellRange srcCell = (CellRange) src;

		// ========== 5. 目标区域清理 ===========
		if ((!src.isSingleSelection() || !ass.isSingleSelection())
				&& (!flag || srcCell.colCount != 16384
						&& srcCell.rowCount != 1048576)
				&& !t.getDocument2().isReadOnly()) {
			// 检查是否存在部分重叠的门
			if (SheetRangeUtil.intersectsPartially(t, dst.startRow, dst.startCol,
					dst.startRow + dst.rowCount - 1, dst.startCol + dst.colCount - 1)) {
				// This check runs only for multi-cell pastes into a writable document, and not for
				// a same-sheet paste of a source spanning the full column or row constant. A
				// target that partially overlaps a door range shows error w10008 and returns null
				// while compoundEdit is still empty.
				MessageDialog.showErrorCode("w10008");
				return null; // 中止粘贴
			}

			// 清理目标区域
			compoundEdit.add(RangeEditor.clearRangesUnder(t, dst.startRow, dst.startCol,
					dst.startRow + dst.rowCount - 1, dst.startCol + dst.colCount - 1));
		}

		// ========== 6. 样式同步 ====================
		// 同步源表格和目标表格的样式索引
		syncStyleIndices(src, t);

		// ========== 7. 预处理操作 ===========
		compoundEdit.add(PasteHelper.createLogCommand(s, t, src, ass));

		// Adjacent ranges are merged after the log command, so both steps sit ahead of any cell
		// change in the compound.
		compoundEdit.add(OutlineManager.mergeAdjacentRanges(src, ass));

		// ========== 8. 目标区域准备 ===============
		// 创建目标区域矩形对象
		Rectangle rectangle = new Rectangle(dst.startRow, dst.startCol, dst.rowCount, dst.colCount);

		// 如果区域不重叠且工作簿非只读，处理目标区域
		if ((!flag || !rectangle.intersects(srcCell.startRow,
				srcCell.startCol, srcCell.rowCount, srcCell.colCount))
				&& !SheetOps.isReadOnly(ass.getWorkbook())) {
			if (mode != 0 && mode != 8) {
				// Modes other than 0 and 8 clear the target rectangle and its formats directly on
				// the sheet, without adding a command to compoundEdit. The whole step is skipped
				// for a same-sheet paste whose source and target rectangles intersect, because
				// clearing would remove source cells that are still to be copied.
				t.clearRect(dst.startRow, dst.startCol, dst.rowCount, dst.colCount);
				t.resetRangeFormats(dst.startRow, dst.startCol, dst.rowCount, dst.colCount);
			} else {
				// Modes 0 and 8 remove the target cells and cell styles through commands that are
				// added to the compound.
				compoundEdit.add(t.cutCells(dst.startRow, dst.startCol, dst.rowCount,
						dst.colCount));
				compoundEdit.add(t.cutCellStyles(dst.startRow, dst.startCol, dst.rowCount,
						dst.colCount));
			}
		}

		// ========== 9. 门区域平铺 ===============
		compoundEdit.add(tileShapes(src, ass, false));

		// ========== 10. 单元格数据复制核心===========
		// 创建变更记录
		compoundEdit.add(new CellChangeRecord(ass.getSheet(), dst.startRow, dst.startCol, dst.startRow
				+ dst.rowCount - 1, dst.startCol + dst.colCount - 1));

		// 执行单元格内容复制
		copyCellContents(item, ass, replaceMode, isAll, compoundEdit);

		// 执行单元格样式复制
		if (srcCell.colCount != 16384 && srcCell.rowCount != 1048576) {
			// Row, column and sheet styles are copied cell by cell only for sources below the
			// full-size constants; copyCellStyles changes the sheet directly and adds nothing to
			// the edit. A full-row or full-column source instead gets a repeat command that is
			// added to the edit.
			copyCellStyles(ass.getWorkbook().getActionContext().getSystem(), src, ass, false, false);
		} else {
			compoundEdit.add(CellRangeOps.buildRepeatCommand(src, ass, false));
		}

		// ========== 11. 特殊标记处理 ===============
		markCommentCell(ass);

		// ========== 12. 标志清理 ===================
		clearRangeFlags(src, ass, oldDoors);

		// ========== 13. 只读工作簿处理 ===============
		if (SheetOps.isReadOnly(ass.getWorkbook())) {
			// For a read-only workbook, the revisions counted during this paste are wrapped into a
			// Batch step.
			compoundEdit.add(new Batch(ass.getWorkbook(),
					RevisionTracker.revisionCount));
			// The shared static counter and limit flag are reset after the Batch is built, so the
			// next paste counts from zero.
			RevisionTracker.revisionCount = 0;
			RevisionTracker.limitReached = false;
		}

		// ========== 14. 图形对象复制===========
		if (!t.isProtected() && !SheetOps.isReadOnly(ass.getWorkbook()))
			compoundEdit.add(copyLinkedObjects(item, ass));

		// ========== 15. 扩展内容粘贴===========
		if (!t.getDocument2().isReadOnly() && mode != 8)
			compoundEdit.add(SheetPaste.pasteExtended(src, ass, false));

		// ========== 16. 区域内容转移===========
		// 根据粘贴模式执行不同的复制策略
		if (mode == 0) {
			// Mode 0 transfers both range-level data and cells. Mode 8 transfers only cells.
			compoundEdit.add(RangeTransfer.pasteRange(s, t, srcCell.startRow, srcCell.startCol,
					srcCell.rowCount, srcCell.colCount, dst.startRow, dst.startCol, dst.rowCount, dst.colCount,
					false));

			compoundEdit.add(RangeTransfer.pasteCells(s, t, srcCell.startRow, srcCell.startCol,
					srcCell.rowCount, srcCell.colCount, dst.startRow, dst.startCol, dst.rowCount, dst.colCount,
					false));
		} else if (mode == 8) {
			compoundEdit.add(RangeTransfer.pasteCells(s, t, srcCell.startRow, srcCell.startCol,
					srcCell.rowCount, srcCell.colCount, dst.startRow, dst.startCol, dst.rowCount,
					dst.colCount, false));
		} else {
			// Any other mode calls pasteShapes and pasteCellsCore directly, and their results are
			// not added to compoundEdit.
			RangeTransfer.pasteShapes(s, t, srcCell.startRow, srcCell.startCol, srcCell.rowCount,
					srcCell.colCount, dst.startRow, dst.startCol, dst.rowCount, dst.colCount,
					false, false);
			RangeTransfer.pasteCellsCore(s, t, srcCell.startRow, srcCell.startCol,
					srcCell.rowCount, srcCell.colCount, dst.startRow, dst.startCol, dst.rowCount,
					dst.colCount, false, false);
		}

		// ========== 17. 门布局调整===========
		compoundEdit.add(DoorHitUtil.moveTables(s, t, srcCell.startRow, srcCell.startCol, dst.startRow, dst.startCol,
				srcCell.rowCount, srcCell.colCount, true));

		// ========== 18. 提交修改============
		if (s != null && s.getExtension() != null) {
			// The source extension's commit command is added only when the source sheet has an
			// extension.
			compoundEdit.add(((CellExtension) s.getExtension()).commit());
		}

		// The move event receives compoundEdit so that listeners can append steps. It uses the
		// same code 14 that dragCells passes to checkPaste.
		t.fireMoveEvent(new Sheet[] { s }, new CellRange[] { srcCell }, new Sheet[] { t },
				new CellRange[] { dst }, 14,
				false, compoundEdit);

		// The selection command is added last, so it follows every content change in the compound.
		if (selectResult) {
			compoundEdit.add(SheetRangeUtil.createSelectionFromCopy(
					t, ass));
		}

		// Ending the compound seals it before it is returned to the paste or drag caller.
		compoundEdit.end();
		return compoundEdit;
	}

	/**
	 * Drops a w-by-h block from (oldX, oldY) in the source book at (x, y) in the target book, once
	 * for each dragged sheet. Each sheet's edits go into one compound. On the first failed check
	 * the method calls CellDrop.embedPartial and returns false. On success the whole drop is
	 * embedded as a single undo entry and the range move is recorded on it.
	 */
	public static boolean dragCells(int oldX, int oldY, int w, int h, int x, int y, IWorkbook WB2S,
			IWorkbook WB2T) {

		// The drop is refused, with nothing changed, unless tool state 21 is enabled in the target
		// system.
		if (!WB2T.getActionContext().getSystem().getToolStates().isEnabled(21))
			return false;

		Vector oldDoors = new Vector();
		// oldDoors holds only the drop rectangle. It is used both for the encoded ranges and, at
		// the end, as the new selection of every selected sheet.
		oldDoors.add(new CellRange(x, y, x + w - 1, y + h - 1));

		String bS = WB2S.getBookName();
		String bT = WB2T.getBookName();
		// The target's door regions are captured before any paste, so recordRangeMove at the end
		// can pair the old regions with the drop range.
		Vector oldDoor = WB2T.getDoorRegions();
		int[] dragindex = WB2S.getSheetIndexes();
		int destindex = WB2T.getIndexOfSheet(WB2T.getActiveSheet());
		int[] destindexs = new int[dragindex.length];
		destindexs[0] = destindex;
		StringBuilder sb = new StringBuilder();
		// Encodes the drop ranges for the target book before any edit. The suffix string carries
		// oldX and oldY as two char values.
		RangeCodec.encodeRanges(WB2T, String.valueOf('='), dragindex, oldDoors, sb.append((char) oldX).append((char) oldY).toString(), null);
		// Across two books, dragged sheet i lands on target sheet destindex + i: with destindex 2
		// and three sheets the targets are 2, 3 and 4. A missing target sheet shows w10005 and
		// aborts before any paste.
		if (bS != bT) {

			for (int i = 1; i < dragindex.length; i++) {
				if (WB2T.getSheetAt(destindex + i) != null) {
					destindexs[i] = destindex + i;
				} else {
					MessageDialog.showErrorCode("w10005");
					return false;
				}
			}
			WB2T.setSheetIndexes(destindexs);
		} else {
			// Within one book the targets are the currently selected sheets, replacing the single
			// index stored above.
			destindexs = WB2T.getSelectedIndexes();
		}
		int i;
		CompoundEdit compoundEdit = new CompoundEdit();
		// Sheets are pasted from last to first. At i = dragindex.length - 1 nothing has been added
		// yet, which is why i < length - 1 tells embedPartial whether earlier iterations left
		// edits to keep.
		for (i = dragindex.length - 1; i >= 0; i--) {

			int selidx = dragindex[i];
			Sheet sht = WB2T.getSheetAt(destindexs[i]);
			int iSheetId = sht.getIndex();
			ClipItem item = ClipPasteHelper.createRangeClip(WB2T.getActionContext().getSystem(), bS,
					selidx, oldX, oldY, w, h);
			ClipAssistant ass = ClipPasteHelper.createAssistant(WB2T.getActionContext().getSystem(), bT, iSheetId, x, y, w, h);

			// check write Property
			if (!WB2T.checkPaste(new Sheet[] { sht }, new CellRange[] { new CellRange(x, y, x + w - 1, y + h - 1) }, (ClipAssistant) item.getAssistant(), 14, 0)) {
				// A write-permission failure on the target range stops the drop. Sheets already
				// pasted in this call are embedded partially before returning.
				CellDrop.embedPartial(compoundEdit, WB2T, i < dragindex.length - 1);
				return false;
			}

			// Any code other than CORRECT is shown to the user and ends the drop the same way.
			String errCode = ass.checkPaste((byte) -1);
			if (errCode != "CORRECT") {
				MessageDialog.showErrorCode(errCode);
				CellDrop.embedPartial(compoundEdit, WB2T, i < dragindex.length - 1);
				return false;
			}

			int r = SheetOps.checkTableCells(
					WB2T.getSheetAt(destindexs[i]), x, y, w, h);
			// A table-cell check result of 2 aborts without a message.
			if (r == 2) {
				CellDrop.embedPartial(compoundEdit, WB2T, i < dragindex.length - 1);
				return false;
			}

			// The source text is read in blocks of five chars. In a read-only target, a block
			// whose first char has code 2 stops the drop with w11031: a 12-char string checks
			// indexes 0 and 5, and the last two chars are not examined.
			String sContent = SheetRangeUtil.getTextInRange(WB2S.getActionContext().getSystem(), bS,
					selidx, oldX, oldY, w, h);
			if (SheetOps.isReadOnly(WB2T)
					&& sContent != null) {
				for (int k = 0; k < sContent.length() / 5; k++) {
					if (sContent.charAt(5 * k) == 2) {
						MessageDialog.showErrorCode("w11031");
						CellDrop.embedPartial(compoundEdit, WB2T, i < dragindex.length - 1);
						return false;
					}
				}
			}
			// The conflict view step is added before the text and cell steps of this sheet.
			compoundEdit.add(DoorCheck.getConflictView(WB2T));

			if (sContent != null) {
				// The default command gets the drop offset: with oldX 3 and x 7 the row shift is
				// 4.
				compoundEdit.add(SheetRangeUtil.createDefaultCommand(x - oldX, y - oldY, w,
						h, w, h, sContent, bT, sht,
						false));
			}

			// The actual cell paste. It brings its own selection step because pasteWithOptions
			// always selects the result.
			compoundEdit.add(pasteWithOptions(item, ass, 0, 1, true));

			// Each target sheet gets a refresh step after its paste, inside the same compound.
			compoundEdit.add(DrawUtil.createRefreshEdit(sht, true));
		}
		// Recalculation runs only after every sheet has been pasted, so formulas see the values of
		// all dropped sheets.
		for (i = 0; i < dragindex.length; i++) {
			int idx = destindexs[i];

			Sheet sht = WB2T.getSheetById(WB2T.getSheetAt(idx).getIndex());
			if (null != sht) {
				Recalc.fillRange(WB2T, sht, x, y, x + w - 1,
						y + h - 1);
			}
		}
		if (WB2T.getActiveSheet() != null) {
			// Two flag bits are added to the target's active sheet after the paste.
			WB2T.getActiveSheet().addFlags(536870912L);
		}
		WB2T.getActiveSheet().addFlags(16777216L);
		// Any pending cut in the source system is cancelled once the drop has been applied.
		ClipPasteHelper.cancelCut(WB2S.getActionContext().getSystem());
		int[] selectedSheetIndex = WB2T.getSelectedIndexes();

		// Every selected target sheet gets the drop origin as its active cell and the drop
		// rectangle as its selection.
		for (i = 0; i < selectedSheetIndex.length; i++)
		// 将所选表格重定位
		{
			int idx = selectedSheetIndex[i];
			Sheet activeSheet = WB2T.getSheetAt(idx);
			if (null != activeSheet) {
				activeSheet.setActiveCell(x, y);
				activeSheet.setSelection(oldDoors, true);
			}
		}
		compoundEdit.end();

		// The compound is embedded as a single undo entry under the label passed here.
		EmbedHelper.embedInto(compoundEdit, WB2T, "拖放");

		// The undo manager's last edit, which is the entry just embedded, is cast to ActionRecord
		// to store the door regions from before the drop together with the new range.
		CompoundEdit ce = (CompoundEdit) EmbedHelper.resolveUndoManager(WB2T
				.getActionContext().getSystem())
				.getLastEdit();
		if (ce != null)

		{ // 记录区域移动信息
			((ActionRecord) ce).recordRangeMove(oldDoor, oldDoors);
		}
		return true;
	}

 
	/**
	 * Runs the same drop loop as dragCells but returns the compound instead of embedding it. It
	 * skips the write-permission check, the embedPartial calls and the cut cancellation, and
	 * returns null on any failure.
	 */
	public static CellCommand previewDragCells(
			int oldX, int oldY, int w, int h, int x, int y, IWorkbook WB2S, int selIndex, IWorkbook WB2T) {

		if (!WB2T.getActionContext().getSystem().getToolStates().isEnabled(21))
			return null;

		Vector oldDoors = new Vector();
		oldDoors.add(new CellRange(x, y, x + w - 1, y + h - 1));
		String bS = WB2S.getBookName();
		String bT = WB2T.getBookName();
		int[] dragindex = WB2S.getSheetIndexes();
		// get destination sheet index
		int destindex = WB2T.getIndexOfSheet(WB2T.getActiveSheet());
		int[] destindexs = new int[dragindex.length];
		destindexs[0] = destindex;
		StringBuilder sb = new StringBuilder();
		RangeCodec.encodeRanges(WB2T, String.valueOf('='), dragindex, oldDoors, sb.append((char) oldX).append((char) oldY).toString(), null);
		// With one dragged sheet, the source sheet index is replaced by selIndex and destindexs
		// keeps only the active target sheet.
		if (dragindex.length == 1) {
			dragindex[0] = selIndex;
		} else if (bS != bT) {

			for (int i = 1; i < dragindex.length; i++) {
				if (WB2T.getSheetAt(destindex + i) != null) {
					destindexs[i] = destindex + i;
				} else {
					MessageDialog.showErrorCode("w10005");
					return null;
				}

			}
			WB2T.setSheetIndexes(destindexs);
		} else {

			destindexs = WB2T.getSelectedIndexes();
		}
		int i;
		CompoundEdit lastUndo = new CompoundEdit();
		// Each sheet is pasted from last to first, as in dragCells. A failure returns null and
		// drops the unfinished compound.
		for (i = dragindex.length - 1; i >= 0; i--) {
			int selidx = dragindex[i];
			Sheet sht = WB2T.getSheetAt(destindexs[i]);
			int iSheetId = sht.getIndex();
			ClipItem item = ClipPasteHelper.createRangeClip(WB2T.getActionContext().getSystem(), bS,
					selidx, oldX, oldY, w, h);
			ClipAssistant ass = ClipPasteHelper.createAssistant(WB2T.getActionContext().getSystem(), bT, iSheetId, x, y, w, h);
			String errCode = ass.checkPaste((byte) -1);
			if (errCode != "CORRECT") {
				MessageDialog.showErrorCode(errCode);
				return null;
			}
			int r = SheetOps.checkTableCells(
					WB2T.getSheetAt(destindexs[i]), x, y, w, h);
			if (r == 2) {
				return null;
			}
			String sContent = SheetRangeUtil.getTextInRange(WB2S.getActionContext().getSystem(), bS,
					selidx, oldX, oldY, w, h);
			if (SheetOps.isReadOnly(WB2T)
					&& sContent != null) {
				for (int k = 0; k < sContent.length() / 5; k++) {
					if (sContent.charAt(5 * k) == 2) {
						MessageDialog.showErrorCode("w11031");
						return null;
					}
				}
			}
			lastUndo.add(DoorCheck.getConflictView(WB2T));
			if (sContent != null) {
				// Here the text command is built against the target book and the drop sheet.
				lastUndo.add(SheetRangeUtil.createDefaultCommand(x - oldX, y - oldY, w,
						h, w, h, sContent, bT,
						sht, false));
			}
			// The full paste for this sheet, including its selection step, is appended to the
			// returned edit.
			lastUndo.add(pasteWithOptions(item, ass, 0, 1, true));

			lastUndo.add(DrawUtil.createRefreshEdit(sht, true));
		}
		for (i = 0; i < dragindex.length; i++) {
			int idx = destindexs[i];
			Sheet sht = WB2T.getSheetById(WB2T.getSheetAt(idx).getIndex());
			if (null != sht) {
				Recalc.fillRange(WB2T, sht, x, y, x + w - 1,
						y + h - 1);
			}
		}
		if (WB2T.getActiveSheet() != null) {
			WB2T.getActiveSheet().addFlags(536870912L);
		}
		// The same flag bits as in dragCells are set on the active sheet before reselecting.
		WB2T.getActiveSheet().addFlags(16777216L);
		int[] selectedSheetIndex = WB2T.getSelectedIndexes();

		for (i = 0; i < selectedSheetIndex.length; i++)
		// 将所选表格重定位
		{
			int idx = selectedSheetIndex[i];
			Sheet activeSheet = WB2T.getSheetAt(idx);
			if (null != activeSheet) {
				activeSheet.setActiveCell(x, y);
				activeSheet.setSelection(oldDoors, true);

			}
		}

		// The preview edit is ended but not embedded, so the caller decides whether to record or
		// run it.
		lastUndo.end();

		return lastUndo;

	}

	/**
	 * Builds the copy half of an insert-and-copy. It runs the dragCells loop without the
	 * write-permission check or partial embedding, and returns null on any failure so
	 * insertCopiedCells can discard its insertion.
	 */
	private static CellCommand buildInsertCopyCommand(
			int oldX, int oldY, int w, int h, int x, int y, IWorkbook WB2S,
			IWorkbook WB2T) {

		if (!WB2T.getActionContext().getSystem().getToolStates().isEnabled(21))
			return null;

		Vector oldDoors = new Vector();
		oldDoors.add(new CellRange(x, y, x + w - 1, y + h - 1));

		String bS = WB2S.getBookName();
		String bT = WB2T.getBookName();
		int[] dragindex = WB2S.getSheetIndexes();
		int destindex = WB2T.getIndexOfSheet(WB2T.getActiveSheet());
		int[] destindexs = new int[dragindex.length];
		destindexs[0] = destindex;
		StringBuilder sb = new StringBuilder();
		// The drop ranges are encoded exactly as in dragCells before any per-sheet work.
		RangeCodec.encodeRanges(WB2T, String.valueOf('='), dragindex, oldDoors, sb.append((char) oldX).append((char) oldY).toString(), null);
		if (bS != bT) {

			for (int i = 1; i < dragindex.length; i++) {
				if (WB2T.getSheetAt(destindex + i) != null) {
					destindexs[i] = destindex + i;
				} else {
					MessageDialog.showErrorCode("w10005");
					return null;
				}

			}
			WB2T.setSheetIndexes(destindexs);
		} else {
			destindexs = WB2T.getSelectedIndexes();
		}
		int i;
		CompoundEdit compoundEdit = new CompoundEdit();
		// Sheets are processed from last to first. Any failed check returns null, and only
		// complete builds reach the caller.
		for (i = dragindex.length - 1; i >= 0; i--) {
			int selidx = dragindex[i];
			Sheet sht = WB2T.getSheetAt(destindexs[i]);
			int iSheetId = sht.getIndex();
			ClipItem item = ClipPasteHelper.createRangeClip(WB2T.getActionContext().getSystem(), bS,
					selidx, oldX, oldY, w, h);
			ClipAssistant ass = ClipPasteHelper.createAssistant(WB2T.getActionContext().getSystem(), bT, iSheetId, x, y, w, h);

			String errCode = ass.checkPaste((byte) -1);
			if (errCode != "CORRECT") {
				MessageDialog.showErrorCode(errCode);
				return null;
			}

			int r = SheetOps.checkTableCells(
					WB2T.getSheetAt(destindexs[i]), x, y, w, h);
			if (r == 2) {
				return null;
			}

			String sContent = SheetRangeUtil.getTextInRange(WB2S.getActionContext().getSystem(), bS,
					selidx, oldX, oldY, w, h);
			if (SheetOps.isReadOnly(WB2T)
					&& sContent != null) {
				for (int k = 0; k < sContent.length() / 5; k++) {
					if (sContent.charAt(5 * k) == 2) {
						MessageDialog.showErrorCode("w11031");
						return null;
					}
				}
			}
			compoundEdit.add(DoorCheck.getConflictView(WB2T));
			if (sContent != null) {
				compoundEdit.add(SheetRangeUtil.createDefaultCommand(x - oldX, y - oldY, w,
						h, w, h, sContent, bT, sht,
						false));
			}

			// The cell paste for this target sheet, added after the conflict view and text steps.
			compoundEdit.add(pasteWithOptions(item, ass, 0, 1, true));

			compoundEdit.add(DrawUtil.createRefreshEdit(sht, true));

		}
		for (i = 0; i < dragindex.length; i++) {
			int idx = destindexs[i];
			Sheet sht = WB2T.getSheetById(WB2T.getSheetAt(idx).getIndex());
			if (null != sht) {
				Recalc.fillRange(WB2T, sht, x, y, x + w - 1,
						y + h - 1);
			}
		}
		if (WB2T.getActiveSheet() != null) {
			WB2T.getActiveSheet().addFlags(536870912L);
		}
		WB2T.getActiveSheet().addFlags(16777216L);
		// The pending cut in the source system is cancelled here as well, before the target sheets
		// are reselected.
		ClipPasteHelper.cancelCut(WB2S.getActionContext().getSystem());
		int[] selectedSheetIndex = WB2T.getSelectedIndexes();
		for (i = 0; i < selectedSheetIndex.length; i++)
		// 将所选表格重定位
		{
			int idx = selectedSheetIndex[i];
			Sheet activeSheet = WB2T.getSheetAt(idx);
			if (null != activeSheet) {
				activeSheet.setActiveCell(x, y);
				activeSheet.setSelection(oldDoors, true);
			}
		}
		compoundEdit.end();
		return compoundEdit;
	}

	/**
	 * Inserts cells at the drop rectangle, then copies the dragged block into the freed space.
	 * Both commands are embedded as one undo entry.
	 */
	public static void insertCopiedCells(int oldX, int oldY, int w, int h, int x, int y, boolean insertDown,
			IWorkbook WB2S, IWorkbook WB2T) {
		// MOVE the bookmark first
		Vector oldDoors = new Vector();
		// Door regions are captured before the insertion, so recordInsert receives the state from
		// before anything moved.
		Vector oldDoor = WB2T.getDoorRegions();
		oldDoors.add(new CellRange(x, y, x + w - 1, y + h - 1));
		boolean isRowLevel = false;
		// isRowLevel is true unless w equals 1048576 or h equals 16384.
		if (w != 1048576 && h != 16384) {
			isRowLevel = true;
		}

		if (oldDoors != null) {
			// The insert type packs isRowLevel into bit 1 and insertDown into bit 0: row level
			// without inserting down gives 2.
			int flag = isRowLevel ? 1 : 0;
			flag = (flag << 1) | (insertDown ? 1 : 0);
			// checkInsertType can veto the insertion before any cell changes.
			if (!SheetOps.checkInsertType(WB2T, flag, oldDoors)) {
				return;
			}

			CellCommand bookmarkCellCom = WB2T.insertCells(isRowLevel, insertDown, oldDoors);

			// A null insertion command ends the operation with nothing to undo.
			if (bookmarkCellCom == null) {
				return;
			}
			// If the insertion moved the source cells, their coordinate is shifted by the inserted
			// size so the copy reads them at their new place: x 2, oldX 5 and w 3 give oldX 8.
			if (insertDown && x < oldX && y == oldY) {
				oldX += w;
			}
			if (!insertDown && y < oldY && x == oldX) {
				oldY += h;
			}
			CellCommand com = buildInsertCopyCommand(oldX, oldY, w, h, x, y, WB2S, WB2T);
			// When the copy cannot be built, the insertion command is discarded so no
			// half-finished insert remains.
			if (com == null && bookmarkCellCom != null) {
				bookmarkCellCom.discard();
				return;
			}

			// The insertion comes first and the copy second, so one undo reverts both in the right
			// order.
			CompoundEdit compoundEdit = new CompoundEdit();
			compoundEdit.add(bookmarkCellCom);
			compoundEdit.add(com);
			compoundEdit.end();

			EmbedHelper.embedInto(compoundEdit, WB2T, "插入复制单元格");

			CompoundEdit ce = (CompoundEdit) EmbedHelper
					.resolveUndoManager(WB2T.getActionContext().getSystem()).getLastEdit();
			// The insert is recorded on the embedded entry together with the door regions captured
			// before the insertion.
			if (ce != null) {
				((ActionRecord) ce).recordInsert(oldDoor);
			}
		}
	}

	/**
	 * Repeats the source's selection ranges as door ranges across the target rectangle in whole
	 * tiles plus one remainder tile. isFill swaps the roles of source rows and columns. Returns
	 * null with no change when there are no selections, the workbook is read-only, or the target
	 * selection fails checkRanges.
	 */
	protected static CellCommand tileShapes(ClipAssistant src,
			ClipAssistant target, boolean isFill) {
		Vector vect1 = ((CellRange) src).getSelections();

		if (vect1 == null || vect1.size() == 0) {
			return null;
		}

		if (SheetOps.isReadOnly(target.getWorkbook()))
			return null;

		// Source origin (r, c) and size (sr, sc), and target origin (r2, c2) and size (dr, dc),
		// all come from the CellRange view of the two assistants.
		CompoundEdit compoundEdit = new CompoundEdit();
		int r = ((CellRange) src).startRow;
		int c = ((CellRange) src).startCol;
		int r2 = ((CellRange) target).startRow;
		int c2 = ((CellRange) target).startCol;
		int sr = ((CellRange) src).rowCount;
		int sc = ((CellRange) src).colCount;
		int dr = ((CellRange) target).rowCount;
		int dc = ((CellRange) target).colCount;

		Sheet t = target.getSheet();
		if (!RangeEditor.checkRanges(new Sheet[] { t }, t.getSelectionRanges(), false))
			return null;

		// mr and mc are the leftover rows and columns after whole tiles. They are forced to 0 when
		// the target is smaller than one tile.
		int mr = isFill ? dr % sc : dr % sr;
		int mc = isFill ? dc % sr : dc % sc;
		mr = isFill ? dr < sc ? 0 : mr : dr < sr ? 0 : mr;
		mc = isFill ? dc < sr ? 0 : mc : dc < sc ? 0 : mc;
		// z1 and z2 count whole tiles and are forced to at least 1. A 2-row source into 5 target
		// rows gives z1 = 2 and mr = 1, so rNum is 3 and tiles start at r2, r2 + 2 and r2 + 4.
		int z1 = isFill ? dr / sc : dr / sr;
		int z2 = isFill ? dc / sr : dc / sc;
		z1 = isFill ? dr < sc ? 1 : z1 : dr < sr ? 1 : z1;
		z2 = isFill ? dc < sr ? 1 : z2 : dc < sc ? 1 : z2;
		int num = vect1.size();

		int rNum = mr > 0 ? z1 + 1 : z1;
		int cNum = mc > 0 ? z2 + 1 : z2;
		// A sheet change record is added before any door range is added, so the edit covers every
		// addition below.
		compoundEdit.add(new SheetChangeRecord(t));
		for (int i = 0; i < rNum; i++) {
			for (int j = 0; j < cNum; j++) {
				// rr and cc are the top-left of tile (i, j). Each selection range keeps its offset
				// from the source origin within that tile.
				int rr = isFill ? r2 + (sc * i) : r2 + (sr * i);
				int cc = isFill ? c2 + (sr * j) : c2 + (sc * j);
				for (int k = 0; k < num; k++) {
					CellRange cR = (CellRange) vect1.get(k);
					int sr1 = cR.getRowCount();
					int sc1 = cR.getColumnCount();
					// In the last tile row or column, a non-zero remainder replaces the range's
					// own size, which trims it to the space left.
					int rNum2 = i + 1 == rNum && mr > 0 ? mr : sr1;
					int cNum2 = j + 1 == cNum && mc > 0 ? mc : sc1;
					int m = cR.getStartRow();
					int n = cR.getStartColumn();
					if (isFill) {
						// The fill branch swaps the offsets and clamps the range to the target's
						// other dimension.
						int offset1 = rr + n - c;
						int offset2 = cc + m - r;
						int row2 = rNum2 > dc ? dc : rNum2;
						int col2 = cNum2 > dr ? dr : cNum2;
						// Single-cell ranges (1 by 1) are never added as door ranges.
						if (row2 != 1 || col2 != 1)
							t.addDoorRange(offset1, offset2, col2,
									row2);
					} else {
						int offset1 = rr + m - r;
						int offset2 = cc + n - c;
						int row2 = rNum2 > dr ? dr : rNum2;
						int col2 = cNum2 > dc ? dc : cNum2;
						// In normal mode a tiled range must also end inside the target: with r2 10
						// and dr 5, a range at row 13 with 3 rows would end at 16 > 15 and is
						// skipped.
						if ((row2 != 1 || col2 != 1)
								&& offset1 + row2 <= r2 + dr
								&& offset2 + col2 <= c2 + dc)
							t.addDoorRange(offset1, offset2, row2,
									col2);
					}
				}
			}
		}
		// The updated door list is passed back through the setter once, after every addition.
		t.setDoorRanges(t.getDoorRanges());
		compoundEdit.end();
		return compoundEdit;
	}

	/**
	 * Copies sheet, row and column attribute indexes from source cells that have no format of
	 * their own onto every repeated target position. A row attribute wins over a column attribute,
	 * and both win over the sheet attribute.
	 */
	protected static void copyCellStyles(AppSystem sys, ClipAssistant src,
			ClipAssistant target, boolean isAllStyles, boolean isFill) {
		Sheet s = src.getSheet();
		Sheet t = target.getSheet();
		if (s == null || t == null || s.getDocument2() == null)
			return;

		final int sr = ((CellRange) src).startRow;
		final int sc = ((CellRange) src).startCol;
		final int cr = ((CellRange) src).rowCount;
		final int cc = ((CellRange) src).colCount;
		int tr = ((CellRange) target).startRow;
		int tc = ((CellRange) target).startCol;
		final int r2 = tr + ((CellRange) target).rowCount - 1;
		final int c2 = tc + ((CellRange) target).colCount - 1;

		// rNum and cNum count whole repeats. The loops below run k from rNum down to 0 inclusive,
		// so a partial last repeat is tried and then filtered by the r2 and c2 bounds.
		int rNum = isFill ? ((CellRange) target).rowCount / cc : ((CellRange) target).rowCount / cr;
		int cNum = isFill ? ((CellRange) target).colCount / cr : ((CellRange) target).colCount / cc;

		int sheetAttrIndex = -1;
		// The target's suspended flag and calc mode are saved, suspension is turned off and calc
		// mode 17 is set. Both are restored in the finally block, even when an exception escapes.
		boolean isClearCellUndoFlag = t.isSuspended();

		// isSameBook is true only when both assistants return the same sheet-name reference.
		// Otherwise each attribute index is remapped from the source AttrStore to the target one.
		boolean isSameBook = src.getSheetName() == target
				.getSheetName();
		boolean isSameSheet = isSameBook && s.getIndex() == t.getIndex();
		t.setSuspended(false);
		byte oldCalcMode = t.getCalcMode();
		t.setCalcMode((byte) 17);
		StyleTable styleTable = t.getStyleTable();
		try {
			AttrStore ast1 = s.getDocument2().getAttrStore();
			AttrStore ast2 = t.getDocument2().getAttrStore();
			// The sheet-level attribute is read once, outside the loops, and remapped at most
			// once.
			if (s.getSheetAttrIndex() != (-1)) {
				sheetAttrIndex = s.getSheetAttrIndex();
				if (!isSameBook)
					sheetAttrIndex = AttrStore.remapAttrIndex(ast1, ast2, 268435484, sheetAttrIndex, 0);
			}

			for (int r = cr - 1; r >= 0; r--) {
				int rowAttrIndex = s.getRowAttrIndex(r + sr);
				if (rowAttrIndex != (-1) && !isSameBook)
					rowAttrIndex = AttrStore.remapAttrIndex(ast1, ast2, 268435484, rowAttrIndex, 0);

				for (int c = cc - 1; c >= 0; c--) {
					int colAttrIndex = s.getColAttrIndex(c + sc);
					if (colAttrIndex != (-1) && !isSameBook)
						colAttrIndex = AttrStore.remapAttrIndex(ast1, ast2, 268435484, colAttrIndex, 0);

					// Cells with no sheet, row or column attribute to carry over are skipped.
					if (sheetAttrIndex == (-1) && rowAttrIndex == (-1)
							&& colAttrIndex == (-1))
						continue;

					ExtendedAttribute cell = s.getCell(r + sr, c + sc);
					// 只处理没有自身格式的单元格
					if ((isAllStyles && (null == cell || null == cell.getCellValue()))
							|| (null != cell && cell.getAttrIndex() != (-1)))
						continue;

					for (int k = rNum; k >= 0; k--) {
						// Target row for repeat k: with tr 10, cr 2 and r 1, repeat k 2 gives row
						// 15, which is skipped when r2 is 14.
						int rr = isFill ? tr + (cc * k) + c : tr + (cr * k) + r;
						if (rr > r2)
							continue;
						for (int l = cNum; l >= 0; l--) {
							int cc2 = isFill ? tc + (cr * l) + r : tc + (cc * l) + c;
							if (cc2 > c2)
								continue;

							if (rowAttrIndex == (-1)
									&& colAttrIndex == (-1)) {
								// The sheet attribute is written only when no row or column
								// attribute exists and the paste is not within the same sheet.
								if (sheetAttrIndex != (-1) && !isSameSheet) {
									t.setCellAttr(rr, cc2,
											((AttributeTable) styleTable).withAttribute(
													sheetAttrIndex,
													t.getAttrIndexAt(rr, cc2), (short) 8),
											1024);
								}
							} else {
								int attrIndex = (rowAttrIndex != (-1)) ? rowAttrIndex
										: colAttrIndex;

								// withAttribute combines the chosen index with the target cell's
								// existing attribute, and the result is written with flag 1024.
								t.setCellAttr(rr, cc2, ((AttributeTable) styleTable).withAttribute(
										attrIndex, t.getAttrIndexAt(rr, cc2), (short) 8),
										1024);
							}
						}
					}
				}
			}

		} finally {
			t.setCalcMode(oldCalcMode);
			t.setSuspended(isClearCellUndoFlag);
		}

	}

	/**
	 * When the target range lies in a door range, makes sure the target's top-left cell has a
	 * style with markFlag set. A missing or unmarked style is replaced by a new CellStyle carrying
	 * the mark, comment and range flags, not by a modified copy.
	 */
	static void markCommentCell(ClipAssistant target) {
		Sheet t = target.getSheet();
		if (t == null)
			return;

		if (SheetRangeUtil.containsDoorRange(
				t.getDocument2().getSystem(),
				target.getSheetName(), target.getSheetIndex(), ((CellRange) target).startRow,
				((CellRange) target).startCol, ((CellRange) target).rowCount,
				((CellRange) target).colCount)) {
			CellStyle cs = t.getStyleAt(((CellRange) target).startRow, ((CellRange) target).startCol);

			if (cs == null || !cs.markFlag) {
				cs = new CellStyle(t);
				cs.markFlag = true;
				cs.changedFlag = true;
				cs.commentFlag = true;
				cs.markLevel = 2;
				cs.rangeFlag = true;
				cs.rangeLevel = 1;
				t.putStyle(((CellRange) target).startRow, ((CellRange) target).startCol, cs,
						0);
			}
		}
	}

	/**
	 * Clears markFlag on target cells only when the source spans the full column constant (16384)
	 * or row constant (1048576). It compares the source with the door ranges captured before the
	 * paste and skips target cells that still lie inside a door range.
	 */
	protected static void clearRangeFlags(ClipAssistant src, ClipAssistant target, Vector vect) {

		Sheet s = src.getSheet();
		Sheet t = target.getSheet();
		if (s == null || t == null || vect == null)
			return;

		// An empty snapshot means there was nothing to clear.
		if (vect.size() == 0)
			return;

		int n = vect.size();
		final int sR = ((CellRange) src).startRow;
		final int sC = ((CellRange) src).startCol;
		final int cr = ((CellRange) src).rowCount;
		final int cc = ((CellRange) src).colCount;
		int sR2 = sR + cr - 1;
		int sC2 = sC + cc - 1;
		int tR = ((CellRange) target).startRow;
		int tC = ((CellRange) target).startCol;
		final int r2 = tR + ((CellRange) target).rowCount - 1;
		final int c2 = tC + ((CellRange) target).colCount - 1;

		if (((CellRange) src).colCount == 16384) {
			for (int i = 0; i < n; i++) {
				CellRange cr2 = (CellRange) vect.get(i);
				// A door range qualifies when it contains the source rows without matching them
				// exactly: source rows 4 to 6 inside door rows 2 to 9 qualify, but door rows 4 to
				// 6 do not.
				if (sR >= cr2.getStartRow() && sR2 <= cr2.getEndRow()) {
					if (sR != cr2.getStartRow() || sR2 != cr2.getEndRow()) {
						for (int j = cr2.getStartColumn(); j <= cr2.getEndColumn(); j++) {
							for (int k = tR; k <= r2; k++) {
								if (SheetRangeUtil.containsDoorRange(
										t.getDocument2().getSystem(), target.getSheetName(),
										t.getIndex(), k, j, 1, 1))
									continue;
								CellStyle cs = t
										.getStyleAt(k, j);

								if (cs != null && cs.markFlag) {
									// The style is cloned before its flags change, so the object
									// returned by getStyleAt is not altered in place. putStyleOnly
									// then stores the copy.
									cs = (CellStyle) cs.clone();
									cs.changedFlag = true;
									cs.markFlag = false;
									t.putStyleOnly(k, j, cs,
											0);
								}
							}

						}

					}
				}
			}

			return;
		} else if (((CellRange) src).rowCount == 1048576) {
			for (int i = 0; i < n; i++) {
				CellRange cr2 = (CellRange) vect.get(i);
				// Same rule with rows and columns swapped: the door must contain the source
				// columns without matching them exactly.
				if (sC >= cr2.getStartColumn() && sC2 <= cr2.getEndColumn()) {
					if (sC != cr2.getStartColumn() || sC2 != cr2.getEndColumn()) {
						for (int j = cr2.getStartRow(); j <= cr2.getEndRow(); j++) {
							for (int k = tC; k <= c2; k++) {
								if (SheetRangeUtil.containsDoorRange(
										t.getDocument2().getSystem(), target.getSheetName(),
										t.getIndex(), j, k, 1, 1))
									continue;

								CellStyle cs = t.getStyleAt(j, k);

								if (cs != null && cs.markFlag) {
									cs = (CellStyle) cs.clone();
									cs.changedFlag = true;
									cs.markFlag = false;
									t.putStyleOnly(j, k, cs,
											0);
								}
							}

						}

					}
				}
			}
			return;
		}

	}

	/**
	 * Writes each source cell into every repeat of the target block. It clones or caches the cell,
	 * carries linked comment objects, removes visible comments on overwritten cells, adjusts
	 * formulas for the offset and records revisions. Changes that need undo steps go into
	 * compoundEdit, while most cell writes go directly to the sheet.
	 */
	private static void copyCellContents(ClipItem item, ClipAssistant target, int mode, boolean isAll, CompoundEdit compoundEdit) {
		ClipAssistant src = ((ClipAssistant) item.getAssistant());
		final int sr = ((CellRange) src).startRow;
		final int sc = ((CellRange) src).startCol;
		final int tr = ((CellRange) target).startRow;
		final int tc = ((CellRange) target).startCol;
		int cr = ((CellRange) src).rowCount;
		int cc = ((CellRange) src).colCount;
		// The repeat counts use integer division of the original sizes, before cr and cc are
		// widened below: 6 target rows over a 2-row source give mr 3.
		final int mr = ((CellRange) target).rowCount / cr;
		final int mc = ((CellRange) target).colCount / cc;
		final boolean isOwnsFormat = src.isOwnsFormat();

		final IWorkbook t = target.getWorkbook();
		final IWorkbook s = src.getWorkbook();
		Sheet target2Sheet = target.getSheet();
		Sheet src2Sheet = src.getSheet();

		final Rectangle rect = new Rectangle(sr, sc, cr, cc);
		boolean isIntersect = rect.intersects(tr, tc, ((CellRange) target).rowCount,
				((CellRange) target).colCount);
		boolean isSameRegion = sr == tr && sc == tc && cr == ((CellRange) target).rowCount
				&& cc == ((CellRange) target).colCount;

		// A source spanning the full constant is widened to the larger of the source's used extent
		// and the target's limit.
		if (cc == 16384)
			cc = Math.max(src2Sheet.getLastColumn() + 1, target2Sheet.getColumnLimit());
		if (cr == 1048576)
			cr = Math.max(src2Sheet.getLastRow() + 1, target2Sheet.getRowLimit());

		// 是否需要为每个单元格记录修订
		boolean isSuppress = (t.getShareInfo().isShared() ? ClipPasteHelper.getSuppressText()
				: SheetOps.isReadOnly(t))
				&& !EmbedHelper.suspended;

		// isMark marks a same-sheet paste, by sheet-name reference and index. It decides whether
		// the source is unbound and how linked comment ids are carried.
		boolean isMark = src.getSheetName() == target.getSheetName()
				&& src2Sheet.getIndex() == target2Sheet.getIndex();
		// Target sheets at index 465537 or above get an extra touchCell after each write.
		boolean isBigSheet = target2Sheet.getIndex() >= 465537;

		boolean isLinked = false;
		// A source object type of -1 returns before any target cell is touched.
		if (item.getSourceObjectType() == -1) {
			return;
		}

		Sheet test = src2Sheet;

		MacroRegistry macroTable = target2Sheet.getMacroRegistry();

		IWorkbook bookC = item.getDataBinder().getBinderBook();

		AppDocument bookS = src2Sheet.getDocument2();
		AppDocument bookT = target2Sheet.getDocument2();

		// For an overlapping but not identical same-sheet paste, the source is unbound before
		// target cells are overwritten.
		if (isMark && isIntersect && !isSameRegion)
			src.bind(null);

		// Last row and column of all repeats: tr 10, cr 2 and mr 3 give 10 + 4 + 1 = 15.
		int lastRow = tr + cr * (mr - 1) + cr - 1, lastCol = tc + cc * (mc - 1) + cc - 1;

		DrawObjectList objList = ((DrawObjectList) target2Sheet.getBook().getExtension("LIST"));
		ClickContext objs = null;
		if (objList != null) {
			objs = objList.findObjectAt(target2Sheet, tr,
					tc, lastRow, lastCol);
		}
		// The filter info of an object found over the target area takes precedence over the
		// sheet's own filter info.
		FilterInfo fi = null;
		if (objs != null && objs.getFilterInfo() != null) {
			fi = objs.getFilterInfo();
		} else {
			fi = target2Sheet.getFilterInfo();
		}

		boolean filled = false;
		DrawObjectList objList2 = ((DrawObjectList) s.getExtension("LIST"));
		if (objList2 != null) {
			// filled is set when any object over the source range is not final. Such cells may
			// take their style from that object below.
			filled = objList2.anyNotFinal(src2Sheet, sr, sc, sr + cr, sc + cc);
		}

		// A single unformatted source cell copied to at least five target cells (for example 1 by
		// 5) takes the opening path, whose formula covers the whole block.
		boolean isForeCopy = !isOwnsFormat && cr == 1 && cc == 1 && (mr * mc >= 5);

		ExtendedAttribute cellRegion = null;
		ElementContext opening = null;
		boolean isCut = src.isCut();

		// Source cells are visited from bottom-right to top-left, and target repeats likewise from
		// last to first.
		for (int i = cr - 1; i >= 0; i--)
			for (int j = cc - 1; j >= 0; j--) {
				int cellattr = -1;
				boolean hasLinkedObject = false;
				boolean cellValueBoolean = false;
				ExtendedAttribute sourceCell = src.getCell(null, i, j);
				// Only the first qualifying formula of kind 0 creates an opening record spanning
				// tr to tr + mr - 1 and tc to tc + mc - 1. Because cr and cc are 1 here, that is
				// the whole target.
				if (cellRegion == null && isForeCopy && sourceCell != null) {
					Object oldValue = sourceCell.getCellValue();
					if (oldValue instanceof FormulaValue && ((FormulaValue) oldValue).getKind() == 0) {
						opening = new OpeningRecord(target2Sheet,
								sr, sc, tr, tc, tr + mr - 1, tc + mc - 1,
								(FormulaValue) ((DoorsObject) oldValue).clone());

						opening.setOwner(target2Sheet.registerElement(opening));
						// The opening's formula is applied at the top-left cell, and cellRegion
						// becomes a cached attribute-cell clone reused for every repeat.
						DrawUtil.applyCellValue((Cell2) target2Sheet, tr, tc, opening.getFormula(), true);
						cellRegion = (ExtendedAttribute) ((DoorsObject) CellPool.getCachedAttrCell(
								null, sourceCell.getAttrIndex())).clone(test.getHandle(), -1, target2Sheet.getHandle(), -1, 0);
					}
				}

				// forecopy is true only when the source is not an ExtAttrCell, mode is at most 1,
				// and the value is none of the listed types. A null source cell also yields true,
				// which writes null targets.
				boolean forecopy = ((sourceCell instanceof ExtAttrCell)
						|| (sourceCell != null
								&& (sourceCell.getCellValue() instanceof SolidPictureContent))
						|| (sourceCell != null
								&& (sourceCell.getCellValue() instanceof ChartContent))
						|| (sourceCell != null
								&& (sourceCell.getCellValue() instanceof MacroComponent))
						|| mode > 1
						|| (sourceCell != null
								&& (sourceCell.getCellValue() instanceof FormulaValue))
						|| (sourceCell != null
								&& (sourceCell.getCellValue() instanceof ResolvableValue))) ? false
										: true;

				// Linked comment ids are stored in extended attributes 32716 and 32709. cellattr
				// prefers the 32709 value.
				if (sourceCell != null && sourceCell instanceof ExtAttrCell && src.getSheet().getDocument2() != null) {
					int objID = sourceCell.getExtAttrValue(32716);
					cellattr = sourceCell.getExtAttrValue(32709);
					if (SheetUtil.isValidIndex(objID)
							|| SheetUtil.isValidIndex(cellattr)) {
						// In a read-only target document, a source cell with a valid linked id is
						// skipped for every repeat.
						if (bookT.isReadOnly())
							continue;
						ISolidObject tempObj = test
								.getObjectById(objID);
						tempObj = tempObj == null ? test
								.getObjectById(cellattr) : tempObj;
						if (tempObj != null) {
							hasLinkedObject = true;
							cellValueBoolean = tempObj
									.getCommentVisible() == 1;
							cellattr = SheetUtil
									.isValidIndex(cellattr) ? cellattr
											: objID;

						} else {
							hasLinkedObject = false;
							cellattr = -1;
							sourceCell = sourceCell.delExtAttrValue(
									32716).delExtAttrValue(
											32709);
						}
					}
				}

				for (int k = mr - 1; k >= 0; k--) {
					for (int l = mc - 1; l >= 0; l--) {
						boolean noLink = false;
						// noLink is true only for the last repeat, which the reversed loops visit
						// first for each source cell.
						if (k == mr - 1 && l == mc - 1) {
							noLink = true;
						}

						// Target cell for repeat (k, l): tr 10, cr 2, k 1 and i 1 give row 13.
						// Rows hidden by the active filter are skipped.
						int rr = tr + (cr * k) + i;
						int cc2 = tc + (cc * l) + j;

						// 跳过被筛选隐藏的行
						if (fi != null && target2Sheet.isRowHidden(rr)
								&& fi.isFiltered(rr))
							continue;

						ExtendedAttribute oldcell = target2Sheet.getCell(rr, cc2);
						Object oldcellv = null;
						if (oldcell != null)
							oldcellv = oldcell.getCellValue();

						// A macro in the overwritten cell is passed to bindMacro, and a cloneable
						// value is cleared if it is current, before the cell is replaced.
						if (oldcellv instanceof MacroComponent)
							macroTable.bindMacro(target2Sheet,
									(MacroComponent) oldcellv);
						else if (oldcellv instanceof CloneableValue)
							ClipPasteHelper.clearIfCurrent(oldcellv);

						int attrFlags = 0;
						ExtendedAttribute newrowcell2;

						if (forecopy) {
							if (sourceCell == null)
								newrowcell2 = null;
							else if (cellRegion != null) {
								// On the opening path, every repeat gets the opening's paint
								// formula with its style value stored, set on the shared
								// cellRegion cell.
								FormulaValue so = opening.getPaint();
								CellUtils.cloneAndStore(so, opening.getStyle().getValue());
								newrowcell2 = cellRegion.setCellValue(so);
							} else if (src.getSheetName() == target.getSheetName()
									&& (isMark && !isCut
											|| !(sourceCell.getCellValue() instanceof SharedFormula))) {
								// Within the same sheet-name reference, the cell is cloned when
								// the paste is a non-cut same-sheet paste or the value is not a
								// shared formula.
								newrowcell2 = (ExtendedAttribute) ((DoorsObject) sourceCell)
										.clone(test.getHandle(), -1, target2Sheet.getHandle(), -1, attrFlags);
							} else if (bookS == null) {
								if (bookC == null) {
									// Without a source document or a data binder book, only the
									// cached cell for the value is used, without any attributes.
									newrowcell2 = CellPool.getCachedCell(sourceCell
											.getCellValue());
								} else {
									newrowcell2 = (ExtendedAttribute) ((DoorsObject) sourceCell)
											.clone(test.getHandle(), -1, target2Sheet.getHandle(), -1, attrFlags);
								}
							} else {
								newrowcell2 = (ExtendedAttribute) ((DoorsObject) sourceCell)
										.clone(test.getHandle(), -1, target2Sheet.getHandle(), -1, attrFlags);
							}

							if (mode > 1 && newrowcell2 != null)
								CellHelper.applyCellValueFormat(newrowcell2, target2Sheet.getHandle());
						} else {
							if (hasLinkedObject) {
								// Linked cells are cloned with flag 0x40000000 when the comment is
								// hidden, the copy is not a cut, and the repeat is not the last or
								// the paste is same-sheet. All other linked cells use 0x50000000.
								if (!cellValueBoolean && (!noLink || isMark) && !isCut)
									attrFlags = 0x40000000;
								else
									attrFlags = 0x50000000;
							}

							if (bookS == null) {
								if (bookC == null)
									newrowcell2 = CellPool.getCachedCell(sourceCell
											.getCellValue());
								else if (sourceCell != null) {
									newrowcell2 = (ExtendedAttribute) sourceCell
											.clone(test.getHandle(), -1,
													target2Sheet.getHandle(), -1,
													attrFlags, false);
								} else {
									newrowcell2 = null;
								}
							} else {
								if (sourceCell != null) {
									newrowcell2 = (ExtendedAttribute) sourceCell
											.clone(test.getHandle(), -1,
													target2Sheet.getHandle(), -1,
													attrFlags, isAll);
								} else {
									newrowcell2 = null;
								}
							}
							// Without isAll, an extended cell is reduced to a cached cell with
							// just its value and attribute index.
							if (!isAll && newrowcell2 instanceof ExtAttrCell) {
								newrowcell2 = CellPool.getCachedAttrCell(newrowcell2.getCellValue(),
										newrowcell2.getAttrIndex());
							}

							if (mode > 1 && newrowcell2 != null)
								CellHelper.applyCellValueFormat(newrowcell2, target2Sheet.getHandle());

						}
						// 删除目标单元格上原有的可见批注对象
						if (oldcell instanceof ExtAttrCell && !bookT.isReadOnly()) {
							// A visible comment object linked to the overwritten cell is removed
							// through an undoable step, and isLinked records that this happened.
							int oldObj = oldcell.getExtAttrValue(32716);

							if (SheetUtil.isValidIndex(oldObj)) {

								ISolidObject obj = target2Sheet
										.getObjectById(oldObj);
								if (obj != null
										&& obj.getCommentVisible() == 1) {

									compoundEdit.add(target2Sheet.getObjectHandler().removeObject(obj, 0));
									isLinked = true;

								}
							}
						}
						if (filled) {
							// For a source cell under a non-final object whose relation is neither
							// 1 nor 3 or more, the object's image style index in the target
							// workbook replaces the cell's attribute.
							ClickContext temp = objList2.findObjectAt(
									src2Sheet, i + sr, j
											+ sc, i
											+ sr, j
											+ sc);
							if (temp != null) {
								int pos = temp.getRelation(src2Sheet, sr, sc,
										sr + cr, sc + cc);

								if (pos != 1 && pos < 3) {
									CellStyle cs = objList2.findImageAt(
											src2Sheet, i + sr, j
													+ sc);
									int sI = t.getStyleTable().indexOfStyle(cs);
									if (newrowcell2 != null)
										newrowcell2 = newrowcell2.setAttrIndex(sI);
									else {
										// If no cell is being written, an attribute-only cell is
										// created, but only for a valid index.
										if (sI > -1)
											newrowcell2 = CellPool.getCachedAttrCell(null, sI);
									}
								}
							}

						}
						// Write flag 1 is used only for cells with a linked object.
						target2Sheet.setCellAt(rr, cc2, newrowcell2, hasLinkedObject ? 1 : 0);

						if (isBigSheet) {
							target2Sheet.touchCell(rr, cc2);
						}

						// Hidden linked comments: in the last repeat of a cross-sheet paste with
						// several repeats, the id moves from 32716 to 32709. In other non-cut
						// repeats, 32709 is set raw on the target.
						if (hasLinkedObject && !cellValueBoolean && (newrowcell2 instanceof ExtAttrCell)) {
							ExtAttrCell eCell = (ExtAttrCell) newrowcell2;
							if (noLink && !isMark) {
								if (mr != 1 || mc != 1) {
									cellattr = eCell.getExtAttrValue(32716);
									eCell.setExtAttrValue(32709, cellattr);
									newrowcell2 = eCell.delExtAttrValue(32716);
									target2Sheet.setCellAt(rr, cc2, newrowcell2, 1);
								}
							} else if (!isCut) {
								newrowcell2 = eCell
										.setExtAttrValue(32709, cellattr);
								target2Sheet.setCellRaw(rr, cc2, newrowcell2);

								ExtendedAttribute srccell = (src2Sheet != null && bookS != null) ? src2Sheet
										.getCell(i + sr, j + sc) : null;
								// In the last repeat, the source cell is rewritten too. Its change
								// record is added before the id attributes change.
								if (srccell != null && (srccell instanceof ExtAttrCell) && noLink) {

									compoundEdit.add(new CellChangeRecord(src2Sheet, i + sr, j + sc, i + sr, j + sc));
									srccell.setExtAttrValue(32709, cellattr);

									src2Sheet.setCellAt(i + sr, j + sc,
											srccell.delExtAttrValue(32716), 1);
								}

							} else
								target2Sheet.setCellRaw(rr, cc2, newrowcell2);
						}

						Object value = newrowcell2 != null ? newrowcell2.getCellValue() : null;
						// rN and cN are the offset from the source origin to this repeat's origin,
						// not to the cell: tr 10, sr 4, cr 2 and k 1 give rN 8.
						if (cellRegion == null && value instanceof FormulaValue) {
							int rN = tr + (cr * k) - sr;
							int cN = tc + (cc * l) - sc;
							FormulaValue fu = (FormulaValue) value;
							// Formulas are adjusted only for isAll pastes within the same workbook
							// reference, from a non-external source that does not own its format.
							// Otherwise the value is copied unchanged.
							if (isAll && !isOwnsFormat && s == t && src2Sheet != null
									&& src2Sheet.getDocument2() != null && !src.isExternalSource()) {
								Object o = null;
								// For kind 1, the formula is rebuilt from the element found by its
								// first reference, with its offsets from the current cell, and
								// keeps the original text before adjustment.
								if (fu.getKind() == 1) {
									ElementContext element = src2Sheet.findElementByRef(FormulaTokens.firstRefIndex(fu));
									if (element != null) {
										int m = element.getWidth();
										int colOffset = sc + j - element.getHeight();
										int rowOffset = sr + i - m;
										Sheet tt = element.getOwnerItem();

										FormulaValue rebased = FormulaTokens.offsetSharedFormula(
												element.getStyle(), colOffset, rowOffset, tt,
												sr + i, sc + j, true);
										rebased.setText(fu.getText());
										o = FormulaTokens.adjustCopiedFormula(
												t, s, rebased, target2Sheet,
												src2Sheet, sr + i, sc + j, rN, cN, false);
									}

								} else
									o = FormulaTokens.adjustCopiedFormula(
											t, s, fu,
											target2Sheet, src2Sheet, sr + i, sc + j, rN, cN, false);
								target2Sheet.setCellValue(rr, cc2, o);
							} else {
								Object a = CellValueUtil.copyCellValue(fu);
								target2Sheet.setCellValue(rr, cc2, a);

							}
						} else if (value instanceof ResolvableValue) {
							// A resolvable value is resolved against the source document, or set
							// to null when no source document exists.
							if (src2Sheet != null && bookS != null) {
								target2Sheet.setCellValue(rr, cc2,
										((ResolvableValue) value)
												.resolve(bookS));
							} else {
								target2Sheet.setCellValue(rr, cc2, null);
							}
						} else if (value instanceof MacroComponent) {
							macroTable.insertMacro(target2Sheet, rr, cc2, (MacroComponent) value);
						} else if (value instanceof ChartContent) {
							// Chart data is saved into the target document's change log, using the
							// chart's own log and cell index.
							CellObjectData obj = ((ChartContent) value).getObjectData();
							if (obj != null) {
								obj.justSave(bookT.getChangeLog(), ((ChartContent) value).getChangeLog(),
										((ChartContent) value).getCellIndex(), 0, false,
										0);
							}
						}

						// isSuppress is set for shared books when the suppress text setting is on,
						// and otherwise for read-only books, unless embedding is suspended. Each
						// written cell then gets a revision record holding its old value and new
						// cell under attribute 16249.
						if (isSuppress)
							target2Sheet
									.setCellAttribute(
											rr, cc2, 16249,
											RevisionTracker
													.appendRecordAny(
															t,
															(ActionContext) new app.link.area.RangeEdit(
																			"修订单元格",
																			target2Sheet
																					.getIndex(),
																			oldcellv,
																			target2Sheet
																					.getCell(
																							rr,
																							cc2),
																			rr, cc2,
																			t)));

					}
				}
			}

		// Links are refreshed once over the whole target rectangle, after every write.
		LinkOps.refreshLinksInRect(tr, tc, ((CellRange) target).rowCount,
				((CellRange) target).colCount, target2Sheet);

		// After removing visible comments, the sheet gets a flag. If no comments remain, tool
		// states 389 and 410 are disabled and refreshPending is cleared.
		if (isLinked) {
			target2Sheet.addFlags(0x20000L);

			if (!LayoutUtils.hasComments(target2Sheet)) {
				t.getActionContext().getSystem()
						.getToolStates()
							.setEnabled(389, false);
				t.getActionContext().getSystem()
						.getToolStates()
							.setEnabled(410, false);
				t.getActionContext().getSystem()
						.getState()
							.refreshPending = false;
			}

		}

	}

	/**
	 * Copies the source sheet's drawing objects that lie inside the source door range, or the
	 * default range, into each repeat of the target. Each copy is positioned, its text and chart
	 * links are rewired, and its links are copied. Returns null when the source has no document or
	 * no objects in range.
	 */
	private static CellCommand copyLinkedObjects(ClipItem item, ClipAssistant target) {
		ClipAssistant src = ((ClipAssistant) item.getAssistant());
		Sheet src2Sheet = src.getSheet();
		if (src2Sheet == null || src2Sheet.getDocument2() == null)
			return null;

		int[] ids = ((CellExtension) (src2Sheet.getExtension())).getObjectIndexes();
		if (ids == null || ids.length == 0)
			return null;

		final int sR = ((CellRange) src).startRow;
		final int sC = ((CellRange) src).startCol;
		final int r = ((CellRange) src).rowCount;
		final int c = ((CellRange) src).colCount;
		final String bookS = ((CellRange) src).sheetName;

		// The object area is the door found for the source range, so repeat counts and offsets use
		// the door's size and origin.
		CellRange srcDoor = SheetRangeUtil.findDoorOrDefault(src2Sheet.getDocument2()
				.getSystem(), bookS, src2Sheet.getIndex(), sR, sC, sR + r - 1,
				sC + c - 1);

		final int sR2 = srcDoor.getStartRow();
		final int sC2 = srcDoor.getStartColumn();
		final int r2 = srcDoor.getRowCount();
		final int c2 = srcDoor.getColumnCount();

		Vector v = ((CellExtension) (src2Sheet.getExtension()))
				.getObjectsInRange(sR2, srcDoor.getEndRow(), sC2, srcDoor.getEndColumn(), true);
		if (v == null || v.size() == 0)
			return null;

		final Sheet target2Sheet = target.getSheet();
		CompoundEdit compoundEdit = new CompoundEdit();

		int tR = ((CellRange) target).startRow;
		int tC = ((CellRange) target).startCol;
		// Repeats use the door size: 6 target rows over a 3-row door give 2. A remainder is
		// ignored.
		final int tR2 = ((CellRange) target).rowCount / r2;
		final int tC2 = ((CellRange) target).colCount / c2;

		IShapeMediator med = target2Sheet.getDocument2().getSystem().getMediator();

		boolean createAttr = false;
		SheetView sView = (SheetView) target2Sheet.getDocument2().getSystem()
				.getCurrentPage();

		// rIds is sized for every object, but only the first k entries are filled with the indexes
		// that pass the filters.
		int[] rIds = new int[v.size()];
		int k = 0;
		int size = v.size();
		for (int i = 0; i < size; i++) {
			ISolidObject o1 = (ISolidObject) v.get(i);
			// 大表格与普通表格之间不复制特定链接行的对象
			if (o1.getObjectType() != 16
					&& o1.getObjectType() != 10
					&& o1.getCellPosition() < 2
					&& ((((CellRange) src).sheetIndex < 465537
							|| ((CellRange) target).sheetIndex >= 465537)
							&& (((CellRange) target).sheetIndex < 465537
									|| ((CellRange) src).sheetIndex >= 465537)
							|| o1.getLinkRow() != 79)) {
				// Objects of type 16 or 10, or with cell position 2 or more, are excluded. So are
				// objects with link row 79 when the sheets lie on different sides of index 465537,
				// and, across that boundary, groups containing a type 3 child.
				boolean needNotCreateFormControl = false;
				if ((((CellRange) src).sheetIndex >= 465537
						&& ((CellRange) target).sheetIndex < 465537
						|| ((CellRange) target).sheetIndex >= 465537
								&& ((CellRange) src).sheetIndex < 465537)
						&& o1 instanceof GroupObject) {
					ISolidObject[] subObjs = ((GroupObject) o1)
							.getObjects();
					for (int j = 0; j < subObjs.length; j++) {
						if (subObjs[j].getObjectType() == 3) {
							needNotCreateFormControl = true;
							break;
						}
					}
				}
				if (!needNotCreateFormControl)
					rIds[k++] = ((CellExtension) src2Sheet.getExtension()).indexOf(o1);
			}
		}

		// Each target repeat gets its own copy of every accepted object.
		for (int count = 0; count < tR2; count++)
			for (int j = 0; j < tC2; j++) {
				ISolidObject[] objs1 = new ISolidObject[k];
				ISolidObject[] objs2 = new ISolidObject[k];
				for (int i = 0; i < k; i++) {
					objs1[i] = (ISolidObject) src2Sheet.getSolidStore().getObject(49, rIds[i]);

					// Repeat origin: tR 10, door rows 3 and count 1 give dX 13. With the door
					// starting at row 4, the copy moves by 9 rows.
					int dX = tR + (r2 * count);
					int dY = tC + (c2 * j);

					// The object is copied into the target store under a new id, which is also
					// stored as the copy's column number.
					int objID = CellOps.copyObjectId(src2Sheet.getSolidStore(), 49, rIds[i],
							target2Sheet.getSolidStore(), 49, -1, 536870912);
					objs2[i] = (ISolidObject) target2Sheet.getSolidStore().getObject(49, objID);
					objs2[i].setColumnNumber(objID);

					CellExtension newShape = target2Sheet.getObjectHandler();
					int[] params = new int[4];
					params[0] = objID;
					params[1] = dX - sR2;
					params[2] = dY - sC2;
					// The handler command built from call 17 with the new id and the row and
					// column offsets is added to the edit.
					compoundEdit.add((CellCommand) newShape.call(17, params));

					SolidContentInterface instance = objs1[i].getDataByPointer();

					if ((instance != null)
							&& (instance instanceof ISolidContentEvent) && (med != null)) {
						((ISolidContentEvent) instance).addStateChangeListener(med);
					}

					// Text content: a record is built from the source formula, then a flow step
					// and, when a sheet view exists, a text paste step are added for the copy.
					if (instance != null && instance instanceof ContentSource) {
						ContentSource cs = (ContentSource) instance;
						SharedFormula cv = cs.getFormula();

						CellRecord rcd = cs
								.getOwner()
								.createRecord(
										item.getDataBinder(),
										cv);
						compoundEdit
								.add(SheetRangeUtil.createFlowCommand(
										((ContentSource) objs2[i]
												.getDataByPointer()),
										rcd, objs2[i], false, sView));

						if (sView != null)
							compoundEdit
									.add(new ObjectTextPasteStep(objs2[i],
											(ContentSource) objs2[i]
													.getDataByPointer(),
											sView.getShapeMediator()));

					} else if (objs2[i] instanceof GroupObject) {
						GroupObject group2 = (GroupObject) objs2[i];
						GroupObject group1 = (GroupObject) objs1[i];
						ISolidObject[] subObjs2 = group2.getObjects();
						ISolidObject[] subObjs1 = group1.getObjects();
						// Group children are matched by position, so the source and copied groups
						// must list their children in the same order.
						for (int n = 0; n < subObjs2.length; n++) {
							SolidContentInterface ins = subObjs1[n].getDataByPointer();
							if (ins != null && ins instanceof ContentSource) {
								ContentSource cs = (ContentSource) ins;
								SharedFormula cv = cs.getFormula();

								CellRecord rcd = cs
										.getOwner()
										.createRecord(
												item.getDataBinder(),
												cv);
								compoundEdit
										.add(SheetRangeUtil.createFlowCommand(
												((ContentSource) subObjs2[n]
														.getDataByPointer()),
												rcd, subObjs2[n], false, sView));

								if (sView != null)
									compoundEdit
											.add(new ObjectTextPasteStep(subObjs2[n],
													(ContentSource) subObjs2[n]
															.getDataByPointer(),
													sView.getShapeMediator()));
							}
						}
					} else if (objs2[i].getObjectType() == 3
							&& objs2[i].getDataByPointer() instanceof ChartContent) {
						ChartContent cd = (ChartContent) objs2[i].getDataByPointer();
						// A copied chart is relinked only when the data binder allows copying both
						// objects and data.
						if (item.getDataBinder().canCopyObjects() && item.getDataBinder().canCopyData()) {
							emo.chart.dialog.wizard.ChartWizardHelper.linkChart(target2Sheet, target2Sheet, cd.getCellIndex());
						}
					}
					((CellExtension) target2Sheet.getExtension()).moveObject(objID, dX - sR2,
							dY - sC2, true);

				}
				// After each repeat, the source and copy arrays are swapped by CoordinateUtil,
				// links are copied between them, and the global lookup maps old objects to new
				// ones.
				CoordinateUtil.swapObjects(objs1, objs2);

				compoundEdit.add(emo.system.link.object.ObjectLinker.copyLinks(item, objs1, objs2,
						target2Sheet.getSolidStore()));
				AppLookup.getInstance().replaceObjects(objs1, objs2);

			}
		((CellExtension) target.getSheet().getExtension())
				.refresh();
		// The target extension is refreshed once before the edit is ended and returned.
		compoundEdit.end();

		if (createAttr && med != null)
			((BaseShapeView) med.getView())
					.setChanged(true);

		return compoundEdit;
	}

	/**
	 * Writes cell (col, row) with a style index from rst. A given style is merged with the cell's
	 * existing style from st; without a style, the existing index is translated into rst. With
	 * changeState, every door range containing the cell is marked and gets edge borders.
	 */
	public static void applyCellStyle(Sheet s, int col, int row, CellStyle style,
			StyleTable st, StyleTable rst, ExtendedAttribute cell, boolean changeState) {
		if (cell != null) {
			if (style != null) {
				// When a style is given, a cell with index -2 is written unchanged.
				if (cell.getAttrIndex() != (-2)) {
					CellStyle acs = st.getStyleAt(cell.getAttrIndex());
					CellStyle ncs;
					if (acs != null) {
						ncs = (CellStyle) style.clone();
						// The given style is cloned before mergeFrom adds the cell's current
						// style, so the caller's style object is not modified.
						ncs.mergeFrom(acs);
					} else
						ncs = style;
					cell = CellPool.getCachedAttrCell(cell.getCellValue(),
							rst.indexOfStyle(ncs));
				}
			} else {
				// Indexes of 1 and above are translated into rst. Anything lower becomes -2.
				if (cell.getAttrIndex() >= 1) {
					cell = CellPool.getCachedAttrCell(cell.getCellValue(), rst
							.indexOfStyle(st.getStyleAt(cell
									.getAttrIndex())));
				} else {
					cell = CellPool.getCachedAttrCell(cell.getCellValue(), -2);
				}
			}

		} else {
			// A missing cell becomes an empty cached cell, or an attribute-only cell when a style
			// is given.
			cell = CellPool.getCachedCell(null);
			if (style != null) {
				int id = rst.indexOfStyle(style);
				cell = CellPool.getCachedAttrCell(null, id);
			}
		}
		s.setCellWithFlags(col, row, cell, 1025);
		if (changeState) {
			Vector v = s.getDoorRanges();
			int cnt = 0;
			if (v != null) {
				cnt = v.size();
			}
			for (int i = 0; i < cnt; i++) {
				if (((CellRange) v.get(i)).intersects(col, row, col, row)) {
					CellRange dr = (CellRange) v.get(i);
					int r1 = dr.getStartRow();
					int r2 = dr.getEndRow();
					int c1 = dr.getStartColumn();
					int c2 = dr.getEndColumn();
					// One style instance, the written cell's style or a new one, is marked and
					// placed on every cell of the door range.
					CellStyle tempStyle = rst.getStyleAt(cell.getAttrIndex()) == null ? new CellStyle(s)
							: (CellStyle) rst.getStyleAt(cell.getAttrIndex()).clone();
					tempStyle.changedFlag = true;
					tempStyle.markFlag = true;
					for (int k = c1; k < c2 + 1; k = k + 1) {
						for (int j = r1; j < r2 + 1; j = j + 1) {
							s.putStyleNotify(j, k, tempStyle, true);
							// 为区域外框设置边框
							if (k == c2 || k == c1 || j == r2
									|| j == r1) {

								if (k == c2) {
									StyleOps.applyEdgeBorders(s, rst,
											j, k, j, k,
											s.getCellStyle(j, k),
											131072);
								}

								if (k == c1) {
									StyleOps.applyEdgeBorders(s, rst,
											j, k, j, k,
											s.getCellStyle(j, k),
											65536);
								}
								if (j == r2) {
									StyleOps.applyEdgeBorders(s, rst,
											j, k, j, k,
											s.getCellStyle(j, k),
											262144);
								}

								if (j == r1) {
									StyleOps.applyEdgeBorders(s, rst,
											j, k, j, k,
											s.getCellStyle(j, k),
											32768);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns ncs itself when os is null. Otherwise it returns a copy: a clone of ncs merged with
	 * os, or, when ncs is null, a clone of os.
	 */
	protected static CellStyle mergeStyles(CellStyle ncs, CellStyle os) {
		CellStyle ncs2 = ncs;
		if (os != null) {
			if (ncs != null) {
				ncs2 = (CellStyle) ncs.clone();
				ncs2.mergeFrom(os);
			} else
				ncs2 = (CellStyle) os.clone();
		}
		return ncs2;
	}

	/**
	 * Copies the key values of linked styles used in the source range into the target model. The
	 * low 16 bits are remapped into the target AttrStore, and keys already in the target name list
	 * are skipped.
	 */
	private static void syncStyleIndices(ClipAssistant src, Sheet t) {
		Sheet s = src.getSheet();
		if (s == null || t == null || s.getModel() == null)
			return;

		Vector vect1 = t.getNameList();
		Vector v1 = t.getModel().getStyleList();
		Vector v2 = s.getModel().getStyleList();
		if (v1 != null && v2 != null) {
			// Early exit: index starts at size - 1 and is compared before the decrement, so with 5
			// styles entry 3 is compared. A single-entry list never exits early.
			int index = v1.size() - 1;
			if (index-- > 0 && (v1.size() == v2.size()) && v1.get(index) != null
					&& v1.get(index).equals(v2.get(index)))

				return; // 为加速处理,样式列表对象相同时就不用更新了.
		}

		AttrStore ast1 = s.getDocument2().getAttrStore();
		AttrStore ast2 = t.getDocument2().getAttrStore();
		int oldAttr = -1;

		StyleTable styleTable = s.getStyleTable();
		CellRange r = (CellRange) src;

		for (int i = 0; i < r.rowCount; i++) {
			for (int j = 0; j < r.colCount; j++) {
				int oldIndex = s.getCellAttrIndex(r.startRow + i, r.startCol
						+ j);
				if (oldIndex != (-1)) {
					CellStyle cs = styleTable.getStyleAt(oldIndex);
					// Repeated cells with the same index as the previous update are skipped, so
					// runs of equal formats are remapped once.
					if (oldAttr != oldIndex && cs != null && (cs.linked)
							&& !vect1.contains(cs.linkKey)) {
						long a = s.getModel().getKeyValue(
								cs.linkKey);
						// Only the low 16 bits are remapped and the high bits are kept: 0x12340005
						// with 5 mapped to 9 becomes 0x12340009.
						long na = a & ~0xffffL | (AttrStore
								.remapAttrIndex(
										ast1,
										ast2,
										268435484,
										(int) (a & 0xffffL), 0) & 0xffffL);
						oldAttr = oldIndex;

						t.getModel().putKeyValue(cs.linkKey,
								na);
					}
				}
			}

		}

	}

	/**
	 * Copies the click contexts lying inside the source range onto the target sheet at the same
	 * relative spot. All placements are checked first, and false is returned with no change if any
	 * would overlap.
	 */
	private static boolean moveLinkedCells(DrawObjectList linkedRanges,
			ClipAssistant src, ClipAssistant target, CompoundEdit ce) {
		Sheet s = src.getSheet();
		Collection v1 = linkedRanges
				.objectsOnSheet(s);
		if (v1 == null)
			return true;

		Iterator it = v1.iterator();

		int r1 = src.getStartRow();
		int c1 = src.getStartColumn();
		int r2 = r1 + src.getRowCount() - 1;
		int c2 = c1 + src.getColumnCount() - 1;

		Vector v2 = new Vector();
		while (it.hasNext()) {
			ClickContext csc = (ClickContext) it.next();
			// Only contexts whose relation to the source rectangle is 1 are moved.
			if (csc == null || csc.getRelation(s, r1, c1, r2, c2) != 1)
				continue;

			CellRange current = csc.getRegion();
			// Relative placement: anchor row 7, source start 5 and target start 20 give row 22.
			int rr = current.getAnchorRow() - r1;
			int cc = current.getAnchorColumn() - c1;
			int rt = target.getStartRow() + rr;
			int ct = target.getStartColumn() + cc;
			CellRange range = new CellRange(rt, ct, rt
					+ current.getRowCount() - 1, ct + current.getColumnCount()
					- 1);

			if (!linkedRanges.checkNoOverlap(target.getSheet(), range))
				return false;

			v2.addElement(csc);

		}
		// The second pass runs only after every placement has passed the overlap check, visiting
		// the collected contexts from last to first.
		for (int i = v2.size(); --i >= 0;) {
			ClickContext csc = (ClickContext) v2.elementAt(i);
			CellRange current = csc.getRegion();
			int rr = current.getAnchorRow() - r1;
			int cc = current.getAnchorColumn() - c1;
			int rt = target.getStartRow() + rr;
			int ct = target.getStartColumn() + cc;
			CellRange range = new CellRange(rt, ct, rt
					+ current.getRowCount() - 1, ct + current.getColumnCount()
					- 1);

			ClickContext newc = (ClickContext) csc.copyFor(target.getSheet());
			// The record for the copied context is added before setRange changes its range.
			ce.add(new ClickRecord(newc.getOwner(), newc, true));
			newc.setRange(range);

		}
		return true;

	}
}

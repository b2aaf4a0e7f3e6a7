/*
 * Pastes clipboard content into a sheet as links or hyperlinks, and keeps the sheet's link records
 * in step when cells are removed, refreshed or moved. Range links (RangeLink, several ranges each)
 * live in slot 79 of a sheet's ChangeLog, and single-range links (SingleRangeLink) live in slot
 * 80; almost every method scans one of these slots and matches ranges by intersection. pasteLink
 * feeds pasteLinkData, and refreshLinksFor feeds refreshLinks, then pasteLinkItem, then
 * pasteHyperlinkCells. Edits are gathered into an UndoGroup that is ended before it is embedded or
 * returned. The only shared state is the static pendingLinks vector that collectLinksAt fills.
 */
package app.doors.shift;

import app.actions.CellFormatActions;
import app.calc.Recalc;
import app.calc.ref.RefUtil;
import app.dialog3.RangeCodec;
import app.doc.keys.DocKeys;
import app.door.check.DoorCheck;
import app.editor.ActionHost;
import app.editor.IWorkbook;
import app.editor.ClipAssistant;
import app.editor.LayoutElement;
import emo.ss1.Sheet;
import app.editor.LinkValue;
import app.base.CellRecord;
import app.editor.links.tasks.LinkTask;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import app.formula.shared.SharedFormula;
import emo.system.link.handle.LinkTarget;
import app.paste.ClipPasteHelper;
import app.paste.PasteCommand;
import app.clip.range.RangeClipAssistant;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.util.link.HyperlinkRecord;
import app.style2.format.FormatUtil;
import app.editor.toolstate.AppLookup;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.ChangeLog;
import emo.doors.undo.UndoGroup;
import emo.doors.undo.UndoStep;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.ClipItem;
import emo.system.link.model.LinkedObjectsEntry;
import emo.system.link.model.LinkBase;
import emo.system.link.model.LinkChange;
import emo.system.link.model.LinkFactory;
import emo.system.link.model.LinkItem;
import emo.system.link.model.LinkObject;
import emo.system.link.model.LinkRange;
import emo.system.link.model.LinkStore;
import emo.system.link.object.ObjectLinker;
import shape.ops.BaseShapeMediator;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Every method is static; pendingLinks is the only field, so callers share it across all sheets.
 */
public class LinkOps {

	/**
	 * Uses the sheet's current selection as the target. A null workbook or sheet does nothing.
	 * When old is -1, pasteLinkData later takes the mode from the kind of the created link.
	 */
	public static void pasteLink(IWorkbook ctx, BaseShapeMediator effectiveActionHost, Sheet doorSheet, int old,
			String doorSheet2) {
		if (ctx == null) {
			return;
		}
		if (doorSheet == null) {
			return;
		}

		pasteLinkData(ctx, effectiveActionHost, doorSheet, doorSheet.getSelectedRanges(), old, doorSheet2);
	}

	/**
	 * Gets the clipboard item and builds a link for it through the factory for its source type.
	 * Object links go to the document refresh host, and type-0 sources fall back to a plain paste.
	 * Anything else is written at the single top-left target cell, with door checks and an undo
	 * group that pasteLinkData then embeds.
	 */
	public static void pasteLinkData(IWorkbook ctx, BaseShapeMediator effectiveActionHost, Sheet doorSheet,
			Vector sheetRanges,
			int old, String doorSheet2) {
		if (ctx == null) {
			return;
		}

		if (doorSheet == null)
			return;
		AppSystem sys = doorSheet.getDocument().getSystem();
		// 得到剪贴板中放入的数据元素Clipabe
		ClipItem item = sys.getClipboard().getClip(sys);
		if (item == null) {
			return;
		}

		// The workbook's own selection is checked first: two or more selected ranges abort with
		// error w10087 before any paste is tried.
		if (ctx.getSelectedRanges() != null && ctx.getSelectedRanges().size() > 1) {
			MessageDialog.showErrorCode("w10087");
			return;
		}
		// 表格内、界面之间粘贴数据
		TextDocumentView de = AppLookup.findView(sys);
		if (de != null) {
			if (old == -1) {
				de.getController().paste(de, 0);
			} else {
				Vector v = new Vector(2);
				v.add(Integer.valueOf(1));
				v.add(Integer.valueOf(old));
				de.getController().paste(de, old);
			}
			return;
		}

		// The factory is chosen by the clip's source object type; when no factory exists for that
		// type, nothing is pasted.
		LinkFactory link = ObjectLinker.getLinkByType(item.getSourceObjectType());
		if (link == null)
			return;

		LinkBase value = link.create(sys, item, old);
		if (value == null) {
			return;
		}

		// Object links and links of kind 3 are not written into cells. They are handed to the
		// refresh host with the active sheet's change log, and a busy workbook refuses them with
		// w10087.
		if (value instanceof LinkObject || value.getKind() == 3) {
			if (ctx.isBusy()) {
				MessageDialog.showErrorCode("w10087");
				return;
			}

			AppDocument doc = ctx.getDocument();
			if (doc != null) {
				doc.getRefreshHost().handleChange(ctx.getActiveSheet().getChangeLog(), effectiveActionHost,
						effectiveActionHost, value, -1L, doorSheet2);
			}

			FormatUtil.refreshFormat(sys);

			return;
		}

		// Source type 0 is pasted as ordinary clipboard data with mode -1 into the given ranges,
		// and no link is made.
		if (item.getSourceObjectType() == 0) {
			FormatUtil.refreshFormat(sys);
			ClipPasteHelper.pasteClip(ctx, doorSheet, sheetRanges, (byte) -1);
			return;
		}

		// From here old selects what is written: 0 writes the clip as a value, 1 pastes its cells,
		// and -1 takes the link's kind.
		if (old == -1)
			old = value.getKind();
		app.paste.CellRange sel = null;
		// Only one target range is accepted; two or more show w10011.
		if (sheetRanges.size() == 1) {
			sel = (app.paste.CellRange) sheetRanges.get(0);
		} else {
			MessageDialog.showErrorCode("w10011");

			return;
		}
		// In CellRange, left/right hold rows and top/bottom hold columns, matching the (row,
		// column, endRow, endColumn) order this class passes to its constructor.
		int row = sel.getLeft();
		int column = sel.getTop();
		int endRow = sel.getRight();
		int endColumn = sel.getBottom();
		// A multi-cell target is collapsed to its top-left cell, and the view selection is
		// replaced to match. For example, rows 2..5 by columns 1..3 become the single cell (2, 1,
		// 2, 1), and endRow and endColumn are reset to 2 and 1.
		if (row != endRow || column != endColumn) {
			SheetView sheetView = (SheetView) doorSheet.getDocument().getSystem().getCurrentPage();
			Vector selection = new Vector();
			sel = new app.paste.CellRange(row, column, row, column);
			selection.add(sel);
			sheetView.setSelectedRanges(selection);
			endRow = row;
			endColumn = column;
		}

		// The range check runs on sel after any collapse, so its width and height are those of the
		// one-cell range; any result other than "CORRECT" is shown as an error code.
		String checkResult = PasteCommand.checkPasteRange(doorSheet, row, column, sel.getWidth(), sel.getHeight());
		if (checkResult != "CORRECT") {
			MessageDialog.showErrorCode(checkResult);
			return;
		}

		// 统一处理超链接
		ActionHost host = ctx.getActionHost();
		// The workbook's action host must be a LinkHandler. It returns the RangeLink for this
		// value and cell range, and its kind later decides between linking and creating a range
		// command.
		RangeLink li = ((LinkHandler) host).findOrCreateRangeLink((LinkTarget) value, ctx.getSheetName(), doorSheet.getSheetId(),
				row, column, endRow, endColumn, old);

		AppDocument doc_2 = ctx.getDocument();
		// The document's link store may refuse the pair; then nothing is changed and no undo step
		// exists yet.
		if (doc_2 != null && !doc_2.getLinkStore().canAdd(value, li)) {
			return;
		}

		UndoGroup undo = new UndoGroup();

		// Earlier conflicts are cleared before the wall and door checks, so each check sees only
		// this paste. A failure shows w10013 or w10203 and marks DoorCheck invalid; passing both
		// marks it valid.
		DoorCheck.clearConflicts();
		if (!DoorCheck.checkWallRange(sys, ctx.getSheetName(), doorSheet.getSheetIndex(), row, column,
				row + sel.getWidth() - 1, column + sel.getHeight() - 1, true)) {
			MessageDialog.showErrorCode("w10013");
			DoorCheck.setValid(false);
			return;
		}

		if (!DoorCheck.checkDoorRemove(sys, ctx.getSheetName(), doorSheet.getSheetIndex(), row, column,
				row + sel.getWidth() - 1, column + sel.getHeight() - 1)) {
			MessageDialog.showErrorCode("w10203");
			DoorCheck.setValid(false);
			return;
		}

		DoorCheck.setValid(true);

		// The undo group is filled in this order: conflict view, a snapshot of the target range,
		// removal of overlapping parts of existing range links, and then the new link. A kind-0
		// link is linked to the value directly, and other kinds get a range command.
		int type = 0;
		undo.add(DoorCheck.createConflictView(ctx, type));
		undo.add(doorSheet.createRangeEdit(sel.getStartRow(), sel.getStartColumn(), sel.getEndRow(), sel.getEndColumn()));
		UndoStep c = collectLinkRemovals(doorSheet, value, row, column, endRow, endColumn);
		undo.add(c);
		if (li.getKind() == 0) {
			undo.add(((LinkHandler) host).linkRange((LinkTarget) value, (RangeLink) li));
		} else {
			undo.add(((LinkHandler) host).createRangeCommand((RangeLink) li, row, column, endRow, endColumn));
		}

		// Mode 0 writes the clip as text. One trailing CR or LF is stripped; if the rest parses as
		// a double, parseCellValue converts it, and otherwise the text is stored unchanged. For
		// example, "12.5\n" becomes "12.5" and is parsed, while "abc" fails parseDouble and is
		// stored as "abc". Empty text makes charAt(-1) throw, so the empty string is stored.
		if (old == 0) {
			Object obj = ((LinkTarget) value).getLinkValue();
			if (obj instanceof ClipItem) {
				String text = ClipPasteHelper.clipToPlainText((ClipItem) obj);

				Object ob = null;
				try {
					if (text.charAt(text.length() - 1) == '\r' || text.charAt(text.length() - 1) == '\n') {
						text = text.substring(0, text.length() - 1);
					}
					Double.parseDouble(text);
					ob = ClipPasteHelper.parseCellValue(text, doorSheet, row, column);
					undo.add(
							doorSheet.createCellCommand(row, column, sel.getWidth(), sel.getHeight(), ob, 4));
				} catch (Exception e) {
					undo.add(
							doorSheet.createCellCommand(row, column, sel.getWidth(), sel.getHeight(), text, 4));
				}

				// After the write, the row height is adjusted, the range is recalculated, and a
				// change flag is set on the sheet before the formats are refreshed.
				undo.add(doorSheet.adjustRowHeights(row, row));
				Recalc.fillRange(ctx, doorSheet, row, column, endRow, endColumn);
				doorSheet.setChangeFlags(16777216L);
				FormatUtil.refreshFormat(sys);
			}
		} else if (old == 1) {
			Object obj = ((LinkTarget) value).getLinkValue();
			if (obj instanceof ClipItem) {
				ClipItem item_2 = (ClipItem) obj;
				Vector vector = new Vector(1);
				vector.add(sel);
				emo.doors.undo.CellCommand cmd = ClipPasteHelper.pasteAndCollect(ctx,
						new int[] { doorSheet.getSheetIndex() }, doorSheet, vector, item_2);
				undo.add(cmd);
			}
			FormatUtil.refreshFormat(sys);
		}
		// The group is ended before embedding, so no step can be added once it has been handed
		// over.
		undo.end();

		EmbedHelper.embedInto(undo, ctx, doorSheet2);
		return;
	}

	/**
	 * For each range link in slot 79, removes every range that intersects the target, walking
	 * backwards so removal keeps the unvisited indexes valid. Removed ranges are recorded in a
	 * DoorStateCommand together with whether the link is now empty. For example, ranges
	 * [(0,0,0,0), (5,5,6,6)] with target (5,5,5,5) lose only the second range, with the empty flag
	 * false. Returns null for a null sheet.
	 */
	private static UndoStep collectLinkRemovals(Sheet sheet, LinkBase value, int row, int column, int endRow,
			int endColumn) {
		if (sheet == null) {
			return null;
		}
		ChangeLog log = sheet.getChangeLog();
		int rows = log.size(79);
		UndoGroup undo = new UndoGroup();
		app.paste.CellRange range = new app.paste.CellRange(row, column, endRow, endColumn);
		Vector offsets = new Vector();

		for (int i = 0; i < rows; i++) {
			Object obj = log.getItem(79, i);
			if (obj instanceof RangeLink) {
				RangeLink link = (RangeLink) obj;
				Vector slotRanges = link.getRanges();
				if (slotRanges == null) {
					continue;
				}

				for (int j = slotRanges.size() - 1; j >= 0; j--) {
					app.paste.CellRange sub = (app.paste.CellRange) slotRanges.get(j);
					if (range.intersects(sub)) {
						sub = (app.paste.CellRange) slotRanges.remove(j);
						if (sub != null) {
							offsets.add(sub);
						}
					}
				}

				// offsets is reused for every link and is cleared after each command, so each
				// command holds only that link's ranges.
				if (offsets.size() > 0) {
					app.paste.CellRange[] toRemove = new app.paste.CellRange[offsets.size()];
					offsets.toArray(toRemove);
					undo.add(new DoorStateCommand(log, i, toRemove, false, slotRanges.size() == 0));
					offsets.clear();
				}
				// A link left with no ranges is removed through a range command, unless it matches
				// the handle of the value being pasted, because the new link will reuse it.
				if (slotRanges.size() == 0) {
					if (!(value instanceof emo.system.link.handle.LinkTarget) || !link.matchesHandle((emo.system.link.handle.LinkTarget) value, link.getHandleIndex())) {
						LinkHandler handler = (LinkHandler) sheet.getWorkbook().getActionHost();
						emo.doors.undo.CellCommand op = handler.createRemoveRangeCommand(link);
						undo.add(op);
					}
				}
			}
		}

		undo.end();
		return undo;
	}

	/**
	 * 将剪贴板内容粘贴为超链接
	 */
	public static void refreshLinksFor(SheetView sheetView, IWorkbook ctx) {
		// Targets the active sheet with the workbook's current selection ranges.
		Sheet doorSheet = ctx.getActiveSheet();
		refreshLinks(sheetView, ctx, doorSheet, ctx.getSelectionRanges());
	}

	public static void refreshLinks(SheetView sheetView, IWorkbook ctx, Sheet element, Vector range) {
		if (element == null)
			return;
		// The clip is read from the system clipboard at the time of the call; a null clip is
		// passed on and stops in pasteHyperlinkCells.
		AppSystem sys = element.getDocument().getSystem();
		// 得到剪贴板中放入的数据元素Clipabe
		ClipItem item = sys.getClipboard().getClip(sys);
		pasteLinkItem(sheetView, ctx, element, range, item);
	}

	/**
	 * Always pastes with isRef true, so range info for the copied cells is recorded first.
	 */
	public static void pasteLinkItem(SheetView sheetView, IWorkbook ctx, Sheet element, Vector vector, ClipItem item) {
		pasteHyperlinkCells(sheetView, ctx, element, vector, item, true);
	}

	/**
	 * Pastes the clip into one target range and attaches one hyperlink record to every cell of the
	 * resulting block. A clip from another sheet first gets a range link built for it. The paste
	 * and link steps go into one undo group, which is embedded under the name "粘贴为超链接".
	 */
	public static void pasteHyperlinkCells(SheetView sheetView, IWorkbook ctx, Sheet doorSheet, Vector ranges,
			ClipItem itm,boolean isRef) {
		if (itm == null) {
			return;
		}
		if (doorSheet == null) {
			return;
		}
		// A null or empty range list does nothing; two or more ranges show w10011.
		if (ranges == null || ranges.size() < 1) {
			return;
		}
		if (ranges.size() > 1) {
			MessageDialog.showErrorCode("w10011");
			return;
		}
		IWorkbook ctx_ = ctx;
		AppDocument doc = ctx_.getDocument();
		// Pending work on the document is cleared before the hyperlink record is built.
		doc.clearPending();

		HyperlinkRecord h = null;

		int beginRow = 0;
		int beginColumn = 0;
		int spanRow = 0;
		int spanColumn = 0;

		CellRange range = (CellRange) ranges.elementAt(0);
		beginRow = range.getLeft();
		beginColumn = range.getTop();
		spanRow = range.getRight();
		spanColumn = range.getBottom();
		// The target's width and height are kept as the minimum block size for the copied-range
		// case further down.
		int tmpMinRow = range.getWidth();
		int tmpMinCol = range.getHeight();

		AppSystem sys = doorSheet.getDocument().getSystem();
		
		if(isRef) {
			// Only ClipAssistant sources record range info, tagged 'J', for the selected sheets.
			CellRecord ca = itm.getAssistant();
			if (ca instanceof ClipAssistant){
				ClipAssistant ca2 = (ClipAssistant) ca;
				RangeCodec.appendRangeInfo(ctx_, String.valueOf('J'), ctx_.getSelectedSheetIndexes(), ranges, ca2.getRanges(), null);
			}
		}
		
		// While the action router is in state 65536, or a cell editor is open, the paste goes to
		// that editor as text and no hyperlink is made.
		if (sys.getActionRouter().hasState(65536) || sheetView != null && sheetView.getCellEditor() != null) {
			TextDocumentView de = (TextDocumentView) sheetView.getCellEditor();
			de.getController().paste(de, 0);
			FormatUtil.refreshLinks(sys);
			return;
		}

		UndoGroup undo_ = new UndoGroup();

		// A clip whose source is not local to this sheet gets a link item of its own. A sheet name
		// equal to the current one is blanked so the link refers to this sheet. The new hyperlink
		// record points at that item's link id, with an empty value in slot 4.
		if (!ObjectLinker.isLocalSource(itm, ctx_.getSheetName())) {
			LinkFactory lnk = ObjectLinker.getLinkByType(itm.getSourceObjectType());
			if (lnk == null)
				return;
			LinkItem li = lnk.createFromClip(ctx.getDocument().getSystem(), itm);
			if (li == null)
				return;
			if (ctx_.getSheetName().equals(li.getSheetName()))
				li.setSheetName("");
			undo_.add(ctx.getActionHost().createRangeLinkCommand(doorSheet.getChangeLog(), li));
			h = new HyperlinkRecord();
			h.setOwner(doorSheet.getChangeLog());
			h.setValue(h.getIndex(), 4, "");
			h.setLinkId(li.getLinkId());
			h.setTitle("粘贴为超链接");
			h.setCaption("粘贴为超链接");
		} else {
			h = ObjectLinker.createHyperlink(doorSheet.getChangeLog());
		}
		// A null paste command aborts the call, and the range-link step gathered so far is not
		// embedded.
		emo.doors.undo.CellCommand c = ClipPasteHelper.pasteAndCollect(ctx, new int[] { doorSheet.getSheetIndex() }, doorSheet, ranges, itm);
		if (c == null)
			return;

		undo_.add(c);
		
		// Selected shapes also receive the hyperlink, unless exactly one shape is selected and it
		// is being edited. Without a view, no shapes are touched.
		ISolidObject[] objs = sheetView == null ? null : sys.getShapeMediator().getSelectedObjects();
		if (objs != null && (objs.length != 1 || !objs[0].isEditing()))
			for (int n = 0; n < objs.length; n++)
				objs[n].setHyperLinkByPointer(h);
		
		// For a copied cell block, its size is widened to the target selection. For example, 2
		// copied rows with a target width of 4 give 4 rows, and 3 copied columns with a target
		// height of 1 stay 3.
		if (itm.getAssistant() instanceof ClipAssistant) {
			ClipAssistant as = (ClipAssistant) itm.getAssistant();
			Sheet s = as.getSheet();
			int base_row = as.getStartRow();
			int base_col = as.getStartCol();
			int rows = as.getRowCount();
			int cols = as.getColCount();
			rows = Math.max(rows, tmpMinRow);
			cols = Math.max(cols, tmpMinCol);
			String value = " ";

			// A source in another document gets the assistant's name in slot 0. A source in the
			// same document gets "Sheet!ref" text for its top-left cell in slot 1 and mode 0. Both
			// clear the link id.
			if (s.getDocument() != doorSheet.getDocument()) {
				value = as.getName();
				h.setValue(h.getIndex(), 0, value);
				h.setLinkId(0);
			} else {
				value = buildLinkText(s.getChangeLog(), base_row, base_col, 1, 1);
				h.setValue(h.getIndex(), 1, value);
				h.setLinkId(0);
				h.setMode(0);
			}
			h.setOwner(doorSheet.getChangeLog());
			h.setFormat(ctx_.getDefaultStyle());
			h.setPlain(true);
			h.setWrapped(false);
			h.setCaption("");
			// The record is registered once, and its index is stored in extended attribute 32715
			// of every cell in the block, so all the cells share one record.
			int pidx = doorSheet.addHyperlinkIndex(h);
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					doorSheet.setExtAttrValue(beginRow + i, beginColumn + j, 32715, pidx);
					Object data = doorSheet.getCellValue(beginRow + i, beginColumn + j);
					if (data instanceof SharedFormula) {
						SharedFormula f = (SharedFormula) data;
						doorSheet.setCellValue(beginRow + i, beginColumn + j, f.clone(-1, -1, -1, -1, 0));
					}
				}
			}

			undo_.add(CellFormatActions.createPaintFormatCellCommand(doorSheet, beginRow, beginColumn,
					beginRow + rows - 1, beginColumn + cols - 1, true, 0));

			// With a view, the selection is widened to the filled block. The assistant must then
			// be a RangeClipAssistant, because its range info is written back under tag 'J'.
			if (sheetView != null) {
				Vector selection = new Vector();
				CellRange cellRange = new CellRange(beginRow, beginColumn, beginRow + rows - 1,beginColumn + cols - 1);
				selection.add(cellRange);
				sheetView.setSelectedRanges(selection);
				RangeCodec.updateRangeInfo(ctx_, String.valueOf('J'), ctx_.getSelectedSheetIndexes(), ranges, ((RangeClipAssistant) itm.getAssistant()).getRangeInfo());
			}
		}
		else {
			// Without a ClipAssistant, the record covers exactly the target range, with both ends
			// inclusive, and the format command uses mode 5 instead of 0.
			int pidx = doorSheet.addHyperlinkIndex(h);
			for (int i = beginRow; i <= spanRow; i++) {
				for (int j = beginColumn; j <= spanColumn; j++) {
					doorSheet.setExtAttrValue(i, j, 32715, pidx);
				}
			}
			undo_.add(CellFormatActions.createPaintFormatCellCommand(doorSheet, beginRow, beginColumn, spanRow,spanColumn, true, 5));
		}

		undo_.end();

		String method = "粘贴为超链接";
		EmbedHelper.embedCellsRanged(ctx_.getDocument().getSystem(), undo_, method, itm.getSourceBinderName(),
				ctx_.getSheetName(),
				ctx_.getSelectedSheetIndexes(), ctx_.getSelectedSheetIndexes(), true, false, false);

		FormatUtil.refreshLinks(sys);
		return;

	}


	/**
	 * Builds the range with first coordinates left..right and second coordinates 0..16383, then
	 * removes the kind-9 single-range links that cross it.
	 */
	public static void removeLinksInColumns(int left, int right, Sheet sheet) {
		if (sheet == null) {
			return;
		}

		app.paste.CellRange sel = new app.paste.CellRange(left, 0, right, 16383);
		Vector ranges = new Vector(1);
		ranges.add(sel);
		removeMatchingLinks(ranges, sheet);
	}

	/**
	 * Only slot-80 links of kind 9 that have a range are considered. A link crossing several of
	 * the given ranges has removeLink called once per range it crosses.
	 */
	public static void removeMatchingLinks(Vector vector, Sheet sheet) {
		if (vector == null || sheet == null) {
			return;
		}

		int rows = sheet.getChangeLog().size(80);
		for (int i = 0; i < rows; i++) {
			Object obj = sheet.getChangeLog().getItem(80, i);
			if (obj instanceof SingleRangeLink) {
				SingleRangeLink link = (SingleRangeLink) obj;
				if (link.getKind() == 9) {
					for (int j = 0; j < vector.size(); j++) {
						if (link.getRange() != null && link.getRange().intersects((app.paste.CellRange) vector.get(j))) {
							sheet.getDocument().getLinkStore().removeLink(link);
						}
					}
				}
			}
		}
	}

	/**
	 * The range built is (0, row, 1048575, row): in the row-first CellRange order, that is every
	 * row of the single column numbered row.
	 */
	public static void removeLinksInRow(int row, Sheet sheet) {
		if (sheet == null) {
			return;
		}

		app.paste.CellRange sel = new app.paste.CellRange(0, row, 1048575, row);
		Vector ranges = new Vector();
		ranges.add(sel);
		removeLinksInRegions(ranges, sheet);
	}

	public static void removeLinksInRegions(Vector vector, Sheet sheet) {
		removeMatchingLinks(vector, sheet);
	}


	/**
	 * 指定单元格是否位于某个区域超链接内
	 */
	public static boolean hasLinkAt(Sheet i2RSheet, int row, int col) {
		// Returns at the first range of a slot-79 link that contains the cell, and records that
		// link and range index through ObjectLinker.setFoundRange and setFoundIndex. When false is
		// returned, those values are left as they were.
		if (i2RSheet == null) {
			return false;
		}

		ChangeLog log = i2RSheet.getChangeLog();
		int rows = log.size(79);
		app.paste.CellRange sel = new app.paste.CellRange(row, col, row, col);

		for (int i = 0; i < rows; i++) {
			Object obj = log.getItem(79, i);
			if (obj instanceof RangeLink) {
				RangeLink link = (RangeLink) obj;
				Vector slotRanges = link.getRanges();
				if (slotRanges == null) {
					continue;
				}

				for (int j = 0; j < slotRanges.size(); j++) {
					app.paste.CellRange cell = (app.paste.CellRange) slotRanges.get(j);
					if (cell.intersects(sel)) {
						ObjectLinker.setFoundRange(link);
						ObjectLinker.setFoundIndex(j);
						return true;
					}
				}
			}
		}

		return false;
	}


	/**
	 * Checks every region on every sheet. Entries that are not a Sheet or a CellRange are skipped,
	 * and null or empty lists do nothing.
	 */
	public static void refreshLinkedRegions(ArrayList sheets, ArrayList regions) {
		if (sheets == null || sheets.size() <= 0 || regions == null || regions.size() <= 0) {
			return;
		}

		for (int i = 0; i < sheets.size(); i++) {
			if (!(sheets.get(i) instanceof Sheet)) {
				continue;
			}
			Sheet s = (Sheet) sheets.get(i);
			for (int j = 0; j < regions.size(); j++) {
				if (!(regions.get(j) instanceof app.paste.CellRange)) {
					continue;
				}
				app.paste.CellRange r = (app.paste.CellRange) regions.get(j);
				refreshLinksInRect(r.getLeft(), r.getTop(), r.getWidth(), r.getHeight(), s);
			}

		}

	}

	/**
	 * 对指定范围的链接,检验其有效性,及更新引用坐标
	 */
	public static void refreshLinksInRect(int left, int top, int rows, int cols, Sheet sheet) {
		// The rectangle spans left..left+rows-1 by top..top+cols-1; for example, left 3, top 0,
		// rows 2, cols 16384 gives (3, 0, 4, 16383).
		if (sheet == null) {
			return;
		}
		ChangeLog log = sheet.getChangeLog();
		int SingleRowRange = log.size(80);
		app.paste.CellRange vix = new app.paste.CellRange(left, top, left + rows - 1, top + cols - 1);

		// 遍历表格中所有超链接,判断有效性并更新坐标
		for (int i = 0; i < SingleRowRange; i++) {
			Object obj = log.getItem(80, i);
			if (obj instanceof SingleRangeLink) {
				SingleRangeLink link = (SingleRangeLink) obj;
				// Links that cross the rectangle and are not kind 9 are dropped from the document
				// link store. Crossing kind-9 links are repainted and reset only when a host frame
				// exists. Links that do not cross it always have their tasks reset.
				if (link.getRange() != null && link.getRange().intersects(vix)) {
					if (link.getKind() != 9) {
						sheet.getDocument().getLinkStore().removeLink(link);
					} else {
						if (sheet.getDocument().getSystem().getHostFrame() != null) {
							sheet.getDocument().getSystem().getHostFrame().repaint();
							resetLinkRefs(link, sheet);
						}
					}
				} else {
					if (sheet.getDocument().getSystem().getHostFrame() != null) {
						sheet.getDocument().getSystem().getHostFrame().repaint();
					}
					resetLinkRefs(link, sheet);
				}

			}

		}
	}

	/**
	 * Always refreshes first. With toRemove, it then creates a remove-link command for each
	 * slot-80 link lying within the rectangle.
	 */
	public static void updateLinkRect(IWorkbook ctx, Sheet sheet, int left, int top, int rows, int cols,
			boolean toRemove) {
		refreshLinksInRect(left, top, rows, cols, sheet);

		if (toRemove) {
			ChangeLog log = sheet.getChangeLog();
			int SingleRowRange = log.size(80);
			for (int i = 0; i < SingleRowRange; i++) {
				Object obj = log.getItem(80, i);
				if (obj instanceof SingleRangeLink) {
					SingleRangeLink link = (SingleRangeLink) obj;
					if (link.isWithin(left, top, rows, cols)) {
						((LinkHandler) ctx.getActionHost()).createRemoveLinkCommand(link);
					}
				}
			}
		}
	}

	// 待批量刷新的超链接
	static Vector pendingLinks;

	/**
	 * Adds to pendingLinks every slot-80 link that is not kind 9 and whose range contains the
	 * cell, storing its slot index on it. The vector is created on first use, and links already
	 * queued are not added twice.
	 */
	public static void collectLinksAt(ChangeLog log, int row, int column) {
		if (pendingLinks == null) {
			pendingLinks = new Vector();
		}
		int rows = log.size(80);
		for (int i = 0; i < rows; i++) {
			Object obj = log.getItemAt(80, i);
			if (obj instanceof SingleRangeLink && !pendingLinks.contains(obj)) {
				if (((SingleRangeLink) obj).getKind() != 9) {
					if (((SingleRangeLink) obj).getRange().contains(row, column)) {
						((SingleRangeLink) obj).setIndex(i);
						pendingLinks.add((SingleRangeLink) obj);
					}
				}
			}
		}
	}

	/**
	 * The objects move from the sheet of sourceLog into the cell (row, column) of the sheet of
	 * targetLog: each of them that is linked (ObjectLinker) is linked to that cell now. Gives the
	 * undo step of all of them.
	 */
	public static emo.doors.undo.CellCommand moveLinks(ChangeLog targetLog, ChangeLog sourceLog,
			emo.interfaces.graphics.ISolidObject[] objects, int row, int column) {
		// A null array gives an empty edit. Only objects that ObjectLinker reports as linked
		// contribute, and createLink receives the column before the row.
		emo.doors.undo.CompoundEdit edit = new emo.doors.undo.CompoundEdit();
		for (int i = 0; objects != null && i < objects.length; i++) {
			if (objects[i] != null && emo.system.link.object.ObjectLinker.isLinked(objects[i])) {
				edit.add(emo.system.link.object.ObjectLinker.createLink(targetLog, objects[i], column, row));
			}
		}
		edit.end();
		return edit;
	}

	/**
	 * The refresh runs later on the Swing event thread, after the events already queued.
	 */
	public static void scheduleLinkUpdate(AppSystem mSys) {
		SwingUtilities.invokeLater(new PendingRefreshTask(mSys));
	}

	/**
	 * Each entry becomes a rectangle one unit deep in the first coordinate, with a second extent
	 * of sheet.getColumnCount of that entry.
	 */
	public static void refreshLinkColumns(int[] columns, Sheet sheet) {
		if (sheet == null || columns == null) {
			return;
		}

		for (int i = 0; i < columns.length; i++) {
			refreshLinksInRect(columns[i], 0, 1, sheet.getColumnCount(columns[i]), sheet);
		}
	}

	/** Checks and updates the links over the whole rows firstRow..lastRow (all 16384 columns). */
	public static void refreshLinkRange(int firstRow, int lastRow, Sheet sheet) {
		// For example, rows 4..6 give a rectangle three rows deep across columns 0..16383; a
		// reversed pair does nothing.
		if (sheet == null || lastRow < firstRow) {
			return;
		}
		refreshLinksInRect(firstRow, 0, lastRow - firstRow + 1, 16384, sheet);
	}

	/** Checks and updates the links over each of the whole rows. */
	public static void refreshLinkRows(int[] rows, Sheet sheet) {
		if (sheet == null || rows == null) {
			return;
		}
		for (int i = 0; i < rows.length; i++) {
			refreshLinksInRect(rows[i], 0, 1, 16384, sheet);
		}
	}

	/**
	 * Same as refreshLinkColumns, but the entries are boxed Integers, so a null entry fails when
	 * it is unboxed.
	 */
	public static void refreshLinkColumnList(ArrayList columns, Sheet sheet) {
		if (sheet == null || columns == null || columns.size() <= 0) {
			return;
		}

		for (int i = 0; i < columns.size(); i++) {
			int col = (Integer) columns.get(i);
			refreshLinksInRect(col, 0, 1, sheet.getColumnCount(col), sheet);
		}
	}

	/**
	 * Joins the quoted sheet name, "!" and the range text, where formatRange takes column, row,
	 * cols and rows in that order. A null log leaves a single space before "!", and a null quoted
	 * name is returned as null.
	 */
	public static String buildLinkText(ChangeLog log, int row, int col, int rows, int cols) {
		String sheetName = " ";
		if (log != null) {
			sheetName = RefUtil.quoteName(log.getSheetName());
		}
		if (sheetName != null) {
			sheetName = sheetName.concat("!");
			sheetName = sheetName.concat(SheetUtil.formatRange(col, row, cols, rows));
		}
		return sheetName;
	}


	public static void removeLinkAt(ChangeLog log, int row, int column) {
		if (log == null)
			return;

		// Looks in slot 79 of the parent log. Only the first link with a range containing the cell
		// is updated in the link store, then the search stops.
		ChangeLog parentLog = log.getChangeLog();
		app.paste.CellRange sel = new app.paste.CellRange(row, column, row, column);
		int rows = parentLog.size(79);
		for (int i = 0; i < rows; i++) {
			Object obj = parentLog.getItem(79, i);
			if (obj instanceof RangeLink) {
				RangeLink link = (RangeLink) obj;
				Vector slotRanges = link.getRanges();
				if (slotRanges == null) {
					continue;
				}

				for (int j = 0; j < slotRanges.size(); j++) {
					app.paste.CellRange cell = (app.paste.CellRange) slotRanges.get(j);
					if (cell.intersects(sel)) {

						parentLog.getDocument().getLinkStore().updateRange(link, true);

						return;
					}
				}
			}
		}

		return;
	}

	public static void markLinkHit(ChangeLog log, int row, int column) {
		if (log == null)
			return;
		// Scans the parent log's slot-79 links and stops at the first whose covers() accepts the
		// cell; nothing is returned.
		ChangeLog parentLog = log.getChangeLog();
		app.paste.CellRange sel = new app.paste.CellRange(row, column, row, column);
		int rows = parentLog.size(79);
		for (int i = 0; i < rows; i++) {
			Object obj = parentLog.getItem(79, i);
			if (obj instanceof RangeLink) {
				RangeLink link = (RangeLink) obj;
				if (link.covers(sel)) {
					break;
				}
			}
		}

		return;
	}

	/**
	 * Takes the cell out of the range links (doors) of the sheet: every range of a link that
	 * covers the cell is removed from that link.
	 */
	public static void clearLinkAt(emo.ss1.Sheet sheet, int col, int row) {
		if (sheet == null) {
			return;
		}
		// Arguments arrive column first but the cell range is built row first. No undo step is
		// recorded, and a link left with no ranges stays in the log.
		ChangeLog log = sheet.getChangeLog();
		app.paste.CellRange cell = new app.paste.CellRange(row, col, row, col);
		int count = log.size(79);
		for (int i = 0; i < count; i++) {
			Object obj = log.getItem(79, i);
			if (!(obj instanceof RangeLink)) {
				continue;
			}
			Vector ranges = ((RangeLink) obj).getRanges();
			if (ranges == null) {
				continue;
			}
			// From the end, so a removal leaves the indexes still to be visited unchanged.
			for (int j = ranges.size() - 1; j >= 0; j--) {
				if (cell.intersects((app.paste.CellRange) ranges.get(j))) {
					ranges.remove(j);
				}
			}
		}
	}

	/**
	 * Only kind-9 slot-80 links crossing the rectangle are removed, and they are removed straight
	 * from the document link store.
	 */
	public static void removeSheetLinks(Sheet sheet, int minRow, int minColumn, int maxRow, int maxColumn) {
		if (sheet == null) {
			return;
		}

		ChangeLog log = sheet.getChangeLog();
		int SingleRowRange = log.size(80);
		app.paste.CellRange rect = new app.paste.CellRange(minRow, minColumn, maxRow, maxColumn);

		for (int i = 0; i < SingleRowRange; i++) {
			Object obj = log.getItem(80, i);
			if (obj instanceof SingleRangeLink) {
				SingleRangeLink link = (SingleRangeLink) obj;
				if (link.getKind() == 9 && link.getRange() != null
						&& link.getRange().intersects(rect)) {
					sheet.getDocument().getLinkStore().removeLink(link);
				}
			}
		}
	}

	/**
	 * Moves link ranges with a cell block copied from ca1's position to ca2's. Blocks in different
	 * documents give null. Slot-80 links are shifted, trimmed or dropped, and slot-79 ranges lying
	 * fully inside the block are shifted. Every change is recorded in the returned undo group.
	 */
	public static UndoStep mergeLinkAssistants(ClipAssistant ca1, ClipAssistant ca2) {
		ChangeLog sourceLog = ca1.getSheet().getChangeLog();
		ChangeLog targetLog = ca2.getSheet().getChangeLog();
		if (targetLog.getDocument().hashCode() != sourceLog.getDocument().hashCode())
			return null;
		int sourceSheetId = ca1.getSheetId();
		int targetSheetId = ca2.getSheetId();
		UndoGroup c = new UndoGroup();
		ChangeLog sl = sourceLog.getDocument().getLog(DocKeys.LINK_LOG);
		int blockLeft = ca1.getStartRow();
		int blockTop = ca1.getStartCol();
		int blockRight = blockLeft + ((CellRange) ca1).rowCount - 1;
		int blockBottom = blockTop + ((CellRange) ca1).colCount - 1;
		// The offset is the target start minus the source start; for example, a block at rows 6..9
		// moved to row 8 gives offsetRow 2.
		int offsetRow = ca2.getStartRow() - blockLeft;
		int offsetCol = ca2.getStartCol() - blockTop;
		int count = sourceLog.size(80);
		for (int i = 0; i < count; i++) {
			Object o = sourceLog.getItem(80, i);
			if (o instanceof SingleRangeLink) {
				SingleRangeLink link = (SingleRangeLink) o;
				app.paste.CellRange r = link.getRange();
				int startRow = r.getLeft();
				int startCol = r.getTop();
				int endRow = r.getRight();
				int endCol = r.getBottom();
				boolean del = false;
				boolean changed = false;

				if (startRow >= blockLeft && endRow <= blockRight && startCol >= blockTop && endCol <= blockBottom) {
					// 整个区域位于移动块内，整体平移
					startRow += offsetRow;
					startCol += offsetCol;
					endRow += offsetRow;
					endCol += offsetCol;
					changed = true;
				} else if (blockTop <= startCol && blockBottom >= endCol) {
					// 移动块覆盖区域的全部列，只调整行边界
					if (blockRight >= endRow && blockLeft >= startRow && blockLeft <= endRow) {
						if (offsetCol == 0 && endRow + offsetRow >= startRow
								&& (offsetRow >= 0 || Math.abs(offsetRow) <= endRow - blockLeft + 1)) {
							if (endRow + offsetRow >= startRow) {
								endRow += offsetRow;
								changed = true;
							}
						} else {
							del = true;
						}
					} else if (blockLeft <= startRow && blockRight >= startRow && blockRight < endRow) {
						if (offsetCol == 0 && startRow + offsetRow <= endRow
								&& (offsetRow <= 0 || Math.abs(offsetRow) <= blockRight - startRow + 1)) {
							if (startRow + offsetRow <= endRow) {
								startRow += offsetRow;
								changed = true;
							}
						} else {
							del = true;
						}
					}
				} else if (blockLeft <= startRow && blockRight >= endRow) {
					// 移动块覆盖区域的全部行，只调整列边界
					if (blockBottom >= endCol && blockTop >= startCol && blockTop <= endCol) {
						if (offsetRow == 0 && endCol + offsetCol >= startCol
								&& (offsetCol >= 0 || Math.abs(offsetCol) <= endCol - blockTop + 1)) {
							if (endCol + offsetCol >= startCol) {
								endCol += offsetCol;
								changed = true;
							}
						} else {
							del = true;
						}
					} else if (blockTop <= startCol && blockBottom >= startCol && blockBottom < endCol) {
						if (offsetRow == 0 && startCol + offsetCol <= endCol
								&& (offsetCol <= 0 || Math.abs(offsetCol) <= blockBottom - startCol + 1)) {
							if (startCol + offsetCol <= endCol) {
								startCol += offsetCol;
								changed = true;
							}
						} else {
							del = true;
						}
					}
				}

				// A deleted link gets the range (-1,-1,-1,-1), and the change is recorded before
				// the link store drops it.
				if (del) {
					CellRange newRange = new CellRange(-1, -1, -1, -1);
					link.setRange(newRange);
					c.add(new LinkChangeEdit(sourceLog.getDocument().getSystem(), link, r, newRange, sourceSheetId,
							targetSheetId, ca1.getName(), ca2.getName()));
					sl.getDocument().getLinkStore().removeLink(link);
				} else if (changed) {
					CellRange newRange = new CellRange(startRow, startCol, endRow, endCol);
					link.setRange(newRange);
					c.add(new LinkChangeEdit(sourceLog.getDocument().getSystem(), link, r, newRange, sourceSheetId,
							targetSheetId, ca1.getName(), ca2.getName()));
					// A move to another sheet clears the source slot, adds the link to the target
					// log, and repoints any LinkRange in the document link log at the link's cell,
					// with a clone kept for undo.
					if (sourceSheetId != targetSheetId) {
						link.setSheetId(targetSheetId);

						sourceLog.setItem(80, i, null);

						c.add(new LinkChange(sourceLog, false, 80, i, link, null));

						c.add(ca2.getWorkbook().getActionHost().createLinkCommand(targetLog, link));
						if (sl.getCell(link.getRow(), link.getCol()) instanceof LinkRange) {
							LinkRange lr = (LinkRange) sl.getCell(link.getRow(), link.getCol());
							LinkRange oldLr = (LinkRange) lr.clone();
							lr.setSheetId(targetSheetId);
							lr.setLinkId(link.getName());

							c.add(new LinkChange(sl, true, link.getRow(), link.getCol(), oldLr, lr));
						}
					}
					// Changed kind-9 links are also removed from the link store once their new
					// range is set.
					if (link.getKind() == 9) {
						sl.getDocument().getLinkStore().removeLink(link);
					}
				}

			}
		}
		count = sourceLog.size(79);
		for (int i = 0; i < count; i++) {
			Object o = sourceLog.getItem(79, i);
			if (o instanceof RangeLink) {
				RangeLink link = (RangeLink) o;
				Vector ranges = link.getRanges();
				// Range links are shifted only when they hold one range or the block stays on its
				// sheet. Ranges only partly inside the block are kept as they are.
				if (ranges != null && (ranges.size() == 1 || sourceSheetId == targetSheetId)) {
					boolean changed1 = false;
					Vector newRanges = new Vector(ranges.size());
					for (int j = 0; j < ranges.size(); j++) {
						app.paste.CellRange r = (app.paste.CellRange) ranges.get(j);
						int startRow = r.getLeft();
						int startCol = r.getTop();
						int endRow = r.getRight();
						int endCol = r.getBottom();

						if (startRow >= blockLeft && endRow <= blockRight && startCol >= blockTop
								&& endCol <= blockBottom) {
							// 整个区域位于移动块内，整体平移
							changed1 = true;

							startRow += offsetRow;
							startCol += offsetCol;
							endRow += offsetRow;
							endCol += offsetCol;
							app.paste.CellRange newRange = new app.paste.CellRange(startRow, startCol, endRow, endCol);
							newRanges.add(newRange);
							link.setRanges(newRanges);
							if (sourceSheetId != targetSheetId) {
								link.setSheetId(targetSheetId);

								sourceLog.setItem(79, i, null);
								c.add(new LinkChange(sourceLog, false, 79, i, link, null));
								c.add(ca2.getWorkbook().getActionHost().createRangeLinkCommand(
										targetLog, link));

								if (sl.getCell(link.getRow(), link.getCol()) instanceof LinkRange) {
									LinkRange lr = (LinkRange) sl.getCell(link.getRow(), link.getCol());
									LinkRange oldLr = (LinkRange) lr.clone();
									lr.setSheetId(targetLog.getSheetId());
									lr.setLinkId(link.getName());

									c.add(new LinkChange(sl, true, link.getRow(), link.getCol(), oldLr, lr));
								}
							}
						} else {
							newRanges.add(r);
						}
					}
					if (changed1) {
						// add undo
						c.add(new LinkChangeEdit(link, ranges, newRanges));
					}

				}
			}

		}
		c.end();
		return c;
	}

	/**
	 * Walks the link store's log slot that matches the link's slot, starting at index 2, and
	 * resets each LinkTask found there.
	 */
	private static void resetLinkRefs(LinkBase link, Sheet sheet) {
		LinkStore store = sheet.getDocument().getLinkStore();
		ChangeLog log = store.getChangeLog();
		int type = link.getSlot();
		int count = log.size(type);
		for (int i = 2; i < count; i++) {
			LinkItem obj = store.getLink(type, i);
			if (obj instanceof LinkTask) {
				((LinkTask) obj).reset();
			}
		}
	}

	/**
	 * 把对象的链接重新指向指定单元格
	 */
	public static UndoStep relinkObjects(ChangeLog objLog, ChangeLog linkLog, ISolidObject[] objects, int row,
			int column) {
		// Null logs, logs of different documents, or no objects give null.
		if (objLog == null || linkLog == null || objLog.getDocument().hashCode() != linkLog.getDocument().hashCode()
				|| objects == null || objects.length < 1) {
			return null;
		}

		UndoGroup c = new UndoGroup();
		// One kind-9 link for the single cell (row, column) is built and reused for every object,
		// with its target id set from each object's old link in turn.
		SingleRangeLink target = new SingleRangeLink(objLog.getDocument().getSystem(),
				objLog.getDocument().getName(), objLog.getSheetId(), row, column, row, column);
		ChangeLog sl = linkLog.getDocument().getLog(DocKeys.LINK_LOG);
		target.setKind(9);
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] == null) {
				continue;
			}
			// Only objects whose link row is slot 80 are relinked. An object whose slot holds no
			// LinkObject has its link row set to -1.
			if (objects[i].getLinkRow() != 80) {
				continue;
			}

			int row_ = objects[i].getLinkRow();
			int col_ = objects[i].getLinkCol();
			Object item = linkLog.getItem(row_, col_);
			if (!(item instanceof LinkObject)) {
				objects[i].setLinkRow(-1);
				continue;
			}
			LinkObject oldObj = (LinkObject) item;

			target.setTargetId(oldObj.getTargetId());
			LinkItem[] states = linkLog.getDocument().getLinkStore().getLinksFor(oldObj);

			// On the same sheet, the old link is replaced in place. Otherwise, it is cleared from
			// linkLog, added to objLog, and its LinkRange in the document link log is replaced,
			// with old and new recorded for undo.
			if (objLog.getSheetIndex() == linkLog.getSheetIndex()) {
				// same sheet
				linkLog.setItem(row_, col_, target);

				c.add(new LinkChange(linkLog, false, row_, col_, oldObj, target));

			} else {
				linkLog.setItem(row_, col_, null);
				c.add(new LinkChange(linkLog, false, row_, col_, oldObj, null));

				c.add(objLog.getDocument().getWorkbook().getActionHost().createLinkCommand(objLog,
						target));

				LinkRange linkRange = (LinkRange) sl.getCell(oldObj.getTargetId(), oldObj.getSlot());
				sl.setLinkAt(oldObj.getTargetId(), oldObj.getSlot(), null);

				sl.setLinkAt(oldObj.getTargetId(), oldObj.getSlot(), target.getLinkValue());

				c.add(new LinkChange(sl, true, oldObj.getTargetId(), oldObj.getSlot(), linkRange,
						sl.getCell(oldObj.getTargetId(), oldObj.getSlot())));
			}

			// The linked-object entries of the old link are rebuilt against the new target.
			if (states != null && states.length > 0) {
				for (int l = 0; l < states.length; l++) {
					if (states[l] instanceof LinkedObjectsEntry) {
						UndoGroup undo = rebuildLinkedObjects((LinkedObjectsEntry) states[l], target);
						c.add(undo);
					}
				}
			}
		}
		c.end();

		return c;
	}

	/**
	 * Works only for link type 0 with at least one range, otherwise returning null. Value must
	 * then be a SingleRangeLink. The LinkValue built from its source cell and range is given to
	 * every object that each range entry resolves to.
	 */
	public static UndoGroup rebuildLinkedObjects(LinkedObjectsEntry li, LinkBase value) {
		Vector linkRanges = li.getRanges();
		if (value.getLinkType() != 0 || linkRanges == null || linkRanges.size() < 1) {
			return null;
		}

		AppSystem sys = li.getApp();
		app.paste.CellRange range = ((SingleRangeLink) value).getRange();
		LinkValue lv = (LinkValue) DialogFactory.create("b.a3.j.m.k", sys,
				value.getSourceRow(), value.getSourceCol(), range.getLeft(), range.getTop(), range.getRight(),
				range.getBottom());

		lv.bindLinkData(value);

		li.setLinkId(value.getLinkId());
		UndoGroup undo = new UndoGroup();
		ISolidObject obj = null;
		for (int i = 0; i < linkRanges.size(); i++) {

			obj = ObjectLinker.resolveObject(li.getSheetId(), li.getTargetRow(), (Integer) linkRanges.get(i), sys);
			if (obj != null) {

				// The change is recorded before the object type becomes 9, so undo can restore the
				// old data and type.
				undo.add(new LinkChange(obj, obj.getDataByPointer(), lv, obj.getObjectType(), 9,
						79, 79, obj.getLinkData() != null));

				li.setKind(9);
				obj.setObjectType(9);
				// In mode -1, the value is stored in slot 48 of the object's cell sheet at its
				// data pointer, only when that pointer is not negative; other modes set it as the
				// object's link data.
				if (li.getMode() == -1) {
					if (obj.getDataPointer() > -1)
						obj.getCellObjectSheet().setItem(48, obj.getDataPointer(), lv);
				} else {
					obj.setLinkData((SolidContentInterface) lv);
				}
			}
		}

		undo.end();

		return undo;
	}

}

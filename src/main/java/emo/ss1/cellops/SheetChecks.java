package emo.ss1.cellops;

import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * The checks made before sheets are copied or moved between books (and before merge, cut and
 * sort on a book), and the steps that follow such a move: styles carried over to the target book,
 * books marked changed. A book whose structure is protected takes and gives no sheets (message
 * w11414); a move must leave the source book at least one sheet.
 */
public final class SheetChecks {

	private SheetChecks() {
	}

	private static boolean refuseProtected(IWorkbook book) {
		if (book != null && book.isStructureProtected()) {
			MessageDialog.showErrorCode("w11414");
			return true;
		}
		return false;
	}

	/** Whether the selected sheets of the source can be put into the target book. */
	public static boolean canPasteInto(IWorkbook from, Vector selected, IWorkbook to) {
		if (selected == null || selected.isEmpty()) {
			return false;
		}
		return !refuseProtected(to);
	}

	/** One sheet must stay in the book that the sheets leave (message w10149, as SheetOps.canMoveSheets gives). */
	private static boolean leavesOneSheet(IWorkbook book, Sheet[] sheets) {
		if (sheets.length < book.getSheetCount()) {
			return true;
		}
		MessageDialog.showErrorCode("w10149");
		return false;
	}

	/** Whether the sheets can be moved out of the book into a new one (one sheet must stay). */
	public static boolean canDeleteSheets(IWorkbook book, Sheet[] sheets) {
		return book != null && sheets != null && sheets.length > 0 && !refuseProtected(book) && leavesOneSheet(book, sheets);
	}

	/** Whether the selected sheets can be copied out of the book into a new one (the only sheet too). */
	public static boolean canDeleteAllSheets(IWorkbook book) {
		if (book == null) {
			return false;
		}
		Sheet[] selected = book.getSelectedCells();
		if (selected == null || selected.length == 0) {
			return false;
		}
		if (refuseProtected(book)) {
			return false;
		}
		return true;
	}

	/** Whether the sheets can be copied into the target book. */
	public static boolean canMoveSheetTo(IWorkbook source, Sheet[] sheets, IWorkbook target) {
		return sheets != null && sheets.length > 0 && !refuseProtected(target);
	}

	/** Whether the sheets can be moved from the source to the target book. */
	public static boolean canMoveSheets(IWorkbook source, Sheet[] sheets, IWorkbook target) {
		if (sheets == null || sheets.length == 0 || refuseProtected(source) || refuseProtected(target)) {
			return false;
		}
		return leavesOneSheet(source, sheets);
	}

	/** Whether the sheets may be moved to the other book: 0 yes, 2 no. */
	public static int reorderSheets(IWorkbook source, Sheet[] sheets, IWorkbook target) {
		return canMoveSheets(source, sheets, target) ? 0 : 2;
	}

	/** Whether the selected sheets can be copied into the target book (the same book too). */
	public static boolean canMoveSheet(IWorkbook source, IWorkbook target) {
		return source != null && target != null && !refuseProtected(target);
	}

	/** Position of the sheet with the id in the array, or -1. */
	public static int findSheetIndex(Sheet[] sheets, int id) {
		for (int i = 0; sheets != null && i < sheets.length; i++) {
			if (sheets[i] != null && sheets[i].getId() == id) {
				return i;
			}
		}
		return -1;
	}

	/** Marks the books changed by the move (request 2) or copy of sheets. */
	public static void notifySheetMove(IWorkbook source, Sheet[] originals, IWorkbook target, Sheet[] pasted, int request) {
		if (target != null) {
			target.setModified(true);
		}
		if (request == 2 && source != null && source != target) {
			source.setModified(true);
		}
	}

	private static void carryStyle(IWorkbook source, Sheet from, IWorkbook target, Sheet to) {
		StyleTable sourceStyles = source.getStyleTable();
		StyleTable targetStyles = target.getStyleTable();
		if (from == null || to == null || sourceStyles == null || targetStyles == null) {
			return;
		}
		int index = from.getStyleIndex();
		if (index > -1 && sourceStyles.getStyleAt(index) != null) {
			to.setStyleIndex(targetStyles.addStyle(sourceStyles.getStyleAt(index)));
		}
	}

	/** Gives the pasted sheets the target book's index of the style they had in the source book. */
	public static void mergeStyleTable(IWorkbook source, IWorkbook target, Sheet[] pasted, boolean temporary) {
		if (source == null || target == null || source == target || pasted == null) {
			return;
		}
		for (int i = 0; i < pasted.length; i++) {
			carryStyle(source, pasted[i], target, pasted[i]);
		}
	}

	/** Gives each pasted sheet the style of its original, added to the target book's table. */
	public static void mergeSheetStyles(IWorkbook source, IWorkbook target, Sheet[] originals, Sheet[] pasted) {
		if (source == null || target == null || source == target || originals == null || pasted == null) {
			return;
		}
		for (int i = 0; i < originals.length && i < pasted.length; i++) {
			carryStyle(source, originals[i], target, pasted[i]);
		}
	}

	/** Points the chart references that named the original sheets at the pasted sheets' names. */
	public static void renameSheetReferences(AppSystem system, Sheet[] originals, Sheet[] pasted, int request) {
		if (originals == null || pasted == null) {
			return;
		}
		for (int i = 0; i < originals.length && i < pasted.length; i++) {
			if (originals[i] == null || pasted[i] == null) {
				continue;
			}
			String oldName = originals[i].getName();
			String newName = pasted[i].getName();
			if (oldName != null && newName != null && !oldName.equals(newName) && pasted[i].getWorkbook() != null) {
				SheetOps.renameChartReferences(pasted[i].getWorkbook().getSheets(), oldName, newName);
			}
		}
	}

	private static boolean singleSheet(Sheet book) {
		Sheet[] selected = book != null ? book.getSelectedCells() : null;
		return selected == null || selected.length <= 1;
	}

	/** Cells can be merged: one sheet selected (not a group) and it is not protected. */
	public static boolean canMerge(Sheet book) {
		Sheet sheet = book != null ? book.getActiveSheet() : null;
		return singleSheet(book) && (sheet == null || sheet.getProtectionFlags() == 0);
	}

	/** Cells can be cut: one sheet selected (not a group). */
	public static boolean canCut(Sheet book) {
		return singleSheet(book);
	}

	/** Cells can be sorted: one sheet selected (not a group) and it is not protected. */
	public static boolean canSort(Sheet book) {
		return canMerge(book);
	}
}

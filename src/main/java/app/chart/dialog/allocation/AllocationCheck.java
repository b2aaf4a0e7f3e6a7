package app.chart.dialog.allocation;

import app.allocation.DataToolDriver;
import app.editor.IWorkbook;
import app.system.MessageDialog;
import emo.ss1.Sheet;

/**
 * The data tools' driver of a workbook (data table, allocation, multi-column merge dialogs of
 * app.allocation): the checks the menu makes before it opens them, over the active sheet's selection.
 */
public class AllocationCheck extends DataToolDriver {

	public AllocationCheck(IWorkbook workbook) {
		super(workbook);
	}

	private int[] selection() {
		Sheet sheet = workSheet();
		if (sheet == null) {
			return null;
		}
		int[] s = sheet.getSelectionStart();
		int[] e = sheet.getSelectionEnd();
		return new int[] { s[0], s[1], e[0], e[1] };
	}

	/** A data table needs a selection of at least two rows and two columns (values and formulas). */
	public boolean canOperateTable() {
		int[] sel = selection();
		if (sel == null || sel[2] <= sel[0] || sel[3] <= sel[1]) {
			MessageDialog.showErrorCode("w10071");
			return false;
		}
		return true;
	}

	/** An allocation needs an unprotected sheet. */
	public boolean canAllocate() {
		Sheet sheet = workSheet();
		if (sheet == null) {
			return false;
		}
		if (sheet.isProtected()) {
			MessageDialog.showErrorCode("w10412");
			return false;
		}
		return true;
	}

	/** A merge of columns needs a selection of at least two columns. */
	public boolean canMergeColumns() {
		int[] sel = selection();
		if (sel == null || sel[3] <= sel[1]) {
			MessageDialog.showErrorCode("w10071");
			return false;
		}
		return true;
	}
}

/*
 * Opens the data-validation dialog for the current selection and picks which existing rule, if
 * any, it starts from. applyFormat compares each selected range with each validation range, and
 * canPasteUniform uses getFormatAt and findFormatAt to check cell by cell that the covered cells
 * share one rule. translateFormat and shiftFormula copy a rule and move its minimum and maximum
 * formulas to another cell. getFormatAt leaves the matched range's top-left corner in the static
 * matchRow and matchCol, which callers must read straight after the call.
 */
package app.autofill;

import app.door.check.ValidationRange;
import app.door.check.ValidationRule;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor2.SheetView;
import app.formula.CellFormulaEngine;
import app.formula.FormulaTokens;
import app.sheet.util.EmbedHelper;
import app.sheet.validation.ValidationDialog;
import app.paste.CellRange;
import emo.ss1.cellops.SheetServices;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Vector;

public class FormatPainter {

	public FormatPainter() {
	}

	public FormatPainter(Frame frame) {
		this.parentFrame = frame;
	}

	private Frame parentFrame;

	public static final int MIN_ROW = 0;
	public static final int MIN_COL = 0;
	public static final int MAX_COL = 0xfffff;
	public static final int MAX_ROW = 0x3fff;

	/**
	 * 根据选区的有效性设置弹出有效性对话框
	 */
	public void applyFormat(SheetView sc) {
		Sheet sheet = sc.getSheet();
		int row = sheet.getSelRow();
		int col = sheet.getSelCol();
		Vector v = sheet.getValidations();
		// With no validations on the sheet the dialog opens empty at the selected cell.
		if (v == null) { 
			new ValidationDialog(parentFrame, sc, null, row, col, sheet).show();
			return;
		}
		int count = v.size();
		Vector r = sheet.getRanges();
		int rangeCount = r.size();
		boolean outSide = false, notAllCell = true;
		ValidationRule first = null;
		ValidationRange last = null;
		int lastRow = 0, lastCol = 0;
		ValidationRange vr = null;
		// A validation range that contains a selected range clears notAllCell, one that only
		// overlaps it sets outSide, and one that misses it is skipped. Each counted rule is
		// compared with the first one found, relative to their top-left corners, and the last is
		// kept for the dialog.
		for (int i = 0; i < rangeCount; i++) {
			CellRange cr = (CellRange) r.elementAt(i);
			Rectangle b = new Rectangle(cr.getLeft(), cr.getTop(),
					cr.getWidth(), cr.getHeight());
			for (int j = 0; j < count; j++) {
				vr = (ValidationRange) ((ValidationRange) v.elementAt(j)).clone();
				Rectangle rect = vr.toRectangle();
				if (rect.contains(b)) {
					notAllCell = false;
				} else {
					if (rect.intersects(b))
						outSide = true;
					else
						continue;
				}
				if (first == null) {
					first = vr.getValidation();
					lastRow = vr.getTop();
					lastCol = vr.getLeft();
				} else if (!first.matches(vr.getValidation(), lastRow, lastCol,
						vr.getTop(), vr.getLeft(), false)) {
					// The rules differ: message result 0 opens an empty dialog and any other
					// result opens none.
					if (MessageDialog.showErrorCode("w20020") == 0) {
						new ValidationDialog(parentFrame, sc, null, row, col, sheet).show();
					}
					return;
				}
				last = vr;
			}
		}
		// When part of the selection lies outside a rule, every cell is checked: result 1 opens
		// the dialog empty, above 1 cancels, and 0 keeps the found rule. If no selected range sits
		// wholly inside a rule, the dialog also starts empty.
		if (last != null && outSide) {
			if (!canPasteUniform(sheet, r)) {
				int result = MessageDialog.showErrorCode("c60021");
				if (result > 1)
					return;
				else if (result == 1)
					last = null;
			}
		} else {
			if (notAllCell)
				last = null;
		}
		ValidationDialog pvd = new ValidationDialog(parentFrame, sc, last, row,
				col, sheet);
		pvd.show();
	}

	/**
	 * 判断各选区中单元格的有效性设置是否一致
	 */
	private boolean canPasteUniform(Sheet sheet, Vector r) {
		// Returns true only when every cell has the same rule as the first cell visited, or all
		// have none. The first cell sets the baseline even without a rule, and b makes that happen
		// once.
		int rangeCount = r.size();
		ValidationRule first = null;
		int updateRow = 0, updateCol = 0;
		boolean b = true;
		for (int i = 0; i < rangeCount; i++) {
			CellRange cr = (CellRange) r.elementAt(i);
			int maxRow = cr.getBottom();
			int maxCol = cr.getRight();
			int startRow = cr.getTop();
			for (int ir = startRow; ir <= maxRow; ir++) {
				for (int ic = cr.getLeft(); ic <= maxCol; ic++) {
					if (b && first == null) {
						first = getFormatAt(sheet, ir, ic, false);
						updateRow = matchRow;
						updateCol = matchCol;
						b = false;
					} else {
						ValidationRule vr = getFormatAt(sheet, ir, ic, false);
						if (first == null && vr != null)
							return false;
						else if (first != null
								&& !first.matches(vr, updateRow, updateCol,
										matchRow, matchCol, false))
							return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 获取指定位置的有效性属性
	 */
	protected static ValidationRange findFormatAt(Sheet sheet, int row, int col) {
		// Returns a clone of the first validation range, in list order, that contains the cell, or
		// null when none does or the sheet has none.
		Vector v = sheet.getValidations();
		if (v == null || (v.size() == 0))
			return null;
		int count = v.size();
		ValidationRange vr = null;
		for (int i = 0; i < count; i++) {
			vr = (ValidationRange) v.elementAt(i);
			if (vr != null && vr.containsCell(row, col)) {
				vr = (ValidationRange) vr.clone();
				return vr;
			}
		}
		return null;
	}

	/**
	 * Top-left corner of the range found by the latest getFormatAt; left unchanged when no range
	 * covers the cell.
	 */
	public static int matchRow, matchCol;

	/**
	 * 获取指定位置的有效性属性
	 */
	public static ValidationRule getFormatAt(Sheet sheet, int row, int col,
			boolean fixFormula) {
		ValidationRule tmp = null;
		ValidationRange vr = findFormatAt(sheet, row, col);
		if (vr != null) {
			tmp = translateFormat(sheet, row, col, vr, fixFormula);
			matchRow = vr.getTop();
			matchCol = vr.getLeft();
		}
		return tmp;
	}

	/**
	 * 复制有效性属性，并按指定位置调整其中的公式
	 */
	public static ValidationRule translateFormat(Sheet sheet, int row,
			int col, ValidationRange vr, boolean fixFormula) {
		ValidationRule tmp = (ValidationRule) vr.getValidation().clone();
		if (!fixFormula)
			return tmp;
		// Formulas are shifted only for cells other than the range's top-left corner: a range at
		// row 2, column 3 and a cell at row 5, column 4 shift by 3 rows and 1 column.
		int vrRow = vr.getTop();
		int vrCol = vr.getLeft();
		if ((row != vrRow) || (col != vrCol)) {
			Object min = tmp.getMinimum();
			if (min instanceof FormulaValue) {
				min = FormatPainter.translateFormula(sheet, (FormulaValue) min,
						vrRow, vrCol, row - vrRow, col - vrCol);
				tmp.setMinimum(min);
			}
			Object max = tmp.getMaximum();
			if (max instanceof FormulaValue) {
				max = FormatPainter.translateFormula(sheet, (FormulaValue) max,
						vrRow, vrCol, row - vrRow, col - vrCol);
				tmp.setMaximum(max);
			}
		}
		return tmp;
	}

	/**
	 * 对公式进行相对和绝对引用处理
	 */
	public static Object translateFormula(Sheet sheet, FormulaValue fv,
			int orgRow, int orgCol, int rowCount, int colCount) {
		return shiftFormula(sheet, fv, orgRow, orgCol, rowCount, colCount,
				false, true);
	}

	/**
	 * 偏移公式，并重新计算其值
	 */
	public static FormulaValue shiftFormula(Sheet sheet, FormulaValue fv,
			int orgRow, int orgCol, int rowCount, int colCount,
			boolean flag, boolean fillExternalRef) {
		FormulaValue tmp = null;
		tmp = FormulaTokens.shiftFormula(fv, rowCount, colCount, sheet,
				orgRow, orgCol, flag, fillExternalRef);
		// The value is recomputed at the target cell, orgRow + rowCount and orgCol + colCount,
		// only when the embed level is 0.
		if (EmbedHelper.getEmbedLevel() == 0) {
			SheetServices.getFormulaParser(sheet
					.getDocument().getSystem());
			tmp.setValue(CellFormulaEngine.cellValue(tmp, sheet, orgRow
					+ rowCount, orgCol + colCount));
		}
		return tmp;
	}

}

package app.autofill;

import app.convert.ConverterTable;
import app.dialog3.RangeCodec;
import app.doors.shift.LinkOps;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.formula.shared.SharedFormula;
import app.sheet.layout.CellHelper;
import app.sheet.util.EmbedHelper;
import app.util.value.ValueWrapper;
import emo.doors.CellOps;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.ss1.SheetOps;
import emo.ss1.undo.CellChangeRecord;

public class ChineseConverter {

	//由简体转换为繁体
	public static void toTraditional(IWorkbook workbook) {
		CellCommand com = convertToTraditional(workbook.getActiveSheet());
		if (com != null)
			EmbedHelper.embedInto(com, workbook, "转化为繁体");
	}

	//由繁体转换为简体
	public static void toSimplified(IWorkbook workbook) {
		CellCommand com = convertToSimplified(workbook.getActiveSheet());
		if (com != null)
			EmbedHelper.embedInto(com, workbook, "转化为简体");
	}

	/**
	 * 由简体转换为繁体
	 */
	public static CellCommand convertToTraditional(Sheet sheet) {
		return convertCellTraditional(sheet, true);
	} 
	
	/**
	 * 由简体转换为繁体
	 */
	public static CellCommand convertCellTraditional(Sheet sheet, boolean updateCellFlag)
	{
		int beginRow = 0;
		int beginCol = 0;
		int endRow = 1048575;
		int endCol = 16383;

		if (sheet.getWorkbook().isRangeProtected(sheet, beginRow, beginCol,
				endRow, endCol, true))
			return null;

		CellCommand com = applyConversion(ConverterTable.forDirection(false),
				sheet, false, updateCellFlag);
		LinkOps.refreshLinksInRect(0, 0, 0x100000, 0x4000, sheet);
		return com;
	}

	/**
	 * 由繁体转换为简体
	 */
	public static CellCommand convertToSimplified(Sheet sheet) {
		return convertCellSimplified(sheet, true);
	}

	/**
	 * 由繁体转换为简体
	 */
	public static CellCommand convertCellSimplified(Sheet sheet,
			boolean updateCellFlag) {
		int beginRow = 0;
		int beginCol = 0;
		int endRow = 1048575;
		int endCol = 16383;

		if (sheet.getWorkbook().isRangeProtected(sheet, beginRow, beginCol,
				endRow, endCol, true))
			return null;

		CellCommand com = applyConversion(ConverterTable.forDirection(true),
				sheet, true, updateCellFlag);
		LinkOps.refreshLinksInRect(0, 0, 0x100000, 0x4000, sheet);
		return com;
	}

	private static CellCommand applyConversion(ConverterTable conv,
			Sheet sheet, boolean updateCellFlag, boolean writeAudit) {
		IWorkbook bookView = sheet.getWorkbook();
		CellCommand cmd = convertCellContents(conv, sheet, updateCellFlag);
		SheetOps.resetView(bookView.getDocument().getSystem());
		if (writeAudit)
			RangeCodec.writeRangeRef(sheet.getWorkbook(),
					"\\" + CellOps.quoteName(sheet.getSheetId()) +
							(updateCellFlag ? '\u0001' : '\0'), bookView.getActiveRow(),
							bookView.getActiveColumn(), null, null);
		bookView.refreshView();
		return cmd;
	}

	private static CellCommand convertCellContents(ConverterTable conv, Sheet sheet, boolean updateCellFlag) {
		int numRows = sheet.getRowCount();
		int numCols = sheet.getColCount();
		int rowMinCol = 0;
		int rowMaxCol = 0;
		CompoundEdit compoundEdit = new CompoundEdit();
		compoundEdit.add(new CellChangeRecord(sheet, 0, 0, numRows, numCols));
		for (int iRow = numRows - 1; iRow >= 0; --iRow) {
			rowMinCol = sheet.getRowMinCol(iRow);
			rowMaxCol = sheet.getRowMaxCol(iRow);
			if (rowMaxCol == 0)
				continue;
			for (int col = rowMaxCol - 1, startCol = rowMinCol - 1; col >= startCol; --col) {
				Object oldValue = sheet.getCellValue(iRow, col);
				Object newValue = oldValue;
				boolean isModified = false;
				if (oldValue instanceof String) {
					newValue = conv.convert((String) oldValue); 
					isModified = true; 
				} else if (oldValue instanceof SharedFormula) {
					SharedFormula sf = (SharedFormula) oldValue;
					newValue = sf.clone(sf.getFirstRow(), sf.getFirstCol(),
							sf.getFirstRow(), sf.getFirstCol(), 0);
					CellHelper.setCharFlagsInRange((SharedFormula) newValue, !updateCellFlag);
					isModified = true;
				} else if (oldValue instanceof FormulaValue) {
					FormulaValue fv = (FormulaValue) oldValue;
					Object formula = fv.getValue();
					if (formula instanceof String) {
						fv.setValue(conv.convert((String) formula));
						newValue = fv;
						isModified = true;
					} else if (formula instanceof String) {
						String s = conv.convert((String) formula);
						isModified = true;
						fv.setValue(s);
						newValue = fv;
					} else if (formula instanceof SharedFormula) {
						SharedFormula f = (SharedFormula) formula;
						CellHelper.setCharFlagsInRange(f, !updateCellFlag);
						fv.setValue(f);
						newValue = fv;
						isModified = true;
					}
				} else if (oldValue instanceof ValueWrapper) {
					ValueWrapper fv = (ValueWrapper) oldValue;
					Object formula = fv.getValue();
					if (formula instanceof String) {
						fv.setValue(conv.convert((String) formula));
						newValue = fv; 
						isModified = true;
					} else if (formula instanceof String) {
						String s = conv.convert((String) formula);
						isModified = true;
						fv.setValue(s);
						newValue = fv;
					} else if (formula instanceof SharedFormula) {
						SharedFormula f = (SharedFormula) formula;
						CellHelper.setCharFlagsInRange(f, !updateCellFlag);
						fv.setValue(f);
						newValue = fv; 
						isModified = true;
					}
				}
				if (isModified)
					sheet.setCellValue(iRow, col, newValue);
			}
		}
		compoundEdit.add(new SizeAction(sheet));
		compoundEdit.commit();
		sheet.markModified(1 << 24);
		return compoundEdit;
	}
}

/*
 * Turns a workbook into UOF spreadsheet XML under the root that ExportTask prepares: a mimetype
 * attribute, then one 工作表 per non-null sheet with its name. Under each sheet's content, only rows
 * holding at least one value get a 行 element. Each non-null cell becomes a 单元格 with a 1-based 列号
 * and a 数据 holding the value's string form. SpreadsheetParser reads these same paths back and
 * subtracts one from the row and column numbers.
 */
package emo.fc.uof;

import app.system.AppSystem;
import emo.ss1.Sheet;
import emo.ss1.Workbook;

import org.dom4j.Element;
import org.dom4j.QName;

/** Writes the cell values of a workbook's sheets as a UOF spreadsheet (stand-in: values only, no formats). */
class SpreadsheetWriter extends ExportTask {

	private final Workbook workbook;
	private final AppSystem system;

	SpreadsheetWriter(Workbook workbook, AppSystem system) {
		this.workbook = workbook;
		this.system = system;
	}

	@Override
	protected void fill(Element root) {
		// the kind of the document, by which a reader picks its parser (ESAXReader)
		root.addAttribute(QName.get("mimetype", UofConstants.UOF_NAMESPACE), "vnd.uof.spreadsheet");
		Element book = root.addElement(QName.get("电子表格", UofConstants.UOF_NAMESPACE));
		Element main = book.addElement(QName.get("主体", UofConstants.SPREADSHEET_NAMESPACE));
		int count = workbook.getSheetCount();
		for (int i = 0; i < count; i++) {
			Sheet sheet = (Sheet) workbook.getSheet(i);
			if (sheet == null) {
				continue;
			}
			Element ws = main.addElement(QName.get("工作表", UofConstants.SPREADSHEET_NAMESPACE));
			ws.addAttribute(QName.get("名称", UofConstants.SPREADSHEET_NAMESPACE), sheet.getName());
			Element content = ws.addElement(QName.get("工作表内容", UofConstants.SPREADSHEET_NAMESPACE));
			for (int r = 0; r <= sheet.getLastRow(); r++) {
				Element row = null;
				for (int c = 0; c <= sheet.getLastColumn(); c++) {
					Object v = sheet.getCellValue(r, c);
					if (v == null) {
						continue;
					}
					// The row element is made only when its first value is found, so empty rows
					// write nothing; a sheet with one value at (2, 0) writes a single 行 with 行号 3
					// and 列号 1.
					if (row == null) {
						row = content.addElement(QName.get("行", UofConstants.SPREADSHEET_NAMESPACE));
						row.addAttribute(QName.get("行号", UofConstants.SPREADSHEET_NAMESPACE), Integer.toString(r + 1));
					}
					Element cell = row.addElement(QName.get("单元格", UofConstants.SPREADSHEET_NAMESPACE));
					cell.addAttribute(QName.get("列号", UofConstants.SPREADSHEET_NAMESPACE), Integer.toString(c + 1));
					Element data = cell.addElement(QName.get("数据", UofConstants.SPREADSHEET_NAMESPACE));
					// A Number is typed number so the parser turns it back with Double.valueOf: an
					// Integer 5 is written as "5" and read back as 5.0.
					data.addAttribute(QName.get("类型", UofConstants.SPREADSHEET_NAMESPACE), v instanceof Number ? "number" : "text");
					data.addElement(QName.get("文本串", UofConstants.SPREADSHEET_NAMESPACE)).setText(String.valueOf(v));
				}
			}
		}
	}
}

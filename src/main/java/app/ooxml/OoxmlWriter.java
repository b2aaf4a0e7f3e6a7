package app.ooxml;

import app.editor.FormulaValue;
import app.editor.IWorkbook;
import app.office.filter.ExportHandler;
import app.table.selection.DocumentModel;
import emo.ss1.Sheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.formula.FormulaParseException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Writes an Office Open XML package through Apache POI (poi-ooxml): a workbook (.xlsx) with its
 * sheets' names and cell values (numbers, booleans and text; a formula's value, and its formula where
 * the cell keeps the formula's text), or a text document (.docx) with its text, a paragraph a line.
 * A workbook named .xls or .xlt is written the same way through POI's HSSF (the Excel 97-2003 format).
 * Formatting, styles and drawings are not written (no engine for them here).
 */
public class OoxmlWriter implements ExportHandler {

	public boolean write(Object document, File file, String headInfo) throws Exception {
		if (document instanceof IWorkbook) {
			String name = file.getName().toLowerCase();
			boolean binary = name.endsWith(".xls") || name.endsWith(".xlt");
			try (Workbook book = workbook((IWorkbook) document, binary ? new HSSFWorkbook() : new XSSFWorkbook());
					OutputStream out = new FileOutputStream(file)) {
				book.write(out);
			}
			return true;
		}
		if (document instanceof DocumentModel) {
			String text = ((DocumentModel) document).getText();
			try (XWPFDocument doc = new XWPFDocument()) {
				for (String line : (text == null ? "" : text).split("\r\n|\r|\n", -1)) {
					doc.createParagraph().createRun().setText(line);
				}
				try (OutputStream out = new FileOutputStream(file)) {
					doc.write(out);
				}
			}
			return true;
		}
		return false;
	}

	/** Fills the new book (an XSSF or an HSSF one) with the sheets of the source. */
	private static Workbook workbook(IWorkbook source, Workbook book) {
		for (int i = 0; i < source.getSheetCount(); i++) {
			Sheet sheet = source.getSheet(i);
			org.apache.poi.ss.usermodel.Sheet out = book.createSheet(WorkbookUtil.createSafeSheetName(sheet.getName()));
			for (int r = 0; r <= sheet.getLastRow(); r++) {
				Row row = null;
				for (int c = 0; c <= sheet.getLastColumn(); c++) {
					Object v = sheet.getCellValue(r, c);
					if (v == null) {
						continue;
					}
					row = row != null ? row : out.createRow(r);
					Cell cell = row.createCell(c);
					Object value = v;
					if (v instanceof FormulaValue) {
						value = ((FormulaValue) v).getValue();
						Object formula = app.formula.ColumnNames.toText((FormulaValue) v, sheet, r, c);
						if (formula instanceof String && ((String) formula).startsWith("=")) {
							try {
								cell.setCellFormula(((String) formula).substring(1));
							} catch (FormulaParseException e) {
								// a formula text POI cannot parse: the cell keeps its value alone
							}
						}
					}
					if (value instanceof Number) {
						cell.setCellValue(((Number) value).doubleValue());
					} else if (value instanceof Boolean) {
						cell.setCellValue(((Boolean) value).booleanValue());
					} else if (value != null) {
						cell.setCellValue(String.valueOf(value));
					}
				}
			}
		}
		return book;
	}

	public void close() {
	}

	public void flush() {
	}

	public void release() {
	}

	/** Only files are written: no bytes. */
	public byte[] getBytes() {
		return null;
	}
}

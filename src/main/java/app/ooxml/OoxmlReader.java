package app.ooxml;

import app.editor.FormulaValue;
import app.formula.CellFormulaEngine;
import app.formula2.FormulaEvaluator;
import app.office.filter.DocumentSource;
import app.system.AppSystem;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsDocument;
import emo.ss1.Sheet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xwpf.usermodel.IBody;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

/**
 * Reads an Office Open XML package through Apache POI (poi-ooxml): a workbook (.xlsx) into a
 * spreadsheet document with its sheets' names and cell values (numbers, text, booleans; a formula,
 * computed after the values, else its cached value), and a word processing document (.docx) into a text document with its text (its
 * paragraphs, one a line). A binary Excel 97-2003 workbook (.xls, .xlt) is read the same way through
 * POI's HSSF. Formatting, styles and drawings are not read (no engine for them here).
 */
public class OoxmlReader implements DocumentSource {

	private final AppSystem system;
	private final File file;
	private AppDocument document;

	public OoxmlReader(AppSystem system, File file) {
		this.system = system;
		this.file = file;
	}

	/** Whether the file is a zip package (as OOXML files are). */
	public static boolean isPackage(File file) {
		try {
			return FileMagic.valueOf(file) == FileMagic.OOXML;
		} catch (IOException e) {
			return false;
		}
	}

	/** The text of a word processing package, a paragraph a line (a table's cells' paragraphs in turn). */
	public static String readText(File file) throws Exception {
		try (OPCPackage pkg = OPCPackage.open(file, PackageAccess.READ)) {
			List<String> lines = new ArrayList<String>();
			collect(new XWPFDocument(pkg), lines);
			return String.join("\n", lines);
		}
	}

	/** The paragraphs' texts of the body (and of the cells of its tables), in document order. */
	private static void collect(IBody body, List<String> lines) {
		for (IBodyElement element : body.getBodyElements()) {
			if (element instanceof XWPFParagraph) {
				lines.add(((XWPFParagraph) element).getText());
			} else if (element instanceof XWPFTable) {
				for (XWPFTableRow row : ((XWPFTable) element).getRows()) {
					for (XWPFTableCell cell : row.getTableCells()) {
						collect(cell, lines);
					}
				}
			}
		}
	}

	/** DocumentFileManager's kind of the package: 28 text, 27 workbook. */
	public int getFileType() {
		return file.getName().toLowerCase().endsWith("docx") ? 28 : 27;
	}

	public void clean() {
	}

	/**
	 * Reads the package into a new document: a word processing package's text into a text document
	 * (as an imported text file is opened), a workbook's values into a spreadsheet.
	 */
	public void parse(AppSystem system, int flag) throws Exception {
		system = system != null ? system : this.system;
		if (file.getName().toLowerCase().endsWith("docx")) {
			String text = readText(file);
			ChangeLog log = system.getDoorManager().createTextDocument(file.getPath());
			app.editor.toolstate.AppLookup.getInstance().createContext(log).insert(0L, text, new app.formula.shared.DocumentSettings());
			document = log.getDocument();
			if (flag == 1) {
				// opened (not only read for an insert): in its window, as an imported text file, named after its file
				system.getDoorManager().registerDocument(document, 1, file.getName(), false, 3);
			}
			return;
		}
		// WorkbookFactory gives the XSSF or the HSSF book of the file, read only
		try (Workbook book = WorkbookFactory.create(file, null, true)) {
			AppDocument doc = new DoorsDocument(system);
			doc.setViewMode(0);
			doc.setPath(file.getPath());
			Sheet workbook = new Sheet(doc, Math.max(book.getNumberOfSheets(), 1));
			List<Cell> formulas = new ArrayList<Cell>();
			for (int i = 0; i < book.getNumberOfSheets(); i++) {
				Sheet sheet = workbook.getSheet(i);
				sheet.setName(book.getSheetName(i));
				for (Row row : book.getSheetAt(i)) {
					for (Cell cell : row) {
						Object value = value(cell, cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType());
						if (value != null) {
							sheet.setValueAt(cell.getRowIndex(), cell.getColumnIndex(), value);
						}
						if (cell.getCellType() == CellType.FORMULA) {
							formulas.add(cell);
						}
					}
				}
			}
			// the formulas after the values, so that they compute with the cells they read (as DocumentFile
			// reads them); one the program cannot compile keeps its cached value
			for (Cell cell : formulas) {
				Sheet sheet = workbook.getSheet(book.getSheetIndex(cell.getSheet()));
				Object value = FormulaEvaluator.computeQuiet("=" + cell.getCellFormula(), sheet, cell.getRowIndex(), cell.getColumnIndex());
				if (value instanceof FormulaValue) {
					CellFormulaEngine.applyFormulaValue((FormulaValue) value, sheet, cell.getRowIndex(), cell.getColumnIndex());
					// a formula reading a book whose file is gone shows its cached value
					Object cached = value(cell, cell.getCachedFormulaResultType());
					if (cached != null && workbook.readsLostRefs((FormulaValue) value)) {
						((FormulaValue) value).setValue(cached);
					}
				}
			}
			document = doc;
			if (flag == 1) {
				// opened (not only read for an insert): in its window, as the text package above
				system.getDoorManager().registerDocument(document, 0, null, false, 3);
			}
		}
	}

	/** The cell's value of the type (a formula's: its cached result's type); null for a blank. */
	private static Object value(Cell cell, CellType type) {
		switch (type) {
		case NUMERIC:
			return Double.valueOf(cell.getNumericCellValue());
		case STRING:
			return cell.getStringCellValue();
		case BOOLEAN:
			return Boolean.valueOf(cell.getBooleanCellValue());
		case ERROR:
			return FormulaError.forInt(cell.getErrorCellValue()).getString();
		default:
			return null;
		}
	}

	public void finish() {
	}

	public AppDocument getDocument() {
		return document;
	}

	public ChangeLog[] getPages() {
		return null;
	}

	public void release() {
		document = null;
	}
}

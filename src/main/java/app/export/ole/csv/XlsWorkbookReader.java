package app.export.ole.csv;

import app.export.ole.OleFile;
import app.export.ole.CompoundFileBytes;
import app.system.AppSystem;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;

/**
 * Reads the sheets of an Excel binary workbook (.xls, BIFF8, through Apache POI's HSSF) opened by a
 * OleFile into a new workbook document: sheet names and cell values (numbers, texts, truth
 * values; a formula cell gives its last computed value). Formats, formulas, sizes, merged cells and
 * objects are not read (the maker's reader is not in this tree).
 */
public class XlsWorkbookReader {

    private final OleFile scanner;
    private final File file;
    private HSSFWorkbook workbook;
    private AppDocument document;

    public XlsWorkbookReader(OleFile scanner, File file) {
        this.scanner = scanner;
        this.file = file;
    }

    /** Reads the workbook of the opened file. */
    public void open() throws IOException {
        byte[] data = ((CompoundFileBytes) scanner.rootNode.getUserObject()).getData();
        workbook = new HSSFWorkbook(new ByteArrayInputStream(data));
    }

    /**
     * Makes the document of the workbook; gives the used area of its first sheet as {first column,
     * last column, first row, last row}, or null when that sheet is empty (skipEmpty: empty sheets
     * after the first are left out).
     */
    public int[] readPageRanges(AppSystem system, OleFile source, boolean skipEmpty) {
        if (workbook == null) {
            return null;
        }
        int count = 0;
        int[] kept = new int[workbook.getNumberOfSheets()];
        for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
            if (!skipEmpty || i == 0 || workbook.getSheetAt(i).getPhysicalNumberOfRows() > 0) {
                kept[count++] = i;
            }
        }
        document = new AppDocument(system);
        document.setViewMode(0);
        Sheet book = new Sheet(document, Math.max(count, 1));
        int[] range = null;
        for (int k = 0; k < count; k++) {
            org.apache.poi.ss.usermodel.Sheet from = workbook.getSheetAt(kept[k]);
            Sheet to = book.getSheet(k);
            to.setName(from.getSheetName());
            int firstRow = -1, lastRow = -1, firstCol = -1, lastCol = -1;
            for (Row row : from) {
                for (Cell cell : row) {
                    Object value = valueOf(cell, cell.getCellType());
                    if (value == null) {
                        continue;
                    }
                    to.setValueAt(row.getRowNum(), cell.getColumnIndex(), value);
                    firstRow = firstRow < 0 ? row.getRowNum() : Math.min(firstRow, row.getRowNum());
                    lastRow = Math.max(lastRow, row.getRowNum());
                    firstCol = firstCol < 0 ? cell.getColumnIndex() : Math.min(firstCol, cell.getColumnIndex());
                    lastCol = Math.max(lastCol, cell.getColumnIndex());
                }
            }
            if (k == 0 && firstRow >= 0) {
                range = new int[] {firstCol, lastCol, firstRow, lastRow};
            }
        }
        return range;
    }

    private static Object valueOf(Cell cell, CellType type) {
        switch (type) {
        case NUMERIC:
            return Double.valueOf(cell.getNumericCellValue());
        case STRING:
            String text = cell.getStringCellValue();
            return text == null || text.length() == 0 ? null : text;
        case BOOLEAN:
            return Boolean.valueOf(cell.getBooleanCellValue());
        case FORMULA:
            return valueOf(cell, cell.getCachedFormulaResultType());
        default:
            return null;
        }
    }

    /** The document read, or null before readPageRanges. */
    public AppDocument getDocument() {
        return document;
    }

    public File getFile() {
        return file;
    }

    public void dispose() {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (IOException e) {
                // read only: nothing to lose
            }
            workbook = null;
        }
    }
}

/*
 * Collects the export wizard's choices and serves them through three interfaces. The constructor
 * fixes the source area as the active sheet's cells from row 0 and column 0 to its last used row
 * and column, and it sizes the field array to that area's column count. setExportType then changes
 * the mode, format code, text limit and key rule that the interface methods report. Field records
 * are created lazily by getField, and setFieldRecord grows the array on demand. exportToFile
 * writes only the web-page and dBase types.
 */
package app.database.sync;

import app.database.common.types.FieldTypes;
import app.dataimport.ui.DataException;
import app.dataimport.ui.DataSource;
import app.db.sync.SyncContext;
import app.dialog4.FileFilter;
import app.editor.IWorkbook;
import app.export.dbf.DbfExporter;
import app.export.dbsync.FieldSyncRecord;
import app.export.dbsync.TableSyncModel;
import app.paste.CellRange;
import app.system.AppSystem;
import app.table.dbsync.FieldDefinition;
import app.table.dbsync.TableContext;
import emo.ss1.Sheet;

import java.io.File;
import java.sql.Connection;

/**
 * The model of the export wizard (ExportWizardDialog): the active sheet's used range of a workbook, the
 * export type chosen, the data source, the new table's name and fields. Writes dBase files through
 * DbfExporter and web pages as a table of the used cells; the Access (mdb/accdb) writers are not part
 * of this tree (exportToFile gives false for them).
 */
public class ExportController implements SyncContext, TableSyncModel, TableContext {

	public static final int TYPE_DBF = 0;
	public static final int TYPE_MDB = 1;
	public static final int TYPE_ACCDB = 2;
	public static final int TYPE_HTML = 3;
	public static final int TYPE_ODBC = 4;
	public static final int TYPE_JDBC = 5;
	public static final int TYPE_QUERY = 6;

	private final IWorkbook workbook;
	private final Sheet sheet;
	private final CellRange range;
	private int exportType = TYPE_DBF;
	private DataSource dataSource;
	private String tableName;
	private boolean firstRowAsHeader = true;
	private boolean autoNumber;
	private int currentIndex;
	private FieldSyncRecord[] fields;

	public ExportController(IWorkbook workbook) {
		this.workbook = workbook;
		this.sheet = workbook.getActiveSheet();
		// A null sheet or a negative last row or column is clamped to 0, so the area covers at
		// least cell 0,0.
		int lastRow = sheet == null ? 0 : Math.max(0, sheet.getLastRow());
		int lastCol = sheet == null ? 0 : Math.max(0, sheet.getLastColumn());
		this.range = new CellRange(workbook, sheet, 0, 0, lastRow, lastCol);
		// There is one slot per column of the area, and every slot is null until getField or
		// setFieldRecord fills it.
		this.fields = new FieldSyncRecord[range.getColumnCount()];
	}

	public IWorkbook getWorkbook() {
		return workbook;
	}

	@Override
	public IWorkbook getOwner() {
		return workbook;
	}

	public int getExportType() {
		return exportType;
	}

	public void setExportType(int exportType) {
		this.exportType = exportType;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setFirstRowAsHeader(boolean firstRowAsHeader) {
		this.firstRowAsHeader = firstRowAsHeader;
	}

	public boolean isFirstRowAsHeader() {
		return firstRowAsHeader;
	}

	/** A connection to the data source of that name (the one chosen); null where none is chosen. */
	public Connection getConnection(String name) throws DataException {
		// The name argument is not used: the connection always comes from the chosen data source,
		// given the workbook.
		return dataSource == null ? null : dataSource.connect(workbook);
	}

	/** Writes the range to the file in the chosen file format; false where it failed or the format has no writer. */
	public boolean exportToFile(File file, FileFilter filter) {
		// The web-page type is tested first, because the dBase-only test below would otherwise
		// reject it.
		if (exportType == TYPE_HTML) {
			// the web page: a table of the sheet's used cells, as the clipboard's HTML gives it
			try {
				java.nio.file.Files.write(file.toPath(), app.convert.DocumentIo.formatMessage(0, sheet)
						.getBytes(java.nio.charset.StandardCharsets.UTF_8));
				return true;
			} catch (java.io.IOException e) {
				app.system.ErrorLog.log(e);
				return false;
			}
		}
		// The Access, ODBC, JDBC and query types, and any unknown number, return false here.
		if (exportType != TYPE_DBF) {
			return false;
		}
		// When the workbook has no application, the exporter is given a null AppSystem.
		AppSystem system = workbook.getApplication() == null ? null : workbook.getApplication().getMainControl();
		return new DbfExporter(system).export(workbook, file, null);
	}

	@Override
	public Sheet getSheet() {
		return sheet;
	}

	@Override
	public CellRange getRange() {
		return range;
	}

	@Override
	public boolean isUseValueNames() {
		return firstRowAsHeader;
	}

	@Override
	public void setFieldRecord(int index, FieldSyncRecord record) {
		// An index past the end grows the array to exactly index+1 and copies the old records. For
		// example, a length of 3 and an index of 5 give a length of 6, with slots 3 and 4 left
		// null.
		if (index >= fields.length) {
			FieldSyncRecord[] n = new FieldSyncRecord[index + 1];
			System.arraycopy(fields, 0, n, 0, fields.length);
			fields = n;
		}
		fields[index] = record;
	}

	@Override
	public void setFieldRecords(FieldSyncRecord[] records) {
		// A null array is replaced by an empty one, so the later length checks always have an
		// array.
		fields = records == null ? new FieldSyncRecord[0] : records;
	}

	@Override
	public FieldSyncRecord[] getFieldRecords() {
		return fields;
	}

	@Override
	public FieldDefinition[] getFields() {
		// The records are returned as field definitions in the same array, not a copy.
		return fields;
	}

	@Override
	public FieldDefinition getField(int index) {
		if (index < 0 || index >= fields.length) {
			return null;
		}
		// A slot is filled on first request, so a valid index never gives null, while an index out
		// of range does.
		if (fields[index] == null) {
			fields[index] = new FieldSyncRecord();
		}
		return fields[index];
	}

	@Override
	public int getMode() {
		switch (exportType) {
		case TYPE_DBF:
			return MODE_SHORT;
		case TYPE_MDB:
			return MODE_OTHER_A;
		case TYPE_ACCDB:
			return MODE_OTHER_B;
		case TYPE_HTML:
			return MODE_LINKED;
		default:
			return MODE_DEFAULT;
		}
	}

	@Override
	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	@Override
	public int getSelectedIndex() {
		// This returns the same index that setCurrentIndex stores, as getCurrentFieldIndex also
		// does.
		return currentIndex;
	}

	@Override
	public int getCurrentFieldIndex() {
		return currentIndex;
	}

	@Override
	public void setAutoNumber(boolean autoNumber) {
		this.autoNumber = autoNumber;
	}

	public boolean isAutoNumber() {
		return autoNumber;
	}

	@Override
	public String getDataSourceName() {
		return dataSource == null ? null : dataSource.getName();
	}

	@Override
	public int getFormat() {
		return exportType;
	}

	@Override
	public int getMaxTextLength() {
		// A dBase text field takes at most 254 characters, and every other format takes 255.
		return exportType == TYPE_DBF ? 254 : 255;
	}

	@Override
	public boolean isKeyFixed() {
		return exportType == TYPE_DBF;
	}

	private int firstDataRow() {
		// With the header option, the area's first row holds the field names, so the data scans
		// below start one row lower.
		return range.getStartRow() + (firstRowAsHeader ? 1 : 0);
	}

	@Override
	public boolean canHoldNumbers(int column) {
		// With no sheet, there is no cell that could rule out the type, so the column is accepted.
		if (sheet == null) {
			return true;
		}
		int col = range.getStartCol() + column;
		for (int r = firstDataRow(); r <= range.getEndRow(); r++) {
			Object v = sheet.getCellValue(r, col);
			// Null cells and cells with empty text are skipped, and any other value that is not a
			// Number rules out a numeric field.
			if (v != null && !(v instanceof Number) && !"".equals(v.toString())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean canHoldText(int column, int length) {
		if (sheet == null) {
			return true;
		}
		int col = range.getStartCol() + column;
		for (int r = firstDataRow(); r <= range.getEndRow(); r++) {
			Object v = sheet.getCellValue(r, col);
			// The test uses the length of each value's text form. For example, "abcdef" fails for
			// a length of 5.
			if (v != null && v.toString().length() > length) {
				return false;
			}
		}
		return true;
	}

	/** The name of a field type. */
	public static String typeName(int type) {
		// A type number outside the table gives null instead of throwing.
		return type >= 0 && type < FieldTypes.typeNames.length ? FieldTypes.typeNames[type] : null;
	}
}

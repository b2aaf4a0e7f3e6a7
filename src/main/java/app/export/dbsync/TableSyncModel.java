package app.export.dbsync;

import app.paste.CellRange;
import emo.ss1.Sheet;

/** The model of the export wizard's new-table step: the range, its fields and the naming mode. */
public interface TableSyncModel extends app.table.dbsync.TableContext {

	/** A database reached through a data source: names are checked against its tables. */
	int MODE_DEFAULT = 0;
	/** Short names (dBase: at most 10 characters). */
	int MODE_SHORT = 1;
	/** A linked (web) table. */
	int MODE_LINKED = 2;
	/** A new Access (mdb) file. */
	int MODE_OTHER_A = 3;
	/** A new Access (accdb) file. */
	int MODE_OTHER_B = 4;

	Sheet getSheet();

	CellRange getRange();

	boolean isUseValueNames();

	void setFieldRecord(int index, FieldSyncRecord record);

	void setFieldRecords(FieldSyncRecord[] records);

	FieldSyncRecord[] getFieldRecords();

	int getMode();

	void setCurrentIndex(int index);

	int getSelectedIndex();

	void setAutoNumber(boolean autoNumber);

	String getDataSourceName();
}

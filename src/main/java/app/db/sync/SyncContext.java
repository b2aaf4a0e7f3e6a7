package app.db.sync;

import app.editor.IWorkbook;

/** The context of a database transfer step: the workbook whose data goes out. */
public interface SyncContext {

	/** The workbook the data comes from. */
	IWorkbook getOwner();
}

package app.macro.cell;

import emo.ss1.Sheet;

/**
 * What the store-backed parts of a sheet's macro registry (MacroComponentRef, MacroProperty) read
 * through their context: the record store of the workbook (records kept per sheet id, one
 * Object[] of fields each), the id of the sheet whose records are used, and the owner that finds
 * the component placed at a cell.
 */
abstract class MacroSheetContext {

    /** The record store; its records live in the sheet that recordSheet gives for the id. */
    final Store store = new Store();

    /** Id (index) of the sheet whose records this context uses. */
    int sheetId;

    /** The context that finds the component placed at a cell: this context itself. */
    final MacroSheetContext owner = this;

    /** The object kept at the cell (row, col), or null. */
    abstract Object findComponent(int row, int col);

    /** The sheet that keeps the records of the sheet id. */
    abstract Sheet recordSheet(int sheetId);

    /** Records kept per sheet id; a record is found by the handle addRecord gave. */
    final class Store {

        int addRecord(int sheetId, Object[] fields) {
            return recordSheet(sheetId).addRecord(fields);
        }

        Object[] getRecord(int sheetId, int handle) {
            return recordSheet(sheetId).getRecord(handle);
        }

        Object getField(int sheetId, int handle, int field) {
            return recordSheet(sheetId).getField(handle, field);
        }

        void setField(int sheetId, int handle, int field, Object value) {
            recordSheet(sheetId).setRecordField(handle, field, value);
        }

        void removeRecord(int sheetId, int handle) {
            recordSheet(sheetId).removeRecord(handle);
        }
    }
}

package app.table.dbsync;

import app.paste.CellRange;

/** What the field property dialog reads of the table being made. */
public interface TableContext {

	/** The format (export type) whose fields take no auto number. */
	int restrictedFormat = 0;

	/** The export type (format) of the table. */
	int getFormat();

	/** The longest text a text field may hold. */
	int getMaxTextLength();

	/** Whether the key field is fixed (cannot be chosen). */
	boolean isKeyFixed();

	/** The cell range exported. */
	CellRange getRange();

	/** The index of the field being edited. */
	int getCurrentFieldIndex();

	/** Whether every value of the column (index in the range) is a number or empty. */
	boolean canHoldNumbers(int column);

	/** Whether every value of the column is at most length characters long. */
	boolean canHoldText(int column, int length);

	/** The field at the index. */
	FieldDefinition getField(int index);

	/** The fields of the table. */
	FieldDefinition[] getFields();
}

package emo.interfaces.ss.ma;

/**
 * The names (named ranges) and sheets of a workbook as the macro API sees them (implemented by
 * app.sheet.api.SheetCollection).
 */
public interface MSheetCollection extends MCellAccess {

	void renameSheet(String name);

	boolean createSheet(String name, String range);

	boolean hasSheet(String name);

	int getSheetCount();

	void setPrintOptions(boolean repeatRows, boolean repeatCols, boolean printNotes, boolean printBlack);

	String getSheetProperty(String name);

	void setSheetProperty(String name, String propertyString);

	MSheetItem getSheet(String name);

	MWorksheet getWorksheet(String s);

	void purgeNames();

	void setSheetOrder(String[] sheetNames);

	String[] getSheetNames();

	String[] getVisibleSheetNames(String name);
}

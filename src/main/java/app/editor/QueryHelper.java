package app.editor;

/**
 * Takes text typed or chosen in a helper dialog (symbols, formulas) into the active cell: the text
 * and the font style it is to be shown in (null: the cell's own).
 */
public interface QueryHelper {

	void insertText(String text, String style);
}

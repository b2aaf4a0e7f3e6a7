package app.text.table;

/**
 * The rows of the text a part of a text table spans (a table, a cell), as TableHelper reads them.
 * Part of a stand-in for the word processor's table model (not in the tree).
 */
public interface RangeBounds {

    int getStartRow();

    int getEndRow();
}

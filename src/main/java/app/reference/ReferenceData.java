package app.reference;

/**
 * A cell area as macros see it: first and last row and column, each with its absolute flag, the
 * sheet (index and flag) and the path of the book file.
 */
public class ReferenceData {
    public int startRow;
    public boolean startRowFlag;
    public int startCol;
    public boolean startColFlag;
    public int endRow;
    public boolean endRowFlag;
    public int endCol;
    public boolean endColFlag;
    public int sheetIndex;
    public boolean sheetFlag;
    public String path = "";
}

package app.reference;

/**
 * A reference of a formula operand, resolved for a macro call: first and last row and column with
 * their absolute flags, the sheet (index and whether the reference names it) and the directory and
 * file name of the book.
 */
public class CellReference {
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
    public String directory = "";
    public String fileName = "";
}

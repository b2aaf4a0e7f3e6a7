package emo.system.link.handle;

/**
 * The source end of a link: the book, sheet and cell block a linked object reads its value from.
 */
public class DataSource {

    private String binderName;
    private int sheetId = -1;
    private int row = -1;
    private int col = -1;

    public DataSource() {
    }

    public DataSource(String binderName, int sheetId, int row, int col) {
        this.binderName = binderName;
        this.sheetId = sheetId;
        this.row = row;
        this.col = col;
    }

    public String getBinderName() {
        return binderName;
    }

    public int getSheetId() {
        return sheetId;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }
}

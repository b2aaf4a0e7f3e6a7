package app.editor;

/**
 * The copy or cut marks of a workbook: whether a marked area waits to be pasted,
 * where it lies and whether it was cut.
 */
public class ClipboardState {

    private String source = "";

    private boolean active;

    private boolean cut;

    private int sheetIndex = -1;

    private int viewIndex = -1;

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setCut(boolean cut) {
        this.cut = cut;
    }

    public boolean isCut() {
        return cut;
    }

    public void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    public void setViewIndex(int viewIndex) {
        this.viewIndex = viewIndex;
    }

    public int getViewIndex() {
        return viewIndex;
    }
}

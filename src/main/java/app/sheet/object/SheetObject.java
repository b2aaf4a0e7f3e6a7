package app.sheet.object;

/**
 * An object kept for a sheet (Sheet.getSheetObject): the content it holds (a chart of a chart
 * sheet).
 */
public class SheetObject {

    private Object content;

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}

package app.model.page;

/**
 * Stand-in for what PageController and PageEntryImpl ask of a PageEntry (getBody, getColumn,
 * getFooter, getHeader, getHeight, getRow and others); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class PageEntry {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public PageItem getBody(Object a0) {
        return itemOf(values.get("Body" + "," + a0));
    }

    private static PageItem itemOf(Object v) {
        return v instanceof PageItem ? (PageItem) v : null;
    }

    public PageItem getColumn(int a0) {
        return itemOf(values.get("Column" + "," + a0));
    }

    public PageItem getFooter(Object a0) {
        return itemOf(values.get("Footer" + "," + a0));
    }

    public PageItem getHeader() {
        return itemOf(values.get("Header"));
    }

    public int getHeight() {
        return intOf(values.get("Height"));
    }

    public PageItem getRow(int a0) {
        return itemOf(values.get("Row" + "," + a0));
    }

    public int getWidth() {
        return intOf(values.get("Width"));
    }

    private static int intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

}

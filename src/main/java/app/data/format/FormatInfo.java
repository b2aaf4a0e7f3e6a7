package app.data.format;

import app.editor.toolstate.FileTypeItem;

/**
 * The format information of the selection of a view (what the format info dialog shows).
 */
public class FormatInfo {

    private long start = -1;
    private long end = -1;
    private Object format;

    /** Loads the information from the view's selection; false when there is no view. */
    public boolean load(FileTypeItem view) {
        if (view == null) {
            return false;
        }
        start = view.getStartCell();
        end = view.getEndCell();
        format = view.getCellFormat();
        return true;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public Object getFormat() {
        return format;
    }
}

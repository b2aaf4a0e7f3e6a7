package office.wp.model.template;

import app.base.text.model.CalcContext;
import app.text.cell.IndexContainer;
import app.text.cell.TextCell;

/**
 * The marked spans of a text document (part 23), kept and found like its bookmarks.
 */
public class TemplateMatcher extends IndexContainer {

    public TemplateMatcher(CalcContext context) {
        super(context);
    }

    /** Every entry in position order. */
    public TextCell[] getEntries() {
        return getCells();
    }
}

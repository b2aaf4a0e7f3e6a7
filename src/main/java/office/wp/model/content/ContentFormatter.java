package office.wp.model.content;

import app.base.text.model.CalcContext;
import app.editor.toolstate.TextDocumentView;

/**
 * Gives the text of a view's selection as plain text (part 18 of a text document).
 */
public class ContentFormatter {

    private final CalcContext context;

    public ContentFormatter(CalcContext context) {
        this.context = context;
    }

    public String format(TextDocumentView view) {
        return view == null ? "" : view.getSelectedText();
    }
}

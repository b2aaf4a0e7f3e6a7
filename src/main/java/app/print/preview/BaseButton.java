package app.print.preview;

import app.base.text.model.CalcContext;

/**
 * The page action of the print preview (PrintPreviewHelper.renderPreview): it shows the pages of
 * the text of the previewed document in the pane whose action table holds it.
 */
public class BaseButton extends PaneAction {

    private final CalcContext text;
    private final PaneActionTable table;
    private final boolean preview;

    /** The action of the type for the text, in the table; preview: it shows the print preview. */
    public BaseButton(CalcContext text, PaneActionTable table, int type, boolean preview) {
        super(type);
        this.text = text;
        this.table = table;
        this.preview = preview;
    }

    public CalcContext getText() {
        return text;
    }

    public PaneActionTable getTable() {
        return table;
    }

    public boolean isPreview() {
        return preview;
    }
}

package app.editor.content;

import app.base.CellRecord;
import app.formula.shared.SharedFormula;
import emo.doors.AppDocument;

/**
 * The clip record of the text body of a drawn object copied to a clip: the document that keeps
 * the copied data (the clip's binder) and the text (its runs, as a shared formula).
 */
public class TextNode implements CellRecord, app.table.selection.BorderedComponent {

    private final AppDocument binder;

    private final SharedFormula formula;

    public TextNode(AppDocument binder, SharedFormula formula) {
        this.binder = binder;
        this.formula = formula;
    }

    public AppDocument getBinder() {
        return binder;
    }

    public SharedFormula getFormula() {
        return formula;
    }

    /** Length of the copied text (the text of its runs). */
    public long getSpan() {
        String text = formula == null ? null : formula.getText();
        return text == null ? 0L : text.length();
    }
}

package office.dialogs.formula;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;

/**
 * The formula (equation) dialog: it edits the formula of the help provider or of a text view (getTarget).
 * STAND-IN: the dialog's own page (its controls) is not in this tree; it keeps what it is opened
 * with (getValues) and the listener it answers (getListener).
 */
public class FormulaDialog extends JDialog {

    private Object values;
    private office.core.doc.editor.DialogListener listener;

    private Object target;

    public FormulaDialog(Frame owner, boolean modal, Object target) {
        super(owner, modal);
        this.target = target;
    }

    /** The help provider or text view the formula goes to. */
    public Object getTarget() {
        return target;
    }


    /** What the dialog was opened with. */
    public Object getValues() {
        return values;
    }

    /** Who receives what the dialog applies. */
    public office.core.doc.editor.DialogListener getListener() {
        return listener;
    }
}

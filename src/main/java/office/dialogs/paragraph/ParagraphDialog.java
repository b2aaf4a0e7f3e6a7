package office.dialogs.paragraph;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;

/**
 * The paragraph dialog of the text document (indents, spacing, line breaks).
 * STAND-IN: the dialog's own page (its controls) is not in this tree; it keeps what it is opened
 * with (getValues) and the listener it answers (getListener).
 */
public class ParagraphDialog extends JDialog {

    private Object values;
    private office.core.doc.editor.DialogListener listener;

    public ParagraphDialog(Frame owner, boolean modal, List settings, office.core.doc.editor.DialogListener listener) {
        super(owner, modal);
        this.values = settings;
        this.listener = listener;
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

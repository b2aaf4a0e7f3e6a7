package office.wp.dialog.index;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;

/**
 * The cross-reference dialog: values [0] caption labels, [1] references, [2] selected text, [3] reference targets; the bookmark names; the reference kind and whether it was opened from a field.
 * STAND-IN: the dialog's own page (its controls) is not in this tree; it keeps what it is opened
 * with (getValues) and the listener it answers (getListener).
 */
public class CrossReferenceDialog extends JDialog {

    private Object values;
    private office.core.doc.editor.DialogListener listener;

    private String[] names;
    private int kind;
    private boolean fromField;

    public CrossReferenceDialog(Frame owner, boolean modal, List values, office.core.doc.editor.DialogListener listener, String[] names) {
        this(owner, modal, values, listener, names, 0, false);
    }

    public CrossReferenceDialog(Frame owner, boolean modal, List values, office.core.doc.editor.DialogListener listener, String[] names, int kind, boolean fromField) {
        super(owner, modal);
        this.values = values;
        this.listener = listener;
        this.names = names;
        this.kind = kind;
        this.fromField = fromField;
    }

    public String[] getNames() {
        return names;
    }

    public int getKind() {
        return kind;
    }

    public boolean isFromField() {
        return fromField;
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

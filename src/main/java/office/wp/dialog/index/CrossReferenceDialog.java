package office.wp.dialog.index;

import java.awt.Frame;
import java.util.List;

/**
 * The cross-reference dialog: values [0] caption labels, [1] references, [2] selected text, [3] reference targets; the bookmark names; the reference kind and whether it was opened from a field.
 * STAND-IN: see SettingsDialog.
 */
public class CrossReferenceDialog extends office.core.doc.editor.SettingsDialog {

    private String[] names;
    private int kind;
    private boolean fromField;

    public CrossReferenceDialog(Frame owner, boolean modal, List values, office.core.doc.editor.DialogListener listener, String[] names) {
        this(owner, modal, values, listener, names, 0, false);
    }

    public CrossReferenceDialog(Frame owner, boolean modal, List values, office.core.doc.editor.DialogListener listener, String[] names, int kind, boolean fromField) {
        super(owner, modal, values, listener);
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

}

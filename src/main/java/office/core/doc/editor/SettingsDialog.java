package office.core.doc.editor;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * A settings dialog of the text document that answers a DialogListener.
 * STAND-IN: the dialogs' own pages (their controls) are not in this tree; a dialog keeps what it is
 * opened with (getValues) and the listener it answers (getListener).
 */
public class SettingsDialog extends JDialog {

    private final Object values;
    private final DialogListener listener;

    public SettingsDialog(Frame owner, boolean modal, Object values, DialogListener listener) {
        super(owner, modal);
        this.values = values;
        this.listener = listener;
    }

    /** What the dialog was opened with. */
    public Object getValues() {
        return values;
    }

    /** Who receives what the dialog applies. */
    public DialogListener getListener() {
        return listener;
    }
}

package office.wp.dialog.find;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;

/**
 * The find and replace dialog of the text document. Only one is open at a time (getInstance).
 * STAND-IN: the dialog's own page (its controls) is not in this tree; it keeps what it is opened
 * with (getValues) and the listener it answers (getListener).
 */
public class FindDialog extends JDialog {

    private Object values;
    private office.core.doc.editor.DialogListener listener;

    private static FindDialog instance;

    public FindDialog(Frame owner, boolean modal, office.core.doc.editor.DialogListener listener) {
        super(owner, modal);
        this.listener = listener;
        instance = this;
    }

    /** The open find dialog, or null when none is open. */
    public static FindDialog getInstance() {
        return instance != null && instance.isDisplayable() ? instance : null;
    }

    @Override
    public void dispose() {
        if (instance == this) {
            instance = null;
        }
        super.dispose();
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

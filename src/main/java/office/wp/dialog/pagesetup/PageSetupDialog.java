package office.wp.dialog.pagesetup;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;

/**
 * The page setup dialog of the text document.
 * STAND-IN: the dialog's own page (its controls) is not in this tree; it keeps what it is opened
 * with (getValues) and the listener it answers (getListener).
 */
public class PageSetupDialog extends JDialog {

    private Object values;
    private office.core.doc.editor.DialogListener listener;

    public PageSetupDialog(Frame owner, boolean modal, office.page.PageSize pageSize, office.core.doc.editor.DialogListener listener) {
        super(owner, modal);
        this.values = pageSize;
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

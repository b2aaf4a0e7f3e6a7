package office.wp.dialog.pagesetup;

import java.awt.Frame;
import java.util.List;

/**
 * The page setup dialog of the text document.
 * STAND-IN: see SettingsDialog.
 */
public class PageSetupDialog extends office.core.doc.editor.SettingsDialog {

    public PageSetupDialog(Frame owner, boolean modal, office.page.PageSize pageSize, office.core.doc.editor.DialogListener listener) {
        super(owner, modal, pageSize, listener);
    }
}

package office.wp.dialog.region;

import java.awt.Frame;
import java.util.List;

/**
 * The region (section) dialog of the text document.
 * STAND-IN: see SettingsDialog.
 */
public class RegionDialog extends office.core.doc.editor.SettingsDialog {

    public RegionDialog(Frame owner, boolean modal, List values, office.core.doc.editor.DialogListener listener) {
        super(owner, modal, values, listener);
    }
}

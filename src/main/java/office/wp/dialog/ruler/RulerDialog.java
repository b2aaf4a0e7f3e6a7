package office.wp.dialog.ruler;

import java.awt.Frame;
import java.util.List;

/**
 * The ruler settings dialog of the text document (tab stops and indents).
 * STAND-IN: see SettingsDialog.
 */
public class RulerDialog extends office.core.doc.editor.SettingsDialog {

    public RulerDialog(Frame owner, boolean modal, List settings, office.core.doc.editor.DialogListener listener) {
        super(owner, modal, settings, listener);
    }
}

package office.dialogs.paragraph;

import java.awt.Frame;
import java.util.List;

/**
 * The paragraph dialog of the text document (indents, spacing, line breaks).
 * STAND-IN: see SettingsDialog.
 */
public class ParagraphDialog extends office.core.doc.editor.SettingsDialog {

    public ParagraphDialog(Frame owner, boolean modal, List settings, office.core.doc.editor.DialogListener listener) {
        super(owner, modal, settings, listener);
    }
}

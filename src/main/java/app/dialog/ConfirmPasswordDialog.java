package app.dialog;

import java.awt.Dialog;

/**
 * The "type the password again" dialog of the document protection dialogs: a PasswordDialog whose
 * label is the prompt given; the caller reads confirmed and password after show().
 */
public class ConfirmPasswordDialog extends PasswordDialog {

    public ConfirmPasswordDialog(Dialog owner, String prompt) {
        super(owner, prompt);
    }
}

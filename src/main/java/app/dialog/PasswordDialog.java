/*
 * Asks the user to re-enter a protection password. Each constructor differs only in owner type,
 * modality, title and field width, and each ends in buildControls. When OK is pressed, the typed
 * characters go into the public password and confirmed fields. If setPasswords has been called,
 * validateEntry steps through up to three expected passwords in order, clearing the field and
 * retitling the dialog for the next one after each match. Callers read password, confirmed and
 * getRequiredLevel after the dialog closes.
 */
package app.dialog;

import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;
import app.ui.PushButton;
import app.ui.AppInfoResolver;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PasswordDialog extends KeyNavDialog implements ActionListener {
    /**
     * Holds the value init returns in buildControls; it starts at 0 for each instance.
     */
    private int initState;

    private AppInfoResolver passwordField;

    public String password;
    public boolean confirmed;

    /**
     * Parallel arrays indexed 0 to 2. validateEntry always reads passwordRequired at indexes 1 and
     * 2, so that array needs at least three entries.
     */
    private String[] passwordValues;
    private String[] passwordPrompts;
    private boolean[] passwordRequired;

    public PasswordDialog(Dialog dialog, boolean modal) {
        super(dialog, modal);

        setTitle("确认密码");

        passwordField = new AppInfoResolver(280);
        passwordField.setCharLimit(16);

        passwordField.layoutWithLabel(contentPanel, 0, 0, new MnemonicLabel("请再次输入单元格保护密码(R):", 'R'), -1, this);

        buildControls();
    }

    public PasswordDialog(Dialog dialog, boolean modal, String title) {
        super(dialog, modal);

        setTitle("确认密码:" + title);

        passwordField = new AppInfoResolver(280);
        passwordField.setCharLimit(16);

        passwordField.layoutWithLabel(contentPanel, 0, 0, new MnemonicLabel("请再次输入单元格保护密码(R):", 'R'), -1, this);

        buildControls();
    }

    public PasswordDialog(Frame frame, boolean modal) {
        super(frame, modal);

        setTitle("确认密码");

        passwordField = new AppInfoResolver(280);
        passwordField.setCharLimit(16);

        passwordField.layoutWithLabel(contentPanel, 0, 0, new MnemonicLabel("请再次输入单元格保护密码(R):", 'R'), -1, this);

        buildControls();
    }

    public PasswordDialog(Frame frame, boolean modal, String title) {
        super(frame, modal);

        setTitle("确认密码:" + title);

        passwordField = new AppInfoResolver(204 );
        passwordField.setCharLimit(16);

        passwordField.layoutWithLabel(contentPanel, 0, 0, new MnemonicLabel("请再次输入单元格保护密码(R):", 'R'), -1, this);

        buildControls();
    }

    /**
     * Always modal. The title argument becomes the field's label, while the window keeps the plain
     * title.
     */
    public PasswordDialog(Dialog dialog, String title) {
        super(dialog, true);

        setTitle("确认密码");

        passwordField = new AppInfoResolver(204);
        passwordField.setCharLimit(16);

        passwordField.layoutWithLabel(contentPanel, 0, 0, new MnemonicLabel(title, 'R'), -1, this);


        buildControls();
    }

    private void buildControls() {

        int buttonY = 60;

        // Fixed layout: the warning sits at y 60, the buttons at 118, and the dialog is 280 by
        // 140.
        TextLabel warning = new TextLabel("警告！密码若被遗忘或丢失，将无法恢复。建议将密码清单保存到安全位置。", contentPanel, 0, buttonY, 280, 51);

        defaultButton = new PushButton("确定", contentPanel, 124, buttonY + 58, this);
        defaultButton.addActionListener(this);
        altButton = new PushButton("取消", contentPanel, 206, buttonY + 58, this);

        initState = init(initState, 280, 140);

    }

    public void actionPerformed(ActionEvent evt) {

        // Only the OK button is handled; other sources do nothing here.
        if (evt.getSource() == defaultButton) {

            password = String.copyValueOf(passwordField.getPasswordChars());

            confirmed = true;

            boolean valid = true;

            // Without setPasswords, any entry closes the dialog.
            if (passwordRequired != null) {
                valid = validateEntry();
            }
            if (valid) {
                close();
            }
        }
    }

    // checks the entry against the pending passwords and moves on to the next one if needed
    private boolean validateEntry() {

        // Example: with required {true, true, false}, a match with values[0] clears flag 0.
        // Because flag 1 is still pending, the field is emptied, confirmed is reset and the title
        // shows prompts[1], and false keeps the dialog open. A later match with values[1] clears
        // flag 1 and closes the dialog. A mismatch returns true with the flag left set, so the
        // dialog closes and getRequiredLevel reports that stage.
        if (passwordRequired[0]) {

            if (!passwordValues[0].equals(password)) {

                return true;

            } else {

                passwordRequired[0] = false;

                if (passwordRequired[1] || passwordRequired[2]) {

                    confirmed = false;
                    password = "";
                    passwordField.setText("");
                    passwordField.grabFocus();

                    setTitle("确认密码:" + ((passwordRequired[1]) ? passwordPrompts[1] : passwordPrompts[2]));

                    return false;
                }
            }
        }

        if (passwordRequired[1]) {

            if (!passwordValues[1].equals(password)) {

                return true;

            } else {

                passwordRequired[1] = false;

                if (passwordRequired[2]) {

                    confirmed = false;
                    password = "";
                    passwordField.setText("");
                    passwordField.grabFocus();

                    setTitle("确认密码:" + passwordPrompts[2]);

                    return false;
                }
            }
        }

        // At the last stage the dialog closes either way; the flag is cleared only on a match.
        if (passwordRequired[2]) {

            if (passwordValues[2].equals(password)) {

                passwordRequired[2] = false;
            }
        }

        return true;
    }

    /**
     * The arrays are stored by reference, so the flags validateEntry clears are visible in the
     * caller's array. The title uses the prompt of the first pending password, or prompts[2] if
     * none is pending.
     */
    public void setPasswords(String[] passwordPrompts, String[] passwordValues, boolean[] passwordRequired, int length) {

        this.passwordPrompts = passwordPrompts;
        this.passwordValues = passwordValues;
        this.passwordRequired = passwordRequired;

        passwordField.setCharLimit(length);

        if (this.passwordRequired == null || this.passwordPrompts == null) {

            return;
        }

        setTitle("确认密码:" + ((this.passwordRequired[0]) ? this.passwordPrompts[0] : (this.passwordRequired[1]) ? this.passwordPrompts[1] : this.passwordPrompts[2]));
    }

    /**
     * Returns the 1-based index of the first pending password, or 0 when none is pending or
     * setPasswords was never called; for example {false, true, true} gives 2.
     */
    public int getRequiredLevel() {

        if (passwordRequired == null) {
            return 0;
        } else {
            return (passwordRequired[0] ? 1 : (passwordRequired[1] ? 2 : (passwordRequired[2] ? 3 : 0)));
        }
    }

    public void setMaxLength(int maxLength) {
        passwordField.setCharLimit(maxLength);
    }
}

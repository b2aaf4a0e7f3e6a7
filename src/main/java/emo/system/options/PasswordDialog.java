/*
 * Builds a modal dialog that asks for a password and then asks for it again through a
 * TextInputDialog. It stores the password on the layout helper only when both entries match. OK is
 * enabled only while the field is non-empty. Cancelling the confirmation or mistyping it returns
 * focus to the field with its text selected for retyping.
 */
package emo.system.options;

import app.editor.toolstate.DocumentChange;
import app.event.Dismissible;
import app.ui.PushButton;
import app.ui.AppInfoResolver;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PasswordDialog extends KeyNavDialog implements ActionListener, Dismissible {

    /**
     * Not static, so init gets 0 on each new dialog.
     */
    private int initId;
    private int dialogHeight;
    private Dialog parentDialog;
    private AppInfoResolver passwordField;
    private AppSystem owner;

    /**
     * Instantiates a new password dialog.
     *
     * @param as     the application system
     * @param parent the parent
     */
    public PasswordDialog(AppSystem as, Dialog parent) {
        super(parent, true);
        this.owner = as;
        this.parentDialog = parent;
        setTitle("密码");
        buildControls();
    }

    private void buildControls() {
        dialogHeight = 78;
        MnemonicLabel label = new MnemonicLabel("请输入内容主控密码(P):", 'P');
        passwordField = new AppInfoResolver(300);
        passwordField.setColumns(16);
        passwordField.addWithLabel(contentPanel, 0, 0, label, -1, this);
        passwordField.grabFocus();
        defaultButton = new PushButton("确定", contentPanel, 145, dialogHeight - 22, this);
        // Disabled until onInputChanged sees at least one character.
        defaultButton.setEnabled(false);
        altButton = new PushButton("取消", contentPanel, 226, defaultButton.getY(), this);
        initId = init(initId, 300, dialogHeight);
        passwordField.addInputListener(this);
        defaultButton.addActionListener(this);
        // show is reached from the constructor, after every control and listener is set up.
        show();
    }

    public void actionPerformed(ActionEvent e) {
        String password = new String(passwordField.getChars());
        // The confirmation dialog is parented to this dialog's parent, not to this dialog.
        TextInputDialog confirmDlg = new TextInputDialog(parentDialog, true, "确认密码", "请再次输入内容主控密码(R):", "警告！密码若被遗忘或丢失，将无法恢复。建议将密码清单保存到安全位置。", 'R');
        String confirmPassword = confirmDlg.getResult();
        // A null result means the confirmation was cancelled or closed without OK.
        if (confirmPassword == null) {
            passwordField.requestFocus();
            passwordField.selectAll();
        } else {
            if (confirmPassword.equals(password)) {
                // The dialog closes only after the password has been stored.
                owner.getLayoutHelper().setPassword(owner, null, password);
            	close();
            } else {
                // On a mismatch nothing is stored and this dialog stays open.
                MessageDialog.showMessage(this, "w10158");
                passwordField.requestFocus();
                passwordField.selectAll();
            }
        }
    }

    public void onInputChanged(DocumentChange e) {
        defaultButton.setEnabled(passwordField.getChars().length > 0);
    }

    @Override
    public void extraAction() {
        passwordField.removeInputListener(this);
        defaultButton.removeActionListener(this);
        parentDialog = null;
        passwordField = null;
    }
}

/*
 * Modal child of SecurityDialog that asks for the security password and checks it before the
 * parent lets permissions be edited. actionPerformed looks up the current change-log index, or 0,
 * and passes the document, that index and the typed text to the layout helper's
 * checkSecurityPassword. On failure it shows an error and keeps focus in the field. On success it
 * closes and hands the password to the parent's applyPassword.
 */
package b.l.security;

import app.ui.PushButton;
import app.ui.AppInfoResolver;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import emo.doors.ChangeLog;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 密码验证对话框
 * Password verification dialog for document permissions.
 */
public class PasswordVerifyDialog extends KeyNavDialog implements ActionListener {

    private int windowId;
    private AppSystem app;
    private SecurityDialog parentDialog;
    private AppInfoResolver passwordField;

    public PasswordVerifyDialog(KeyNavDialog keyNavDialog, AppSystem app) {
        super(keyNavDialog, true);
        // The owner must be a SecurityDialog; any other KeyNavDialog makes this cast throw.
        this.parentDialog = (SecurityDialog) keyNavDialog;
        this.app = app;
        setTitle("权限验证");
        initVerifyControls();
    }

    private void initVerifyControls() {
        this.contentPanel.setOpaque(false);
        String label = "密码(P):";
        int labelWidth = 8 + ComponentUtil2.measureAndTruncate(label, ThemeManager.defaultFont, 0, 32);
        int margin = 7;
        // The dialog is two margins wide plus the measured label, its 8 px gap, and the 150 px
        // field.
        int width = margin * 2 + labelWidth + 150;

        this.passwordField = new AppInfoResolver(150);
        this.passwordField.setMaxLength(16);
        this.defaultButton = new PushButton("确定");
        this.altButton = new PushButton("取消");
        setButton(this.defaultButton, this.altButton);

        int y = 0;
        y += 7;
        this.passwordField.attachWithCaption(this.contentPanel, margin, y,
                              new MnemonicLabel(label, 'P'), labelWidth, this);
        y += 29;
        // The buttons are 74 px wide and right-aligned: Cancel ends 7 px from the right edge, and
        // OK sits 8 px to its left. The final height is 7 + 29 + 29 = 65.
        this.altButton.added(this.contentPanel, width - margin - 74, y, this);
        this.defaultButton.added(this.contentPanel, this.altButton.getX() - 8 - 74, y, this);
        y += 29;
        this.defaultButton.addActionListener(this);
        this.passwordField.requestFocus();
        this.windowId = init(this.windowId, width, y);
    }

    public void actionPerformed(ActionEvent event) {
        if (this.defaultButton == event.getSource()) {
            // The change-log index is resolved the same way SecurityDialog does it, falling back
            // to 0 when there is no change log.
            ChangeLog changeLog = (ChangeLog) this.app.queryState(15, null);
            int index = changeLog != null ? changeLog.getIndex() : 0;
            if (!this.app.getLayoutHelper().checkSecurityPassword(
                    this.app.getDocument(), index, this.passwordField.getText())) {
                MessageDialog.showErrorCode("e10053");
                this.passwordField.requestFocus();
                return;
            }
            // The dialog closes first, so the parent unlocks its controls only after this dialog
            // is gone.
            this.close();
            this.parentDialog.applyPassword(this.passwordField.getText());
        }
    }

    @Override
    protected void extraAction() {
        // The listener and references are released when the dialog is disposed.
        this.defaultButton.removeActionListener(this);
        this.passwordField = null;
        this.app = null;
        this.parentDialog = null;
        super.extraAction();
    }
}

/*
 * Modal dialog for seven document restrictions, each one a bit in an int, and for the security
 * control password. loadPermissions reads the flags for the current change-log index,
 * buildControls lays out the checkboxes seeded from those flags, and updateControlStates locks or
 * fills the controls depending on whether the document's security is verified. OK writes changed
 * flags and the password through the layout helper, then notifies the rest of the application.
 * When the controls are locked, the Verify button opens PasswordVerifyDialog, whose success calls
 * applyPassword to unlock them.
 */
package b.l.security;

import app.dnd2.OfficeContext;
import app.ui.PushButton;
import app.ui.AppInfoResolver;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import emo.doors.ChangeLog;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 安全控制对话框
 * Document security and permission settings dialog.
 */
public class SecurityDialog extends KeyNavDialog implements ActionListener {

    private AppSystem app;
    private int savedState;
    private int dialogWidth;
    private int dialogHeight;

    // Permission checkboxes
    private IconCheckBox copyCheck;
    /**
     * Each boolean of this kind is true when its bit is set in the loaded flags, and it sets the
     * initial checked state of the matching checkbox.
     */
    private boolean copyAllowed;
    private IconCheckBox printCheck;
    private boolean printAllowed;
    private IconCheckBox screenCaptureCheck;
    private boolean screenCaptureAllowed;
    private IconCheckBox saveCheck;
    private boolean saveAllowed;
    private IconCheckBox barcodeCheck;
    private boolean barcodeAllowed;
    private IconCheckBox saveAsCheck;
    private boolean saveAsAllowed;
    private IconCheckBox watermarkCheck;
    private boolean watermarkAllowed;

    private int permissionFlags;
    /**
     * originalFlags is a snapshot taken on load. Comparing it with permissionFlags decides whether
     * the flags are written and whether the change command is dispatched.
     */
    private int originalFlags;

    private AppInfoResolver passwordField;
    private AppInfoResolver confirmPasswordField;
    private PushButton verifyButton;
    private boolean canEdit;
    /**
     * This is the password known when the dialog opened or after verification. A typed password
     * equal to it is not written by savePermissions.
     */
    private String currentPassword;

    public SecurityDialog(Frame frame, AppSystem app) {
        super(frame, true);
        this.app = app;
        initDialog();
    }

    public SecurityDialog(KeyNavDialog keyNavDialog, AppSystem app) {
        super(keyNavDialog, true);
        this.app = app;
        initDialog();
    }

    private void initDialog() {
        this.canEdit = true;
        this.currentPassword = "";
        setTitle("安全控制");
        // This order is required. loadPermissions fills the booleans that buildControls uses as
        // initial checkbox states, and updateControlStates needs the controls to exist.
        loadPermissions();
        buildControls();
        updateControlStates();
    }

    private void buildControls() {
        this.contentPanel.setOpaque(false);

        // This is the widest of the seven checkbox labels in the default font, used to size the
        // two checkbox columns.
        int maxCheckWidth = Math.max(
            Math.max(ComponentUtil2.measureAndTruncate("禁止复制(C)", ThemeManager.defaultFont, 0, 32),
                     Math.max(ComponentUtil2.measureAndTruncate("禁止拷屏(R)", ThemeManager.defaultFont, 0, 32),
                              Math.max(ComponentUtil2.measureAndTruncate("禁止添加条码(B)", ThemeManager.defaultFont, 0, 32),
                                       ComponentUtil2.measureAndTruncate("禁止添加水印(W)", ThemeManager.defaultFont, 0, 32)))),
            Math.max(ComponentUtil2.measureAndTruncate("禁止打印(P)", ThemeManager.defaultFont, 0, 32),
                     Math.max(ComponentUtil2.measureAndTruncate("禁止保存(S)", ThemeManager.defaultFont, 0, 32),
                              ComponentUtil2.measureAndTruncate("禁止另存(A)", ThemeManager.defaultFont, 0, 32))));

        int labelWidth = 8 + Math.max(ComponentUtil2.measureAndTruncate("密码(D):", ThemeManager.defaultFont, 0, 32),
                                ComponentUtil2.measureAndTruncate("确认密码(F):", ThemeManager.defaultFont, 0, 32));

        int margin = 7;

        // The width is whichever is larger: two checkbox columns plus 61 px of padding, or the
        // password row, which is the margin, label, 150 px field, an 8 px gap, the 74 px Verify
        // button and 7 px.
        this.dialogWidth = Math.max(40 + maxCheckWidth * 2 + 21, margin + labelWidth + 150 + 8 + 74 + 7);

        GroupTitleLabel documentHeader = new GroupTitleLabel("文档控制", this.dialogWidth);
        this.copyCheck = new IconCheckBox("禁止复制(C)", this.copyAllowed, 'C', this);
        this.printCheck = new IconCheckBox("禁止打印(P)", this.printAllowed, 'P', this);
        this.screenCaptureCheck = new IconCheckBox("禁止拷屏(R)", this.screenCaptureAllowed, 'R', this);
        this.saveCheck = new IconCheckBox("禁止保存(S)", this.saveAllowed, 'S', this);
        this.barcodeCheck = new IconCheckBox("禁止添加条码(B)", this.barcodeAllowed, 'B', this);
        this.saveAsCheck = new IconCheckBox("禁止另存(A)", this.saveAsAllowed, 'A', this);
        this.watermarkCheck = new IconCheckBox("禁止添加水印(W)", this.watermarkAllowed, 'W', this);

        GroupTitleLabel passwordHeader = new GroupTitleLabel("安全控制密码", this.dialogWidth);
        this.passwordField = new AppInfoResolver(150);
        this.passwordField.setMaxLength(16);
        this.confirmPasswordField = new AppInfoResolver(150);
        this.confirmPasswordField.setMaxLength(16);
        this.verifyButton = new PushButton("验证(V)...", 'V');

        this.defaultButton = new PushButton("确定");
        this.altButton = new PushButton("取消");

        // The right column starts 7 px past the middle.
        int rightX = this.dialogWidth / 2 + 7;
        int y = 0;
        documentHeader.added(this.contentPanel, margin, y);
        y += 27;
        this.copyCheck.showAt(this.contentPanel, margin, y);
        this.printCheck.showAt(this.contentPanel, rightX, y);
        y += 27;
        this.screenCaptureCheck.showAt(this.contentPanel, margin, y);
        this.saveCheck.showAt(this.contentPanel, rightX, y);
        y += 27;
        this.barcodeCheck.showAt(this.contentPanel, margin, y);
        this.saveAsCheck.showAt(this.contentPanel, rightX, y);
        y += 27;
        this.watermarkCheck.showAt(this.contentPanel, margin, y);
        y += 27;
        passwordHeader.added(this.contentPanel, margin, y);
        y += 27;
        this.passwordField.attachWithCaption(this.contentPanel, margin, y,
                              new MnemonicLabel("密码(D):", 'D'), labelWidth, this);
        this.verifyButton.added(this.contentPanel, margin + labelWidth + 150 + 8, y, this);
        y += 29;
        this.confirmPasswordField.attachWithCaption(this.contentPanel, margin, y,
                                     new MnemonicLabel("确认密码(F):", 'F'), labelWidth, this);
        y += 29;
        this.altButton.added(this.contentPanel, this.dialogWidth - 8 - 74, y, this);
        this.defaultButton.added(this.contentPanel, this.altButton.getX() - 8 - 74, y, this);
        // The height is the button row's y plus the 22 px button height and an 8 px bottom gap.
        this.dialogHeight = y + 22 + 8;
        setButton(this.defaultButton, this.altButton);
        this.defaultButton.addActionListener(this);
        this.verifyButton.addActionListener(this);
        this.defaultButton.requestFocus();
        this.savedState = init(this.savedState, this.dialogWidth, this.dialogHeight);
    }

    private void updateControlStates() {
        ChangeLog changeLog = (ChangeLog) this.app.queryState(15, null);
        int index = changeLog != null ? changeLog.getIndex() : 0;
        boolean hasPassword = this.app.getLayoutHelper().hasPassword(
                this.app.getDocument(), index);
        // If security is not yet verified and verification is required, everything is locked
        // except Verify. If it is not verified but the document is read-only, every control is
        // disabled, OK included. If it is not verified and neither case applies, the controls stay
        // editable. If it is verified, Verify is disabled and any existing password is shown.
        if (!this.app.getDocument().getSecurity().checkVerified(false, false)) {
            if (this.app.getLayoutHelper().requiresVerification(this.app.getDocument())) {
                this.canEdit = false;
                this.copyCheck.setEnabled(this.canEdit);
                this.printCheck.setEnabled(this.canEdit);
                this.screenCaptureCheck.setEnabled(this.canEdit);
                this.saveCheck.setEnabled(this.canEdit);
                this.barcodeCheck.setEnabled(this.canEdit);
                this.saveAsCheck.setEnabled(this.canEdit);
                // The watermark box also requires view mode 1.
                this.watermarkCheck.setEnabled(this.canEdit && this.app.getViewMode() == 1);
                this.passwordField.setEnabled(this.canEdit);
                this.confirmPasswordField.setEnabled(this.canEdit);
                this.verifyButton.setEnabled(!this.canEdit);
            } else if (this.app.getLayoutHelper().isReadOnly(this.app.getDocument(), -1)) {
                this.canEdit = false;
                this.copyCheck.setEnabled(false);
                this.printCheck.setEnabled(false);
                this.screenCaptureCheck.setEnabled(false);
                this.saveCheck.setEnabled(false);
                this.barcodeCheck.setEnabled(false);
                this.saveAsCheck.setEnabled(false);
                this.watermarkCheck.setEnabled(false);
                this.passwordField.setEnabled(false);
                this.confirmPasswordField.setEnabled(false);
                this.verifyButton.setEnabled(false);
                this.defaultButton.setEnabled(false);
            }
        } else {
            if (hasPassword) {
                this.currentPassword = this.app.getDocument().getSecurity().getPassword();
                this.passwordField.setText(this.currentPassword);
                this.confirmPasswordField.setText(this.currentPassword);
            }
            this.verifyButton.setEnabled(false);
        }
    }

    private void loadPermissions() {
        ChangeLog changeLog = (ChangeLog) this.app.queryState(15, null);
        int index = changeLog != null ? changeLog.getIndex() : 0;
        int flags = this.app.getLayoutHelper().getSecurityFlags(
                this.app.getDocument(), index);
        this.permissionFlags = flags;
        this.originalFlags = this.permissionFlags;
        this.copyAllowed = this.hasFlag(flags, 1);
        this.printAllowed = this.hasFlag(flags, 2);
        this.screenCaptureAllowed = this.hasFlag(flags, 4);
        this.saveAllowed = this.hasFlag(flags, 8);
        this.barcodeAllowed = this.hasFlag(flags, 16);
        this.saveAsAllowed = this.hasFlag(flags, 32);
        this.watermarkAllowed = this.hasFlag(flags, 64);
    }

    private void savePermissions() {
        // The flags are rebuilt from zero using the bits copy 1, print 2, screen capture 4, save
        // 8, barcode 16, save as 32 and watermark 64. With copy and save checked, the result is 1
        // + 8 = 9.
        this.permissionFlags = 0;
        if (this.copyCheck.isSelected()) {
            this.permissionFlags |= 1;
        } else {
            this.permissionFlags &= -2;
        }
        if (this.printCheck.isSelected()) {
            this.permissionFlags |= 2;
        } else {
            this.permissionFlags &= -3;
        }
        if (this.screenCaptureCheck.isSelected()) {
            this.permissionFlags |= 4;
        } else {
            this.permissionFlags &= -5;
        }
        if (this.saveCheck.isSelected()) {
            this.permissionFlags |= 8;
        } else {
            this.permissionFlags &= -9;
        }
        if (this.barcodeCheck.isSelected()) {
            this.permissionFlags |= 16;
        } else {
            this.permissionFlags &= -17;
        }
        if (this.saveAsCheck.isSelected()) {
            this.permissionFlags |= 32;
        } else {
            this.permissionFlags &= -33;
        }
        if (this.watermarkCheck.isSelected()) {
            this.permissionFlags |= 64;
        } else {
            this.permissionFlags &= -65;
        }
        ChangeLog changeLog = (ChangeLog) this.app.queryState(15, null);
        int index = changeLog != null ? changeLog.getIndex() : 0;
        // The flags are written only when they differ from the loaded snapshot.
        if (this.originalFlags != this.permissionFlags) {
            this.app.getLayoutHelper().setSecurityFlags(
                    this.app.getDocument(), index, this.permissionFlags);
        }
        if (!this.passwordField.getText().equals(this.currentPassword)) {
            this.app.getLayoutHelper().setSecurityPassword(
                    this.app.getDocument(), index, this.passwordField.getText());
        }
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.defaultButton) {
            // A locked dialog saves nothing and only closes.
            if (!this.canEdit) {
                this.close();
                return;
            }
            // A mismatch shows a warning and leaves the dialog open with focus on the password
            // field.
            if (!this.passwordField.getText().equals(this.confirmPasswordField.getText())) {
                MessageDialog.showErrorCode("w10158");
                this.passwordField.requestFocus();
            } else {
                this.close();
                this.savePermissions();
                // The password is set on the document's security object every time, even when it
                // has not changed.
                this.app.getDocument().getSecurity().setPassword(this.passwordField.getText());
                if (this.originalFlags != this.permissionFlags) {
                    // The command and the flush happen only when at least one flag changed.
                    this.app.getActionRouter().dispatchCommand(1064960, null);
                    this.app.getActionRouter().flush();
                    // the save restriction changed
                    if (this.hasFlag(this.originalFlags, 8)
                            != this.hasFlag(this.permissionFlags, 8)) {
                        OfficeContext.notifyChanged(null);
                    }
                }
            }
        } else if (event.getSource() == this.verifyButton) {
            // This dialog is modal. A successful check inside it calls applyPassword on this
            // dialog.
            new PasswordVerifyDialog(this, this.app).setVisible(true);
        }
    }

    private boolean hasFlag(int flags, int flag) {
        // This is true when any bit of the flag mask is set in flags.
        return (flags & flag) != 0;
    }

    @Override
    protected void extraAction() {
        // Listeners and references are dropped so the closed dialog does not keep the controls or
        // app alive.
        this.defaultButton.removeActionListener(this);
        this.verifyButton.removeActionListener(this);
        this.copyCheck = null;
        this.printCheck = null;
        this.screenCaptureCheck = null;
        this.saveCheck = null;
        this.barcodeCheck = null;
        this.saveAsCheck = null;
        this.watermarkCheck = null;
        this.passwordField = null;
        this.confirmPasswordField = null;
        this.verifyButton = null;
        this.app = null;
        super.extraAction();
    }

    /**
     * This is called by PasswordVerifyDialog after a successful check. It marks the security as
     * verified, unlocks every control, disables Verify, and fills both password fields with the
     * verified password. The watermark box is enabled only in view mode 1.
     */
    protected void applyPassword(String password) {
        this.currentPassword = password;
        this.canEdit = true;
        this.app.getDocument().getSecurity().checkVerified(true, this.canEdit);
        this.copyCheck.setEnabled(this.canEdit);
        this.printCheck.setEnabled(this.canEdit);
        this.screenCaptureCheck.setEnabled(this.canEdit);
        this.saveCheck.setEnabled(this.canEdit);
        this.barcodeCheck.setEnabled(this.canEdit);
        this.saveAsCheck.setEnabled(this.canEdit);
        this.watermarkCheck.setEnabled(this.app.getViewMode() == 1);
        this.passwordField.setEnabled(this.canEdit);
        this.confirmPasswordField.setEnabled(this.canEdit);
        this.verifyButton.setEnabled(!this.canEdit);
        this.passwordField.setText(password);
        this.confirmPasswordField.setText(password);
    }
}

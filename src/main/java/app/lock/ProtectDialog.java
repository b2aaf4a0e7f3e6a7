/*
 * Modal dialog that takes an optional new password twice and passes it to a UserListener. Its
 * width grows to fit the explanatory note, and OK requires the two fields to match. The first OK
 * may stop to confirm and open a PasswordDialog, when a non-empty password is entered for a
 * document with no protection info and no protection; a later OK then completes. The constructor
 * shows the dialog before returning.
 */
package app.lock;

import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.AppInfoResolver;
import app.ui.RadioIconButton;
import app.ui.RadioGroup;
import app.ui.TextLabel;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.ui.PushButton;

import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.options.PasswordDialog;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ProtectDialog extends KeyNavDialog implements ActionListener {
    private AppInfoResolver passwordField;
    private AppInfoResolver confirmField;
    private UserListener callback;
    private int bottomY;
    private AppSystem app;
    private boolean unlocked;

    /**
     * callback is assigned before show, so clicks made while the modal dialog is open can reach
     * it.
     */
    public ProtectDialog(AppSystem app, UserListener callback) {
        super(app.getFrame(), true);
        this.app = app;
        setTitle("启动保护");
        setResizable(false);
        buildLayout();
        this.callback = callback;
        show();
    }

    private void buildLayout() {
        // Width is at least 320 and grows to 24 + 8 + the note's width plus 8 when that is larger.
        // For example, a note 300 pixels wide gives 340.
        int dialogWidth = 320;
        int fieldWidth = 110;
        int gap = 8;
        int textX = 24;
        FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
        int textWidth = 8 + fm.stringWidth("(知道密码的用户可以删除文档保护。文档没有加密。)");
        int requiredWidth = textX + gap + textWidth;
        boolean compact = false;
        if (!compact) {
            dialogWidth = Math.max(dialogWidth, requiredWidth);
        }

        new GroupTitleLabel("保护方法", dialogWidth).added(contentPanel, 0, 0);

        RadioGroup group = new RadioGroup();
        RadioIconButton passwordRadio = new RadioIconButton("密码(A)", true, 'A');
        group.addButton(passwordRadio);
        int y = 20;
        passwordRadio.placeIn(contentPanel, gap, y);
        y += 20;

        int textHeight = compact ? 34 : 20;
        new TextLabel("(知道密码的用户可以删除文档保护。文档没有加密。)", contentPanel, textX, y, dialogWidth - textX - gap, textHeight);

        if (compact) {
            y += 6;
        }

        y += textHeight;
        int labelWidth = 8 + fm.stringWidth("新密码(可选)(P):");
        MnemonicLabel passwordLabel = new MnemonicLabel("新密码(可选)(P):", 'P');
        passwordField = new AppInfoResolver(fieldWidth);
        // Each password field takes at most 16 characters.
        passwordField.setMaxLength(16);
        // x is chosen so that label width plus field width end 8 pixels short of the right edge.
        passwordField.addWithLabel(contentPanel, dialogWidth - fieldWidth - labelWidth - gap, y, passwordLabel, labelWidth, this);
        y += 26;

        int confirmWidth = 8 + fm.stringWidth("确认新密码(R):");
        confirmField = new AppInfoResolver(fieldWidth);
        confirmField.setMaxLength(16);
        confirmField.addWithLabel(contentPanel, dialogWidth - fieldWidth - confirmWidth - gap, y, new MnemonicLabel("确认新密码(R):", 'R'), confirmWidth, this);
        y += 20;
        y += 6;

        // OK starts at dialogWidth − 156 and cancel at dialogWidth − 74.
        defaultButton = new PushButton("确定", contentPanel, dialogWidth - 148 - gap, y, this);
        altButton = new PushButton("取消", contentPanel, dialogWidth - 74, y, this);
        y += 22;
        // y reaches 20+20+20+26+20+6+22 = 134 here, with the note 20 high.
        bottomY = init(bottomY, dialogWidth, y);

        defaultButton.addActionListener(this);
        setDefaultFocus(passwordField);
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == defaultButton) {
            // Mismatched entries show a message and leave the dialog open; two empty fields match
            // and pass an empty text on.
            if (passwordField.getText().equals(confirmField.getText())) {
                // unlocked makes the confirmation a one-time step, so any later OK goes straight
                // to the callback. If the confirmation is answered with anything but 0, unlocked
                // stays false but the callback still runs and the dialog closes.
                if (!unlocked) {
                    boolean needsConfirm = passwordField.getText() != null
                            && passwordField.getText().length() > 0
                            && app.getDocumentState().getProtectionInfo(app, null) == null
                            && !app.getDocumentState().isProtected(app, null);
                    if (needsConfirm) {
                        if (MessageDialog.showMessage(this, "w51047") == 0) {
                            new PasswordDialog(app, this);
                            unlocked = true;
                            return;
                        }
                    } else {
                        unlocked = true;
                    }
                }
                callback.selectUser(passwordField.getText());
                close();
            } else {
                MessageDialog.showMessage(this, "w10158");
            }
        }
    }
}

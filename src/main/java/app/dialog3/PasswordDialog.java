/*
 * Asks for the password needed to modify a file, offering to open it read-only instead. The
 * constructor widens the dialog to fit its longest prompt, lays out the labels, a 16-character
 * password field and the buttons, and then calls init with the shared static state. OK stores the
 * entered text and sets choice 1, while the read-only button sets choice 2; both close the dialog.
 * Callers then read getChoice and getPassword.
 */
package app.dialog3;

import app.ui.PushButton;
import app.ui.AppInfoResolver;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;
import app.sheet.util.LengthUnits;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * 密码输入对话框。
 *
 */
public class PasswordDialog extends KeyNavDialog implements ActionListener {
    private String password;
    private static int savedState;
    private AppInfoResolver passwordField;

    private PushButton readOnlyBox;
    /**
     * Stays 0 until OK (1) or the read-only button (2) is pressed; closing the dialog any other
     * way leaves it at 0.
     */
    private int choice;
    private int dialogWidth;
    private final int minWidth = 110;

    private FontMetrics fontMetrics = getFontMetrics(ThemeManager.defaultFont);

    public PasswordDialog(Frame parent, boolean modal, String fileName, String name) {
        super(parent, modal);

        // 设定对话框不可扩大或缩小
        this.setResizable(false);
        this.dialogWidth = 268;
        // The dialog is at least 268 pixels wide, widened to the prompt line's width plus a
        // 5-pixel margin.
        int i = this.fontMetrics.stringWidth("请输入修改文件所需的密码，否则以只读方式") + 5;
        if (i > this.dialogWidth)
            this.dialogWidth = i;
        this.setTitle("密码");
        this.buildLabels(fileName, name);
        this.savedState = init(savedState, dialogWidth, 130);
    }


    /**
     * 初始化对话框上的各个标签。
     */
    private void buildLabels(String fileName, String name) {
        String firstLine = "";
        String secondLine = "";
        // With no file name, both name lines stay empty.
        if (fileName != null) {
            int pos = fileName.lastIndexOf(File.separatorChar);

            String fName = pos < 0 ? fileName : fileName.substring(pos + 1);
            firstLine = "“" + fName + "”由 " + name + " 保存";
            int diff = this.fontMetrics.stringWidth(firstLine);
            // When the one-line form does not fit, the file name is truncated to the width left
            // beside its quotes. The saver's name moves to the second line, also truncated, ahead
            // of " 保存".
            if (diff > this.dialogWidth - 5) {
                diff = this.fontMetrics.stringWidth("“”由 ");
                fName = LengthUnits.truncateToWidth(fName, this.fontMetrics, this.dialogWidth - diff - 5);
                firstLine = "“" + fName + "”由 ";
                diff = this.fontMetrics.stringWidth(" 保存");
                name = LengthUnits.truncateToWidth(name, this.fontMetrics, this.dialogWidth - diff - 5);
                secondLine = name.concat(" 保存");
            }
        }
        (new MnemonicLabel(firstLine)).layoutIn(this.contentPanel, 5, 1);
        (new MnemonicLabel(secondLine)).layoutIn(this.contentPanel, 5, 21);
        (new MnemonicLabel("请输入修改文件所需的密码，否则以只读方式")).layoutIn(this.contentPanel, 5, 41);
        (new MnemonicLabel("打开。")).layoutIn(this.contentPanel, 5, 61);
        MnemonicLabel label = new MnemonicLabel(" 密码(P):", 'P');
        int labelWidth = this.fontMetrics.stringWidth(" 密码(P):");
        // The field fills the width left after the label and two 5-pixel margins.
        this.passwordField = new AppInfoResolver(this.dialogWidth - labelWidth - 5 - 5);
        this.passwordField.setMaxLength(16);
        this.passwordField.addWithLabel(this.contentPanel, 5, 80, label, labelWidth + 5, (ActionListener) this);
        labelWidth = this.fontMetrics.stringWidth("只读(R)");
        labelWidth += 4;
        // Only a label wider than 74 pixels gets an explicit button width; otherwise 0 is passed.
        if (labelWidth > 74) {
            this.readOnlyBox = new PushButton("只读(R)", 'r', this.contentPanel, 5, 108, labelWidth, (ActionListener) this);
        } else {
            this.readOnlyBox = new PushButton("只读(R)", 'r', this.contentPanel, 5, 108, 0, (ActionListener) this);
        }
        // OK starts 155 pixels from the right edge and Cancel 74, so on a 268-pixel dialog they
        // start at 113 and 194.
        this.defaultButton = new PushButton("确定", this.contentPanel, this.dialogWidth - 148 - 7, 108, this);
        this.altButton = new PushButton("取消", this.contentPanel, this.dialogWidth - 74, 108, this);
        this.defaultButton.addActionListener(this);
        this.readOnlyBox.addActionListener(this);
    }

    /**
     * 确定。
     */
    private void confirm() {
        // password stays null unless this method runs.
        this.password = new String(this.passwordField.getPassword());
        this.choice = 1;
        this.close();
    }

    /**
     * 以只读方式打开。
     */
    private void cancel() {
        // Despite its name, this is the read-only path: it records choice 2 and stores no
        // password.
        this.choice = 2;
        this.close();
    }

    /**
     * ActionListener
     */
    public void actionPerformed(ActionEvent actionEvent) {
        // Only OK and the read-only button are handled here.
        if (actionEvent.getSource() == this.defaultButton) {
            this.confirm();
        } else if (actionEvent.getSource() == this.readOnlyBox) {
            this.cancel();
        }
    }

    /**
     * 返回密码。
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * 获取用户的选择。1为确定，2为只读。
     */
    public int getChoice() {
        return this.choice;
    }

}

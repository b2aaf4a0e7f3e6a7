/*
 * Modal dialog that shows a rejected name next to a field for a new one. isOK reports whether OK
 * closed it, and nameField is public so its text can be read afterwards.
 */
package app.find;

import app.ui.PushButton;
import app.ui.Initializer;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import app.system.AppSystem;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NameConflictDialog extends KeyNavDialog implements ActionListener {
    /**
     * Set to true only by the OK button; otherwise it keeps its default false.
     */
    boolean confirmed;
    private static int initResult;
    public Initializer nameField = new Initializer();

    public NameConflictDialog(AppSystem appSystem, String oldName) {
        super(appSystem.getHostFrame(), true);
        this.setTitle("名称冲突");
        MnemonicLabel tipLabel = new MnemonicLabel("名称不能与引用的形式相同。");
        MnemonicLabel nameLabel = new MnemonicLabel("旧的名称:  " + oldName);
        this.nameField.setPreferredSize(new Dimension(235, 20));
        FontMetrics fm = this.nameField.getFontMetrics(tipLabel.getFont());
        // w is the label's width in the label font plus 3 pixels, so the 235-pixel field starts
        // after the label and the dialog is 235 + w wide.
        int w = fm.stringWidth("新的名称:") + 3;
        tipLabel.layoutIn(this.contentPanel, 0, 0);
        nameLabel.layoutIn(this.contentPanel, 0, 20);
        this.nameField.attachLabeled(this.contentPanel, 0, 40, new MnemonicLabel("新的名称:", 'N'), w, this);
        this.defaultButton = new PushButton("确定");
        this.defaultButton.addActionListener(this);
        // Buttons are right-aligned: with w = 60 the dialog is 295 wide, Cancel sits at x 221 and
        // OK 81 pixels to its left at 140.
        this.defaultButton.added(this.contentPanel, 235 + w - 74 - 74 - 7, 68, this);
        this.altButton = new PushButton("取消");
        this.altButton.added(this.contentPanel, 235 + w - 74, 68, this);
        initResult = this.init(initResult, 235 + w, 90);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.defaultButton) {
            this.confirmed = true;
            this.close();
        }
    }

    public boolean isOK() {
        return this.confirmed;
    }
}

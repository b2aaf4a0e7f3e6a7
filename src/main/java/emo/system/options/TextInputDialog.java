/*
 * Builds a dialog with a labelled text field and a wrapped message beneath it. getResult returns
 * the typed text after OK and null otherwise. The height grows with the message's measured width,
 * so the message fits in 300-pixel lines of 20 pixels each.
 */
package emo.system.options;

import app.editor.toolstate.DocumentChange;
import app.event.Dismissible;
import app.ui.PushButton;
import app.ui.AppInfoResolver;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TextInputDialog extends KeyNavDialog implements ActionListener, Dismissible {

    private int dialogHeight;
    private int row;
    private int initId;
    private AppInfoResolver textField;
    private MnemonicLabel title;
    private String message;
    private String result;
    private String titles;
    private char mnemonic;

    public TextInputDialog(Dialog parent, boolean modal, String title, String titles, String message, char mnemonic) {
        super(parent, modal);
        this.setTitle(title);
        this.titles = titles;
        this.message = message;
        this.mnemonic = mnemonic;
        ChartFont fm = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
        int messageWidth = fm.stringWidth(message);
        // Rounds up from the width less 20; e.g. 700 pixels give 3 rows, and a message of 20
        // pixels or less gets 0 rows.
        row = (messageWidth + 300 - 20) / 300;
        // E.g. 3 rows give 80 + 20 + 22 + 8 + 8 + 50 = 188 pixels.
        dialogHeight = 20 * (row + 1) + 20 + 22 + 8 + 8 + 50 ;
        buildControls();
        defaultButton = new PushButton("确定", contentPanel, 145, dialogHeight - 22, this);
        defaultButton.setEnabled(false);
        altButton = new PushButton("取消", contentPanel, 226, defaultButton.getY(), this);
        initId = init(initId, 300, dialogHeight);
        defaultButton.addActionListener(this);
        // Both buttons report here, so Cancel can clear the result.
        altButton.addActionListener(this);
        show();
    }

    private void buildControls() {
        textField = new AppInfoResolver(300);
        textField.setColumns(16);
        title = new MnemonicLabel(titles, mnemonic);
        textField.addWithLabel(contentPanel, 0, 0, title, -1, this);
        textField.grabFocus();
        textField.addInputListener(this);
        int fy = textField.getY();
        int fheight = textField.getHeight();
        // Centers the message between the field's bottom and the buttons' top, which lies 22
        // pixels above the dialog's bottom.
        int ly = ((dialogHeight - 22 - fy - fheight  - row * 20) / 2) + fy + fheight;
        TextLabel label = new TextLabel(message, contentPanel, 0, ly, 300, row * 20);
        ComponentUtil2.addPreferred(label, contentPanel, 0, ly, 300, row * 20);
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == defaultButton) {
            // OK copies the field's characters and closes; Cancel sets null here without closing.
            result = new String(textField.getChars());
            this.close();
        } else if (source == altButton) {
            // result is also null when the dialog closes any other way, because only OK assigns
            // text.
            result = null;
        }
    }

    public void onInputChanged(DocumentChange e) {
        String newContent = new String(textField.getChars());
        // OK is enabled only while the field holds at least one character.
        defaultButton.setEnabled(newContent.length() > 0);
    }

    /**
     * Gets the result.
     *
     * @return the result
     */
    public String getResult() {
        return result;
    }

    @Override
    protected void extraAction() {
        defaultButton.removeActionListener(this);
        altButton.removeActionListener(this);
        textField.removeInputListener(this);
        textField = null;
    }
}

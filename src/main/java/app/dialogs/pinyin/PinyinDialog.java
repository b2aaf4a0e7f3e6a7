/*
 * Builds the dialog from a PinyinOptions (a fresh default when null) and shows it from the
 * constructor itself. On OK it writes the chosen alignment index back into the options, then
 * passes the host a one-element list holding a PinyinEntry of the typed text, with command 25.
 */
package app.dialogs.pinyin;

import app.text.model.pinyin.PinyinEntry;
import app.ui.DialogButtons;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The phonetic guide (拼音指南) dialog: the guide text and how it is aligned; OK hands a list with
 * the PinyinEntry to the host as command 25.
 */
public class PinyinDialog extends JDialog {

    private final PinyinOptions options;
    private final app.core.command.base.CommandHandler host;
    private final JTextField guideField = new JTextField(24);
    private final JComboBox alignBox = new JComboBox(new String[] {"\u5c45\u4e2d", "0-1-0", "1-2-1", "\u5de6", "\u53f3"});

    public PinyinDialog(Frame owner, boolean modal, PinyinOptions options, app.core.command.base.CommandHandler host) {
        super(owner, "\u62fc\u97f3\u6307\u5357", modal);
        this.options = options != null ? options : new PinyinOptions();
        this.host = host;
        // Clamps the stored alignment into the combo's indexes 0 to 4; for example 7 becomes 4 and
        // -2 becomes 0.
        alignBox.setSelectedIndex(Math.max(0, Math.min(4, this.options.getAlignment())));
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel("\u62fc\u97f3\u6587\u5b57(R):"));
        fields.add(guideField);
        fields.add(new JLabel("\u5bf9\u9f50\u65b9\u5f0f(L):"));
        fields.add(alignBox);
        // When the options are disabled, both inputs are greyed out and accept sends nothing.
        guideField.setEnabled(this.options.isEnabled());
        alignBox.setEnabled(this.options.isEnabled());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(DialogButtons.okCancel(this, this::accept), BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        // Because setVisible is called in the constructor, a modal dialog blocks construction
        // until it closes.
        setVisible(true);
    }

    private void accept() {
        // The dialog closes on every path, including when nothing is sent.
        dispose();
        if (!options.isEnabled() || host == null) {
            return;
        }
        // Options change only on this path, after both checks pass.
        options.setAlignment(alignBox.getSelectedIndex());
        List<Object> data = new ArrayList<Object>();
        data.add(new PinyinEntry(guideField.getText(), options));
        host.handleCommand(data, 25, 0);
    }
}

/*
 * Shows a dialog with two text fields filled from a TextShapeData, and on OK copies both fields
 * back into that data and disposes the dialog. The constructor builds, packs, centres and shows
 * the dialog itself, so a modal dialog blocks the caller until it closes.
 */
package app.editor.dialog;

import app.media.TextShapeData;
import app.ui.DialogButtons;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a link object of a slide: the text it shows and the address it leads to. OK writes both
 * to the object's data.
 */
public class LinkDialog extends JDialog {

    private final TextShapeData data;
    private final JTextField textField = new JTextField(24);
    private final JTextField addressField = new JTextField(24);

    public LinkDialog(Frame owner, boolean modal, Object source, TextShapeData data) {
        super(owner, "\u8d85\u94fe\u63a5", modal);
        // A null data gets a fresh TextShapeData, so the field setup and accept never dereference
        // null.
        this.data = data != null ? data : new TextShapeData();
        // A null text or address shows as an empty field.
        textField.setText(this.data.getText() == null ? "" : this.data.getText());
        addressField.setText(this.data.getAddress() == null ? "" : this.data.getAddress());
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel("\u8981\u663e\u793a\u7684\u6587\u5b57(T):"));
        fields.add(textField);
        fields.add(new JLabel("\u5730\u5740(E):"));
        fields.add(addressField);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(DialogButtons.okCancel(this, this::accept), BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /**
     * Writes both fields exactly as typed, so an empty field stores an empty string, even where
     * the data held null before.
     */
    private void accept() {
        data.setText(textField.getText());
        data.setAddress(addressField.getText());
        dispose();
    }
}

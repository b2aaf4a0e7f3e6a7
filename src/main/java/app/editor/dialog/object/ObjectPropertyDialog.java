package app.editor.dialog.object;

import app.ui.DialogButtons;

import emo.interfaces.graphics.ISolidObject;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The properties of a slide object: its name (editable) and its kind and number. OK renames it.
 * STAND-IN: the program's object property pages are lost; only what the object keeps is shown.
 */
public class ObjectPropertyDialog extends JDialog {

    private final ISolidObject object;
    private final JTextField nameField = new JTextField(20);

    public ObjectPropertyDialog(Frame owner, boolean modal, ISolidObject object) {
        super(owner, "\u5bf9\u8c61\u5c5e\u6027", modal);
        this.object = object;
        nameField.setText(object == null || object.getName() == null ? "" : object.getName());
        JPanel fields = new JPanel(new GridLayout(3, 2, 4, 4));
        fields.add(new JLabel("\u540d\u79f0(N):"));
        fields.add(nameField);
        fields.add(new JLabel("\u7c7b\u578b:"));
        fields.add(new JLabel(object == null ? "" : String.valueOf(object.getObjectType())));
        fields.add(new JLabel("\u7f16\u53f7:"));
        fields.add(new JLabel(object == null ? "" : String.valueOf(object.getObjectID())));
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(DialogButtons.okCancel(this, this::accept), BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    private void accept() {
        if (object != null) {
            object.setName(nameField.getText());
        }
        dispose();
    }
}

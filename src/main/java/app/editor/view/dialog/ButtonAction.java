package app.editor.view.dialog;

import app.ui.DialogButtons;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The properties of the macro project of the active document (Tools > project properties): its
 * name and description, kept with the project on OK. STAND-IN: the program's property pages are
 * lost; name and description are kept by this dialog's store.
 */
public class ButtonAction extends JDialog {

    private static String projectName = "Project";
    private static String description = "";

    private final JTextField nameField = new JTextField(projectName, 24);
    private final JTextField descriptionField = new JTextField(description, 24);

    public ButtonAction(Frame owner, boolean modal) {
        super(owner, "\u5de5\u7a0b\u5c5e\u6027", modal);
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel("\u5de5\u7a0b\u540d\u79f0(N):"));
        fields.add(nameField);
        fields.add(new JLabel("\u5de5\u7a0b\u63cf\u8ff0(P):"));
        fields.add(descriptionField);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(DialogButtons.okCancel(this, this::accept), BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private void accept() {
        projectName = nameField.getText();
        description = descriptionField.getText();
        dispose();
    }

    public static String getProjectName() {
        return projectName;
    }

    public static String getDescription() {
        return description;
    }
}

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
 * name and description, and its password (set on the project's document in the macro model). STAND-IN:
 * the program's property pages are lost; name and description are kept by this dialog's store.
 */
public class ProjectPropertiesDialog extends JDialog {

    private static String projectName = "Project";
    private static String description = "";

    private final JTextField nameField = new JTextField(projectName, 24);
    private final JTextField descriptionField = new JTextField(description, 24);
    /** The project's password and its confirmation (both empty: the project has none). */
    private final javax.swing.JPasswordField passwordField = new javax.swing.JPasswordField(currentPassword(), 24);
    private final javax.swing.JPasswordField confirmField = new javax.swing.JPasswordField(currentPassword(), 24);

    public ProjectPropertiesDialog(Frame owner, boolean modal) {
        super(owner, "\u5de5\u7a0b\u5c5e\u6027", modal);
        JPanel fields = new JPanel(new GridLayout(4, 2, 4, 4));
        fields.add(new JLabel("\u5de5\u7a0b\u540d\u79f0(N):"));
        fields.add(nameField);
        fields.add(new JLabel("\u5de5\u7a0b\u63cf\u8ff0(P):"));
        fields.add(descriptionField);
        fields.add(new JLabel("\u5bc6\u7801(P):"));
        fields.add(passwordField);
        fields.add(new JLabel("\u786e\u8ba4\u5bc6\u7801(C):"));
        fields.add(confirmField);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(DialogButtons.okCancel(this, this::accept), BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private void accept() {
        String password = new String(passwordField.getPassword());
        if (!password.equals(new String(confirmField.getPassword()))) {
            app.system.MessageDialog.showErrorCode("w10158");
            passwordField.requestFocus();
            return;
        }
        emo.macro.model.DocumentModel model = app.macro.desktop.AppContext.getDocumentModel();
        model.setPassword(projectDocument(), password.isEmpty() ? null : password);
        projectName = nameField.getText();
        description = descriptionField.getText();
        dispose();
    }

    /** The document whose macro project the editor works on. */
    private static emo.doors.AppDocument projectDocument() {
        emo.macro.model.DocumentModel model = app.macro.desktop.AppContext.getDocumentModel();
        return model.getCurrentDoc() != null ? model.getCurrentDoc() : model.getSelectedDoc();
    }

    private static String currentPassword() {
        return app.macro.desktop.AppContext.getDocumentModel().getPasswordFor(projectDocument());
    }

    public static String getProjectName() {
        return projectName;
    }

    public static String getDescription() {
        return description;
    }
}

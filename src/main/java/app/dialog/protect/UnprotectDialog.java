package app.dialog.protect;

import app.ui.DialogButtons;
import app.editor.IWorkbook;
import app.sheet.api.SheetManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Asks for the password that lifts the protection of a workbook (kept in the book's property
 * (0, 1, 11), see ProtectWorkbookDialog); SheetManager.checkPassword decides and clears it.
 */
public class UnprotectDialog extends JDialog {

    private final IWorkbook book;

    /** The sheet whose protection (password: Sheet.checkPassword) the dialog lifts, null for the book's. */
    private emo.ss1.Sheet sheet;

    private final JPasswordField passwordField = new JPasswordField(16);

    private boolean unprotected;

    /** The dialog is shown by confirm. */
    public UnprotectDialog(Frame owner, IWorkbook book, String title) {
        super(owner, title, true);
        this.book = book;

        JPanel fields = new JPanel(new GridLayout(0, 1));
        fields.add(new JLabel("密码:"));
        fields.add(passwordField);

        JPanel buttons = DialogButtons.okCancel(this, this::apply);

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /** Asks for the password of the sheet's protection (Review > Unprotect sheet). */
    public UnprotectDialog(Frame owner, emo.ss1.Sheet sheet, String title) {
        this(owner, (IWorkbook) null, title);
        this.sheet = sheet;
    }

    /** Shows the dialog (modal); true when the password typed lifted the protection. */
    public boolean confirm() {
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return unprotected;
    }

    private void apply() {
        String password = new String(passwordField.getPassword());
        if (sheet != null && sheet.checkPassword(password)) {
            sheet.setProtected(false);
            unprotected = true;
            dispose();
        } else if (book != null && new SheetManager(book).checkPassword(password)) {
            unprotected = true;
            book.fireChanged();
            dispose();
        } else {
            JOptionPane.showMessageDialog(this, "密码不正确。", getTitle(), JOptionPane.WARNING_MESSAGE);
        }
    }
}

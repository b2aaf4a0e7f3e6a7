package app.dialog.protect;

import app.ui.DialogButtons;
import app.editor.IWorkbook;
import app.sheet.api.SheetManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Protects the structure and/or the windows of a workbook, with an optional password. The
 * protection is kept in the book's property (0, 1, 11) as { flags, password }; the flags are
 * STRUCTURE_FLAG and WINDOW_FLAG. The dialog is modal and shown by the constructor.
 */
public class ProtectWorkbookDialog extends JDialog {

    /** The sheets of the book cannot be added, removed, moved or renamed. */
    public static final int STRUCTURE_FLAG = 1;

    /** The windows of the book cannot be moved, sized or closed. */
    public static final int WINDOW_FLAG = 2;

    private final IWorkbook book;

    private final JCheckBox structureBox = new JCheckBox("结构", true);

    private final JCheckBox windowBox = new JCheckBox("窗口", false);

    private final JPasswordField passwordField = new JPasswordField(16);

    private final JPasswordField confirmField = new JPasswordField(16);

    public ProtectWorkbookDialog(Frame owner, IWorkbook book) {
        super(owner, "保护工作簿", true);
        this.book = book;

        JPanel fields = new JPanel(new GridLayout(0, 1));
        fields.add(structureBox);
        fields.add(windowBox);
        fields.add(new JLabel("密码(可选):"));
        fields.add(passwordField);
        fields.add(new JLabel("重新输入密码:"));
        fields.add(confirmField);

        JPanel buttons = DialogButtons.okCancel(this, this::apply);

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /** Stores the protection chosen; a password must be typed twice the same. */
    private void apply() {
        String password = new String(passwordField.getPassword());
        if (!password.equals(new String(confirmField.getPassword()))) {
            JOptionPane.showMessageDialog(this, "确认密码与原密码不一致。", getTitle(), JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (book != null) {
            new SheetManager(book).setProtection(structureBox.isSelected(), windowBox.isSelected(), password);
            book.fireChanged();
        }
        dispose();
    }
}

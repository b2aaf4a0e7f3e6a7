package app.dialog.protect;

import app.ui.DialogButtons;
import app.editor.IWorkbook;
import emo.ss1.Sheet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Protect sheet dialog (DocumentCommandHandler 683 for a sheet that keeps protection options,
 * RangeEditDialog): the password typed twice (empty for none) protects the book's active sheet with
 * the options it keeps (those of the protect dialog where it keeps none). Modal, shown by the constructor.
 */
public class ProtectSheetDialog extends JDialog {
    private final IWorkbook book;

    private final JPasswordField passwordField = new JPasswordField(16);

    private final JPasswordField confirmField = new JPasswordField(16);

    public ProtectSheetDialog(Frame owner, IWorkbook book) {
        super(owner, "保护工作表", true);
        this.book = book;
        JPanel fields = new JPanel(new GridLayout(0, 1));
        fields.add(new JLabel("取消工作表保护时使用的密码(可选):"));
        fields.add(passwordField);
        fields.add(new JLabel("重新输入密码:"));
        fields.add(confirmField);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(DialogButtons.okCancel(this, this::apply), BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    public IWorkbook getBook() {
        return book;
    }

    private void apply() {
        String password = new String(passwordField.getPassword());
        if (!password.equals(new String(confirmField.getPassword()))) {
            JOptionPane.showMessageDialog(this, "确认密码与原密码不一致。", getTitle(), JOptionPane.WARNING_MESSAGE);
            return;
        }
        Sheet sheet = book.getActiveSheet();
        sheet.setProtectionPassword(password);
        // a sheet that keeps no options of an earlier protection gets the protect dialog's (locked
        // and unlocked cells may be selected); with none (0) the sheet is exempt from the cells' locks
        if (!sheet.hasProtectionOptions()) {
            sheet.setProtectionFlags(3);
        }
        sheet.setProtected(true);
        dispose();
    }
}

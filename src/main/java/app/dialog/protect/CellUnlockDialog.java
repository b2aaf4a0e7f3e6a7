package app.dialog.protect;

import app.ui.DialogButtons;
import app.editor.FilterItem;
import emo.ss1.Sheet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Asks for the password of a range users may edit while the sheet is protected. The vector holds
 * at index 0 the index of the range that was unlocked (-1: none) and from index 1 the candidate
 * ranges (FilterItem). A range unlocks only when the password typed equals the one stored for it
 * on the sheet (Sheet.getEditRangePassword); a range with no stored password is not unlocked.
 * The dialog is modal and is shown by the constructor.
 */
public class CellUnlockDialog extends JDialog {

    private final Sheet sheet;

    private final Vector items;

    private final JPasswordField passwordField = new JPasswordField(16);

    public CellUnlockDialog(Frame owner, Sheet sheet, Vector items) {
        super(owner, "取消锁定区域", true);
        this.sheet = sheet;
        this.items = items;
        if (items.isEmpty()) {
            items.add(Integer.valueOf(-1));
        } else {
            items.set(0, Integer.valueOf(-1));
        }
        if (!hasStoredPassword()) {
            JOptionPane.showMessageDialog(owner, "您试图更改的单元格受保护，因而是只读的。", getTitle(), JOptionPane.WARNING_MESSAGE);
            return;
        }

        JPanel fields = new JPanel(new GridLayout(0, 1));
        fields.add(new JLabel("您试图更改的单元格受密码保护。"));
        fields.add(new JLabel("请键入密码以更改此单元格:"));
        fields.add(passwordField);

        JPanel buttons = DialogButtons.okCancel(this, this::apply);

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private boolean hasStoredPassword() {
        if (sheet == null) {
            return false;
        }
        for (int i = 1; i < items.size(); i++) {
            if (sheet.getEditRangePassword((FilterItem) items.get(i)) != null) {
                return true;
            }
        }
        return false;
    }

    private void apply() {
        String password = new String(passwordField.getPassword());
        for (int i = 1; i < items.size(); i++) {
            FilterItem range = (FilterItem) items.get(i);
            String stored = sheet.getEditRangePassword(range);
            if (stored != null && stored.equals(password)) {
                sheet.unlockEditRange(range);
                items.set(0, Integer.valueOf(i));
                dispose();
                return;
            }
        }
        JOptionPane.showMessageDialog(this, "密码不正确。", getTitle(), JOptionPane.WARNING_MESSAGE);
        passwordField.setText("");
    }
}

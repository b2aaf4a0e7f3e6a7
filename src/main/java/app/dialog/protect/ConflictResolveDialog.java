package app.dialog.protect;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Asks which of two conflicting changes of a cell a shared book keeps (RevisionTracker): texts are
 * the sheet name, the body of this user's change, the header and the body of the other user's
 * change. getChoice gives 0 keep this user's change, 1 take the other's, 2 keep this user's for
 * all further conflicts, 3 take the other's for all; closing the dialog keeps this user's change.
 */
public class ConflictResolveDialog extends JDialog {

    private int choice;

    public ConflictResolveDialog(Frame owner, String[] texts) {
        super(owner, "解决冲突", true);

        JTextArea mine = new JTextArea(text(texts, 0) + text(texts, 1), 4, 40);
        JTextArea other = new JTextArea(text(texts, 2) + text(texts, 3), 4, 40);
        mine.setEditable(false);
        other.setEditable(false);
        JPanel changes = new JPanel(new GridLayout(0, 1));
        changes.add(new JScrollPane(mine));
        changes.add(new JScrollPane(other));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        addChoice(buttons, "接受本用户", 0);
        addChoice(buttons, "全部接受本用户", 2);
        addChoice(buttons, "接受其他用户", 1);
        addChoice(buttons, "全部接受其他用户", 3);

        getContentPane().add(changes, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    private static String text(String[] texts, int index) {
        return texts != null && index < texts.length && texts[index] != null ? texts[index] : "";
    }

    private void addChoice(JPanel buttons, String label, final int value) {
        JButton button = new JButton(label);
        button.addActionListener(e -> {
            choice = value;
            dispose();
        });
        buttons.add(button);
    }

    /** The choice made (see the class comment); 0 until a button is pressed. */
    public int getChoice() {
        return choice;
    }
}

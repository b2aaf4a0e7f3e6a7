package app.table.dialog.sheet;

import app.ui.DialogButtons;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user pick one sheet (a type-1 log) of a document whose file is inserted
 * (app.fileinsert.InsertFileHandler). A modal dialog is shown by the constructor; getSelectedName
 * gives the sheet chosen, or null when the dialog was cancelled.
 */
public class SheetSelectDialog extends JDialog {

    private final JList list;
    private String selectedName;

    public SheetSelectDialog(Frame owner, boolean modal, AppDocument doc) {
        super(owner, "选择工作表", modal);
        Vector names = new Vector();
        Vector logs = doc == null ? null : doc.getLogs();
        for (int i = 0; logs != null && i < logs.size(); i++) {
            ChangeLog log = (ChangeLog) logs.get(i);
            if (log.getType() == 1) {
                names.add(log.getName());
            }
        }
        list = new JList(names);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (!names.isEmpty()) {
            list.setSelectedIndex(0);
        }
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    confirm();
                }
            }
        });
        JPanel buttons = DialogButtons.okCancel(this, this::confirm);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(260, 300);
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private void confirm() {
        Object value = list.getSelectedValue();
        selectedName = value == null ? null : value.toString();
        dispose();
    }

    /** The sheet chosen; null when the dialog was cancelled. */
    public String getSelectedName() {
        return selectedName;
    }
}

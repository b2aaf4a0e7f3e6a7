package app.sheet.dialog;

import app.data.cell.source.TableDialogResultHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A plain list dialog of the text table commands: one item is picked and, on OK, handed to the
 * table's result receiver (TableDialogResultHandler.execute with the dialog's type, action 0).
 */
class TableChoiceDialog extends JDialog {

    protected final TableDialogResultHandler receiver;
    protected final JList list;
    private boolean confirmed;

    TableChoiceDialog(Frame owner, boolean modal, String title, List items, TableDialogResultHandler receiver) {
        super(owner, title, modal);
        this.receiver = receiver;
        this.list = new JList(items == null ? new Vector() : new Vector(items));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (list.getModel().getSize() > 0) {
            list.setSelectedIndex(0);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("确定");
        JButton cancel = new JButton("取消");
        ok.addActionListener(e -> {
            confirmed = true;
            dispose();
            accept();
        });
        cancel.addActionListener(e -> dispose());
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(280, 260);
        setLocationRelativeTo(owner);
    }

    /** Hands the choice {index} to the receiver; subclasses hand what their type needs. */
    protected void accept() {
    }

    protected Vector choice() {
        Vector v = new Vector(1);
        v.add(Integer.valueOf(list.getSelectedIndex()));
        return v;
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}

/*
 * Shows a list of style names and reports the chosen one for find or replace. The constructor
 * preselects the current style and then shows the dialog; when modal is true it blocks there until
 * a button disposes it. OK calls back with id 55 and option 0 only when a style is selected;
 * Cancel just closes the dialog.
 */
package app.wp.dialogs.para;

import app.find2.FindFormatCallback;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The style chosen as a find/replace condition: a list of the document's styles; on OK the
 * style's name goes to the callback as dialog id 55, option 0.
 */
public class ParaDialog extends JDialog {

    private final FindFormatCallback callback;
    private final JList list;
    private String selected;

    /**
     * find only picks the title, and the callback option is 0 either way.
     */
    public ParaDialog(Dialog owner, boolean modal, String[] styles, String current, boolean find,
            FindFormatCallback callback) {
        super(owner, find ? "查找样式" : "替换样式", modal);
        this.callback = callback;
        // A null styles array gives an empty list, so OK then reports nothing.
        this.list = new JList(styles == null ? new String[0] : styles);
        if (current != null) {
            // A name that is not in the list leaves nothing selected; true scrolls to the match.
            list.setSelectedValue(current, true);
        }
        JPanelButtons buttons = new JPanelButtons();
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(260, 300);
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private final class JPanelButtons extends javax.swing.JPanel {
        JPanelButtons() {
            super(new FlowLayout(FlowLayout.RIGHT));
            JButton ok = new JButton("确定");
            JButton cancel = new JButton("取消");
            ok.addActionListener(e -> accept());
            cancel.addActionListener(e -> dispose());
            add(ok);
            add(cancel);
        }
    }

    /**
     * With no selection the dialog still closes but no callback is made, and getSelectedStyle
     * returns null, as it does after Cancel.
     */
    private void accept() {
        selected = (String) list.getSelectedValue();
        dispose();
        if (callback != null && selected != null) {
            callback.onCallback(selected, 55, 0);
        }
    }

    public String getSelectedStyle() {
        return selected;
    }
}

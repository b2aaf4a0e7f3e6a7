package app.ui.labelmerge;

import app.system.AppSystem;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The list of merge scripts (command 180): parameter 0 the script names, 1 the index chosen.
 * OK puts the chosen index into element 1 and hands the list to the command handler (action 180).
 * The names are those registered with getScriptNames().
 */
public class ScriptDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private static final List<String> SCRIPT_NAMES = new ArrayList<String>();

    /** The registered script names (in order). */
    public static List<String> getScriptNames() {
        return SCRIPT_NAMES;
    }

    public ScriptDialog(AppSystem app, Frame owner, boolean modal, Vector param, app.core.text.command.CommandHandler handler) {
        super(owner, "脚本", modal);
        Vector names = (Vector) param.get(0);
        final JList<Object> list = new JList<Object>(names);
        list.setSelectedIndex(((Integer) param.get(1)).intValue());
        JButton ok = new JButton("确定");
        JButton cancel = new JButton("取消");
        ok.addActionListener(e -> {
            param.set(1, Integer.valueOf(Math.max(0, list.getSelectedIndex())));
            if (handler != null) {
                handler.execute(param, 180, 0);
            }
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(300, 260);
        setLocationRelativeTo(owner);
        setVisible(true);
    }
}

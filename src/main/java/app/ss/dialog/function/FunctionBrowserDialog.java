/*
 * Shows the names in FunctionCatalog.names in a single-selection list inside a sized dialog
 * centred on its owner. A double click or the first button calls choose, and the second button
 * only disposes of the dialog. The constructor ends by making the dialog visible, so a modal
 * dialog blocks its creator there until it is closed. When the application's selectionCache is a
 * FormulaBar, choose hands it the chosen name for its argument dialog.
 */
package app.ss.dialog.function;

import app.editor.keyinput.FormulaBar;
import app.formula.args.FunctionCatalog;
import app.system.AppSystem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The function browser of the formula bar: lists the functions a formula can call; the chosen one
 * opens in the formula bar's argument dialog. It shows itself when made.
 */
public class FunctionBrowserDialog extends JDialog {

    private final AppSystem context;
    private final JList list;

    public FunctionBrowserDialog(AppSystem context, Frame owner, boolean modal) {
        super(owner, "\u63d2\u5165\u51fd\u6570", modal);
        this.context = context;
        list = new JList(FunctionCatalog.names);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A single click only moves the selection; only a double click picks the function.
                if (e.getClickCount() == 2) {
                    choose();
                }
            }
        });
        JButton ok = new JButton("\u786e\u5b9a");
        ok.addActionListener(e -> choose());
        JButton cancel = new JButton("\u53d6\u6d88");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(320, 360);
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private void choose() {
        Object name = list.getSelectedValue();
        // With nothing selected, choose does nothing and the dialog stays open.
        if (name == null) {
            return;
        }
        // The browser is disposed of before the argument dialog opens, and it is disposed of even
        // when selectionCache is not a FormulaBar.
        dispose();
        if (context.selectionCache instanceof FormulaBar) {
            ((FormulaBar) context.selectionCache).showFunctionArguments(name.toString());
        }
    }
}

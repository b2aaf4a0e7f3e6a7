package app.ui;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The OK / Cancel row of the plain Swing dialogs: OK runs the dialog's action and is its default
 * button, Cancel closes the dialog.
 */
public final class DialogButtons {

    private DialogButtons() {
    }

    public static JPanel okCancel(JDialog dialog, Runnable onOk) {
        JButton ok = new JButton("确定");
        JButton cancel = new JButton("取消");
        ok.addActionListener(e -> onOk.run());
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getRootPane().setDefaultButton(ok);
        return buttons;
    }
}

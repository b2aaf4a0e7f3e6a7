package app.wp.dialogs.color;

import app.find2.CommandHandler;
import app.system.AppSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The text colour chosen as a find/replace condition. The settings list comes from
 * app.wp.kit.settings.SettingsUtil.getColorSettings (0 apply flag, 1 find(0)/replace(1),
 * 2 the colours so far, 5 the result); on OK the chosen colour (short[] {r, g, b}) goes into slot 5
 * and the list is handed to the callback as dialog id 9.
 */
public class ColorSettingsDialog extends JDialog {

    private final List list;
    private final CommandHandler callback;
    private final JColorChooser chooser = new JColorChooser();
    private boolean confirmed;

    public ColorSettingsDialog(AppSystem system, Dialog owner, boolean modal, List list, CommandHandler callback) {
        super(owner, "颜色", modal);
        this.list = list;
        this.callback = callback;
        Object current = list == null || list.size() < 3 ? null : list.get(2);
        if (current instanceof short[] && ((short[]) current).length >= 3) {
            short[] c = (short[]) current;
            chooser.setColor(new Color(c[0] & 0xff, c[1] & 0xff, c[2] & 0xff));
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("确定");
        JButton cancel = new JButton("取消");
        ok.addActionListener(e -> accept());
        cancel.addActionListener(e -> dispose());
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(chooser, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private void accept() {
        Color c = chooser.getColor();
        confirmed = true;
        if (list != null) {
            while (list.size() < 6) {
                list.add(null);
            }
            list.set(5, new short[] {(short) c.getRed(), (short) c.getGreen(), (short) c.getBlue()});
        }
        dispose();
        if (callback != null) {
            callback.onCallback(list, 9, 0);
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}

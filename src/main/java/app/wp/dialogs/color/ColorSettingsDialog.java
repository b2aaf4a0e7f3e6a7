package app.wp.dialogs.color;

import app.find2.FindFormatCallback;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.Dialog;
import java.util.List;

import javax.swing.JDialog;

/**
 * The text colour chosen as a find/replace condition. The settings list comes from
 * app.wp.kit.settings.SettingsUtil.getColorSettings (0 apply flag, 1 find(0)/replace(1),
 * 2 the colours so far, 5 the result); on OK the chosen colour (short[] {r, g, b}) goes into slot 5
 * and the list is handed to the callback as dialog id 9.
 */
public class ColorSettingsDialog extends JDialog {

    private final List list;
    private final FindFormatCallback callback;
    private boolean confirmed;

    /** Picks the colour in the program's colour chooser (ui.colorchooser.ColorChooser) over the find dialog. */
    public ColorSettingsDialog(AppSystem system, Dialog owner, boolean modal, List list, FindFormatCallback callback) {
        super(owner, "颜色", modal);
        this.list = list;
        this.callback = callback;
        Object current = list == null || list.size() < 3 ? null : list.get(2);
        Color initial = null;
        if (current instanceof short[] && ((short[]) current).length >= 3) {
            short[] c = (short[]) current;
            initial = new Color(c[0] & 0xff, c[1] & 0xff, c[2] & 0xff);
        }
        Color c = ui.colorchooser.ColorChooser.showDialog(0, owner, "颜色", initial);
        if (c != null) {
            accept(c);
        }
    }

    private void accept(Color c) {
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

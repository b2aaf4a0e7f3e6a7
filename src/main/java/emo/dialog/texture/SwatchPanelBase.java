package emo.dialog.texture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * The base of the swatch grids (colours, textures, images): a panel whose cells are picked with
 * the mouse or the keys; a double (or triple) click fires an action to its action listeners.
 */
public class SwatchPanelBase extends JPanel {

    public SwatchPanelBase() {
        super(null);
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    /** Sends the event to the action listeners (last added first). */
    public void fireAction(ActionEvent e) {
        ActionListener[] ls = listenerList.getListeners(ActionListener.class);
        for (int i = ls.length - 1; i >= 0; i--) {
            ls[i].actionPerformed(e);
        }
    }
}

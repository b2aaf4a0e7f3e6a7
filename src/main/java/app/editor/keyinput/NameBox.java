package app.editor.keyinput;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;

/**
 * The name box of the formula bar: it shows the address or name of the selection and lists
 * the defined names.
 */
public class NameBox extends JComboBox {

    private final FormulaBar bar;

    public NameBox(FormulaBar bar) {
        this.bar = bar;
    }

    public FormulaBar getBar() {
        return bar;
    }

    /** Whether a name or address may be typed into the box. */
    public void setEditingAllowed(boolean allowed) {
        setEditable(allowed);
    }

    /** Hands a key typed elsewhere (the formula bar) to the box. */
    public void processKeyEvent(KeyEvent event) {
        super.processKeyEvent(event);
    }

    /** Drops the listeners, when the formula bar is closed. */
    public void release() {
        ActionListener[] actions = getActionListeners();
        for (int i = 0; i < actions.length; i++) {
            removeActionListener(actions[i]);
        }
        ItemListener[] items = getItemListeners();
        for (int i = 0; i < items.length; i++) {
            removeItemListener(items[i]);
        }
    }
}

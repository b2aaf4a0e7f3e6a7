package app.editor.keyinput;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;

/**
 * The editor of the formula bar's name box, where a cell address or a name is typed.
 */
public class NameEditor implements ComboBoxEditor {

    private final FormulaBar bar;

    private final JTextField field = new JTextField();

    public NameEditor(FormulaBar bar) {
        this.bar = bar;
        field.setBorder(null);
    }

    public FormulaBar getBar() {
        return bar;
    }

    public Component getEditorComponent() {
        return field;
    }

    public void setItem(Object item) {
        field.setText(item == null ? "" : item.toString());
    }

    public Object getItem() {
        return field.getText();
    }

    public void selectAll() {
        field.selectAll();
    }

    public void addActionListener(ActionListener listener) {
        field.addActionListener(listener);
    }

    public void removeActionListener(ActionListener listener) {
        field.removeActionListener(listener);
    }

    /** Drops the listeners, when the formula bar is closed. */
    public void release() {
        ActionListener[] listeners = field.getActionListeners();
        for (int i = 0; i < listeners.length; i++) {
            field.removeActionListener(listeners[i]);
        }
    }
}

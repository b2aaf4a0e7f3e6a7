package app.editor.edit;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.text.JTextComponent;

/**
 * What the macro editor's edit menu (SelectionMenuHandler) acts on: the text of the focused editor
 * pane. Select all, clear the selection, cut, delete and copy work on the component that has the
 * keyboard focus when it is a text component; otherwise they do nothing.
 */
public class MacroSelection {

    private final Component owner;

    public MacroSelection(Component owner) {
        this.owner = owner;
    }

    private JTextComponent target() {
        Component c = owner != null ? owner : KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        return c instanceof JTextComponent ? (JTextComponent) c : null;
    }

    public void selectAll() {
        JTextComponent t = target();
        if (t != null) {
            t.selectAll();
        }
    }

    public void clearSelection() {
        JTextComponent t = target();
        if (t != null) {
            t.setCaretPosition(t.getCaretPosition());
        }
    }

    public void cut() {
        JTextComponent t = target();
        if (t != null && t.isEditable()) {
            t.cut();
        }
    }

    public void deleteSelected() {
        JTextComponent t = target();
        if (t != null && t.isEditable()) {
            t.replaceSelection("");
        }
    }

    public void copy() {
        JTextComponent t = target();
        if (t != null) {
            t.copy();
        }
    }
}

package app.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The text field a tree (TreeListBase) places over a node to rename it in place: Enter or leaving
 * the field commits the name (the tree's stopEdit(0)), Escape cancels it (stopEdit(1)).
 */
public class InlineEditor extends JTextField implements FocusListener {

    public InlineEditor() {
        super();
        addFocusListener(this);
        // with a listener of its own, Enter is the field's and not the dialog's default button
        addActionListener(e -> stop(0));
    }

    /** Ends the edit of the tree the field is open on, if it is still the tree's editor; false where it is not. */
    private boolean stop(int mode) {
        TreeListBase tree = (TreeListBase) SwingUtilities.getAncestorOfClass(TreeListBase.class, this);
        if (tree == null || tree.editor != this) {
            return false;
        }
        tree.stopEdit(mode);
        return true;
    }

    @Override
    protected void processKeyEvent(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            if (e.getID() == KeyEvent.KEY_PRESSED) {
                stop(1);
            }
            e.consume();
            return;
        }
        super.processKeyEvent(e);
    }

    public void focusGained(FocusEvent e) {
    }

    /** Leaving the field commits the name; a field the tree no longer edits is taken off. */
    public void focusLost(FocusEvent e) {
        if (!stop(0)) {
            close();
        }
    }

    /** Takes the field off the tree it was placed on. */
    public void close() {
        java.awt.Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
            parent.repaint(getX(), getY(), getWidth(), getHeight());
        }
    }
}

package app.ui;

import javax.swing.JTextField;

/**
 * The text field a tree (TreeListBase) places over a node to rename it in place.
 */
public class InlineEditor extends JTextField {

    public InlineEditor() {
        super();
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

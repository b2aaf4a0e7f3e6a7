package app.editor2;

import javax.swing.JComponent;

/**
 * A layer of the sheet view that the sheet layout places: the corner, the row and column
 * headers and the split bars.
 */
public class PaneLayer extends JComponent {

    /** Places the layer; a width or height below 0 hides it. */
    public void setRect(int x, int y, int width, int height) {
        if (width < 0 || height < 0) {
            setVisible(false);
            return;
        }
        setBounds(x, y, width, height);
        setVisible(true);
    }

    /** While locked the layer takes no mouse selection (an object of the sheet is being edited). */
    private boolean locked;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}

package app.office.panes.split;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The divider bar of a SplitPaneBase (SplitPaneBase.getView): the component the user drags, and
 * the width of the side part it keeps (setSideWidth).
 */
public class SplitPaneView extends JComponent {

    private final int orientation;
    private int sideWidth;

    public SplitPaneView(int orientation) {
        this.orientation = orientation;
        setCursor(Cursor.getPredefinedCursor(orientation == 1 ? Cursor.E_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR));
    }

    /** The component that takes the mouse (the bar itself). */
    public Component getComponent() {
        return this;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getSideWidth() {
        return sideWidth;
    }

    public void setSideWidth(int sideWidth) {
        this.sideWidth = sideWidth;
    }

    protected void paintComponent(Graphics g) {
        g.setColor(getBackground() != null ? getBackground() : Color.lightGray);
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}

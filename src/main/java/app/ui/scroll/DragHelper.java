package app.ui.scroll;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JViewport;

/**
 * The scrolling frame of a presentation pane (outline, notes, slide strip): the pane's view in a
 * viewport, with a vertical bar ("VSB", right) and a horizontal bar ("HSB", bottom) that the
 * pane adds or takes away. vPolicy and hPolicy: 0 the bar is not added, 1 added when needed,
 * 2 always added. The frame is active once its handler started it (activate).
 */
public class DragHelper extends JPanel {

    /** True while a scroll bar button is held down (ThumbMouseAdapter). */
    public static boolean scrolling;

    /** True while a page key scrolls a pane (SlideKeyListener). */
    public static boolean pageKeyPressed;

    private final JViewport viewport = new JViewport();
    private final JScrollBar verticalBar = new JScrollBar(JScrollBar.VERTICAL);
    private final JScrollBar horizontalBar = new JScrollBar(JScrollBar.HORIZONTAL);
    private DragTarget target;
    private boolean active;

    public DragHelper(Component view, int vPolicy, int hPolicy, DragTarget target) {
        super(new BorderLayout());
        this.target = target;
        viewport.setView(view);
        add(viewport, BorderLayout.CENTER);
        if (vPolicy != 0) {
            add(verticalBar, "VSB");
        }
        if (hPolicy != 0) {
            add(horizontalBar, "HSB");
        }
    }

    /** Adds a component; the constraints "VSB" and "HSB" place the bars right and at the bottom. */
    protected void addImpl(Component comp, Object constraints, int index) {
        if ("VSB".equals(constraints)) {
            constraints = BorderLayout.EAST;
        } else if ("HSB".equals(constraints)) {
            constraints = BorderLayout.SOUTH;
        }
        super.addImpl(comp, constraints, index);
    }

    public JViewport getViewport() {
        return viewport;
    }

    public JScrollBar getVerticalBar() {
        return verticalBar;
    }

    public JScrollBar getHorizontalBar() {
        return horizontalBar;
    }

    /** The vertical bar. */
    public JScrollBar getScrollBar() {
        return verticalBar;
    }

    public DragTarget getTarget() {
        return target;
    }

    /** Shows the component in the viewport. */
    public void attach(JComponent component) {
        viewport.setView(component);
    }

    public boolean isActive() {
        return active;
    }

    public void activate() {
        active = true;
    }

    /** Lays the frame out again with the look and feel's colours. */
    public void refreshTheme() {
        javax.swing.SwingUtilities.updateComponentTreeUI(this);
    }

    /** Lets the view and the handler go. */
    public void dispose() {
        active = false;
        viewport.setView(null);
        target = null;
        removeAll();
    }
}

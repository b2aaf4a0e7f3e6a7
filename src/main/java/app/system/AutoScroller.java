package app.system;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Scrolls the component of a drag and drop handler while a drag stays near its edges (inside the
 * handler's drop insets): AutoScrollDropTarget makes one when a drag starts over the target,
 * passes it the drag location and stops it when the drag leaves or ends.
 */
public class AutoScroller implements ActionListener {

    /** Milliseconds between two scroll steps. */
    private static final int DELAY = 100;

    private final DragDropHandler handler;
    private final Point location;
    private final Timer timer;

    public AutoScroller(DragDropHandler handler, Point location) {
        this.handler = handler;
        this.location = new Point(location);
        this.timer = new Timer(DELAY, this);
        this.timer.start();
    }

    /** The drag moved to point (component coordinates). */
    public void update(Point point) {
        location.setLocation(point);
    }

    public void stop() {
        timer.stop();
    }

    /** One scroll step toward each edge the drag is near. */
    public void actionPerformed(ActionEvent e) {
        JComponent c = handler.getComponent();
        Insets in = handler.getDropInsets();
        if (c == null || in == null) {
            return;
        }
        Rectangle vis = c.getVisibleRect();
        int dx = 0;
        int dy = 0;
        if (location.x < vis.x + in.left) {
            dx = -Math.max(in.left, 1);
        } else if (location.x >= vis.x + vis.width - in.right) {
            dx = Math.max(in.right, 1);
        }
        if (location.y < vis.y + in.top) {
            dy = -Math.max(in.top, 1);
        } else if (location.y >= vis.y + vis.height - in.bottom) {
            dy = Math.max(in.bottom, 1);
        }
        if (dx != 0 || dy != 0) {
            Rectangle r = new Rectangle(vis);
            r.translate(dx, dy);
            c.scrollRectToVisible(r);
        }
    }
}

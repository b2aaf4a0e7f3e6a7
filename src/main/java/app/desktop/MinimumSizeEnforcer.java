/*
 * Keeps the main frame at least 200x200 pixels by enlarging any dimension below 200 after an
 * ancestor resize. For example, 150x300 becomes 200x300.
 */
package app.desktop;

import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

/**
 * 强制最小窗体尺寸。
 */
class MinimumSizeEnforcer extends HierarchyBoundsAdapter {
    private MainFrame frame;

    MinimumSizeEnforcer(MainFrame frame) {
        this.frame = frame;
    }

    public void ancestorResized(HierarchyEvent event) {
        int sx = frame.getWidth();
        int sy = frame.getHeight();
        if (sx < 200 && sy < 200) {
            frame.setSize(200, 200);
        } else if (sx < 200) {
            frame.setSize(200, sy);
        } else if (sy < 200) {
            frame.setSize(sx, 200);
        }
    }
}

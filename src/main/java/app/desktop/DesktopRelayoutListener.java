/*
 * Re-lays out the desktop through DesktopUtils whenever an ancestor is resized, but only when
 * DesktopUtils reports that a relayout is needed.
 */
package app.desktop;

import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;

/**
 * 层次边界监听器，祖先组件尺寸变化时按需重新布局桌面
 */
class DesktopRelayoutListener extends HierarchyBoundsAdapter {
    @Override
    public void ancestorResized(HierarchyEvent e) {
        if (DesktopUtils.needsRelayout()) {
            DesktopUtils.relayout();
        }
    }
}

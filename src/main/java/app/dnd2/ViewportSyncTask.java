/*
 * Reads the controller's view location, subtracts the viewport bounds' origin, and scrolls the
 * canvas scroll pane's viewport there, truncated to whole pixels. For example, location (300, 200)
 * with bounds at (20, 10) scrolls to (280, 190).
 */
package app.dnd2;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * 按视图位置滚动画布视口。
 */
final class ViewportSyncTask implements Runnable {
        final EditView editView;

        ViewportSyncTask(EditView editView) {
            this.editView = editView;
        }

        public void run() {
            ViewController ec = this.editView.editor.getPanel().getController();
            Point2D vp = ec.getViewLocation();
            Rectangle nb = ec.getViewport().getBounds();
            Point currentPosition = new Point((int) (vp.getX() - (double) nb.x), (int) (vp.getY() - (double) nb.y));
            ec.getCanvas().getScrollPane().getViewport().scrollTo(currentPosition);
        }
    }

package app.dnd;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

/**
 * The mouse tool of a shape view with the state of a drag and drop of its shapes: the offsets of
 * the dragged objects from the pointer, the view scale and location at the start, the handle
 * object moved for the preview, the drop point and modes.
 * <p>
 * STAND-IN parts: the outline preview drawn while dragging is not in this tree; updatePreview
 * and showPreview keep what they are given and repaint the view.
 */
public class ShapeDragDropTool extends BaseDragTool {

    /** Whether moved objects snap to the grid (passed to the objects' drag finish as its mode). */
    public int snapGrid;
    /** The document point the drop anchors at. */
    public Point2D anchor;
    /** The drag options (connectors adjust automatically). */
    public final Settings settings = new Settings();
    /** The object the pointer is over (a diagram node or shape), or null. */
    public ISolidObject hoverObject;
    /** The view point where the drag started. */
    public Point dragOrigin = new Point();
    /** Horizontal / vertical steps of the drag (reset on enter and on drag over). */
    public int[] dragState = new int[2];
    /** Whether the objects moved in this drag. */
    public boolean moved;
    /** Offsets of the dragged objects from the pointer (document units). */
    public float[] offsetX = new float[0];
    public float[] offsetY = new float[0];
    /** The document point where the pointer went down. */
    public Point2D startPoint = new Point2D.Float();
    /** The objects the drag carries (copies with their offsets). */
    public ISolidObject[] settingsObjects;
    public double scale = 1.0;
    public double whScale = 1.0;
    public Point2D viewLocation = new Point2D.Double();
    /** The object moved to show where the drop goes, or null. */
    public ISolidObject moveHandle;

    private Point2D origin;
    private Point dragPoint;
    private boolean dragging;
    private boolean copyMode;
    private boolean ctrlState;
    private boolean dropMode;
    private ISolidObject[] preview;
    private final List<Object[]> dropTargets = new ArrayList<>();

    public ShapeDragDropTool(ShapeView view) {
        super(view);
    }

    /** Drag options. */
    public static final class Settings {
        private boolean autoAdjust = true;

        public boolean isAutoAdjust() {
            return autoAdjust;
        }

        public void setAutoAdjust(boolean autoAdjust) {
            this.autoAdjust = autoAdjust;
        }
    }

    /** Forgets the drag (after a drop or a refused drag). */
    public void clearState() {
        moved = false;
        dragging = false;
        dropMode = false;
        preview = null;
        moveHandle = null;
        hoverObject = null;
        dropTargets.clear();
        dragState[0] = 0;
        dragState[1] = 0;
    }

    /** Copies of the objects that keep their offsets from the start point (what the drag carries). */
    public ISolidObject[] captureOffsets(ISolidObject[] objects, boolean keep) {
        if (objects == null) {
            offsetX = new float[0];
            offsetY = new float[0];
            return null;
        }
        offsetX = new float[objects.length];
        offsetY = new float[objects.length];
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null) {
                offsetX[i] = (float) (objects[i].getX() - startPoint.getX());
                offsetY[i] = (float) (objects[i].getY() - startPoint.getY());
            }
        }
        if (keep) {
            settingsObjects = objects.clone();
        }
        return objects.clone();
    }

    public void copyOffsets(float[] x, float[] y) {
        offsetX = x == null ? new float[0] : x.clone();
        offsetY = y == null ? new float[0] : y.clone();
    }

    /** Ends a drop into this view: the edit of the drop gets the moved objects selected. */
    public void finishDrop(CompoundEdit edit, Point at, ISolidObject[] objects, boolean select, boolean scroll) {
        if (select && objects != null && view != null && view.getMediator() instanceof shape.ops.BaseShapeMediator) {
            shape.ops.BaseShapeMediator mediator = (shape.ops.BaseShapeMediator) view.getMediator();
            mediator.deSelectAll();
            for (ISolidObject o : objects) {
                if (o != null) {
                    mediator.select(o, true);
                }
            }
        }
        repaintView();
    }

    /** Applies the drop at the point: the objects go to the anchor plus their offsets. */
    public void applyDrop(CompoundEdit edit, Point at, ISolidObject[] objects, boolean copy) {
        if (objects == null || anchor == null) {
            return;
        }
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] == null) {
                continue;
            }
            float dx = i < offsetX.length ? offsetX[i] : 0f;
            float dy = i < offsetY.length ? offsetY[i] : 0f;
            objects[i].setXY((float) anchor.getX() + dx, (float) anchor.getY() + dy);
        }
        repaintView();
    }

    public void addDropTarget(ISolidObject object, Point at) {
        dropTargets.add(new Object[] {object, at});
    }

    public void showPreview(ISolidObject[] objects) {
        preview = objects;
        repaintView();
    }

    public void updatePreview(ISolidObject[] objects, Point at, boolean centered, boolean show) {
        preview = show ? objects : null;
        dragPoint = at;
        repaintView();
    }

    public ISolidObject[] getPreview() {
        return preview;
    }

    public void handleRelease(int x, int y, int button) {
        dragging = false;
        repaintView();
    }

    public void setOrigin(Point2D origin) {
        this.origin = origin;
    }

    public Point2D getOrigin() {
        return origin;
    }

    public void setDragPoint(Point p) {
        dragPoint = p;
    }

    public Point getDragPoint() {
        return dragPoint;
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setCopyMode(boolean on) {
        copyMode = on;
    }

    public boolean isCopyMode() {
        return copyMode;
    }

    public void setCtrlState(boolean on) {
        ctrlState = on;
    }

    public boolean getCtrlState() {
        return ctrlState;
    }

    public void setDropMode(boolean on) {
        dropMode = on;
    }

    public boolean isDropMode() {
        return dropMode;
    }

    private void repaintView() {
        if (view != null && view.getComponent() != null) {
            view.getComponent().repaint();
        }
    }
}

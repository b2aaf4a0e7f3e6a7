package app.dnd;

import app.drawing.object.DragContext;
import app.system.AppSystem;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import shape.ops.BaseShapeMediator;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The mouse tool of a shape view (slides, drawings): it keeps the view, the hit state of the
 * pointer, the selected object and the drag flags, and turns mouse events into the tool's
 * callbacks. Subclasses (ShapeDragTool) refine each callback and call these for the common part:
 * a press selects the object under the pointer (or clicks the background, which drops the
 * selection), a drag runs the drag phases and moves the selected objects with the pointer (one
 * undo step when the button is let go), a release ends them, a move tracks the hovered object.
 * The object under the pointer is found on the view's objects (app.shape.HitTester) at the view's
 * scale and location.
 */
public class BaseDragTool implements MouseListener, MouseMotionListener {

    /** The view the tool works in. */
    protected ShapeView view;

    /** The application of the view. */
    protected AppSystem appSystem;

    /** The component mouse events come from (the view's editor, else the view itself). */
    protected JComponent component;

    /** The hit state of the pointer: the object under it, the kind of hit, the point. */
    protected CursorFactory hitTester = new CursorFactory();

    /** The scale of the view and its width/height scale, and its location, as the last event mapping saw them. */
    protected double cachedScale = 1.0;
    protected double cachedWhScale = 1.0;
    protected Point2D cachedViewLocation = new Point2D.Double();

    /** Set while a guide line is dragged across (vertical guides X, horizontal guides Y). */
    protected boolean draggingX;
    protected boolean draggingY;

    /** The guides of the view while it shows them, else null. */
    protected Object guides;

    /** The object the last press selected, or null. */
    protected ISolidObject selectedObject;

    /** The last object hovered, and the objects collected during one drag. */
    protected ISolidObject lastObject;
    protected Vector<ISolidObject> collectedObjects;

    /** The object a drag hovers over (a drop target), or null. */
    protected Object hoverTarget;

    /** True while a drag is under way. */
    protected boolean dragActive;

    public BaseDragTool(ShapeView view) {
        this.view = view;
        this.appSystem = AppSystem.mainInstance;
        this.component = view == null ? null : view.getEditor() != null ? view.getEditor()
                : view.getComponent() instanceof JComponent ? (JComponent) view.getComponent() : null;
    }

    // ---- MouseListener / MouseMotionListener

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
        onMouseExit(event);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        this.dragActive = false;
        this.movedObjects = null;
        this.pressPoint = null;
        if (event.isConsumed()) {
            return;
        }
        if (SwingUtilities.isLeftMouseButton(event)) {
            this.pressPoint = toDocument(event);
        }
        ISolidObject hit = hitTest(event).getHitObject();
        if (event.getClickCount() >= 2 && hit != null) {
            onObjectDoubleClick(event, hit);
        } else if (hit != null) {
            this.selectedObject = hit;
            select(hit, event.isShiftDown());
            onObjectClicked(event, hit);
        } else {
            this.selectedObject = null;
            onBackgroundClick(event, null);
        }
        if (hit != null) {
            // the press is the object's: the view under it (a text's caret) does not take it
            event.consume();
        }
        repaintSource(event);
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (this.pressPoint == null) {
            return;
        }
        if (!this.dragActive) {
            this.dragActive = true;
            handleDragPhase(event, 0);
            startMove();
        }
        handleDragPhase(event, 1);
        moveObjects(event);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (this.dragActive) {
            handleDragPhase(event, 2);
            this.dragActive = false;
            finishMove(event);
            onMouseFinish(event);
        } else if (!onMouseHandled(event)) {
            onMouseIdle(event);
        }
        this.pressPoint = null;
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        ISolidObject hit = hitTest(event).getHitObject();
        if (hit != this.lastObject) {
            this.lastObject = hit;
            onObjectHover(hit);
        }
    }

    // ---- callbacks (the common part; subclasses refine them)

    /** A press on an object: the object becomes the selected one (the view's selection, its tools told). */
    public void onObjectClicked(MouseEvent event, ISolidObject object) {
        this.selectedObject = object;
        onObjectSelected(object);
        select(object, false);
    }

    /** The object becomes the view's selection (add: one more of it), its tools told; a selected object stays as it is. */
    private void select(ISolidObject object, boolean add) {
        if (this.view != null && this.view.getMediator() != null && !object.isSelected()) {
            this.view.getMediator().select(object, add, false, true);
        }
    }

    // ---- the hit test and the move of the selected objects with the pointer

    /** The document point of the last press (null: no press of the left button under way). */
    private Point2D pressPoint;

    /** The objects a drag moves and where each stood when it began (x, y pairs); null when the drag moves none. */
    private ISolidObject[] movedObjects;
    private float[] movedFrom;

    /** The event's point in the document of the view (its scale and location). */
    protected Point2D toDocument(MouseEvent event) {
        double scale = this.view == null ? 1.0 : this.view.getViewScale();
        return shape.ops.CoordinateUtil.toModelPoint(event.getPoint(), scale, scale / (this.view == null ? 1.0 : this.view.getWHScale()),
                this.view == null ? null : this.view.getViewLocation());
    }

    /** Finds the object of the view under the event's point: the hit state (hitTester) holds it, null for none. */
    protected CursorFactory hitTest(MouseEvent event) {
        if (this.view == null || this.view.getMediator() == null) {
            this.hitTester.setHover(null, -1, event.getPoint());
            return this.hitTester;
        }
        double scale = this.view.getViewScale();
        return app.shape.HitTester.hitTest(this.view.getMediator(), scale, scale / this.view.getWHScale(), this.view.getViewLocation(), 0,
                false, false, this.hitTester, event.getPoint());
    }

    /** A drag that began on a selected object (not on a guide) takes the selected objects along. */
    private void startMove() {
        ISolidObject[] selected = this.view == null || this.view.getMediator() == null ? null : this.view.getMediator().getSelectedObjects();
        if (this.selectedObject == null || selected == null || this.draggingX || this.draggingY) {
            return;
        }
        this.movedObjects = selected.clone();
        this.movedFrom = new float[2 * selected.length];
        for (int i = 0; i < selected.length; i++) {
            this.movedFrom[2 * i] = selected[i].getX();
            this.movedFrom[2 * i + 1] = selected[i].getY();
        }
    }

    /** The moved objects follow the pointer (each where the tool lets it go: onShapeMoved). */
    private void moveObjects(MouseEvent event) {
        if (this.movedObjects == null) {
            return;
        }
        Point2D at = toDocument(event);
        float dx = (float) (at.getX() - this.pressPoint.getX());
        float dy = (float) (at.getY() - this.pressPoint.getY());
        for (int i = 0; i < this.movedObjects.length; i++) {
            Point2D to = new Point2D.Float(this.movedFrom[2 * i] + dx, this.movedFrom[2 * i + 1] + dy);
            if (onShapeMoved(this.movedObjects[i], this.movedObjects[i].getShapeByPointer(), to, false, false, null)) {
                this.movedObjects[i].setXY((float) to.getX(), (float) to.getY());
            }
        }
        event.consume();
        repaintSource(event);
    }

    /** The move ends where the pointer let go: one undo step (the objects are moved from where they stood by it). */
    private void finishMove(MouseEvent event) {
        ISolidObject[] moved = this.movedObjects;
        this.movedObjects = null;
        if (moved == null || moved[0].getX() == this.movedFrom[0] && moved[0].getY() == this.movedFrom[1]) {
            return;
        }
        float dx = moved[0].getX() - this.movedFrom[0];
        float dy = moved[0].getY() - this.movedFrom[1];
        for (int i = 0; i < moved.length; i++) {
            moved[i].setXY(this.movedFrom[2 * i], this.movedFrom[2 * i + 1]);
        }
        BaseShapeMediator mediator = this.view.getMediator();
        mediator.fireUndoableEditUpdate(mediator.nudgeObjectByValue(moved, dx, dy, 0), "\u79fb\u52a8\u5bf9\u8c61");
        event.consume();
        // the window shows the objects where they now stand (a presentation's slide strip too)
        java.awt.Window window = event.getSource() instanceof Component ? SwingUtilities.getWindowAncestor((Component) event.getSource()) : null;
        if (window != null) {
            window.repaint();
        }
    }

    /** Paints the component the event comes from again (the objects moved or the selection changed). */
    private static void repaintSource(MouseEvent event) {
        if (event.getSource() instanceof Component) {
            ((Component) event.getSource()).repaint();
        }
    }

    /** The object was selected (nothing more for the base tool). */
    public void onObjectSelected(ISolidObject obj) {
    }

    /** The object was activated (double click): a sound or movie plays, another object is edited. */
    protected void onObjectActivated(ISolidObject obj) {
        if (obj.getDataByPointer() instanceof app.media.EmbeddedMediaObject) {
            ((app.media.EmbeddedMediaObject) obj.getDataByPointer()).halt();
        } else {
            editObjectAction(obj);
        }
    }

    /** The event with its point in the coordinates of the view's editor. */
    public MouseEvent mapEventToEditor(MouseEvent event, int eventID) {
        return mapEvent(event, eventID, this.component);
    }

    /** The event with its point in the coordinates of the component the events come from. */
    public MouseEvent mapEventFromEditor(MouseEvent event, int eventID) {
        return mapEvent(event, eventID, event == null ? null : (Component) event.getSource());
    }

    private static MouseEvent mapEvent(MouseEvent event, int eventID, Component target) {
        if (event == null) {
            return null;
        }
        Component source = (Component) event.getSource();
        java.awt.Point p = target == null || source == null || target == source ? event.getPoint()
                : SwingUtilities.convertPoint(source, event.getPoint(), target);
        return new MouseEvent(target != null ? target : source, eventID == 0 ? event.getID() : eventID, event.getWhen(),
                event.getModifiersEx(), p.x, p.y, event.getClickCount(), event.isPopupTrigger(), event.getButton());
    }

    /** A phase of a drag: 0 start, 1 move, 2 end (nothing more for the base tool). */
    public void handleDragPhase(MouseEvent event, int phase) {
    }

    /** Edits the object (its text or its content); the base tool only keeps it selected. */
    public void editObjectAction(ISolidObject obj) {
        this.selectedObject = obj;
    }

    /** The pointer moved over another object (null: none). */
    public void onObjectHover(ISolidObject obj) {
        this.lastObject = obj;
    }

    /** The objects were changed by the step (nothing more for the base tool). */
    public void onObjectsUpdated(ISolidObject[] objects, int id, CompoundEdit edit) {
    }

    /** The pointer left the view: the hover ends. */
    public void onMouseExit(MouseEvent e) {
        this.hoverTarget = null;
        this.hitTester.setHover(null, -1, e == null ? null : e.getPoint());
    }

    /** A drag ended: the objects it collected are dropped. */
    public void onMouseFinish(MouseEvent e) {
        this.dragActive = false;
        this.collectedObjects = null;
    }

    /** True when the release was taken by the tool (the base tool takes none). */
    public boolean onMouseHandled(MouseEvent e) {
        return false;
    }

    /** A double click on an object activates it. */
    protected void onObjectDoubleClick(MouseEvent event, ISolidObject hitObject) {
        onObjectActivated(hitObject);
    }

    /** A release with nothing to do. */
    protected void onMouseIdle(MouseEvent event) {
    }

    /** A press beside all objects: the selection is dropped. */
    protected void onBackgroundClick(MouseEvent event, ISolidObject hitObject) {
        this.selectedObject = null;
        if (this.view != null && this.view.getMediator() != null && this.view.getMediator().getSelectedObjects() != null) {
            this.view.getMediator().deSelectAll();
        }
    }

    /** Whether the object may be moved to the point (the base tool allows every move). */
    public boolean onShapeMoved(ISolidObject obj, IBaseShape shape, Point2D pt, boolean flag1, boolean flag2, DragContext context) {
        return true;
    }

    /** Whether the view plays animations while the tool works (not for the base tool). */
    public boolean isAnimationEnabled() {
        return false;
    }

    /** Ends the drag under way (as a release would). */
    public void finishDrag() {
        this.dragActive = false;
        this.collectedObjects = null;
    }
}

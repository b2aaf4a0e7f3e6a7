package app.dnd;

import app.drawing.object.DragContext;
import app.system.AppSystem;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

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
 * a press selects the object under the pointer (or clicks the background), a drag runs the drag
 * phases, a release ends them, a move tracks the hovered object.
 */
public class BaseDragTool implements MouseListener, MouseMotionListener {

    /** The view the tool works in. */
    protected ShapeView view;

    /** The application of the view. */
    protected AppSystem appSystem;

    /** The component mouse events come from (the view's editor). */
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
        this.component = view == null ? null : view.getEditor();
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
        ISolidObject hit = this.hitTester.getHitObject();
        if (event.getClickCount() >= 2 && hit != null) {
            onObjectDoubleClick(event, hit);
        } else if (hit != null) {
            this.selectedObject = hit;
            onObjectClicked(event, hit);
        } else {
            this.selectedObject = null;
            onBackgroundClick(event, null);
        }
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (!this.dragActive) {
            this.dragActive = true;
            handleDragPhase(event, 0);
        }
        handleDragPhase(event, 1);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (this.dragActive) {
            handleDragPhase(event, 2);
            this.dragActive = false;
            onMouseFinish(event);
        } else if (!onMouseHandled(event)) {
            onMouseIdle(event);
        }
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        ISolidObject hit = this.hitTester.getHitObject();
        if (hit != this.lastObject) {
            this.lastObject = hit;
            onObjectHover(hit);
        }
    }

    // ---- callbacks (the common part; subclasses refine them)

    /** A press on an object: the object becomes the selected one. */
    public void onObjectClicked(MouseEvent event, ISolidObject object) {
        this.selectedObject = object;
        onObjectSelected(object);
    }

    /** The object was selected (nothing more for the base tool). */
    public void onObjectSelected(ISolidObject obj) {
    }

    /** The object was activated (double click): it is edited. */
    protected void onObjectActivated(ISolidObject obj) {
        editObjectAction(obj);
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

/*
 * Handles mouse input for a slide editing view on top of BaseDragTool, catching presses, drags,
 * releases and moves before handing the rest to the base tool. When a system flag is set, dragging
 * in sketch layout mode 1 pans the view by the mouse delta, and pressing one of two handles on a
 * ViewController view enlarges the shape by 10%. Otherwise clicks fill placeholders, start or stop
 * media, edit an object's click and hover actions with an undo record, and drag guide lines. lastX
 * and lastY are written by mousePressed and read by the panning in mouseDragged and mouseReleased,
 * and the handle index set by mouseMoved is read by mousePressed. outsideRelease, set by
 * mouseReleased, steers onMouseExit, onMouseFinish and onMouseHandled, while the scale and view
 * location cached by the event mapping methods are passed to the media player on selection.
 */
package app.dnd2;

import app.awt.AwtContext;
import app.collab.DocumentModel;
import app.collab.ImageIo;
import app.solid.image.FeatureFlags;
import app.model.action.ObjectAction;
import app.dnd.BaseDragTool;
import app.dnd.BaseShapeView;
import app.drawing.object.DragContext;
import shape.ops.CoordinateUtil;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.SelectionUtil;
import app.sheet.util.LengthUnits;
import app.sheet.util.ToolState;
import app.media.EmbeddedMediaObject;
import app.media.TextShapeData;
import app.door.check.ObjectState;
import app.sketch.ctx.SketchServices;
import app.presentdialog.ActionEditor;
import app.ui.ComponentUtil2;
import app.undo.ActionUndoableEdit;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import emo.pg.taskpane.CustomAnimationPane;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Most overrides either take a special case and return, or fall through to the BaseDragTool method
 * of the same name, so removing a super call drops the base behaviour for that event.
 */
public class ShapeDragTool
    extends BaseDragTool {

    /**
     * True after a mouseReleased in hit mode 13 or 14 whose point lay outside the viewport; it is
     * cleared at the start of the next release that gets past the lock check, and while set
     * onMouseExit does nothing and onMouseFinish and onMouseHandled clear dragActive first.
     */
    private boolean outsideRelease;
    /**
     * Last mouse position, stored by mousePressed and advanced after each panning step, so each
     * drag event moves the view only by the distance since the previous event, not since the
     * press.
     */
    private int lastX;
    private int lastY;

    /**
     * Registers itself as the drag tool of a BaseShapeMediator so the mediator can reach it; a
     * null view or any other mediator type skips the registration.
     */
    public ShapeDragTool(ShapeView view) {
        super(view);
        if (view != null && view.getMediator() instanceof shape.ops.BaseShapeMediator) {
            ((shape.ops.BaseShapeMediator) view.getMediator()).setDragTool(this);
        }
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        // Only views whose mediator is a PaneMediator get the pan and interactivity checks; any
        // other view goes straight to the base drag handling and auto-scroll.
        if (view.getMediator() instanceof PaneMediator) {
            OfficeContext ap = ((DocumentModel) view.getMediator().getModel()).getAppContext();
            if (appSystem.isFalseFlagB()) {
                ObjectState appInfo = SketchServices.getSketchLayout(appSystem);
                // In sketch layout mode 1 a drag pans the view instead of moving shapes, unless
                // the view is an ink mark or the app or view is locked; then the mode drops to 0
                // and the cursor is restored, so later drags no longer pan.
                if (appInfo.getMode() == 1) {
                    ViewController hide = ap.getViewController();
                    if (view.isInkMark() ||
                            ImageUtils.isLockedApp(appSystem) ||
                            ImageUtils.isLockedView(hide)) {
                        appSystem.getAutoShapeManager().getView().setCursor(Cursor
                                .getDefaultCursor());
                        appInfo.setMode(0);
                        return;
                    } else {
                        event.consume();
                        hide.setCursor(Cursor
                                .getPredefinedCursor(Cursor.HAND_CURSOR));
                        java.awt.geom.Point2D p = hide.getViewLocation();
                        int x = event.getX();
                        int y = event.getY();
                        // The view moves by the delta since the last event: with lastX,lastY at
                        // 100,50 and the mouse at 110,45, the view location shifts by +10 and -5
                        // before the repaint.
                        int dx = x - lastX;
                        int dy = y - lastY;
                        p.setLocation(p.getX() + dx, p.getY() + dy);
                        hide.setViewLocation(p);
                        hide.repaint();
                        lastX = event.getX();
                        lastY = event.getY();
                        return;
                    }
                }
            }
            // A non-interactive context swallows the drag, so neither the base tool nor
            // auto-scroll sees it.
            if (!ap.isInteractive()) {
                event.consume();
                return;
            }
        }
        // Base dragging runs first and auto-scroll afterwards, both using this event's point.
        super.mouseDragged(event);
        // 拖拽到可视区边缘时自动滚动内容
        autoScrollAtEdge(event.getPoint());
    }

    @Override
    public void mouseReleased(MouseEvent event) {

        // A locked context ignores the release completely, including the outsideRelease reset
        // below, so the flag keeps the value from the previous release.
        if (((DocumentModel) this.view.getMediator().getModel())
            .getAppContext().isLocked()) {
            return;
        }

        if (view.getMediator() instanceof PaneMediator) {
            OfficeContext ap = ((DocumentModel) view.getMediator().getModel())
                .getAppContext();
            if (appSystem.isFalseFlagB()) {
                ObjectState appInfo = SketchServices.getSketchLayout(appSystem);
                // The release repeats the drag's panning step for any last movement and then calls
                // finishDrag itself, since the base release handling below is skipped on this
                // path.
                if (appInfo.getMode() == 1) {
                    ViewController hide = ap.getViewController();
                    if (this.view.isInkMark() ||
                            ImageUtils.isLockedApp(appSystem) ||
                            ImageUtils.isLockedView(hide)) {
                        appSystem.getAutoShapeManager().getView().setCursor(Cursor
                                .getDefaultCursor());
                        appInfo.setMode(0);
                        return;
                    } else {
                        event.consume();
                        hide.setCursor(Cursor
                                .getPredefinedCursor(Cursor.HAND_CURSOR));
                        java.awt.geom.Point2D p = hide.getViewLocation();
                        int x = event.getX();
                        int y = event.getY();
                        int dx = x - lastX;
                        int dy = y - lastY;
                        p.setLocation(p.getX() + dx, p.getY() + dy);
                        hide.setViewLocation(p);
                        hide.repaint();
                        lastX = event.getX();
                        lastY = event.getY();
                        this.finishDrag();
                        return;
                    }
                } else {
                    // Outside mode 1, a ViewController with ink active receives the release point
                    // as ink input, and the base release does not run.
                    if (this.view instanceof ViewController) {
                        ViewController ctrl = (ViewController)this.view;
                        if (ToolState.isInkActive()) {
                            ctrl.setInkState(true, event.getPoint());
                            return;
                        }
                    }
                }

            }
            if (!ap.isInteractive()) {
                event.consume();
                return;
            }
        }

        // Recomputed on each release that gets this far, so an earlier outside release does not
        // carry over into this one.
        this.outsideRelease = false;
        int ht = this.hitTester.getHitMode();
        // Only hit modes 13 and 14 test whether the release left the viewport; other modes leave
        // the flag false.
        if ((ht == 13 ||
             ht == 14) &&
            this.view != null && this.view.getMediator() != null) {
            BaseShapeView sv = (BaseShapeView)this.view;
            Rectangle r = sv.getMediator().getViewPortSize().getBounds();
            Point off = sv.getLocation();
            int dx = event.getX();
            int dy = event.getY();

            // The viewport sits at the negated view location: with the location at -100,-50 and an
            // 800x600 viewport, x must stay within 100..900 and y within 50..650, else the release
            // counts as outside.
            if (dx < -off.getX() || dy < -off.getY() || dx > -off.getX() + r.getWidth()
                || dy > -off.getY() + r.getHeight()) {
                this.outsideRelease = true;
            }

        }

        super.mouseReleased(event);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        // Read once and reused below as im; a locked context ignores the press before lastX and
        // lastY are stored.
        DocumentModel doc = (DocumentModel) this.view.getMediator().getModel();

        if (doc.getAppContext().isLocked()) {
            return;
        }

        // 点击手柄 1/2 时将宽/高放大 10%
        if (appSystem.isFalseFlagB() &&
                this.view instanceof ViewController) {
            // The handle index comes from mouseMoved, which sets 1 or 2 while the pointer is over
            // a handle; it is reset to 0 at once, so a second press without a move in between does
            // not resize again.
            ViewController tc = (ViewController)this.view;
            int i = tc.getHandleIndex();
            tc.setHandleIndex(0);
            Point rp = tc.getLocation();
            double ts = tc.getViewScale();
            boolean toolChanged = false;
            int px = 0;
            int py = 0;

            if (i == 1) {
                DocumentModel docModel = tc.getDocumentModel();
                OfficeContext docContext = docModel.getAppContext();
                // Before widening, the width plus the tool gap is converted and divided by 1000;
                // above 55.87 a message is shown and the press ends with no resize and no stored
                // position.
                int gap = 280;
                float sw = LengthUnits.convertUnit(docModel.getShapeWidth() + ToolState.toolGap,
                    1) / 1000.0F;
                if (sw > 55.87) {
                    MessageDialog.showTitledMessageIn(appSystem.getHostFrame(),
                                                 "w10327", "2.54 厘米 和 " + 55.87 +
                                                 " 厘米", "");
                    return;
                }
                px = gap;
                toolChanged = true;
                // The width grows by 10% and is truncated to int, e.g. 1005 becomes 1105 (1105.5
                // cut), while the height is kept and the model's proportional flag is passed on.
                docContext.getObjectEditor().setSize((int)(docModel.getShapeWidth() * 1.1), docModel.getShapeHeight(), false,
                            docModel.isProportional(), false);
            } else if (i == 2) {
                DocumentModel docModel = tc.getDocumentModel();
                OfficeContext docContext = docModel.getAppContext();
                int gap = 200;
                // Height works like the width case but adds the fixed gap of 200 before
                // converting, and that same gap later offsets the vertical scroll.
                float sh = LengthUnits.convertUnit(docModel.getShapeHeight() + gap, 1) / 1000.0F;
                if (sh > 55.87) {
                    MessageDialog.showTitledMessageIn(appSystem.getHostFrame(),
                                                 "w10327", "2.54 厘米 和 " + 55.87 +
                                                 " 厘米", "");
                    return;
                }
                py = gap;
                toolChanged = true;
                docContext.getObjectEditor().setSize(docModel.getShapeWidth(), (int)(docModel.getShapeHeight() * 1.1), false, docModel.isProportional(),
                            false);
            }
            // After a resize the current view scale is written to tool state 294 and dispatched
            // with its percent text, e.g. a scale of 0.75 gives "75%".
            if (toolChanged) {
                appSystem.getToolStates().setFloatValue(294,
                    (float)ts);
                appSystem.getActionRouter().dispatchWithText(12,
                    294, 0,
                    (int)(ts * 100) + "%");
                tc.updateLayout();
                // The scroll position is the negated view location plus the gap: location -40,-60
                // with handle 1 (px 280, py 0) scrolls to 320,60.
                rp.setLocation(- rp.getX() + px, - rp.getY() + py);
                tc.getViewHost().getCanvas().getScroller().setScrollPosition(rp);
                return;
            }
        }

        // Recorded for panning in mouseDragged and mouseReleased; the handle-resize path, the
        // size-limit message and a locked context all return before this, leaving the old values.
        this.lastX = event.getX();
        this.lastY = event.getY();

        // Non-pane views do nothing more on press, not even the base press handling.
        if (!(this.view.getMediator() instanceof PaneMediator)) {
            return;
        }

        if (!((DocumentModel) this.view.getMediator().getModel())
            .getAppContext().isInteractive()) {
            event.consume();
            return;
        }

        DocumentModel im = doc;
        OfficeContext cx = im.getAppContext();
        im.setPressTarget(null);
        int toolMode = cx.getToolMode();
        // A popup trigger in tool modes 0, 1, 2, 3 or 9 with no press flags set takes the
        // context-menu path instead of the base press; every other press goes to
        // super.mousePressed.
        if ((toolMode == 9 ||
                toolMode == 2 ||
                toolMode == 1 ||
                toolMode == 0 ||
                toolMode == 3) &&
                im.getPressFlags() == 0 &&
                ComponentUtil2.isPopupTrigger(event)) {
            // Tool mode 9 keeps its mode; the other four are switched to default mode 2.
            if (toolMode != 9) {
                cx.setDefaultMode(2);
            }
            SlideEditorPanel sv = (SlideEditorPanel)this.view;

            Rectangle content = sv.getLayoutInfo().getContentRect();

            Point2D vr = sv.getViewLocation();

            Point mp = event.getPoint();
            // The point is shifted into content coordinates by subtracting the view location and
            // adding the content origin: view location 50,30 with content at 10,10 turns 200,100
            // into 160,80.
            mp.x -= ((int) vr.getX()) - content.x;
            mp.y -= (((int) vr.getY()) - content.y);

            // Part 0 is activated only when the shifted point lies inside the content rectangle.
            if (content.contains(mp)) {
            	cx.getObjectEditor().activatePart(0, true);
            }

            // The hover is cleared at the event point, and focus is requested only when the
            // component lacks it.
            this.hitTester.setHover(null, -1, event.getPoint());
            if (! this.component.hasFocus()) {
                this.component.requestFocus();
            }
            // State 288 is switched off if it is on and left alone otherwise.
            if (cx.getCommands().getStates().isStateOn(288)) {
                cx.getCommands().getStates().setState(288, false);
            }
        } else {

            super.mousePressed(event);

            // The press mode left by the base press picks the interaction mode: 0 gives 2, 5
            // clears focus and gives 5, other values change nothing; this applies only while the
            // view still shows the model read at the start.
            int mt = im.getPressMode();

            if (this.view != null && this.view.getMediator().getModel() == im) {
                if (mt == 0) {
                    cx.setInteractionMode(2);
                } else if (mt == 5) {
                    im.clearFocus(null);
                    cx.setInteractionMode(5);
                }
            }

            // On a single click, edit mode 3 disposes the table editor when the hit object is not
            // of type 13; in other edit modes an existing selection stops editing once AwtContext
            // reports ready.
            if (event.getClickCount() == 1) {
                if (this.view.getEditMode() == 3) {
                    if (this.view != null && this.hitTester.getHitObject() != null &&
                        this.hitTester.getHitObject().getObjectType() !=
                        13) {
                        this.view.getMediator().disposeTableEditor();
                    }
                } else {
                    if (this.selectedObject != null &&
                        AwtContext.isReady(appSystem))
                    {
                        this.view.stopEdit();
                    }
                }
            }
        }

        // With nothing selected after the press, hitting a type 13 object sets command flags 20
        // and 21.
        if (this.selectedObject == null) {
            if (hitTester != null) {
                ISolidObject hit = hitTester.getHitObject();
                if (hit != null &&
                    hit.getObjectType() == 13) {
                    cx.getCommands().getStates().setFlag(20, true);
                    cx.getCommands().getStates().setFlag(21, true);
                }
            }
        }

    }

    @Override
    public void onObjectClicked(MouseEvent event, ISolidObject object) {
        if (object == null) {
            return;
        }

        // 检测是否是多选状态，如果是，则不触发编辑
        if (object.getPlaceHolderType() != 11 &&
            object.getPlaceHolderType() != 4 &&
            handleMultiSelection(object)) {

            return;
        }

        // Reached when the multi-selection check was skipped for placeholder types 4 and 11 or
        // reported a single selection.
        OfficeContext app = ( (DocumentModel) this.view.getMediator().getModel()).
            getAppContext();
        // Set by any branch that handles the click itself; when it stays false the base click
        // handling runs.
        boolean handled = false;

        int type = object.getObjectType();

        // Type 0 is handled only as an empty placeholder of type 22, which is filled; a type 0
        // object with content falls through to the base click.
        if (type == 0) {
            // 检测是否是占位符
            if (object.getPlaceHolderType() == 22 &&
                !object.hasContent()) {
                handled = true;
                app.getObjectEditor().fillPlaceholder(object);
            }
        } else if (type == 5 || type == 6) {// 视频  音频
            // An empty media placeholder of type 24 is filled; media objects that have content are
            // passed to the base click.
            if (object.getPlaceHolderType() == 24 &&
                !object.hasContent()) {
                handled = true;
                app.getObjectEditor().fillPlaceholder(object);
                event.consume(); // 不播放了
            }
        } else if (type == 13) { //  - 表格占位符
            // Type 13 is filled whether or not it has content.
            handled = true;
            app.getObjectEditor().fillPlaceholder(object);
        }
        else if(type == 14)
        {
        	if(!object.hasContent())
        	{
	        	// An empty type 14 object is filled when it is a holder or its link row is
	        	// anything other than 79; an empty non-holder with row 79 goes to the base click.
	        	if(object.isHolder() || object.getLinkRow() != 79)
	        	{
	            	app.getObjectEditor().fillPlaceholder(object);
	            	handled = true;
	        	}
        	}
        }
        else if(type == 11)
        {
	        // Type 11 sends the router action only for placeholder types 4 and 11; other type 11
	        // objects reach the base click.
	        if(object.getPlaceHolderType() == 4 ||
	            object.getPlaceHolderType() == 11)
	        {
	            appSystem.getActionRouter().dispatch(13, -7, -1, null, 12, 0);
	        	handled = true;
	        }
        }
        else if(type == 8)
        {
        	// Any type 8 object sends command 343 through the context's command router and never
        	// reaches the base click.
        	app.getCommands().getCommandRouter().dispatch(12, 343, 0, null, 0, 0);
        	handled = true;
        }
        else if(type == 22)
        {
        	 // Type 22 is run through SelectionUtil.filterObjects and acts only when exactly one
        	 // object comes back with placeholder type 4 or 11, sending the same router action as
        	 // type 11.
        	 ISolidObject[] ss = SelectionUtil.filterObjects(new ISolidObject[]{object});
             if(ss != null && ss.length == 1)
             {
            	 ISolidObject object2 = ss[0];
            	 if(object2.getPlaceHolderType() == 4 ||
 		    		    object2.getPlaceHolderType() == 11)
            	 {
                	 appSystem.getActionRouter().dispatch(13, -7, -1, null, 12, 0);
                     handled = true;
            	 }
             }
        }

        if (!handled) {
            super.onObjectClicked(event, object);
        }
    }

     /**
      * Selects again, through the mediator, the object the base tool holds as selectedObject.
      */
     public void selectCurrentView() {
        this.view.getMediator().select(this.selectedObject, true, false);
    }

    @Override
    public void onObjectSelected(ISolidObject obj) {

        // When the multimedia plugin check fails, selection changes nothing here, not even the
        // deselection below.
        if (!appSystem.checkMultimediaPlugin()) {
            return;
        }

        // All other objects are deselected first, and each object passed here is appended to
        // collectedObjects, which is created on first use and not cleared anywhere in this class.
        this.view.getMediator().deSelectAll();
        this.lastObject = obj;
        if (this.collectedObjects == null) {
            this.collectedObjects = new Vector<>();
        }
        this.collectedObjects.add(this.lastObject);

        if (obj.getObjectType() == 5 ||
            obj.getObjectType() == 6) {
            EmbeddedMediaObject emo = (EmbeddedMediaObject) obj.getDataByPointer();
            SlideEditorPanel view = (SlideEditorPanel)this.view;
            boolean onceMode = false;
            // a clip that is not playing (it played to its end) lets its player go: the click plays it again
            if (!emo.isActive()) {
                emo.stop();
            }
            // onceMode is false, and the player is placed with the scale and view location cached
            // by the event mapping methods, so it matches the last mapped event rather than a
            // fresh read of the view.
            emo.setupPlayer(onceMode,
                            appSystem.getHostFrame(),
                            view,
                            this.cachedScale,
                            this.cachedWhScale,
                            this.cachedViewLocation,
                            obj, true, view);
        }
        else if (obj.getObjectType() == 12)
        {
            // Type 12 data is cast to TextShapeData and told it was selected; other types only get
            // the deselection and collection above.
            TextShapeData tobj = (TextShapeData) obj.getDataByPointer();
            tobj.onSelect();
        }
    }

    @Override
    protected void onObjectActivated(ISolidObject obj) {
        this.refreshObjectData(obj, true);
    }

    /**
     * Undoes what onObjectSelected starts: media of type 5 or 6 is stopped, and type 12 text data
     * gets onDeselect, the counterpart of onSelect.
     */
    protected void refreshObjectData(ISolidObject obj, boolean onActivated) {
        EmbeddedMediaObject emo = obj.getDataByPointer() instanceof EmbeddedMediaObject ? (EmbeddedMediaObject) obj.getDataByPointer() : null;
        String s = emo == null ? "" : emo.getMediaName();
        // Activation always passes true; for other callers only media whose name ends in "mid" is
        // stopped or deselected (an object that holds no media has no name).
        if (onActivated || s.endsWith("mid")) {
            if (obj.getObjectType() == 5 || obj.getObjectType() == 6) {
                emo = (EmbeddedMediaObject) obj.getDataByPointer();
                if (emo != null) {
                    emo.stop();
                }
            }else if (obj.getObjectType() == 12)
            {
            	TextShapeData tobj = (TextShapeData) obj.getDataByPointer();
            	if (tobj != null) {
                    tobj.onDeselect();
                }
            }
        }
    }

    /**
     * True when the app is locked or is a slide app, false otherwise; it reads only the given
     * AppSystem.
     */
    public static boolean isMovable(AppSystem as) {
        if (ImageUtils.isLockedApp(as) || ImageUtils.isSlideApp(as)) {
            return true;
        }

        return false;
    }

    @Override
    public java.awt.event.MouseEvent mapEventToEditor(java.awt.event.
                                                      MouseEvent event, int
                                                      eventID) {
        // Stays null, and null is returned, for any eventID other than 0, 1 or 2.
        java.awt.event.MouseEvent e = null;
        if (eventID == 0) {

            // 转换到实际位置
            java.awt.geom.Point2D pv1 = null;
            // pv1 is the event point in view coordinates under the old cached scale and location,
            // pv2 below uses the freshly read ones, and their difference is how far the origin
            // moved since the previous mapping.
            pv1 = CoordinateUtil.toViewCoordinates(event.getPoint(),
                                                   this.cachedScale,
                                                   this.cachedWhScale,
                                                   this.cachedViewLocation);

            this.cachedScale = view.getViewScale();
            // The cached width-height scale is the view scale divided by the view's WH scale, e.g.
            // 2.0 over 1.0 gives 2.0 and 2.0 over 0.5 gives 4.0.
            this.cachedWhScale = this.cachedScale / view.getWHScale();
            this.cachedViewLocation = this.view.getViewLocation();

            java.awt.geom.Point2D pv2 = null;
            pv2 = CoordinateUtil.toViewCoordinates(event.getPoint(),
                                                   this.cachedScale,
                                                   this.cachedWhScale,
                                                   this.cachedViewLocation);

            // 原点的位移
            Point pt = new Point(
                (int) ((pv2.getX() - pv1.getX()) * this.cachedScale + event.getX()),
                (int) (((-pv2.getY()) + pv1.getY()) * this.cachedWhScale + event.getY()));
            // The shifted point is x + (pv2.x - pv1.x) * scale and y + (pv1.y - pv2.y) * whScale,
            // with the y difference reversed; an x change of 2 at scale 1.5 and event x 100 gives
            // 103, which is then moved into the editor's coordinate space.
            pt = SwingUtilities.convertPoint(this.component, pt,
                                             this.view.getEditor());
            e = new MouseEvent(this.view.getEditor(), event.getID(),
                               event.getWhen(),
                               event.getModifiers(), pt.x, pt.y,
                               event.getClickCount(),
                               event.isPopupTrigger());
            // Only eventID 0 resets the editor bounds after building the event.
            this.view.resetEditorBounds();
        }
        else if (eventID == 1)
        { // 转换坐标


            // 转换到实际位置
            java.awt.geom.Point2D pv1 = null;
            // eventID 1 computes the same origin shift as 0 but stores it in pv2 and does not
            // reset the editor bounds.
            pv1 = CoordinateUtil.toViewCoordinates(event.getPoint(),
                                                   this.cachedScale,
                                                   this.cachedWhScale,
                                                   this.cachedViewLocation);

            this.cachedScale = view.getViewScale();
            this.cachedWhScale = this.cachedScale / view.getWHScale();
            this.cachedViewLocation = this.view.getViewLocation();

            java.awt.geom.Point2D pv2 = null;
            pv2 = CoordinateUtil.toViewCoordinates(event.getPoint(),
                                                   this.cachedScale,
                                                   this.cachedWhScale,
                                                   this.cachedViewLocation);

            // 原点的位移
            pv2.setLocation((pv2.getX() - pv1.getX()) * this.cachedScale +
                            event.getX(),
                            ((-pv2.getY()) + pv1.getY()) * this.cachedWhScale +
                            event.getY());

            Point pt = SwingUtilities.convertPoint(this.component,
                                                   new Point( (int) pv2.getX(),
                (int) pv2.getY()),
                                                   this.view.getEditor());
            e = new MouseEvent(this.view.getEditor(), event.getID(),
                               event.getWhen(),
                               event.getModifiers(), pt.x,
                               pt.y,
                               event.getClickCount(),
                               event.isPopupTrigger());
        }
        // eventID 2 repeats the eventID 1 mapping; because 0 and 1 never equal 2, this separate if
        // never overrides their result.
        if (eventID == 2)
        { // 转换坐标

            // 转换到实际位置
            java.awt.geom.Point2D pv1 = null;
            pv1 = CoordinateUtil.toViewCoordinates(event.getPoint(),
                                                   this.cachedScale,
                                                   this.cachedWhScale,
                                                   this.cachedViewLocation);

            this.cachedScale = view.getViewScale();
            this.cachedWhScale = this.cachedScale / view.getWHScale();
            this.cachedViewLocation = this.view.getViewLocation();

            java.awt.geom.Point2D pv2 = null;
            pv2 = CoordinateUtil.toViewCoordinates(event.getPoint(),
                                                   this.cachedScale,
                                                   this.cachedWhScale,
                                                   this.cachedViewLocation);

            // 原点的位移
            pv2.setLocation((pv2.getX() - pv1.getX()) * this.cachedScale +
                            event.getX(),
                            ((-pv2.getY()) + pv1.getY()) * this.cachedWhScale +
                            event.getY());

            Point pt = SwingUtilities.convertPoint(this.component,
                                                   new Point( (int) pv2.getX(),
                (int) pv2.getY()),
                                                   this.view.getEditor());
            e = new MouseEvent(this.view.getEditor(), event.getID(),
                               event.getWhen(),
                               event.getModifiers(), pt.x,
                               pt.y,
                               event.getClickCount(),
                               event.isPopupTrigger());
        }

        return e;
    }

    @Override
    public java.awt.event.MouseEvent mapEventFromEditor(java.awt.event.
        MouseEvent event, int eventID) {
        java.awt.event.MouseEvent e = null;
        // eventID 0 uses the same origin-shift formula and the same conversion from this component
        // to the editor as mapEventToEditor, but without resetting the editor bounds.
        if (eventID == 0) {

            // 转换到实际位置
            java.awt.geom.Point2D pv1 = null;
            pv1 = CoordinateUtil.toViewCoordinates(event.getPoint(),
                                                   this.cachedScale,
                                                   this.cachedWhScale,
                                                   this.cachedViewLocation);

            this.cachedScale = view.getViewScale();
            this.cachedWhScale = this.cachedScale / view.getWHScale();
            this.cachedViewLocation = this.view.getViewLocation();

            java.awt.geom.Point2D pv2 = null;
            pv2 = CoordinateUtil.toViewCoordinates(event.getPoint(),
                                                   this.cachedScale,
                                                   this.cachedWhScale,
                                                   this.cachedViewLocation);

            // 原点的位移
            Point pt = new Point(
                (int) ((pv2.getX() - pv1.getX()) * this.cachedScale + event.getX()),
                (int) (((-pv2.getY()) + pv1.getY()) * this.cachedWhScale + event.getY()));
            pt = SwingUtilities.convertPoint(this.component, pt,
                                             this.view.getEditor());
            e = new MouseEvent(this.view.getEditor(), event.getID(),
                               event.getWhen(),
                               event.getModifiers(), pt.x, pt.y,
                               event.getClickCount(),
                               event.isPopupTrigger());
        }
        // eventID 2 is a plain Swing conversion with no scale cache update; any other ID, 1
        // included, returns null.
        if (eventID == 2) {
            e = SwingUtilities.convertMouseEvent(this.component, event,
                                                 this.view.getEditor());
        }

        return e;
    }



    @Override
    public void handleDragPhase(MouseEvent event, int p) {
        if (p == 0) { // 按下
            // Grabbing a guide starts only when guides exist, the press is a popup trigger and
            // FeatureFlags is enabled; otherwise the press sets no dragging flag.
            if (this.guides != null && ComponentUtil2.isPopupTrigger(event)) {
				SlideEditorPanel v = (SlideEditorPanel)this.view;
				if(FeatureFlags.isEnabled())
				{
					double[] tens = v.getYGuides();
					double[] lens = v.getXGuides();

					if(tens != null)
					{
						for(int i=0;i<tens.length;i++)
						{
							// A guide is hit within one pixel after truncating both values: a Y
							// guide at 120.7 counts as 120 and matches a press y of 119 to 121,
							// and the first matching index wins.
							if (((int)tens[i])-1 <= (int) event.getPoint().getY() && ((int)tens[i])+1 >= (int) event.getPoint().getY()) {
								this.draggingY = true;
								v.setIndexY(i);
								v.setStartY(event.getPoint().y);
								v.setCtrlDown((event.getModifiers() & MouseEvent.CTRL_MASK) != 0);
								v.setShiftDown((event.getModifiers() & MouseEvent.SHIFT_MASK) != 0);
								break;
							}
						}
					}

					// X guides are tried only when no Y guide was grabbed, so one press drags at
					// most one guide.
					if (this.draggingY == false && lens != null) {
						for(int i=0;i<lens.length;i++)
						{
							if (((int)lens[i])-1 <= (int) event.getPoint().getX() && ((int)lens[i])+1 >= (int) event.getPoint().getX()) {
								this.draggingX = true;
								v.setIndexX(i);
								v.setStartX(event.getPoint().x);
								v.setCtrlDown((event.getModifiers() & MouseEvent.CTRL_MASK) != 0);
								v.setShiftDown((event.getModifiers() & MouseEvent.SHIFT_MASK) != 0);
								break;
							}
						}
					}
					// The guide point is cleared to -1,-1 whether or not a guide was grabbed.
					v.setGuidePoint( -1, -1);
				}
            }
        }
        else if (p == 1) { // 拖拽
            // While dragging, the start coordinate follows the pointer on the dragged axis, the
            // other axis is stored as current, and the modifier states are refreshed on each
            // event.
            if (this.draggingY) { // Y
                SlideEditorPanel v = (SlideEditorPanel) this.view ;
                v.setCtrlDown((event.getModifiers() & MouseEvent.CTRL_MASK) != 0);
                v.setShiftDown((event.getModifiers() & MouseEvent.SHIFT_MASK) != 0);
                v.setStartY(event.getPoint().y);
                v.setCurrentX(event.getPoint().x);
                v.repaint();
            }
            else if (this.draggingX){ // X
                SlideEditorPanel v = (SlideEditorPanel) this.view ;
                v.setCtrlDown((event.getModifiers() & MouseEvent.CTRL_MASK) != 0);
                v.setShiftDown((event.getModifiers() & MouseEvent.SHIFT_MASK) != 0);
                v.setStartX(event.getPoint().x);
                v.setCurrentY(event.getPoint().y);
                v.repaint();
            }

        }
        else if (p == 2) { // 松开
            SlideEditorPanel v =	 (SlideEditorPanel) this.view ;
            if (event != null) {
            	// On release with Ctrl held the guide position is committed with commitY or
            	// commitX; otherwise the grabbed index is moved to the release point.
            	if ((event.getModifiers() & MouseEvent.CTRL_MASK) != 0) {
            		if (this.draggingY) {
           	    		v.commitY(event.getPoint().y);
                	}
            		if (this.draggingX) {
            	    	v.commitX(event.getPoint().x);
            		}
            	} else {
            		if (this.draggingY) {
            			v.moveY(v.getIndexY(), event.getPoint().y);
            		}
            		if (this.draggingX) {
            			v.moveX(v.getIndexX(), event.getPoint().x);
            		}
            	}
            }
            // All guide state is reset even for a null event, so a later press starts clean.
            this.draggingX = false;
            this.draggingY = false;
            v.setGuidePoint( -1, -1);
            v.setIndexY(-1);
            v.setIndexX(-1);
            v.setStartY(-1);
            v.setStartX(-1);
            v.setCtrlDown(false);
            v.setShiftDown(false);
            v.repaint();
        }

    }

	public void onIdleNoop() {
	}

	/**
	 * For a group, returns its first selected direct child; a group with no selected child, or a
	 * non-group, returns the object itself, and nested groups are not searched deeper.
	 */
	private ISolidObject findSelectedChild(ISolidObject obj) {
		ISolidObject newObject = obj;
		if (obj.isGroup()) { //组合对象
			ISolidObject chs[] = obj.getObjects();
			for (int i = 0; i < chs.length; i++) {
				if (chs[i].isSelected()) {
					newObject = chs[i];
					break;
				}
			}
		}
		return newObject;
	}

	// 编辑对象的动作
	@Override
	public void editObjectAction(ISolidObject obj) {
		ISolidObject target = findSelectedChild(obj);

		ImageIo.bindImage(appSystem,target);

		ObjectAction oa1 = target.getActionClickByPointer();
		ObjectAction oa2 = target.getActionMoveByPointer();

		// The previous pointers are recorded only when both the click and move actions exist;
		// otherwise the undo edit gets -1 for both.
		int originalActionClickPointer=-1;
		int originalActionMovePointer=-1;
		if(oa1!=null&&oa2!=null){
			originalActionClickPointer=target.getActionClickPointer();
			originalActionMovePointer=target.getActionMovePointer();
		}

		ActionEditor dialog = new ActionEditor(appSystem.getHostFrame(), true, target, ((DocumentModel) this.view.getMediator().getModel()).getOwner());
		int newActionClickPointer=-1;
		int newActionMovePointer=-1;
		// Nothing changes unless isAccepted reports true; otherwise both actions and the hyperlink
		// stay as they were.
		if (dialog.isAccepted()) {
			//单击动作设置
			ObjectAction action = dialog.getClickAction();
			target.setActionClickByPointer(action);
			newActionClickPointer=target.getActionClickPointer();


			//鼠标移过时动作设置
			target.setActionMoveByPointer(dialog.getMoveAction());
			newActionMovePointer=target.getActionMovePointer();

			// The undo edit pairs the old and new pointers for both actions and is posted under
			// the action-settings name.
			ActionUndoableEdit ue = new ActionUndoableEdit(
					target,
					originalActionClickPointer,
					originalActionMovePointer,
					newActionClickPointer,
					newActionMovePointer);

			appSystem.getAutoShapeManager().fireUndoableEditUpdate(ue, "动作设置");

			// The hyperlink pointer is set on obj, the object passed in, not on the child being
			// edited: it takes the click action's link pointer when that action has a link, and is
			// cleared to -1 only when obj already had a link.
			if(obj.getHyperLinkByPointer() != null)
			{
				if(action.getHyperLink() != null)
				{
					obj.setHyperLinkPointer(action.getHyperLinkPointer());
				}
				else
				{
					obj.setHyperLinkPointer(-1);
				}
			}
			else
			{
				if(action.getHyperLink() != null)
				{
					obj.setHyperLinkPointer(action.getHyperLinkPointer());
				}
			}
		}
	}



    /**
     * Returns true whenever more than one object is selected, which makes onObjectClicked stop;
     * when not all of them are type 8 it also calls formatAutoShape.
     */
    protected boolean handleMultiSelection(ISolidObject obj) {

        if (this.view.getMediator().getSelectedObjects().length > 1) {

            // 检测是否所有的对象都是图形
            boolean allAutoShape = true;
            ISolidObject[] objects = this.view.getMediator().getSelectedObjects();
            for (int i = 0; i < objects.length; i++) {
                if (objects[i].getObjectType() != 8) {
                    allAutoShape = false;
                    // Setting i to the length ends the loop at the first object that is not type
                    // 8.
                    i = objects.length;
                }
            }

            if (!allAutoShape) {
                this.view.getMediator().formatAutoShape();
            }

            return true;
        }

        return false;

    }

    @Override
    public void onObjectHover(ISolidObject obj) {

    }

    @Override
    public void onObjectsUpdated(ISolidObject[] oa, int id,
                                    CompoundEdit ce) {

    }

    @Override
    public void onMouseExit(MouseEvent e) {
        // After an outside release the exit is ignored entirely, including the base exit handling
        // and the drag listener.
        if (this.outsideRelease) {
            return;
        }
        super.onMouseExit(e);
        DocumentModel pm = (DocumentModel) this.view.getMediator().getModel();

        // A drag-enabled context's listener is told that the drag left the current hover target.
        if (this.hoverTarget != null && pm.getAppContext().isDragEnabled()) {
        	pm.getAppContext().getDragListener().onDragExit(pm, this.hoverTarget);
        }
    }

    @Override
    public void onMouseFinish(MouseEvent e)
    {
    	// An outside release clears dragActive before the base finish runs; onMouseHandled below
    	// does the same before the base result is taken.
    	if(this.outsideRelease)
    	{
    		this.dragActive = false;
    	}
    	super.onMouseFinish(e);
    }

    @Override
    public boolean onMouseHandled(MouseEvent e)
    {
        if(this.outsideRelease)
        {
            this.dragActive = false;
        }
        return super.onMouseHandled(e);
    }

    @Override
    protected void onObjectDoubleClick(MouseEvent event, ISolidObject hitObject) {
	    // A type 20 object opens the path dialog of task pane 516 when that pane exists; otherwise
	    // the base double-click runs.
	    if (hitObject.getObjectType() == 20
	                        && this.view.getMediator().getMainControl().taskPanes.getPane(516) != null) {
	        ( (CustomAnimationPane) this.view.getMediator().
	         getMainControl().taskPanes.getPane(516)).
	            openPathDialog();
        }
	    else {
	    	super.onObjectDoubleClick(event, hitObject);
	    }
    }

    /**
     * The empty body keeps the base idle handling from running.
     */
    @Override
    protected void onMouseIdle(MouseEvent event) {
    }

	@Override
	protected void onBackgroundClick(MouseEvent event, ISolidObject hitObject) {
		super.onBackgroundClick(event, hitObject);
        // A background click with no hit object ends editing after the base handling has run.
        if (view != null && view.isEditing() && hitObject == null) {
			view.stopEdit();
		}
	}

    /**
     * 当拖拽/移动到可视区边缘时，自动向对应方向滚动内容
     */
    private void autoScrollAtEdge(Point p) {
        int dx = 0, dy = 0;
        // SCROLL is both the width of the edge band and the step: with a visible rect at x 100 and
        // width 400, a point at x 110 lies in the band 100..120 and scrolls left by 20.
        int SCROLL = 20;
        Rectangle r = ((javax.swing.JComponent) view.getComponent()).getVisibleRect();
        if (r == null) return;
        // 左边
        if (p.x < r.x + SCROLL) {
            if (r.x <= 0) return; //已在最左
            dx = -SCROLL;
        }
        else if (p.x > r.x + r.width - SCROLL) {
            // Near an edge that is already at the component's limit, the method returns without
            // scrolling on either axis.
            if (r.x + r.width >= view.getComponent().getWidth()) return;
            dx = SCROLL;
        }
        // 上边
        if (p.y < r.y + SCROLL) {
            if (r.y <= 0) return;
            dy = -SCROLL;
        }
        // 下边
        else if (p.y > r.y + r.height - SCROLL) {
            if (r.y + r.height >= view.getComponent().getHeight()) return;
            dy = SCROLL;
        }
        if (dx != 0 || dy != 0) {
        	// The target is a zero-size rectangle at the visible corner on the side being scrolled
        	// toward, shifted by dx and dy, with a zero step taking the right or bottom side: rect
        	// 100,50,400,300 with dx -20 and dy 20 gives 80,370.
        	if (dx < 0) {
    			if (dy < 0) {

    				((javax.swing.JComponent) view.getComponent()).scrollRectToVisible(new Rectangle(dx+(r.x), dy+(r.y), 0, 0));
    			} else  {

    				((javax.swing.JComponent) view.getComponent()).scrollRectToVisible(new Rectangle(dx+(r.x), dy+(r.y)+r.height, 0, 0));
    			}
    		} else {
    			if (dy < 0) {

    				((javax.swing.JComponent) view.getComponent()).scrollRectToVisible(new Rectangle(dx+(r.x)+r.width, dy+(r.y), 0, 0));
    			} else {

    				((javax.swing.JComponent) view.getComponent()).scrollRectToVisible(new Rectangle(	dx+(r.x)+r.width, dy+(r.y)+r.height, 0, 0));
    			}
    		}
        }
    }

	@Override
	public void mouseMoved(MouseEvent event) {
        // A locked context ignores moves before any handle tracking.
        if (((DocumentModel) this.view.getMediator().getModel())
            .getAppContext().isLocked()) {
            return;
        }

        if (appSystem.isFalseFlagB() &&
                this.view instanceof ViewController) {

            ViewController tc = (ViewController)this.view;
            // The handle index is cleared on each move that reaches here and set to 1 or 2 only
            // while the pointer is over that handle; mousePressed acts on this value.
            tc.setHandleIndex(0);
            if (tc.getActiveHandle() != null) {
                Rectangle rw = tc.getHandleBounds(1);
                Rectangle rh = tc.getHandleBounds(2);
                // Both handle rectangles are repainted in each case, so the handle that lost the
                // hover is redrawn too.
                if (rw.contains(event.getPoint())) {
                    tc.setHandleIndex(1);
                    tc.repaint(rw);
                    tc.repaint(rh);
                    return;
                } else if (rh.contains(event.getPoint())) {
                    tc.setHandleIndex(2);
                    tc.repaint(rw);
                    tc.repaint(rh);
                    return;
                } else {
                    tc.repaint(rw);
                    tc.repaint(rh);
                }
            }

            // With ink active the move point goes to setInkState(false), and the base move
            // handling is skipped.
            if (ToolState.isInkActive()) {
                tc.setInkState(false, event.getPoint());
                return;
            }
        }

        super.mouseMoved(event);
    }


    @Override
    public boolean onShapeMoved(ISolidObject obj,
                                IBaseShape shape,
                                java.awt.geom.Point2D pt,
                                boolean flag1,
                                boolean flag2,
                                DragContext de) {
        boolean cd = super.onShapeMoved(obj, shape, pt, flag1, flag2, de);

        DocumentModel pm = (DocumentModel) this.view.getMediator().getModel();

        // The drag listener hears a move only when the base tool reports the move and dragging is
        // enabled; the base result is returned unchanged.
        if (cd && pm.getAppContext().isDragEnabled()) {
            pm.getAppContext().getDragListener().onDragMove(pm, obj);
        }

        return cd;
    }

    @Override
    public boolean isAnimationEnabled()
    {
    	// Animation counts as enabled exactly when the context allows dragging.
    	DocumentModel pm = (DocumentModel) this.view.getMediator().getModel();
        return pm.getAppContext().isDragEnabled();
    }


    /** The object being dragged by startDrag (a keyboard-started move), null when none. */
    private emo.interfaces.graphics.ISolidObject dragObject;

    /** Starts moving the object with the keys or the mouse (the menu's move command). */
    public void startDrag(emo.interfaces.graphics.ISolidObject object) {
        this.dragObject = object;
    }

    /**
     * Returns the object stored by startDrag; nothing in this class sets it back to null.
     */
    public emo.interfaces.graphics.ISolidObject getDragObject() {
        return dragObject;
    }
}

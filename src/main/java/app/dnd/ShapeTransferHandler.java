/*
 * Handles drag and drop of the selected shapes in a shape view. createTransferable captures the
 * selection and its relative offsets into a ClipItem wrapped in a Resource. dragEnter and dragOver
 * then move a preview and the dragged copies as the pointer travels. handleDrop and performDrop
 * commit either a transfer from another view or a move or copy inside this view, each wrapped in
 * compound undo edits. State shared across these phases lives in instance fields (sourceObjects,
 * transferState, lastPoint, viewOrigin, dropped) and in ShapeDragState's busy flag and snapshots,
 * so createTransferable and dragEnter must run before the callbacks that read them. Connectors
 * attached to moved shapes are adjusted through adjustConnectors and relinked to their shapes.
 */
package app.dnd;

import app.sheet.util.EmbedHelper;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.SelectionUtil;
import app.document.util.DropLinkUpdater;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.document.view.edit.ContentEdit;
import shape.arc.ArcShape;
import app.dnd.connector.ArcShapeBase;
import shape.ops.CoordinateUtil;
import shape.ops.BaseShapeMediator;
import app.dnd.ops.SelectionSnapshot;
import app.dnd.ops.ShapeMoveEdit;
import app.dnd.ops.ShapeOpsUtil;
import app.dnd.ops.TransferState;
import shape.ops.UndoableEdit;
import app.drawing.object.DragContext;
import app.dnd.shape.ShapeHelper;
import app.editor.layout.canvas.Canvas;
import app.event.SelectableItem;
import emo.sheet.SheetModel;
import app.editor.CommandReceiver;
import app.editor.IWorkbook;
import app.core.model.CellValidator;
import app.collab.DocumentModel;
import app.solid.image.Palette;
import app.dragdrop.BaseStyledPane;

import emo.doors.CellOps;
import emo.doors.ChangeLog;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidContentEvent;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.ActionDispatcher;
import app.system.DragDropHub;
import app.system.DragDropHandler;
import app.system.DropHandlerBase;
import app.system.Resource;
import emo.system.link.ClipItem;
import emo.system.link.object.ObjectLinker;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

public class ShapeTransferHandler extends DropHandlerBase {

    /**
     * The view this handler drags from and drops into. Its mediator supplies the selection and the
     * active sheet, and its mouse listener, reached by casting to BaseShapeView, acts as the sheet
     * controller.
     */
    protected ShapeView view;

    /**
     * This is the only flavor offered and read; every callback reads transfer data with
     * getFlavors()[0].
     */
    private DataFlavor[] flavors = {DragDropHub.flavor};

    /**
     * Holds the objects returned by captureOffsets in createTransferable. For a drop arriving
     * through another text document view, it is replaced by that view's listener settingsObjects.
     * performDrop indexes it in parallel with the current selection.
     */
    private ISolidObject[] sourceObjects;

    /**
     * Position state captured when the drag starts. It is added as the first inner edit of the
     * in-view drop edit.
     */
    private TransferState transferState;

    /**
     * Seeded on dragEnter from the controller's startPoint only when it is null. It is cleared
     * after an in-view drop and after a drag end without the clone modifier.
     */
    private Point lastPoint;

    /**
     * Set false in createTransferable and true at the end of performDrop. dragDropEnd uses it to
     * tell a completed drop from one that never reached performDrop.
     */
    private boolean dropped;

    /**
     * Kept only on the clone-modifier path of handleDrop, where the drop is finished by a
     * dispatched action that can read it back through getDropEvent.
     */
    private DropTargetDropEvent dropEvent;

    private DropHandlerBase delegate;

    /**
     * The Resource read in handleDrop. performDrop's cross-view branch takes the dragged objects
     * from its ClipItem assistant.
     */
    private Object transferData;

    /**
     * Read with DragDropHub.flavor, the same flavor as transferData. It is kept separately and
     * checked with instanceof Resource before its ClipItem feeds the before-clone and after-clone
     * hooks.
     */
    private Object clipData;

    /**
     * A reused point holding the converted pointer location when a drag enters from a text
     * document source other than the active component.
     */
    private Point2D dragLocation = new Point2D.Float();

    /**
     * The view location recorded on dragEnter and refreshed after each dragOver. dragOver
     * subtracts the scrolling done since then from the pointer. dragExit sets it to null, so
     * dragEnter must run before the next dragOver.
     */
    private Point2D viewOrigin;

    /**
     * The last pointer location handled by dragOver. It is allocated once and never reassigned, so
     * the null check in dragOver always passes.
     */
    private Point lastDragPoint = new Point();

    /**
     * Listeners that receive mouseReleased with a null event at the end of every successful
     * performDrop.
     */
    private ArrayList mouseReleaseListeners = new ArrayList();

    public ShapeTransferHandler(ShapeView view, DropHandlerBase delegate) {
        this.view = view;
        this.delegate = delegate;
    }

    // Moves the connectors attached to the given shapes and finishes each moved connector once.
    static void adjustConnectors(ISolidObject[] objects, int x, int y, boolean isAuto) {
        // A null or empty array returns at once.
        int n = objects == null ? 0 : objects.length;
        if (n == 0) {
            return;
        }
        Set<ISolidObject> connectorSet = null;
        for (int i = 0; i < n; ++i) {
            // Group shapes are skipped, so connectors attached to a group itself are not adjusted
            // here.
            if (ImageUtils.isGroupShape(objects[i].getShapeType(), false)) {
                continue;
            }
            Enumeration connectors = objects[i].getConnector();
            if (connectors == null) {
                continue;
            }
            while (connectors.hasMoreElements()) {
                ISolidObject connector = (ISolidObject) connectors.nextElement();
                // Connectors that belong to a group are left alone.
                if (connector.getGroup() != null) {
                    continue;
                }
                ArcShape shape = (ArcShape) connector.getShapeByPointer();
                // Each connector is prepared and adjusted once for every listed shape it attaches
                // to. A connector joining two moved shapes therefore gets two adjust calls, one
                // for each end, before it is finished.
                shape.prepare();
                shape.adjust(objects[i], x, y, isAuto);
                // The set is created only when the first connector is found, so a call with no
                // connectors allocates nothing.
                if (connectorSet == null) {
                    connectorSet = new HashSet<>();
                }
                connectorSet.add(connector);
            }
        }
        // Finishing is deferred until every attached shape has adjusted the connector. The set
        // keeps a connector shared by several shapes from being finished more than once.
        if (connectorSet != null) {
            for (ISolidObject connector : connectorSet) {
                ArcShape shape = (ArcShape) connector.getShapeByPointer();
                shape.finish(connector);
            }
        }
    }

    /**
     * Reads the transfer data into both fields and then chooses a path. When modifier bit 0x1000
     * is set, the drop is handed to a dispatched action. Otherwise drop() runs with copy or move
     * taken from the drop action. A failure while reading clipData is printed, and clipData is
     * then not assigned by this call.
     */
    @Override
    public boolean handleDrop(DropTargetDropEvent dtde) {
        this.transferData = this.getTransferValue(dtde.getTransferable(), this.getFlavors()[0]);
        try {
            this.clipData = dtde.getTransferable().getTransferData(DragDropHub.flavor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clone-modifier path. It stores the event, sets the active view, copies the enabled state
        // of command item 21 into item state -50, and dispatches action 66 at the drop point. It
        // returns true without running performDrop.
        if ((DragDropHub.modifiers & 0x1000) != 0) {
            this.dropEvent = dtde;
            CoordinateUtil.activeView = this.view;
            this.view.getMediator().getMainControl().getCommandManager().setItemState(-50, this.view.getMediator().getMainControl().getCommandManager().getItem(21).isEnabled());
            int x = (int) dtde.getLocation().getX();
            // For app type 0, when the parent is a CommandReceiver whose option 37 is TRUE, x is
            // mirrored across the parent's width. For example, width 800 and x 120 give 680.
            if (this.view.getAppType() == 0 && this.view.getComponent().getParent() instanceof CommandReceiver && ((CommandReceiver) this.view.getComponent().getParent()).getOption(37, null) == Boolean.TRUE) {
                x = this.view.getComponent().getParent().getWidth() - x;
            }
            new ActionDispatcher(this.view.getMediator().getMainControl()).dispatch(66, this.getComponent(), x, (int) dtde.getLocation().getY());
            return true;
        }
        return this.drop(dtde);
    }

    public DropTargetDropEvent getDropEvent() {
        return this.dropEvent;
    }

    /**
     * Copy or move is decided by the event's drop action.
     */
    public boolean drop(DropTargetDropEvent dtde) {
        return this.performDrop(dtde, -1);
    }

    /**
     * The flag decides copy or move, whatever the event's drop action says.
     */
    public boolean dropWithCopy(DropTargetDropEvent dtde, boolean isCopy) {
        return this.performDrop(dtde, isCopy ? 1 : 0);
    }

    // copyMark: -1 takes copy or move from the drop action, 1 forces a copy, 0 forces a move.
    public boolean performDrop(DropTargetDropEvent dtde, int copyMark) {
        // The first branch runs when the active drag component is neither this component nor a
        // text document view controlled by this view's mediator, meaning the shapes come from
        // another view. The else branch handles drops within this view.
        boolean sameComponent = this.getComponent().equals(DragDropHub.getActiveComponent());
        if (!sameComponent && !this.isInSameView()) {
            ShapeView currentView;
            // The source view is found from the active component, either through a
            // TextDocumentView's controller or by casting the component directly to ShapeView.
            JComponent c = DragDropHub.getActiveComponent();
            if (c instanceof TextDocumentView) {
                TextDocumentView view = (TextDocumentView) c;
                currentView = view.getController().getView(view);
            } else {
                currentView = (ShapeView) DragDropHub.getActiveComponent();
            }
            // objects are the dragged copies held by the assistant. sourceObjects are the source
            // view's current selection, indexed in the same order and used as the originals to
            // clone.
            ISolidObject[] objects = ((ShapeDragAssistant) ((Resource) this.transferData).clipItem.getAssistant()).getObjects();
            // Drop action 1 is treated as copy unless copyMark overrides it.
            boolean isCopy = dtde.getDropAction() == 1;
            if (copyMark != -1) {
                isCopy = copyMark == 1;
            }
            ISolidObject[] sourceObjects = currentView.getMediator().getSelectedObjects();
            // Only the first selected object is checked. If it cannot be dragged, both listener
            // states are cleared, the busy flag is reset, and false is returned before any edit is
            // built.
            if (!CoordinateUtil.canDrag(sourceObjects[0])) {
                ((BaseShapeView) currentView).getMouseOpenListener().clearState();
                this.getSheetController().clearState();
                ShapeDragState.setBusy(false);
                return false;
            }
            // c2 collects source-side edits (connector state, links, removals, sheet edit) and is
            // fired on the source mediator. e collects target-side edits (clone content,
            // placement, linking) and is fired on this mediator.
            CompoundEdit c2 = new ShapeMoveEdit(currentView.getMediator(), sourceObjects, sourceObjects);
            ShapeMoveEdit e = new ShapeMoveEdit(this.view.getMediator(), this.view.getMediator().getSelectedObjects(), null);
            String text = null;
            ShapeDragState.recordSnapshot(SelectionUtil.snapshot(objects), SelectionUtil.snapshot(sourceObjects));
            // Source connectors are adjusted with a zero offset and relinked to their shapes
            // before captureState runs, so the captured state includes those changes.
            adjustConnectors(sourceObjects, 0, 0, this.getSheetController().settings.isAutoAdjust());
            for (int x = 0; x < sourceObjects.length; ++x) {
                Enumeration connectors = sourceObjects[x].getConnector();
                if (connectors == null) continue;
                while (connectors.hasMoreElements()) {
                    ISolidObject connector = (ISolidObject) connectors.nextElement();
                    ((ArcShapeBase) connector.getShapeByPointer()).relink(connector, sourceObjects[x]);
                }
            }
            c2.addEdit(CoordinateUtil.captureState(sourceObjects));
            ShapeDragState.recordIds(SelectionUtil.snapshot(sourceObjects));
            ChangeLog sourceSheet = currentView.getMediator().getActiveCellSheet();
            ChangeLog targetSheet = this.view.getMediator().getActiveCellSheet();
            // tempClones is parallel to sourceObjects; each slot receives the clone created in the
            // target sheet.
            ISolidObject[] tempClones = new ISolidObject[sourceObjects.length];
            DragContext originalContext = ShapeOpsUtil.getDragContext(sourceObjects[0]);
            // When the first source shape has an organization drag context, the sources are not
            // removed even on a move.
            boolean isOrg = false;
            if (originalContext != null) {
                isOrg = originalContext.isOrganization();
            }
            ClipItem clipItem = null;
            if (this.clipData instanceof Resource) {
                clipItem = ((Resource) this.clipData).getClipItem();
            }
            if (clipItem != null) {
                currentView.getMediator().processContentBeforeClone(clipItem, sourceObjects, 1);
            }
            Palette palette = null;
            // A palette is taken from the first source's parent only when the clip's source
            // application type is 2 and that first object exists.
            if (clipItem != null && clipItem.getSourceApplicationType() == 2 && sourceObjects != null && sourceObjects[0] != null) {
                SelectableItem group = sourceObjects[0].getParent();
                palette = group == null ? null : group.getPalette();
            }
            for (int i2 = 0; i2 < sourceObjects.length; ++i2) {
                // cloneObject copies the object at the source's column number from the source
                // sheet into the target sheet, using the arguments as passed. It returns the new
                // column number, which is used to fetch the clone. Each clone is then finished
                // against the dragged copy at the same index with snap value 0.
                int columnNumber = CellOps.cloneObject(sourceSheet, 49, sourceObjects[i2].getColumnNumber(), targetSheet, 49, -1, 536870912);
                tempClones[i2] = (ISolidObject) targetSheet.getObject(49, columnNumber);
                tempClones[i2].dragFinish(objects[i2], 0, false, isCopy);
                tempClones[i2].setColumnNumber(columnNumber);
                // Only for a source sheet of type 2, any animation path on the clone is dropped.
                if (sourceSheet.getSheetType() != 2 || tempClones[i2].getAnimationPathByPointer() == null)
                    continue;
                tempClones[i2].setAnimationPathByPointer(null);
            }
            ISolidObject[] EMPTY = (ISolidObject[]) null;
            // On a plain move, links are redirected from the sources to the clones. The linked
            // objects are then collected inside a type-2 ContentEdit added to c2 and later added
            // to the source change event.
            if (!isCopy && !isOrg) {
                SelectionUtil.snapshot(sourceObjects);
                SelectionUtil.snapshot(tempClones);
                DropLinkUpdater.updateLinks(SelectionUtil.snapshot(sourceObjects), SelectionUtil.snapshot(tempClones));
                ContentEdit edit = new ContentEdit(currentView.getMediator(), 2);
                EMPTY = DropLinkUpdater.collectLinked(SelectionUtil.snapshot(sourceObjects), edit);
                edit.end();
                c2.addEdit(edit);
            }
            IShapeMediator mediator = this.view.getMediator();
            // Removal happens only on a move outside an organization context. With a drag context
            // it goes through ShapeOpsUtil; otherwise it goes by column number on the source
            // mediator. text is set only here, so c2 is fired only when something was removed.
            for (int i = 0; i < sourceObjects.length; ++i) {
                int columnNumber = sourceObjects[i].getColumnNumber();
                if (isCopy || isOrg) continue;
                if (originalContext != null) {
                    c2.addEdit(ShapeOpsUtil.createRemoveEdit(mediator, originalContext, sourceObjects[i], 2));
                } else {
                    c2.addEdit(currentView.getMediator().removeObject(columnNumber));
                }
                text = "\u6e05\u9664";
            }
            // On a copy, links are updated here; on a move they were already updated before the
            // removal.
            if (isCopy) {
                DropLinkUpdater.updateLinks(SelectionUtil.snapshot(sourceObjects), SelectionUtil.snapshot(tempClones));
            }
            if (clipItem != null) {
                // Events are suppressed during processContentAfterClone, and the previous flag
                // value is restored afterwards.
                boolean af = CoordinateUtil.suppressEvents;
                CoordinateUtil.suppressEvents = true;
                CellCommand cellCommand = this.view.getMediator().processContentAfterClone(clipItem, tempClones, 1, palette);
                if (cellCommand != null) {
                    e.addEdit(cellCommand);
                }
                CoordinateUtil.suppressEvents = af;
            }
            // Positions are restored from the sources onto the clones and then snapped before
            // finishDrop places the clones at the drop location.
            CoordinateUtil.restorePositions(SelectionUtil.snapshot(sourceObjects), SelectionUtil.snapshot(tempClones));
            ShapeDragState.applyPositions(tempClones, this.getSheetController().snapGrid);
            e.setObjects(tempClones);
            ((BaseShapeView) this.view).getMouseOpenListener().finishDrop(e, dtde.getLocation(), tempClones, true, false);
            e.addEdit(ObjectLinker.linkObjects(targetSheet, SelectionUtil.snapshot(sourceObjects), SelectionUtil.snapshot(tempClones)));
            // The sheet edit is recorded only for a move from a non-null source sheet.
            if (sourceSheet != null && !isCopy) {
                c2.addEdit(ShapeOpsUtil.createSheetEdit(sourceSheet, sourceObjects));
            }
            // Both compound edits are closed before either one is fired.
            c2.end();
            e.end();
            IShapeMediator srcMed = currentView.getMediator();
            if (text != null) {
                srcMed.fireUndoableEditUpdate(c2, text);
            }
            // The source change event carries the source objects plus, on a move, the linked
            // objects collected earlier.
            ShapeChangeEvent update = ShapeChangeEvent.createFor(currentView, sourceObjects, true);
            if (EMPTY != null) {
                update.addObjects(EMPTY);
            }
            srcMed.getModel().fireStateChangeEvent(update);
            // The target undo label depends only on whether the drop was a copy or a move.
            String text2 = "\u79fb\u52a8\u5bf9\u8c61";
            if (isCopy) {
                text2 = "\u590d\u5236\u5bf9\u8c61";
            }
            // The target selection is replaced by the clones, and content that raises state events
            // gets the target mediator as a listener.
            mediator.deSelectAll();
            for (int i = 0; i < tempClones.length; ++i) {
                mediator.select(tempClones[i], false, true, false);
                SolidContentInterface content = tempClones[i].getDataByPointer();
                if (content != null && content instanceof ISolidContentEvent) {
                    ((ISolidContentEvent) content).addStateChangeListener(mediator);
                }
            }
            mediator.fireUndoableEditUpdate(e, text2);
            mediator.getModel().fireStateChangeEvent(ShapeChangeEvent.createFor(this.view, tempClones, true));
            // Holders are updated on both mediators with the source objects, and then the source
            // listener state is cleared.
            srcMed.updateHolder(sourceObjects, 1);
            mediator.updateHolder(sourceObjects, 1);
            mediator.synchronizeState(mediator.getSelectedObjects());
            ((BaseShapeView) currentView).getMouseOpenListener().clearState();
        } else {
            // In-view drop. If the active component is not this component, it is a text document
            // view controlled by this mediator, and its listener's settingsObjects replace
            // sourceObjects.
            if (!sameComponent) {
                TextDocumentView f = (TextDocumentView) DragDropHub.getActiveComponent();
                ShapeView w = f.getController().getView(f);
                this.sourceObjects = ((BaseShapeView) w).getMouseOpenListener().settingsObjects;
            }
            // App types 1 and 4 take the text-app paths below.
            boolean isTextApp = this.view.getAppType() == 1 || this.view.getAppType() == 4;
            IShapeMediator mediator = this.view.getMediator();
            String text = null;
            ISolidObject[] selectedObjects = mediator.getSelectedObjects();
            TextDocumentView cleared = null;
            // For app type 1, a locked styled pane returns false early, skipping the clearState,
            // busy reset and release notification at the end of the method.
            if (this.view.getAppType() == 1) {
                Object word = this.view.getMediator().getWord();
                cleared = word instanceof TextDocumentView ? (TextDocumentView) word : null;
                if (cleared instanceof BaseStyledPane && ((BaseStyledPane) cleared).isLocked()) {
                    return false;
                }
            }
            // Receives the resulting object for each selected index: a clone on a copy, the
            // selected object itself on a move. It stays null for a copy of an object that cannot
            // be moved.
            ISolidObject[] oldObjects = new ISolidObject[selectedObjects.length];
            double offsetX = 0.0;
            double offsetY = 0.0;
            // The offset is taken from the first pair whose selected object is not a placeholder.
            // For example, source (110,50) and selected (100,40) give (10,10). If the last index
            // is reached with only placeholders, index 0's pair is used instead.
            for (int i = 0; i < this.sourceObjects.length; ++i) {
                if (!ShapeHelper.isPlaceholderType(selectedObjects[i].getShapeType())) {
                    offsetX = this.sourceObjects[i].getX() - selectedObjects[i].getX();
                    offsetY = this.sourceObjects[i].getY() - selectedObjects[i].getY();
                    break;
                }
                if (i != selectedObjects.length - 1) continue;
                offsetX = this.sourceObjects[0].getX() - selectedObjects[0].getX();
                offsetY = this.sourceObjects[0].getY() - selectedObjects[0].getY();
            }
            // c3 gathers the whole in-view drop. Its first inner edits are the drag-start state, a
            // type-10 UndoableEdit of the selection, and a type-7 edit of the drag context when
            // there is one.
            CompoundEdit c3 = new ShapeMoveEdit(mediator, this.view.getMediator().getSelectedObjects(), oldObjects, true);
            c3.addEdit(this.transferState);
            c3.addEdit(new UndoableEdit(mediator, selectedObjects, 10, false, true));
            DragContext originalContext = ShapeOpsUtil.getDragContext(selectedObjects[0]);
            if (originalContext != null) {
                c3.addEdit(new UndoableEdit(mediator, new ISolidObject[]{originalContext}, 7));
            }
            boolean isCopy = dtde.getDropAction() == 1;
            if (copyMark != -1) {
                isCopy = copyMark == 1;
            }
            // Movability is judged from the first selected object. For app type 2, a collaborative
            // model forces it false, so a copy there creates no clones.
            boolean movable = CoordinateUtil.canDrag(selectedObjects[0]);
            if (this.view.getAppType() == 2 && ((DocumentModel) mediator.getModel()).getState().isCollab()) {
                movable = false;
            }
            ClipItem clipItem = null;
            // The clip is used only for a copy of a movable selection whose clip data is a
            // Resource.
            if (isCopy && movable && this.clipData instanceof Resource) {
                clipItem = ((Resource) this.clipData).getClipItem();
            }
            ISolidObject[] originalObjects = null;
            if (clipItem != null) {
                // For app type 2, the original selection is copied element by element so mediator
                // call 12 can later receive both the originals and the clones.
                if (this.view.getAppType() == 2) {
                    int length = selectedObjects.length;
                    originalObjects = new ISolidObject[length];
                    for (int i = 0; i < length; ++i) {
                        originalObjects[i] = selectedObjects[i];
                    }
                }
                mediator.processContentBeforeClone(clipItem, selectedObjects, 0);
            }
            // On a copy while not busy, connectors are adjusted with a zero offset and relinked
            // before cloning.
            if (isCopy && !ShapeDragState.isBusy()) {
                ShapeDragState.recordSnapshot(SelectionUtil.snapshot(this.sourceObjects), SelectionUtil.snapshot(selectedObjects));
                adjustConnectors(selectedObjects, 0, 0, this.getSheetController().settings.isAutoAdjust());
                for (int y = 0; y < selectedObjects.length; ++y) {
                    Enumeration connectors = selectedObjects[y].getConnector();
                    if (connectors == null) continue;
                    while (connectors.hasMoreElements()) {
                        ISolidObject connector = (ISolidObject) connectors.nextElement();
                        ((ArcShapeBase) connector.getShapeByPointer()).relink(connector, selectedObjects[y]);
                    }
                }
            }
            for (int y = 0; y < selectedObjects.length; ++y) {
                // Copy of a movable object: the original and its drag context are deselected, and
                // any cell editing is stopped with alignment reset to -1. The object is then
                // cloned within the same sheet, finished with the snap grid, and the clone is
                // selected in its place.
                if (isCopy) {
                    if (movable) {
                        selectedObjects[y].setSelected(this.view, false);
                        DragContext dragContext = ShapeOpsUtil.getDragContext(selectedObjects[y]);
                        if (dragContext != null) {
                            dragContext.setSelected(this.view, false);
                        }
                        if (selectedObjects[y].getObjectType() == 3 && selectedObjects[y].getDataByPointer() instanceof CellValidator) {
                            CellValidator cellValidator = (CellValidator) selectedObjects[y].getDataByPointer();
                            if (cellValidator != null) {
                                if (cellValidator.isEditing()) {
                                    cellValidator.stopEditing((JComponent) this.view, false);
                                }
                                cellValidator.getEditorState().setAlignment(-1);
                            }
                        }
                        int columnNumber = CellOps.cloneObject(mediator.getActiveCellSheet(), 49, selectedObjects[y].getColumnNumber(), mediator.getActiveCellSheet(), 49, -1, 536870912);
                        oldObjects[y] = (ISolidObject) mediator.getActiveCellSheet().getObject(49, columnNumber);
                        oldObjects[y].dragFinish(this.sourceObjects[y], this.getSheetController().snapGrid, false, isCopy);
                        // Clones of object type 18 are refreshed through ShapeHelper.
                        if (oldObjects[y].getObjectType() == 18) {
                            ShapeHelper.refreshObject(mediator, oldObjects[y]);
                        }
                        oldObjects[y].setColumnNumber(columnNumber);
                        text = "\u590d\u5236\u5bf9\u8c61";
                        mediator.select(oldObjects[y], false, true, false);
                        SolidContentInterface content = oldObjects[y].getDataByPointer();
                        if (content != null && content instanceof ISolidContentEvent) {
                            ((ISolidContentEvent) content).addStateChangeListener(mediator);
                        }
                    }
                } else if (this.sourceObjects[y].isNoRubber()) {
                    oldObjects[y] = selectedObjects[y];
                } else {
                    oldObjects[y] = selectedObjects[y];
                    oldObjects[y].dragFinish(this.sourceObjects[y], this.getSheetController().snapGrid, false, isCopy);
                    text = "\u79fb\u52a8\u5bf9\u8c61";
                }
            }
            // For a collaborative app type 2 model, a move is also passed to the collaboration
            // handler.
            if (this.view.getAppType() == 2) {
                DocumentModel model = (DocumentModel) mediator.getModel();
                if (model.getState().isCollab() && !isCopy) {
                    model.getState().getHandler().applyCollab(model, oldObjects);
                }
            }
            if (clipItem != null) {
                CellCommand cellCommand = mediator.processContentAfterClone(clipItem, oldObjects, 0, null);
                if (cellCommand != null) {
                    c3.addEdit(cellCommand);
                }
            }
            // dragExit sets the busy flag and dragEnter clears it. While it is still set at drop
            // time, snapshot, connector adjustment and snapped placement all run whatever the
            // action.
            if (ShapeDragState.isBusy()) {
                ShapeDragState.recordSnapshot(SelectionUtil.snapshot(this.sourceObjects), SelectionUtil.snapshot(oldObjects));
                // The double offsets are truncated to int, so 10.7 becomes 10.
                adjustConnectors(oldObjects, (int) offsetX, (int) offsetY, this.getSheetController().settings.isAutoAdjust());
                ShapeDragState.applyPositions(oldObjects, this.getSheetController().snapGrid);
            } else {
                // When not busy, a movable copy restores positions from the originals onto the
                // clones. Any other case records a snapshot and shifts connectors by the offset.
                // Placement is skipped only for a copy that produced no clones.
                if (isCopy && movable) {
                    CoordinateUtil.restorePositions(selectedObjects, oldObjects);
                } else {
                    ShapeDragState.recordSnapshot(SelectionUtil.snapshot(this.sourceObjects), SelectionUtil.snapshot(oldObjects));
                    adjustConnectors(oldObjects, (int) offsetX, (int) offsetY, this.getSheetController().settings.isAutoAdjust());
                }
                if (!isCopy || movable) {
                    ShapeDragState.applyPositions(oldObjects, this.getSheetController().snapGrid);
                }
            }
            ArrayList<ISolidObject> observerObjs = null;
            // Text apps gather the objects for their change event. A copy turns drop mode on; a
            // move also adds attached connectors that are outside any group, have no drag context
            // and are not selected.
            if (isTextApp) {
                for (int y = 0; y < oldObjects.length; ++y) {
                    if (isCopy) {
                        this.getSheetController().setDropMode(true);
                    }
                    if (observerObjs == null) {
                        observerObjs = new ArrayList<>();
                    }
                    observerObjs.add(oldObjects[y]);
                    if (isCopy) continue;
                    Enumeration connectors = oldObjects[y].getConnector();
                    while (connectors.hasMoreElements()) {
                        ISolidObject s = (ISolidObject) connectors.nextElement();
                        if (s.getGroup() != null || ShapeOpsUtil.getDragContext(s) != null || s.isSelected())
                            continue;
                        observerObjs.add(s);
                    }
                }
            }
            this.lastPoint = null;
            // In app type 0, type-3 objects are reselected. A lone one backed by a CellValidator
            // starts editing when object-select mode is off. Its box is the text bounds in view
            // coordinates: x = bounds.x * scale + location.x, with y using scale / WHScale. For
            // example, bounds.x 20, scale 1.5 and location.x 10 give 40.
            if (this.view.getAppType() == 0) {
                for (int y = 0; y < oldObjects.length; ++y) {
                    if (oldObjects[y].getObjectType() == 3) {
                        mediator.select(oldObjects[y], false, true, false);
                        if (mediator.getAppType() == 0 && !mediator.isObjectSelect() && oldObjects[y].getDataByPointer() instanceof CellValidator) {
                            CellValidator validator = (CellValidator) oldObjects[y].getDataByPointer();
                            if (isCopy && movable && oldObjects.length == 1) {
                                validator.getEditorState().setAlignment(0);
                            }
                            if (oldObjects.length == 1) {
                                Rectangle2D bounds = oldObjects[y].getShapeByPointer().getTextSize();
                                double scale = this.view.getViewScale();
                                Point2D location = this.view.getViewLocation();
                                validator.getEditorState().setScale((float) this.view.getViewScale());
                                validator.getEditorState().setAspect((float) this.view.getViewScale() / (float) this.view.getWHScale());
                                float scaleH = (float) (scale / this.view.getWHScale());
                                float xx = (float) (bounds.getX() * scale + location.getX());
                                float yy = (float) (bounds.getY() * scaleH + location.getY());
                                float xx2 = (float) (bounds.getWidth() * scale);
                                float yy2 = (float) (bounds.getHeight() * scaleH);
                                validator.beginEdit((JComponent) this.view, xx, yy, xx2, yy2, 0.0, (float) this.view.getViewScale());
                            }
                        }
                    }
                }
            }
            // The commit runs only for a move or a movable copy. A copy with no clones goes
            // straight to the shared cleanup.
            if (!isCopy || movable) {
                this.getSheetController().setOrigin(this.view.getViewLocation());
                // The anchor is computed from the drop point, with horizontal scale as is and
                // vertical scale divided by WHScale.
                this.getSheetController().anchor = ShapeOpsUtil.computeAnchor(this.view.getMediator().getModel(), dtde.getLocation(), this.view.getViewScale(), this.view.getViewScale() / this.view.getWHScale(), this.view.getViewLocation());
                this.getSheetController().applyDrop(c3, dtde.getLocation(), oldObjects, isCopy);
                if (isTextApp) {
                    DragContext dragContext = ShapeOpsUtil.getDragContext(oldObjects[0]);
                    if (dragContext != null) {
                        // The style id is computed from the text document and the first object's
                        // drag context.
                        long styleId = DropLinkUpdater.computeValue(cleared == null ? null : cleared.getDocument(), dragContext);
                        cleared.getStyleManager().setStyleId(styleId);
                    }
                    for (int y = 0; y < oldObjects.length; ++y) {
                        this.getSheetController().addDropTarget(oldObjects[y], dtde.getLocation());
                    }
                }
                DragContext dragContext = ShapeOpsUtil.getDragContext(oldObjects[0]);
                if (dragContext != null && oldObjects[0].isSelected()) {
                    dragContext.setSelected(this.view, true);
                }
                // The leaf-move edit is added for every drop. A copy also records linking from the
                // originals to the clones and updates links between them.
                c3.addEdit(mediator.moveShapeLeaf(oldObjects, -1, dtde.getLocation()));
                if (isCopy) {
                    c3.addEdit(ObjectLinker.linkObjects(mediator.getActiveCellSheet(), selectedObjects, oldObjects));
                    DropLinkUpdater.updateLinks(selectedObjects, oldObjects);
                }
                if (mediator.getAppType() == 2 && originalObjects != null) {
                    Object[] params = new Object[]{c3, oldObjects, originalObjects};
                    mediator.call(12, params);
                }
                // A selection snapshot is added last, after which c3 is closed.
                c3.addEdit(new SelectionSnapshot(this.view.getMediator(), this.view.getMediator().getSelectedObjects()));
                c3.end();
                // Nothing is fired when any resulting object is locked. A single app-0 type-3
                // object backed by a CellValidator hands c3 to EmbedHelper with its embedded
                // workbook's sheet and range instead of firing it on the mediator.
                if (!CoordinateUtil.hasLockedItems(oldObjects)) {
                    if (oldObjects.length == 1 && oldObjects[0].getApplicationType() == 0 && oldObjects[0].getObjectType() == 3) {
                        if (oldObjects[0].getDataByPointer() instanceof CellValidator) {
                            CellValidator validator = (CellValidator) oldObjects[0].getDataByPointer();
                            if (validator != null) {
                                IWorkbook embeddedDoc = validator.getContext().getDocument().getWorkbook();
                                EmbedHelper.embedCells(embeddedDoc.getSession().getAppContext(), c3, text, embeddedDoc.getSheetName(), embeddedDoc.getCellRange(), true, true, true);
                                embeddedDoc.refresh();
                            }
                        }
                    } else {
                        mediator.fireUndoableEditUpdate(c3, text);
                    }
                }
                // A movable copy fires change type 1. Other drops fire type 103, and text apps use
                // the collected observer objects when there are any.
                if (isCopy && movable) {
                    mediator.getModel().fireStateChangeEvent(ShapeChangeEvent.createChange(this.view, oldObjects, true, 1));
                } else if (isTextApp) {
                    if (observerObjs != null) {
                        mediator.getModel().fireStateChangeEvent(ShapeChangeEvent.createChange(this.view, observerObjs.toArray(new ISolidObject[0]), true, 103));
                    } else {
                        mediator.getModel().fireStateChangeEvent(ShapeChangeEvent.createChange(this.view, oldObjects, true, 103));
                    }
                } else {
                    mediator.getModel().fireStateChangeEvent(ShapeChangeEvent.createChange(this.view, oldObjects, true, 103));
                }
                mediator.updateHolder(oldObjects, 1);
                mediator.synchronizeState(this.view.getMediator().getSelectedObjects());
            }
        }
        // Cleanup shared by both branches. dropped becomes true so dragDropEnd skips its cancel
        // handling.
        this.getSheetController().clearState();
        ShapeDragState.setBusy(false);
        this.dropped = true;
        this.view.getMediator().mouseRelease();
        this.fireMouseReleased();
        return true;
    }

    /**
     * Accepts any transferable without reading it.
     */
    @Override
    public boolean importTransfer(Transferable t) {
        return true;
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        // When the source is a text document view other than the active component, the pointer is
        // converted against the canvas view offset and stored as the new view offset.
        if (DragDropHub.getActiveComponent() != DragDropHub.getSourceComponent() && DragDropHub.getSourceComponent() instanceof TextDocumentView) {
            Point2D offset = AppLookup.getInstance().convertPoint(((Canvas) this.view).getViewOffset(), dtde.getLocation());
            this.dragLocation.setLocation(offset);
            ((Canvas) this.view).setViewOffset(this.dragLocation);
        }
        // The point is allocated once and then reused on later entries.
        if (this.viewOrigin == null) {
            this.viewOrigin = new Point2D.Float((float) this.view.getViewLocation().getX(), (float) this.view.getViewLocation().getY());
        } else {
            this.viewOrigin.setLocation((float) this.view.getViewLocation().getX(), (float) this.view.getViewLocation().getY());
        }
        if (this.lastPoint == null) {
            this.lastPoint = new Point((int) this.getSheetController().startPoint.getX(), (int) this.getSheetController().startPoint.getY());
        }
        // The controller's drag-state counters are zeroed on entry, as in every dragOver.
        int[] dragState = this.getSheetController().dragState;
        if (dragState != null) {
            dragState[0] = 0;
            dragState[1] = 0;
        }
        // p is the pointer converted with hub mode 7 and then made local.
        Point p = DragDropHub.toLocal((Point) DragDropHub.convert(7, null, dtde.getLocation()));
        boolean same = false;
        // Entering from another component copies the source listener's offsets, move handle, and
        // this view's scales and location into this listener. The handle then moves by pointer
        // minus source drag origin: pointer (150,90) and origin (100,60) move it by (50,30).
        if (!this.getComponent().equals(DragDropHub.getActiveComponent())) {
            ShapeView h;
            JComponent c = DragDropHub.getActiveComponent();
            if (c instanceof TextDocumentView) {
                TextDocumentView f = (TextDocumentView) c;
                h = f.getController().getView(f);
            } else {
                h = (ShapeView) DragDropHub.getActiveComponent();
            }
            ShapeDragDropTool mouseOpenListener = ((BaseShapeView) h).getMouseOpenListener();
            ((BaseShapeView) this.view).getMouseOpenListener().copyOffsets(mouseOpenListener.offsetX, mouseOpenListener.offsetY);
            ((BaseShapeView) this.view).getMouseOpenListener().scale = this.view.getViewScale();
            ((BaseShapeView) this.view).getMouseOpenListener().whScale = this.view.getViewScale() / this.view.getWHScale();
            ((BaseShapeView) this.view).getMouseOpenListener().viewLocation = this.view.getViewLocation();
            ((BaseShapeView) this.view).getMouseOpenListener().moveHandle = mouseOpenListener.moveHandle;
            float ox = p.x - mouseOpenListener.dragOrigin.x;
            float oy = p.y - mouseOpenListener.dragOrigin.y;
            ((BaseShapeView) this.view).getMouseOpenListener().moveHandle.moveByValue(ox, oy, ox, oy, 0);
        } else {
            same = true;
            if (dtde.getDropAction() == 1) {
                DragDropHub.setCursor(ShapeDragCursors.getCopyCursor());
            } else {
                DragDropHub.setCursor(ShapeDragCursors.getCursor(false));
            }
        }
        float xx = (float) this.view.getViewLocation().getX();
        float yy = (float) this.view.getViewLocation().getY();
        this.getSheetController().setDragPoint(p);
        Object transferValue = this.getTransferValue(dtde.getTransferable(), this.getFlavors()[0]);
        float[] oxx = this.getSheetController().offsetX;
        float[] oyy = this.getSheetController().offsetY;
        float scale = (float) this.view.getViewScale();
        float whScale = (float) (scale / this.view.getWHScale());
        // The transfer value is cast straight to a Resource whose assistant is a
        // ShapeDragAssistant.
        ISolidObject[] objs = ((ShapeDragAssistant) ((Resource) transferValue).clipItem.getAssistant()).getObjects();
        // While busy, each dragged object is placed so its stored offset fraction sits under the
        // pointer: x = p.x / scale - (width * oxx[i] + viewX / scale), with a zero width counted
        // as 1. For example, p.x 300, scale 2, width 40, oxx 0.25 and viewX 100 give 90.
        if (ShapeDragState.isBusy()) {
            ISolidObject[] old = null;
            if (same) {
                old = this.view.getMediator().getSelectedObjects();
                ShapeDragState.recordSnapshot(SelectionUtil.snapshot(old), SelectionUtil.snapshot(objs));
            }
            for (int i = 0; i < objs.length; ++i) {
                float x = (float) (p.getX() / scale - ((objs[i].getWidth() == 0.0f ? 1.0f : objs[i].getWidth()) * oxx[i] + xx / scale));
                float y = (float) (p.getY() / whScale - ((objs[i].getHeight() == 0.0f ? 1.0f : objs[i].getHeight()) * oyy[i] + yy / whScale));
                objs[i].moveByValue(x - objs[i].getX(), y - objs[i].getY(), x - objs[i].getX(), y - objs[i].getY(), this.getSheetController().snapGrid);
                // Only in the same component, and not for type 21, are connectors shifted by how
                // far each object moved from the selected object at the same index. Excluded
                // connectors are skipped.
                if (!same || objs[i].getObjectType() == 21) continue;
                Enumeration conns = objs[i].getConnector();
                while (conns.hasMoreElements()) {
                    ISolidObject conn = (ISolidObject) conns.nextElement();
                    if (ImageUtils.isExcluded(conn)) continue;
                    ArcShapeBase arc = (ArcShapeBase) conn.getShapeByPointer();
                    float ax = objs[i].getX() - old[i].getX();
                    float ay = objs[i].getY() - old[i].getY();
                    arc.adjust(objs[i], ax, ay, this.getSheetController().settings.isAutoAdjust());
                }
            }
            ShapeDragState.setBusy(false);
            return;
        }
    }

    /**
     * Clears the preview and sets busy, so the next dragEnter or drop re-syncs positions. In its
     * own component it also resets the cursor and snapshots the selection against sourceObjects.
     */
    @Override
    public void dragExit(DropTargetEvent dte) {
        ((BaseShapeView) this.view).getMouseOpenListener().showPreview(null);
        ShapeDragState.setBusy(true);
        if (this.getComponent().equals(DragDropHub.getActiveComponent())) {
            DragDropHub.setCursor(null);
            ISolidObject[] objects = this.view.getMediator().getSelectedObjects();
            ShapeDragState.recordSnapshot(SelectionUtil.snapshot(this.sourceObjects), SelectionUtil.snapshot(objects));
        }
        this.viewOrigin = null;
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        Point p = dtde.getLocation();
        // A repeated event at the same point returns before any preview work.
        if (this.lastDragPoint != null && this.lastDragPoint.x == p.x && this.lastDragPoint.y == p.y) {
            return;
        }
        if (this.getComponent().equals(DragDropHub.getActiveComponent())) {
            if (dtde.getDropAction() == 1) {
                DragDropHub.setCursor(ShapeDragCursors.getCopyCursor());
            } else {
                DragDropHub.setCursor(ShapeDragCursors.getCursor(true));
            }
        }
        this.lastDragPoint.setLocation(p.x, p.y);
        Object transferValue = this.getTransferValue(dtde.getTransferable(), this.getFlavors()[0]);
        ISolidObject[] objs = ((ShapeDragAssistant) ((Resource) transferValue).clipItem.getAssistant()).getObjects();
        // Outside app type 0, dragging a single type-10 object is rejected.
        if (this.view.getAppType() != 0 && objs != null && objs.length == 1 && objs[0].getObjectType() == 10) {
            dtde.rejectDrag();
            return;
        }
        // Modifier bits 0x200 and 0x80 are read as flags; the 0x80 flag sets the controller's ctrl
        // state.
        boolean isctr = (DragDropHub.modifiers & 0x200) == 512;
        boolean isctl = (DragDropHub.modifiers & 0x80) == 128;
        this.getSheetController().setCtrlState(isctl);
        Point p2 = dtde.getLocation();
        DragDropHub.convert(7, null, p2);
        Point2D vv;
        // App type 0 asks the view for its location relative to the parent receiver at the
        // pointer.
        if (this.view.getAppType() == 0) {
            vv = this.view.getViewLocation((CommandReceiver) ((JComponent) this.view).getParent(), p2.x, p2.y);
        } else {
            vv = this.view.getViewLocation();
        }
        // The pointer is pulled back by any scrolling since viewOrigin. For example, a view
        // scrolled from x 0 to 40 shifts p2.x by -40.
        p2.setLocation(p2.getX() - (vv.getX() - this.viewOrigin.getX()), p2.getY() - (vv.getY() - this.viewOrigin.getY()));
        boolean flag = (DragDropHub.modifiers & 0x1000) != 0;
        // The preview is hidden when ctrl is held on a single type-10 or non-copyable object
        // without the clone bit. Otherwise it is redrawn, with the last argument true only when
        // not busy.
        if (isctl && objs != null && objs.length == 1 && (objs[0].getObjectType() == 10 || !objs[0].isCanCopy()) && !flag) {
            this.getSheetController().showPreview(null);
        } else {
            this.getSheetController().updatePreview(objs, p2, isctr, !ShapeDragState.isBusy());
        }
        this.getSheetController().dragOrigin = dtde.getLocation();
        int[] dragState = this.getSheetController().dragState;
        if (dragState != null) {
            dragState[0] = 0;
            dragState[1] = 0;
        }
        // Resetting the origin makes the next event measure only new scrolling.
        this.viewOrigin.setLocation((float) this.view.getViewLocation().getX(), (float) this.view.getViewLocation().getY());
    }

    @Override
    public DataFlavor[] getFlavors() {
        return this.flavors;
    }

    /**
     * Any failure yields null, and callers cast the result without checking it.
     */
    @Override
    public Object getTransferValue(Transferable t, DataFlavor flavor) {
        try {
            return t.getTransferData(flavor);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Transferable createTransferable(DragGestureEvent dge) {
        // If the hovered object is the first object's drag context, that shape is reset and the
        // selection is re-read with argument 0 before the capture below.
        ISolidObject[] solidObjects = this.view.getMediator().getSelectedObjects();
        if (solidObjects != null) {
            ISolidObject hoverObj = this.getSheetController().hoverObject;
            DragContext dragContext2 = ShapeOpsUtil.getDragContext(solidObjects[0]);
            if (dragContext2 != null && hoverObj == dragContext2) {
                ShapeOpsUtil.resetShape(this.view, dragContext2);
                solidObjects = this.view.getMediator().getSelectedObjects(0);
            }
        }
        // Resets dropped and captures the start state and offset copies before wrapping them as a
        // Resource of type 8.
        this.dropped = false;
        this.transferState = CoordinateUtil.captureState(solidObjects);
        ClipItem clipItem = new ClipItem(this.view.getMediator().getMainControl());
        clipItem.setSourceSheetID(this.view.getMediator().getActiveCellSheet().getSheetId());
        this.sourceObjects = this.getSheetController().captureOffsets(solidObjects, true);
        ShapeDragAssistant buttonAssistant = new ShapeDragAssistant();
        buttonAssistant.setObjects(this.sourceObjects);
        clipItem.setAssistant(buttonAssistant);
        return DragDropHub.wrap(new Resource(clipItem, 8), this.flavors);
    }

    @Override
    public boolean isDragEnabled() {
        // Refuses when there is no selection. It also refuses when any object has position lock 1
        // and is not type 18, or, under an auto-laid-out organization context, when any object has
        // a non-zero node type.
        boolean isOrg = false;
        ISolidObject[] solidObjects = this.view.getMediator().getSelectedObjects();
        if (solidObjects == null) {
            return false;
        }
        DragContext context = ShapeOpsUtil.getDragContext(solidObjects[0]);
        if (context != null) {
            isOrg = context.isOrganization() && context.isAutoLayout();
        }
        for (int i = 0; i < solidObjects.length; ++i) {
            if (solidObjects[i].getPositionLock() == 1 && solidObjects[i].getObjectType() != 18 || isOrg && solidObjects[i].getNodeType() != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 1, the same value performDrop treats as a copy action.
     */
    @Override
    public int getDragAction() {
        return 1;
    }

    @Override
    public boolean canDropAt(Point p, Transferable t) {
        // For a drag from another component, an app-type-2 source model must accept the selection
        // and CoordinateUtil must allow dropping it. With no selection, or from this component, it
        // returns true.
        if (!this.getComponent().equals(DragDropHub.getActiveComponent())) {
            ShapeView h;
            JComponent c = DragDropHub.getActiveComponent();
            if (c instanceof TextDocumentView) {
                TextDocumentView f = (TextDocumentView) c;
                h = f.getController().getView(f);
            } else {
                h = (ShapeView) DragDropHub.getActiveComponent();
            }
            ISolidObject[] solidObjects = h.getMediator().getSelectedObjects();
            if (solidObjects != null) {
                if (h.getMediator().getAppType() == 2 && !((SheetModel) h.getMediator().getModel()).canAccept(solidObjects)) {
                    return false;
                }
                return CoordinateUtil.canDropSelection(solidObjects);
            }
        }
        return true;
    }

    /**
     * Every drop is accepted; rejection happens only in dragOver.
     */
    @Override
    public boolean isDropAccepted(DropTargetDropEvent dtde) {
        return true;
    }

    @Override
    public boolean shouldCancelDrag() {
        return false;
    }

    /**
     * Provides no autoscroll insets or bounds, and autoscroll does nothing.
     */
    @Override
    public Insets getAutoscrollInsets() {
        return null;
    }

    @Override
    public void autoscroll(Point p) {
    }

    /**
     * The view must be a BaseShapeView; its mouse listener acts as the controller.
     */
    private ShapeDragDropTool getSheetController() {
        return ((BaseShapeView) this.view).getMouseOpenListener();
    }

    @Override
    public Rectangle getAutoscrollBounds() {
        return null;
    }

    @Override
    public void beginDragEdit() {
    }

    @Override
    public void endDrag() {
    }

    @Override
    public void commitDragEdit(int dragAction) {
    }

    /**
     * A non-null delegate supplies the component in place of the view.
     */
    @Override
    public JComponent getComponent() {
        if (this.delegate != null) {
            return this.delegate.getComponent();
        }
        return (JComponent) this.view.getComponent();
    }

    /**
     * Returns false for any pair of handlers.
     */
    public boolean isSameTarget(DragDropHandler dh1, DragDropHandler dh2) {
        return false;
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent e) {
        // With the clone bit set, lastPoint survives for the dispatched drop. If no drop ran,
        // moved is set to the inverse of the clone bit and the main control's drag is cleared. A
        // moved controller then gets a release at the event point with mode 2.
        boolean clone = (DragDropHub.modifiers & 0x1000) != 0;
        if (!clone) {
            this.lastPoint = null;
        }
        if (!this.dropped) {
            this.getSheetController().setMoved(!clone);
            this.view.getMediator().getMainControl().clearDrag();
            this.view.getMediator().getMainControl().dragging = false;
        }
        if (this.getSheetController().moved) {
            this.getSheetController().handleRelease(e.getX(), e.getY(), 2);
        }
        this.getSheetController().setDragging(false);
    }

    /**
     * Inserts nothing and reports false.
     */
    @Override
    public boolean insertDroppedData(int actionId, Object eventData, DropTargetDropEvent dtde) {
        return false;
    }

    private boolean isInSameView() {
        JComponent current = DragDropHub.getActiveComponent();
        // True only when the active component is a text document view whose controller equals this
        // view's mediator.
        if (current instanceof TextDocumentView && this.view.getMediator().equals(((TextDocumentView) current).getController())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the field itself, so callers share the array.
     */
    public ISolidObject[] getSourceObjects() {
        return this.sourceObjects;
    }

    @Override
    public Object handleMessage(int index, Object p1, Object p2) {
        // Matches only when index equals 0x10e with the current modifiers in the upper 16 bits.
        // For example, modifiers 0x40 give 0x40010E.
        if (index == (0x10e | DragDropHub.modifiers << 16)) {
            return ShapeDragCursors.getCursor(true);
        }
        return super.handleMessage(index, p1, p2);
    }

    public void addMouseReleaseListener(MouseListener ml) {
        this.mouseReleaseListeners.add(ml);
    }

    public void removeMouseReleaseListener(MouseListener ml) {
        this.mouseReleaseListeners.remove(ml);
    }

    public void fireMouseReleased() {
        // The size is re-read on each pass, so a listener added during firing is also called.
        for (int i = 0; i < this.mouseReleaseListeners.size(); ++i) {
            MouseListener listener = (MouseListener) this.mouseReleaseListeners.get(i);
            listener.mouseReleased(null);
        }
    }

    @Override
    public void dragMouseMoved(DragSourceDragEvent dsde) {
        // Copy mode follows modifier bit 0x40 on every source-side drag move.
        this.getSheetController().setCopyMode((DragDropHub.modifiers & 0x40) == 64);
    }
}

package app.system;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JComponent;

import emo.interfaces.graphics.ShapeView;

/**
 * The base of the drag-and-drop handlers of the views (ShapeTransferHandler, dnd2.DropHandler,
 * FileDropHandler). It is the DragDropHandler the drop machinery of DragDropHub
 * (DropTargetListenerImpl, AutoScrollDropTarget, DragSourceHandler) talks to, and turns those
 * calls into the hooks below, which the subclasses override:
 * <ul>
 * <li>the drop target asks acceptsDrop (hook canAcceptDrop), then handleDrop; a plain drop reads
 * the data (performDrop) and gives it to insertDroppedData; setDropAction after the drop is
 * commitDragEdit, clearDropState before it is beginDragEdit;</li>
 * <li>the drag source is asked handleDropEvent (hook isDropAccepted), canImport when its data
 * moves away (hook importTransfer) and endDrag;</li>
 * <li>autoscrolling: isOverTarget (hook isAutoscrollEnabled), getDropInsets (hook
 * getAutoscrollInsets), setDropLocation (hook autoscroll), getAutoscrollBounds.</li>
 * </ul>
 */
public abstract class DropHandlerBase implements DragDropHandler {

	/** Kinds of dropped data given to insertDroppedData. */
	public static final int TEXT_KIND = 1;

	public static final int FILE_KIND = 2;

	public static final int DATA_KIND = 3;

	/** The component the handler works for (subclasses may give their own by getComponent). */
	protected JComponent component;

	/** The handler drops from outside the program are passed to, or null. */
	private DragDropHandler externalHandler;

	protected DropHandlerBase() {
	}

	protected DropHandlerBase(JComponent component) {
		this.component = component;
	}

	// ---- the handler's component and data ----

	public JComponent getComponent() {
		return this.component;
	}

	public void setComponent(JComponent component) {
		this.component = component;
	}

	public DragDropHandler getExternalHandler() {
		return this.externalHandler;
	}

	public void setExternalHandler(DragDropHandler handler) {
		this.externalHandler = handler;
	}

	/** The shape view the handler works on, or null for a handler without one. */
	public ShapeView getShapeView() {
		return null;
	}

	/** The flavors of the data the handler drags: the program's own flavor. */
	public DataFlavor[] getFlavors() {
		return new DataFlavor[] { DragDropHub.flavor };
	}

	/** The data of the transferable in the flavor, or null when it cannot be read. */
	public Object getTransferValue(Transferable t, DataFlavor flavor) {
		try {
			return t == null || flavor == null ? null : t.getTransferData(flavor);
		} catch (Exception e) {
			return null;
		}
	}

	/** The data to drag for the gesture; null: the handler starts no drags. */
	public Transferable createTransferable(DragGestureEvent event) {
		return null;
	}

	/** True when a drag may start from the handler's component. */
	public boolean isDragEnabled() {
		return false;
	}

	/** The drag actions the handler allows (DnDConstants). */
	public int getDragAction() {
		return DnDConstants.ACTION_COPY_OR_MOVE;
	}

	/** Releases what the handler holds; the base holds nothing. */
	public void dispose() {
	}

	// ---- drop target ----

	public void dragEnter(DropTargetDragEvent event) {
		if (canDropAt(event.getLocation(), event.getTransferable())) {
			event.acceptDrag(event.getDropAction());
		} else {
			event.rejectDrag();
		}
	}

	public void dragOver(DropTargetDragEvent event) {
		dragEnter(event);
	}

	public void dragExit(DropTargetEvent event) {
	}

	/** True when the data may be dropped at the location; the base takes any. */
	public boolean canDropAt(Point location, Transferable transferable) {
		return true;
	}

	/** True when the drop may be taken (asked by the drop machinery before handleDrop). */
	public boolean acceptsDrop(DropTargetDropEvent event) {
		return canAcceptDrop(event);
	}

	/** Hook of acceptsDrop: by default the data must be droppable at the drop location. */
	public boolean canAcceptDrop(DropTargetDropEvent event) {
		return canDropAt(event.getLocation(), event.getTransferable());
	}

	/** Takes the drop; the base reads the data and inserts it (performDrop). */
	public boolean handleDrop(DropTargetDropEvent event) {
		return performDrop(event);
	}

	/**
	 * Accepts the drop, reads its data (text, a file list or the program's own data) and gives
	 * it to insertDroppedData; tells the event whether the drop succeeded.
	 */
	public boolean performDrop(DropTargetDropEvent event) {
		event.acceptDrop(event.getDropAction());
		Transferable t = event.getTransferable();
		boolean done = false;
		if (t != null) {
			Object data;
			if (t.isDataFlavorSupported(DragDropHub.flavor) && (data = getTransferValue(t, DragDropHub.flavor)) != null) {
				done = insertDroppedData(DATA_KIND, data, event);
			} else if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
					&& (data = getTransferValue(t, DataFlavor.javaFileListFlavor)) != null) {
				done = insertDroppedData(FILE_KIND, data, event);
			} else if (t.isDataFlavorSupported(DataFlavor.stringFlavor)
					&& (data = getTransferValue(t, DataFlavor.stringFlavor)) != null) {
				done = insertDroppedData(TEXT_KIND, data, event);
			}
		}
		event.dropComplete(done);
		return done;
	}

	/** Puts dropped data of the kind (TEXT_KIND, FILE_KIND, DATA_KIND) in; false: not taken. */
	public boolean insertDroppedData(int kind, Object data, DropTargetDropEvent event) {
		return false;
	}

	/** Before a drop is handled: the drop state is cleared (hook beginDragEdit). */
	public void clearDropState() {
		beginDragEdit();
	}

	/** Hook of clearDropState: starts the edit that records the drop. */
	public void beginDragEdit() {
	}

	/** After a drop: the action it took (hook commitDragEdit). */
	public void setDropAction(int action) {
		commitDragEdit(action);
	}

	/** Hook of setDropAction: ends the edit that recorded the drop, named for the action. */
	public void commitDragEdit(int action) {
	}

	/** True for the same handler at both ends of a drag. */
	public boolean isSameSource(DragDropHandler source, DragDropHandler target) {
		return source == target;
	}

	// ---- drag source ----

	/** Asked of the drag source when its data is dropped (hook isDropAccepted). */
	public boolean handleDropEvent(DropTargetDropEvent event) {
		return isDropAccepted(event);
	}

	/** Hook of handleDropEvent: true when the source lets the drop happen. */
	public boolean isDropAccepted(DropTargetDropEvent event) {
		return true;
	}

	/** Asked of the drag source when its data moves to the target (hook importTransfer). */
	public boolean canImport(Transferable transferable) {
		return importTransfer(transferable);
	}

	/** Hook of canImport: the source gives up the moved data; false: nothing was given up. */
	public boolean importTransfer(Transferable transferable) {
		return false;
	}

	/** Ends the drag at the source. */
	public void endDrag() {
	}

	/** True when the running drag is to be given up. */
	public boolean shouldCancelDrag() {
		return false;
	}

	public void dragDropEnd(DragSourceDropEvent event) {
	}

	public void dragMouseMoved(DragSourceDragEvent event) {
	}

	/** A message of the drag machinery (DragDropHub.post); null: the handler gives no answer. */
	public Object handleMessage(int message, Object first, Object second) {
		return null;
	}

	// ---- autoscrolling ----

	/** While the drag is over the target (hook isAutoscrollEnabled) the target scrolls. */
	public boolean isOverTarget() {
		return isAutoscrollEnabled();
	}

	public boolean isAutoscrollEnabled() {
		return false;
	}

	public Insets getDropInsets() {
		return getAutoscrollInsets();
	}

	/** The border of the component in which the drag scrolls it. */
	public Insets getAutoscrollInsets() {
		return new Insets(16, 16, 16, 16);
	}

	public void setDropLocation(Point location) {
		autoscroll(location);
	}

	/** Scrolls the component for the drag at the location. */
	public void autoscroll(Point location) {
	}

	/** The area the drag may scroll over, or null for the whole component. */
	public Rectangle getAutoscrollBounds() {
		return null;
	}
}

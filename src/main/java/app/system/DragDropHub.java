package app.system;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Drag-and-drop hub of the application: installs the drag source and drop target of a component
 * for its DragDropHandler and keeps the state of the drag that is running (modifiers, source and
 * drop components, cursor, pending file list).
 *
 * Stand-in: the product's message table of post() is not in the tree. Messages with a high byte
 * are handed to the handlers, the way their handleMessage switches read them (on the low byte):
 * 0x100 to the drag source's handler, 0x200/0x400 to the handler under the cursor, 0x300 to the
 * source and then the target. The low messages are answered here: 0 drag entered a target,
 * 1 drag left / drop ended, 3 drag ended, 5 modifiers changed, 6 file list of an outside drag,
 * 7 point of the drop component into screen coordinates, 9 the dragged items of a drop.
 * A null reply means "no objection, go on" to all callers.
 */
public class DragDropHub implements DragGestureListener {

	/** The flavor of in-application transfers (Resource payloads, item lists). */
	public static final DataFlavor flavor = createFlavor();
	/** Same flavor, under the names other callers use. */
	public static final DataFlavor FLAVOR = flavor;
	public static final DataFlavor RESOURCE_FLAVOR = flavor;
	public static final DataFlavor DATA_FLAVOR = flavor;
	public static final DataFlavor internalFlavor = flavor;

	/** Cursor of a drag nobody gave a cursor for. */
	public static Cursor defaultCursor = DragSource.DefaultMoveDrop;

	/** Gesture modifiers (InputEvent ..._DOWN_MASK bits) of the drag that is running. */
	public static int modifiers;

	/** Handler of the component the running drag started from; null with no in-app drag. */
	public static DragDropHandler dragSource;

	/** Hub of the running drag: gives the data of ClipData instances without a payload. */
	public static DragDropHub transferHandler;

	private static JComponent activeComponent;
	private static JComponent dropComponent;
	private static DragDropHandler dropHandler;
	private static Cursor currentCursor;
	private static boolean dragging;
	private static boolean dropBlocked;
	private static boolean filesPending;

	private JComponent component;
	private DragDropHandler handler;
	private DragSourceHandler sourceListener;
	private DragGestureRecognizer recognizer;
	private DropTarget dropTarget;

	public DragDropHub(JComponent component, DragDropHandler handler) {
		this(component, handler, DnDConstants.ACTION_COPY_OR_MOVE);
	}

	/**
	 * @param actions drag actions the component starts (DnDConstants); 0 makes it a drop target only.
	 */
	public DragDropHub(JComponent component, DragDropHandler handler, int actions) {
		this.component = component;
		this.handler = handler;
		if (component == null || handler == null) {
			return;
		}
		dropTarget = new AutoScrollDropTarget(component, new DropTargetListenerImpl(handler), handler);
		if (actions != 0) {
			sourceListener = new DragSourceHandler(handler);
			recognizer = DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(component, actions, this);
		}
	}

	private static DataFlavor createFlavor() {
		try {
			return new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.lang.Object", "Office object");
		} catch (IllegalArgumentException e) {
			return new DataFlavor(Object.class, "Office object");
		}
	}

	/** A drag starts on this hub's component: it becomes the running drag. */
	public void dragGestureRecognized(DragGestureEvent dge) {
		transferHandler = this;
		dragSource = handler;
		activeComponent = component;
		modifiers = dge.getTriggerEvent() != null ? dge.getTriggerEvent().getModifiersEx() : 0;
		currentCursor = null;
		sourceListener.dragGestureRecognized(dge);
	}

	/** Removes the drag source and drop target from the component. */
	public void dispose() {
		if (recognizer != null) {
			recognizer.removeDragGestureListener(this);
			recognizer.setComponent(null);
			recognizer = null;
		}
		if (dropTarget != null) {
			dropTarget.setActive(false);
			if (component != null && component.getDropTarget() == dropTarget) {
				component.setDropTarget(null);
			}
			dropTarget = null;
		}
		if (transferHandler == this) {
			transferHandler = null;
		}
		if (dragSource == handler) {
			endDrag();
		}
		sourceListener = null;
		handler = null;
		component = null;
	}

	/** Makes the component's gesture recognizer wait for a new gesture (after a drag ended). */
	public void reset() {
		if (recognizer != null) {
			recognizer.resetRecognizer();
		}
	}

	/** Same as dispose(). */
	public void release() {
		dispose();
	}

	/**
	 * Data of a ClipData that carries neither text nor payload (its data was released): null,
	 * this stand-in keeps no second copy of it.
	 */
	public Object getTransferData(ClipData data, DataFlavor f) {
		return null;
	}

	/** The transferable of an in-application drag carrying the resource. */
	public static Transferable wrap(Resource resource, DataFlavor[] flavors) {
		return new ClipData(resource, flavors);
	}

	/** Component the running drag started from. */
	public static JComponent getActiveComponent() {
		return activeComponent;
	}

	/** Component of the running drag's source handler. */
	public static JComponent getSourceComponent() {
		return dragSource != null ? dragSource.getComponent() : null;
	}

	/** Component the drag is over (set by the drop listener on enter, cleared on exit). */
	public static void setDropComponent(JComponent comp) {
		dropComponent = comp;
	}

	/** Screen point p in the coordinates of the active component (a new Point). */
	public static Point toLocal(Point p) {
		Point local = new Point(p);
		if (activeComponent != null && activeComponent.isShowing()) {
			SwingUtilities.convertPointFromScreen(local, activeComponent);
		}
		return local;
	}

	/** Cursor the drop side asks for; the drag source shows it on its next move. */
	public static void setCursor(Cursor cursor) {
		currentCursor = cursor;
	}

	public static boolean isDropBlocked() {
		return dropBlocked;
	}

	public static void setDragging(boolean on) {
		dragging = on;
	}

	public static boolean isDragging() {
		return dragging;
	}

	/** Same dispatcher as post (the name TreeDragController uses). */
	public static Object intercept(int code, Object a, Object b) {
		return post(code, a, b);
	}

	/** Same dispatcher as post (the name DocumentTreePanel uses). */
	public static Object query(int code, Object a, Object b) {
		return post(code, a, b);
	}

	/** Same dispatcher as post (the name MaterialNavigationPanel uses). */
	public static Object getData(int code, Object a, Object b) {
		return post(code, a, b);
	}

	/** Same dispatcher as post (the name ShapeTransferHandler uses for message 7). */
	public static Object convert(int code, Object a, Object b) {
		return post(code, a, b);
	}

	/** Sends a drag-and-drop message; see the class comment. */
	public static Object post(int code, Object a, Object b) {
		int high = (code >> 8) & 0xff;
		if (high != 0) {
			Object reply = null;
			if ((high & 1) != 0) {
				if ((code & 0xff) == 9 && currentCursor != null) {
					// the cursor the drop side set wins over the source's own choice
					return currentCursor;
				}
				if (dragSource != null) {
					reply = dragSource.handleMessage(code, a, b);
				}
			}
			if (reply == null && (high & 6) != 0 && dropHandler != null) {
				reply = dropHandler.handleMessage(code, a, b);
			}
			return reply;
		}
		switch (code) {
		case 0:
			// a drag entered the target handler a
			dropHandler = a instanceof DragDropHandler ? (DragDropHandler) a : null;
			return null;
		case 1:
			// the drag left the target, or the drop is over
			dropHandler = null;
			dropComponent = null;
			currentCursor = null;
			return null;
		case 3:
			endDrag();
			return null;
		case 5:
			return null;
		case 6:
			return fileList(a, b);
		case 7:
			if (b instanceof Point && dropComponent != null && dropComponent.isShowing()) {
				SwingUtilities.convertPointToScreen((Point) b, dropComponent);
			}
			return b;
		case 9:
			return droppedItems(a, b);
		default:
			return null;
		}
	}

	private static void endDrag() {
		dragSource = null;
		activeComponent = null;
		dropHandler = null;
		dropComponent = null;
		currentCursor = null;
		dragging = false;
		filesPending = false;
		modifiers = 0;
	}

	/**
	 * Message 6. (event, null): a drag enters, it carries files when it is an outside drag with a
	 * file list; (null, null): non-null while such files are pending; (null, transferable): the
	 * file list; other pairs ask whether the files are refused here: never.
	 */
	private static Object fileList(Object a, Object b) {
		if (a instanceof DropTargetDragEvent && b == null) {
			DropTargetDragEvent e = (DropTargetDragEvent) a;
			filesPending = dragSource == null && e.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
			return null;
		}
		if (a == null && b == null) {
			return filesPending ? Boolean.TRUE : null;
		}
		if (a == null && b instanceof Transferable) {
			Transferable t = (Transferable) b;
			try {
				if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					Object files = t.getTransferData(DataFlavor.javaFileListFlavor);
					return files instanceof AbstractList ? files : files instanceof List ? new ArrayList((List) files) : null;
				}
			} catch (Exception e) {
			}
			return null;
		}
		return null;
	}

	/**
	 * Message 9. (drop event, null): non-null when the drop is taken over here (never: the
	 * targets handle their drops); (drop event, handler class): the list of dragged items when the
	 * drag comes from a handler of that class.
	 */
	private static Object droppedItems(Object a, Object b) {
		if (!(a instanceof DropTargetDropEvent) || !(b instanceof Class)) {
			return null;
		}
		if (dragSource == null || !((Class) b).isInstance(dragSource)) {
			return null;
		}
		try {
			Object data = ((DropTargetDropEvent) a).getTransferable().getTransferData(flavor);
			return data instanceof AbstractList ? data : null;
		} catch (Exception e) {
			return null;
		}
	}
}

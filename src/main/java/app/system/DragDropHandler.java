package app.system;

import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JComponent;

/**
 * A component that takes part in drag and drop through DragDropHub: it makes the transferable of a
 * drag it starts, follows drags over it and takes drops. DragSourceHandler, DropTargetListenerImpl
 * and AutoScrollDropTarget call it; handleMessage answers the hub's messages (see DragDropHub.post).
 */
public interface DragDropHandler {

	JComponent getComponent();

	DataFlavor[] getFlavors();

	/** The data of a drag that starts on the component; null starts none. */
	Transferable createTransferable(DragGestureEvent event);

	/** Answers a drag-and-drop message (low byte: the message); null means "no objection". */
	Object handleMessage(int message, Object first, Object second);

	void dragDropEnd(DragSourceDropEvent event);

	void dragMouseMoved(DragSourceDragEvent event);

	void dragEnter(DropTargetDragEvent event);

	void dragExit(DropTargetEvent event);

	void dragOver(DropTargetDragEvent event);

	boolean canDropAt(Point location, Transferable transferable);

	boolean canImport(Transferable transferable);

	void clearDropState();

	boolean handleDrop(DropTargetDropEvent event);

	boolean handleDropEvent(DropTargetDropEvent event);

	void setDropAction(int action);

	boolean isSameSource(DragDropHandler source, DragDropHandler target);

	void endDrag();

	/** Whether the drag is over the component's drop area (auto scrolling runs then). */
	boolean isOverTarget();

	Insets getDropInsets();

	void setDropLocation(Point location);
}

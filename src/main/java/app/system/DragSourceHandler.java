/*
 * Serves as the drag-source side of AWT drag and drop for one DragDropHandler.
 * dragGestureRecognized builds the transferable and starts the drag, and the later source
 * callbacks keep the drag cursor in step with what DragDropHub answers to posted message codes.
 * The hub's shared modifiers field is rewritten here whenever the gesture modifiers change.
 * lastCursor, lastX and lastY remember the last applied cursor and pointer position, so repeated
 * events do no work.
 */
package app.system;

import app.ui.ThemeManager;

import java.awt.Cursor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

public class DragSourceHandler implements DragSourceListener, DragGestureListener {
	DragDropHandler target;

	DragSourceHandler(DragDropHandler target) {
		super();
		this.target = target;
	}

	public void dragGestureRecognized(DragGestureEvent dge) {
		try {
			Transferable trasferableObject = target.createTransferable(dge);
			Cursor dragging = null;
			int status = DragDropHub.modifiers;
			// The current gesture modifiers travel in the upper 16 bits of the message code.
			Object msg = target.handleMessage(0x10e | status << 16, dge, dge.getDragOrigin());
			if (msg != null) {
				// The reply picks the cursor: a Cursor is used as is; the event itself selects the
				// hub's default cursor; Cursor.class selects the no-drop cursor; any other
				// non-null value gives the copy cursor with Ctrl held and the move cursor
				// otherwise.
				lastCursor = dragging = ((msg instanceof Cursor) ? (Cursor) msg : ((msg == dge) ? DragDropHub.defaultCursor : ((msg == Cursor.class) ? DragSource.DefaultMoveNoDrop : ((status & java.awt.event.InputEvent.CTRL_DOWN_MASK) != 0 ? DragSource.DefaultCopyDrop : DragSource.DefaultMoveDrop))));
			}
			dge.startDrag(dragging, trasferableObject, this);
		} catch (Exception e) {
		}
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
		try {
			lastCursor = null;
			target.dragDropEnd(dsde);
			DragDropHub.post(3, null, null);
			// Resetting the remembered position lets the next dragOver apply a cursor even at the
			// old point.
			lastY = lastX = 0;
			if (dsde.getDragSourceContext() != null && (DragDropHub.modifiers & 0x1000) == 0 && ThemeManager.osType == 0) {
				Transferable t = dsde.getDragSourceContext().getTransferable();
				if (t instanceof ClipData) {
					((ClipData) t).clear();
				}
			}
		} catch (Exception e) {
		}
	}

	public void dragEnter(DragSourceDragEvent dsde) {
		DragDropHub.post(269, dsde, null);
	}

	public void dragExit(DragSourceEvent dse) {
		DragDropHub.post(1029, null, null);
		Cursor dragging = (Cursor) DragDropHub.post(267, null, null);
		if (dragging != lastCursor) {
			lastCursor = dragging;
			dse.getDragSourceContext().setCursor(dragging);
		}
	}

	private Object lastCursor;
	private int lastX, lastY;

	public void dragOver(DragSourceDragEvent dsde) {
		int lx = dsde.getX();
		int ly = dsde.getY();
		int ms = dsde.getGestureModifiersEx();
		// A modifier change is always forwarded and processed even without movement, while an
		// unchanged position with unchanged modifiers returns early.
		if (ms != DragDropHub.modifiers) {
			DragDropHub.modifiers = ms;
			DragDropHub.post((ms << 16) | 0x110, null, null);
			DragDropHub.post(5, null, null);
		} else if (lx == lastX && ly == lastY) {
			// avoid to refresh
			return;
		}
		lastX = lx;
		lastY = ly;

		try {
			Object dragging = DragDropHub.post(265, null, null);
			// Message 265 is asked first, then 1032. If both answer null, the default cursor is
			// used, and any non-Cursor reply falls back to the copy or move cursor by the Ctrl
			// state.
			if (dragging == null && (dragging = DragDropHub.post(1032, null, null)) == null) {
				dragging = DragDropHub.defaultCursor;
			} else if (!(dragging instanceof Cursor)) {
				dragging = (ms & java.awt.event.InputEvent.CTRL_DOWN_MASK) != 0 ? DragSource.DefaultCopyDrop : DragSource.DefaultMoveDrop;
			}
			// setCursor runs only when the chosen cursor differs from the last one applied.
			if (lastCursor != dragging) {
				lastCursor = dragging;
				dsde.getDragSourceContext().setCursor((Cursor) dragging);
			}
		} catch (Exception e) {
		}
	}

	public void dropActionChanged(DragSourceDragEvent dsde) {
		int ms = DragDropHub.modifiers = dsde.getGestureModifiersEx();
		if (target != null) {
			// With lastX at -1, the next dragOver treats the position as new unless the pointer
			// sits exactly at x = -1.
			lastX = -1;
			target.dragMouseMoved(dsde);
		}
		DragDropHub.post((ms << 16) | 0x110, null, null);
		DragDropHub.post(5, null, null);
	}
}

/*
 * Accepts a drop only when the hub offers a file list on entry and does not refuse it with message
 * 6. The flag set in dragEnter then decides whether dragOver rejects the drag and whether drop
 * calls performDrop.
 */
package app.system;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;

public class FileDropHandler extends DropHandlerBase implements DropTargetListener {
	private boolean accepting;

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		if (!accepting) {
			dtde.rejectDrag();
		}
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		// Reset on every entry so an acceptance from an earlier drag does not carry over.
		accepting = false;
		Object fileList = DragDropHub.post(6, null, null);
		if (fileList != null && DragDropHub.post(6, this, this) == null) {
			accepting = true;
			dtde.acceptDrag(dtde.getDropAction());
		}
	}

	public void drop(DropTargetDropEvent dtde) {
		if (accepting) {
			performDrop(dtde);
		}
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	@Override
	public boolean insertDroppedData(int messageID, Object currentEvent, DropTargetDropEvent _dtde) {
		return false;
	}

	public boolean isSameSource(DragDropHandler transferable, DragDropHandler currentEvent) {
		return false;
	}
}

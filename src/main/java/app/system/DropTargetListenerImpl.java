/*
 * Adapts AWT drop-target callbacks to a DragDropHandler, posting to DragDropHub before delegating,
 * so the hub knows which handler and component receive the drag. dragOver is throttled by
 * lastLocation and refused when the hub answers non-null to its veto messages. drop takes one of
 * two paths, depending on whether DragDropHub.dragSource is set. installDropTarget attaches a
 * FileDropHandler rather than this class.
 */
package app.system;

import app.editor.toolstate.TextDocumentView;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;

public class DropTargetListenerImpl implements DropTargetListener {
	DragDropHandler target;

	public DropTargetListenerImpl(DragDropHandler target) {
		this.target = target;
	}

	public void dragEnter(DropTargetDragEvent dtde) {
		DragDropHub.post(0, target, this);
		DragDropHub.post(6, dtde, null);
		try {
			JComponent comp;
			Object source = dtde.getSource();
			// When the event comes from an AutoScrollDropTarget, its component becomes the drop
			// component if it is a JComponent; otherwise the handler's own component is used.
			if (source instanceof AutoScrollDropTarget) {
				source = ((AutoScrollDropTarget) source).getComponent();
				comp = (source instanceof JComponent) ? (JComponent) source : target.getComponent();
			} else {
				comp = target.getComponent();
			}

			DragDropHub.setDropComponent(comp);

			target.dragEnter(dtde);
		} catch (Exception e) {
		}
	}

	public void dragExit(DropTargetEvent dte) {
		DragDropHub.post(1, target, this);
		try {
			DragDropHub.setDropComponent(null);
			target.dragExit(dte);
		} catch (Exception e) {
		}
	}

	private Point lastLocation;

	public void dragOver(DropTargetDragEvent dtde) {
		// If either hub message answers non-null, the drag is rejected and message 529 goes to the
		// handler, the same as when canDropAt fails below.
		if (DragDropHub.post(259, target, dtde) == null && DragDropHub.post(6, this, this) == null) {
			try {
				Point p = dtde.getLocation();
				// Repeated events at the same point return at once. dropActionChanged clears
				// lastLocation when the handler answers message 524 with null, so the same point
				// is evaluated again.
				if (lastLocation != null && p.x == lastLocation.x && p.y == lastLocation.y) {
					return;
				}
				lastLocation = p;
				if (target.canDropAt(dtde.getLocation(), dtde.getTransferable())) {
					target.dragOver(dtde);
				} else {
					dtde.rejectDrag();
					target.handleMessage(529, null, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			dtde.rejectDrag();
			target.handleMessage(529, null, null);
		}
	}

	public void drop(DropTargetDropEvent dtde) {
		try {
			if (target != null) {
				DragDropHandler dragSrc = DragDropHub.dragSource;
				// With no hub drag source, the drop is accepted when the hub's message 6 reply is
				// non-null, when the data offers a Java file list, or when the handler itself
				// accepts it.
				if (dragSrc == null) {
					if (DragDropHub.post(6, this, this) == null) {
						target.clearDropState();
						boolean droppable = (DragDropHub.post(6, null, null) != null || dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor));
						if (!droppable) {
							droppable = target instanceof DropHandlerBase ? ((DropHandlerBase) target).acceptsDrop(dtde) : target.canDropAt(dtde.getLocation(), dtde.getTransferable());
						}
						if (droppable) {
							target.handleDrop(dtde);
							target.setDropAction(dtde.getDropAction());
						}
					}
				} else {
					// A non-null answer from the source to message 266 takes over the drop, and
					// the method returns before even the final hub post.
					if (dragSrc.handleMessage(266, target, dtde) != null)
						return;

					target.clearDropState();
					dragSrc.clearDropState();
					// The target must accept and the source's handleDropEvent must return true
					// before anything is dropped.
					if ((target instanceof DropHandlerBase ? ((DropHandlerBase) target).acceptsDrop(dtde) : target.canDropAt(dtde.getLocation(), dtde.getTransferable())) && dragSrc.handleDropEvent(dtde)) {
						// For a move the hub does not refuse via message 514, the source sees
						// canImport. When source and target are the same, the source view's edit
						// is ended and its selection reset before endDrag, so the target's
						// handleDrop runs after that.
						if ((dtde.getDropAction() == DnDConstants.ACTION_MOVE) && (DragDropHub.post(514, null, null) == null)) {
							dragSrc.canImport(dtde.getTransferable());
							if (target.isSameSource(dragSrc, target)) {
								// 源与目标相同时，先结束源视图中的编辑状态
								JComponent comp = dragSrc.getComponent();
								if (comp instanceof TextDocumentView) {
									TextDocumentView v = (TextDocumentView) comp;
									v.endEdit();
									v.setSelection(v.getSelectionStart(), v
											.getSelectionEnd());
									((TextDocumentView) comp).refresh();
								}
								dragSrc.endDrag();
							}
						}
						target.handleDrop(dtde);
						target.setDropAction(dtde.getDropAction());
					}
				}
			}
		} catch (Exception e) {
		}
		// Reached on every path except the early return above, including after a swallowed
		// exception.
		DragDropHub.post(1, null, null);
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
		if (target.handleMessage(524, dtde, null) == null) {
			lastLocation = null;
		}
		// Action 3 is DnDConstants.ACTION_COPY_OR_MOVE.
		if (dtde != null && DragDropHub.post(259, target, dtde) == null && target.canDropAt(dtde.getLocation(), dtde.getTransferable())) {
			dtde.acceptDrag(3);
		}
	}

	/**
	 * 为组件安装文件拖放目标。
	 *
	 * @param parent
	 *            拖放目标组件。
	 */
	public static void installDropTarget(Component parent) {
		if (!AppSystem.exiting) {

			// The DropTarget constructor registers itself on the component, so the new object need
			// not be kept.
			new DropTarget(parent, new FileDropHandler());

		}
	}
}

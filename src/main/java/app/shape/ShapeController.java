package app.shape;

import emo.interfaces.graphics.ShapeView;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Handles the mouse and keys of a view of drawn objects (select, move, resize). The base
 * controller keeps the view and the last pointer event; views with more to do use a subclass.
 */
public class ShapeController {

	protected final ShapeView view;

	/** The last pointer event seen, or null. */
	protected MouseEvent lastEvent;

	public ShapeController(ShapeView view) {
		this.view = view;
	}

	public ShapeView getView() {
		return view;
	}

	/** Esc: an edit in progress is ended. */
	public void handleEscape(KeyEvent event) {
		if (view != null && view.isEditing()) {
			view.stopEdit();
		}
	}

	public void mouseMoved(MouseEvent event) {
		this.lastEvent = event;
	}

	public MouseEvent getLastEvent() {
		return lastEvent;
	}

	/** What the controller is doing: 0 nothing, another value a drag (move, resize, ...) in progress. */
	protected int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** The handle of a selected object that is being dragged, or null. */
	protected Handle handle;

	public Handle getHandle() {
		return handle;
	}

	public void setHandle(Handle handle) {
		this.handle = handle;
	}

	/** A handle of a selected object (a resize corner, the rotation point, ...): its index, -1 none. */
	public static class Handle {

		private final int index;

		public Handle(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}
	}
}

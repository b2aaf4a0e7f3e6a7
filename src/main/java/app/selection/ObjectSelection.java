package app.selection;

import app.dnd2.AppContext2;

/**
 * The object selection of a presentation window (the objects selected on the slide): refresh
 * shows it again after a preview changed the objects.
 */
public class ObjectSelection {

	private final AppContext2 context;

	public ObjectSelection(AppContext2 context) {
		this.context = context;
	}

	public AppContext2 getContext() {
		return context;
	}

	/** The selected objects of the window's shape mediator (empty when none). */
	public emo.interfaces.graphics.ISolidObject[] getObjects() {
		emo.interfaces.graphics.IShapeMediator m = context.getShapeMediator();
		emo.interfaces.graphics.ISolidObject[] o = m == null ? null : m.getSelectedObjects();
		return o == null ? new emo.interfaces.graphics.ISolidObject[0] : o;
	}

	/** Draws the selection again. */
	public void refresh() {
		context.repaint();
	}

	public boolean hasSelection() {
		return getObjects().length > 0;
	}

	/** Deselects the objects of the window. */
	public void clearSelection() {
		emo.interfaces.graphics.IShapeMediator m = context.getShapeMediator();
		if (m != null) {
			m.deSelectAll();
		}
		refresh();
	}
}

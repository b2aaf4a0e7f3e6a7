package app.selection;

import app.dnd2.OfficeContext;

/**
 * The object selection of a presentation window (the objects selected on the slide): refresh
 * shows it again after a preview changed the objects.
 */
public class ObjectSelection {

	private final OfficeContext context;

	public ObjectSelection(OfficeContext context) {
		this.context = context;
	}

	public OfficeContext getContext() {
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

	/** Deselects the objects of the window; a preview holding the selection ends (its owner restores the slide). */
	public void clearSelection() {
		emo.interfaces.graphics.IShapeMediator m = context.getShapeMediator();
		if (m != null) {
			m.deSelectAll();
		}
		Object previewOwner = owner;
		owner = null;
		if (previewOwner instanceof app.present.model.event.AnimationOwner) {
			((app.present.model.event.AnimationOwner) previewOwner).resumeAnimationSet();
		}
		refresh();
	}
    /** Who holds the selection while it previews effects on a copy of the slide's effects (the custom animation pane), or null. */
    private Object owner;

    /** While locked, the selection keeps its objects when the slide changes. */
    private boolean locked;

    public Object getOwner() {
        return owner;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    /** Whether a preview holds the selection (an owner is set). */
    public boolean isPending() {
        return owner != null;
    }

    /** The selection mode of the window (OfficeContext.getSelectionMode). */
    public int getMode() {
        return context.getSelectionMode();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    // Members that ShapeActions, EditActions, ShapeCommandHandler, AnimationActionHandler and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The indices of the picture states the selection tool works with (kept as set). */
    private int[] indices;
    /** Ends the in-place editing of the selected objects; gives nothing. */
    public Object finish() {
        emo.interfaces.graphics.IShapeMediator m = context.getShapeMediator();
        if (m != null) {
            m.stopAll();
        }
        refresh();
        return null;
    }
    /** 1 while a selected object is being edited in place, else 0. */
    public int getState() {
        for (emo.interfaces.graphics.ISolidObject o : getObjects()) {
            if (o != null && o.isEditing()) {
                return 1;
            }
        }
        return 0;
    }
    public app.system.AppSystem getWindow() {
        return context.getMainControl();
    }
    /** Whether the selection holds objects. */
    public boolean isActive() {
        return hasSelection();
    }
    /** Opens the item in the window: the selection shows the window's objects only, so there is nothing to open here. */
    public void open(boolean a0, app.ui.LayoutItem a1) {
    }
    public void setIndices(int[] a0) {
        this.indices = a0;
    }
    /** Brings the selection's drawing up to date. */
    public void update() {
        refresh();
    }
    // (end of the stand-in members)
}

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
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public Object finish() {
        return r4jValues.get("finish");
    }
    public int getState() {
        return r4j_intOf(r4jValues.get("State"));
    }
    public app.system.AppSystem getWindow() {
        Object v = r4jValues.get("Window");
        return v instanceof app.system.AppSystem ? (app.system.AppSystem) v : null;
    }
    public boolean isActive() {
        return r4j_boolOf(r4jValues.get("Active"));
    }
    public void open(boolean a0, app.ui.LayoutItem a1) {
    }
    public void setIndices(int[] a0) {
        r4jValues.put("Indices", a0);
    }
    public void update() {
        r4jValues.put("update", Boolean.TRUE);
    }
    private static int r4j_intOf(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
    private static boolean r4j_boolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }
    // R4J-END
}

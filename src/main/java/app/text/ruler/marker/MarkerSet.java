/*
 * Holds, for one kind of ruler marker, per-item visible and enabled flags, the selected item, and
 * the drag, hover and cursor state, repainting the owning component after most changes. Setting an
 * item's enabled flag and starting a drag do not repaint. After dispose the component is dropped
 * and refresh does nothing.
 */
package app.text.ruler.marker;

import java.util.HashMap;
import java.util.Map;

/**
 * The markers of one kind (8 indents, 16 tabs, 32 columns, 64 table cells, 128 frames) a ruler
 * shows: their visible/enabled state, the selection, dragging and the hover cursor.
 */
class MarkerSet {

	private EditorComponent component;
	private final int kind;
	private final Map<Integer, Boolean> visible = new HashMap<Integer, Boolean>();
	private final Map<Integer, Boolean> enabled = new HashMap<Integer, Boolean>();
	/**
	 * -1 means no item is selected; clearSelection sets it back to this.
	 */
	private int selected = -1;
	private boolean dragging;
	private boolean hover;
	private boolean cursorShown;

	MarkerSet(EditorComponent component, int kind) {
		this.component = component;
		this.kind = kind;
	}

	int getKind() {
		return kind;
	}

	void clearSelection() {
		selected = -1;
		refresh();
	}

	void beginDrag() {
		dragging = true;
	}

	void endDrag() {
		dragging = false;
		refresh();
	}

	boolean isDragging() {
		return dragging;
	}

	/**
	 * Each call flips the hover state rather than setting it, so two calls in a row restore the
	 * previous state.
	 */
	void updateHover() {
		hover = !hover;
		refresh();
	}

	void showCursor() {
		cursorShown = true;
		refresh();
	}

	void hideCursor() {
		cursorShown = false;
		refresh();
	}

	boolean isCursorShown() {
		return cursorShown;
	}

	void setItemVisible(int item, boolean on) {
		visible.put(item, on);
		refresh();
	}

	boolean isItemVisible(int item) {
		// An item that was never set counts as visible: only a stored false hides it.
		return !Boolean.FALSE.equals(visible.get(item));
	}

	void setItemEnabled(int item, boolean on) {
		enabled.put(item, on);
	}

	boolean isItemEnabled(int item) {
		return !Boolean.FALSE.equals(enabled.get(item));
	}

	/** Paints the ruler again. */
	void refresh() {
		// The component is null after dispose, so a refresh then paints nothing.
		if (component != null) {
			component.repaint();
		}
	}

	void dispose() {
		component = null;
		visible.clear();
		enabled.clear();
	}
}

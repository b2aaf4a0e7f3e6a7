package app.dnd2;

/**
 * Told by the presentation context when its drag (view) state changes (CaretHandler,
 * GridDragHandler).
 */
public interface DragListener {

	void handleEvent(DragEvent event);
}

package app.text.ruler.marker;

/**
 * The mouse handling of a ruler component (its listeners are added by the marker UI's
 * installListeners; this keeps the component they work on).
 */
class MouseHandler {

	private EditorComponent component;

	MouseHandler(EditorComponent component) {
		this.component = component;
	}

	EditorComponent getComponent() {
		return component;
	}

	void dispose() {
		component = null;
	}
}

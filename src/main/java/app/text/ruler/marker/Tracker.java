/*
 * Listens for resizes of the container given at construction and revalidates and repaints the
 * attached ruler component. attach registers the listener; dispose removes it and drops both
 * references.
 */
package app.text.ruler.marker;

import java.awt.Container;

/**
 * Follows the container of a ruler (its size changes) for the ruler component attached.
 */
class Tracker {

	private Container container;
	private EditorComponent component;
	private final java.awt.event.ComponentListener listener = new java.awt.event.ComponentAdapter() {
		@Override
		public void componentResized(java.awt.event.ComponentEvent e) {
			// A resize that arrives after dispose has no component to update and is ignored.
			if (component != null) {
				component.revalidate();
				component.repaint();
			}
		}
	};

	Tracker(Container container) {
		this.container = container;
	}

	void attach(EditorComponent component) {
		this.component = component;
		if (container != null) {
			container.addComponentListener(listener);
		}
	}

	void dispose() {
		if (container != null) {
			container.removeComponentListener(listener);
		}
		container = null;
		component = null;
	}
}

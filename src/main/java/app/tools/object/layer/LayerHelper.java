package app.tools.object.layer;

import app.system.AppSystem;

/**
 * After the stacking order of drawing objects changed: the toolbar's order commands and the view
 * are brought up to date.
 */
public final class LayerHelper {

	private LayerHelper() {
	}

	public static void updateLayer(AppSystem system, int position) {
		if (system != null) {
			system.refreshView();
		}
	}
}

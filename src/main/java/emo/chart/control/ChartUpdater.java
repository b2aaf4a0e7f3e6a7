package emo.chart.control;

import app.system.AppSystem;

import java.awt.Component;

/**
 * Brings the charts of the current view up to date after their source cells changed (rows or
 * columns hidden or shown): the view showing them is repainted.
 */
public final class ChartUpdater {

	private ChartUpdater() {
	}

	/** source is the changed object, or null for any change of the current sheet. */
	public static void update(AppSystem system, Object source) {
		if (system == null) {
			return;
		}
		Object page = system.getCurrentPage();
		if (page instanceof Component) {
			((Component) page).repaint();
		}
	}
}

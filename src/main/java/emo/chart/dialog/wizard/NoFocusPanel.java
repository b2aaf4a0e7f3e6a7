/*
 * Panel that always reports itself as unfocusable, so keyboard focus traversal skips it.
 */
package emo.chart.dialog.wizard;

import app.ui.BasePanel;

class NoFocusPanel extends BasePanel {

	@Override
	public boolean isFocusable() {
		return false;
	}

}

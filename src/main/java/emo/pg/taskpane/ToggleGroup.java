/*
 * RadioGroup whose selectIndex maps any out-of-range index to -1 before passing it, with code 32,
 * to updateSelection; nothing happens while buttons is null.
 */
package emo.pg.taskpane;

import app.ui.RadioGroup;
import app.ui.SelectionHandler;
import app.ui.SelectionListener;

import javax.swing.JToggleButton;

public class ToggleGroup extends RadioGroup {

	public ToggleGroup()
	{
	}

	public ToggleGroup(JToggleButton[] bts, SelectionHandler h, SelectionListener l) {
		super(bts, h, l);
	}

	@Override
	public void selectIndex(int index) {
		if (buttons != null) {
			if (index < 0 || index >= buttons.length) {
				index = -1;
			}
			updateSelection(null, index, index, 32);
		}
	}
}

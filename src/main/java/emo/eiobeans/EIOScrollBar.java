package emo.eiobeans;

import javax.swing.JScrollBar;

/**
 * The scroll bar control placed on a sheet (form control type 8): a JScrollBar with the range,
 * steps and value the macro and the sheet reader set, its place and size on the sheet and the
 * cell its value is linked to.
 */
public class EIOScrollBar extends JScrollBar implements IBean {

	public EIOScrollBar() {
		super(JScrollBar.VERTICAL, 0, 0, 0, 100);
	}
}

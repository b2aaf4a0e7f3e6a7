package emo.eiobeans;

import javax.swing.JScrollBar;

/**
 * The scroll bar control placed on a sheet (form control type 8): a JScrollBar with the range,
 * steps and value the macro and the sheet reader set, its place and size on the sheet and the
 * cell its value is linked to.
 */
public class EIOScrollBar extends JScrollBar implements IBean {

	private String linkedCell;

	private String listFillRange;

	public EIOScrollBar() {
		super(JScrollBar.VERTICAL, 0, 0, 0, 100);
	}

	public void setLeft(int left) {
		setLocation(left, getY());
	}

	public void setTop(int top) {
		setLocation(getX(), top);
	}

	public void setWidth(int width) {
		setSize(width, getHeight());
	}

	public void setHeight(int height) {
		setSize(getWidth(), height);
	}

	public void setLinkedCell(String linkedCell) {
		this.linkedCell = linkedCell;
	}

	public void setListFillRange(String listFillRange) {
		this.listFillRange = listFillRange;
	}
}

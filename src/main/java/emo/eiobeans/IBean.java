package emo.eiobeans;

import java.awt.Font;

import javax.swing.JComponent;

/**
 * A control (check box, list, combo box ...) placed on a sheet: its place and size on the sheet,
 * its font, the cell it is linked to and the range that fills its list. The controls are Swing
 * components; the place and size are the component's bounds and the two references are kept as
 * its client properties.
 */
public interface IBean {

	default void setLeft(int left) {
		JComponent c = (JComponent) this;
		c.setLocation(left, c.getY());
	}

	default void setTop(int top) {
		JComponent c = (JComponent) this;
		c.setLocation(c.getX(), top);
	}

	default void setWidth(int width) {
		JComponent c = (JComponent) this;
		c.setSize(width, c.getHeight());
	}

	default void setHeight(int height) {
		JComponent c = (JComponent) this;
		c.setSize(c.getWidth(), height);
	}

	void setFont(Font font);

	/** The reference text of the cell the control's value is linked to. */
	default void setLinkedCell(String linkedCell) {
		((JComponent) this).putClientProperty("linkedCell", linkedCell);
	}

	default String getLinkedCell() {
		return (String) ((JComponent) this).getClientProperty("linkedCell");
	}

	/** The reference text of the range whose values fill the control's list. */
	default void setListFillRange(String listFillRange) {
		((JComponent) this).putClientProperty("listFillRange", listFillRange);
	}

	default String getListFillRange() {
		return (String) ((JComponent) this).getClientProperty("listFillRange");
	}
}

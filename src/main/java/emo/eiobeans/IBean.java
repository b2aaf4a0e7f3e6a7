package emo.eiobeans;

import java.awt.Font;

/**
 * A control (check box, list, combo box ...) placed on a sheet: its place and size on the sheet,
 * its font, the cell it is linked to and the range that fills its list.
 */
public interface IBean {

	void setLeft(int left);

	void setTop(int top);

	void setWidth(int width);

	void setHeight(int height);

	void setFont(Font font);

	/** The reference text of the cell the control's value is linked to. */
	void setLinkedCell(String linkedCell);

	/** The reference text of the range whose values fill the control's list. */
	void setListFillRange(String listFillRange);
}

package emo.ebeans.data;

/**
 * A control (menu item or toolbar button) that shows a MenuItemData.
 */
public interface ItemControl {

	/**
	 * How LinearLayoutPanel measures the control: above 1 the packed size itself, 0 or 1 measure
	 * getCount() (0 swaps its halves when vertical), negative measures 0 when vertical.
	 */
	int getLevel(boolean vertical);

	/** The packed size of the control: length in the low 16 bits, breadth in the high 16 bits. */
	int getCount();

	/** Tells the control it is laid out in a horizontal (true) or vertical row. */
	void setActive(boolean active);
}

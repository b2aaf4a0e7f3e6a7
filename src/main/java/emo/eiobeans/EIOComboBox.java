package emo.eiobeans;

/** The combo box control placed on a sheet (form control type 6). */
public class EIOComboBox extends javax.swing.JComboBox implements IBean {

	private String linkedCell;

	private String listFillRange;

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

	/** The cell (reference text) the control's value is linked to. */
	public void setLinkedCell(String linkedCell) {
		this.linkedCell = linkedCell;
	}

	public String getLinkedCell() {
		return linkedCell;
	}

	/** The cell range (reference text) the control's items come from. */
	public void setListFillRange(String listFillRange) {
		this.listFillRange = listFillRange;
	}

	public String getListFillRange() {
		return listFillRange;
	}
}

package app.base.model.table;

/**
 * The layout of a text table as the table options dialog reads it: default cell margins and
 * spacing (points), automatic fitting and the layout mode (1, 2: fixed layouts that cannot fit).
 * Each getter gives what its setter stored.
 */
public class TableProperties {

	private float leftMargin;
	private float rightMargin;
	private float topMargin;
	private float bottomMargin;
	private float cellSpacing;
	private boolean autoFit;
	private int layoutMode;

	public float getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(float leftMargin) {
		this.leftMargin = leftMargin;
	}

	public float getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(float rightMargin) {
		this.rightMargin = rightMargin;
	}

	public float getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(float topMargin) {
		this.topMargin = topMargin;
	}

	public float getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(float bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public float getCellSpacing() {
		return cellSpacing;
	}

	public void setCellSpacing(float cellSpacing) {
		this.cellSpacing = cellSpacing;
	}

	public boolean isAutoFit() {
		return autoFit;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	public int getLayoutMode() {
		return layoutMode;
	}

	public void setLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
	}
}

package app.core.view.control;

/**
 * The zoom of a text view's window: the zoom type ("整页" whole page...) and the grid of pages shown
 * (columns x rows). Kept as set.
 */
public class ZoomController {

	private String zoomType;
	private int[] pageGrid = { 1, 1 };

	public String getZoomType() {
		return zoomType;
	}

	public void setZoomType(String zoomType) {
		this.zoomType = zoomType;
	}

	public int[] getPageGrid() {
		return pageGrid.clone();
	}

	public void setPageGrid(int columns, int rows) {
		pageGrid = new int[] { columns, rows };
	}
}

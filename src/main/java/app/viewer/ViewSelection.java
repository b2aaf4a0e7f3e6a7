package app.viewer;

/**
 * Selection state of a PDF view: while it is active the view draws its overlay scroll bars
 * (DocumentViewUI.drawScrollbars).
 */
public class ViewSelection {

	private boolean active;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}

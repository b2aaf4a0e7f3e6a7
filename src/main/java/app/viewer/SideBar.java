package app.viewer;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The side bar of the document (PDF) viewer: the panel beside the pages (outline, thumbnails). The
 * viewer puts it in the application's properties under SideBar.class (see ViewUtils.getSideBar).
 */
public class SideBar {

	private final JComponent panel;

	public SideBar() {
		this(new JPanel());
	}

	public SideBar(JComponent panel) {
		this.panel = panel;
	}

	/** The panel shown beside the pages. */
	public JComponent getPanel() {
		return panel;
	}
}

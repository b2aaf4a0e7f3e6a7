package app.system;

import javax.swing.JPanel;

/**
 * The glass pane of a document window: transparent, laid out by nobody; it lies over the window
 * while frames are dragged.
 */
public class FrameDragPanel extends JPanel {
	public FrameDragPanel() {
		super(null);
		setOpaque(false);
	}
}

package app.system;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * The look of the document windows (DocumentWindow): the program's own title bar
 * (FrameTitleBar) as the north pane.
 */
public class CustomInternalFrameUI extends BasicInternalFrameUI {
	public CustomInternalFrameUI() {
		super(null);
	}

	public CustomInternalFrameUI(JInternalFrame frame) {
		super(frame);
	}

	protected JComponent createNorthPane(JInternalFrame w) {
		return new FrameTitleBar(w, w.isMaximum());
	}
}

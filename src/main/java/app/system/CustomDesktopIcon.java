package app.system;

import javax.swing.JInternalFrame;

/**
 * The icon of an iconified document window, drawn by CustomDesktopIconUI.
 */
public class CustomDesktopIcon extends JInternalFrame.JDesktopIcon {
	public CustomDesktopIcon(JInternalFrame frame) {
		super(frame);
		setUI(new CustomDesktopIconUI());
	}

	public void updateUI() {
		if (getUI() instanceof CustomDesktopIconUI) {
			return;
		}
		super.updateUI();
	}
}

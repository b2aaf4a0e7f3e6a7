package app.system;

import java.awt.BorderLayout;

import javax.swing.plaf.basic.BasicDesktopIconUI;

/**
 * The look of an iconified document window: the program's title bar (FrameTitleBar), which shares
 * its buttons with the window's own title bar.
 */
public class CustomDesktopIconUI extends BasicDesktopIconUI {
	/** The title bar shown for the icon. */
	public FrameTitleBar titlePane;

	protected void installComponents() {
		frame = desktopIcon.getInternalFrame();
		titlePane = new FrameTitleBar(frame, false);
		desktopIcon.setLayout(new BorderLayout());
		desktopIcon.add(titlePane, BorderLayout.CENTER);
	}

	protected void uninstallComponents() {
		if (titlePane != null) {
			desktopIcon.remove(titlePane);
			titlePane = null;
		}
	}
}

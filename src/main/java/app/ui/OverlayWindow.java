package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.im.InputContext;

import javax.swing.JWindow;

/**
 * The <code>OverlayWindow</code> (popup window) is a heavyweight top level
 * window used to show popup content.
 *
 * @see app.ui.PopupPanel
 * @see app.ui.RootPanel
 */
@SuppressWarnings("serial")
public class OverlayWindow extends JWindow implements PopupWindow {
	/* This constructor creates a hidden instance of this class. To use it
	 * it must be set into a proper position and made visible.
	 */
	public OverlayWindow(Window owner) {
		super(owner);

		setFocusTraversalPolicy(ComponentUtil2.forMode(0));

		if (ThemeManager.osType==0) {
			enableEvents(0x80000);	// activate processing of WindowFocusEvent in processWindowFocusEvent(WindowEvent)
		} else if (ThemeManager.osType==1) {
			setName("###overrideRedirect###");
		}
	}

	@Override
	public String getName() {
		if (ThemeManager.osType==1) {
			return super.getName();
		}

		/* A fixed index of the shown popup menu panel is appended to the class name. */
		Container contPane = getContentPane();

		if (contPane.getComponentCount()>0) {	// check for the menu
			Component comp = contPane.getComponent(0);

			if (comp instanceof PopupMenuPanel) {
				int index = MenuSelectionHandler.indexOfElement(comp,false);

				if (index>=0) {
					// The menu's index is appended, so index 3 gives ".C073". With no menu or a
					// negative index, the name stays ".C07".
					return ".C07".concat(Integer.toString(index));
				}
			}
		}

		return ".C07";
	}

	@Override
	protected void processWindowFocusEvent(WindowEvent evt) {
		super.processWindowFocusEvent(evt);

		// Focus is restored only for osType 0, the only case whose constructor enables window
		// focus events.
		if (ThemeManager.osType==0) {
			if (evt.getID()==WindowEvent.WINDOW_GAINED_FOCUS) {
				MenuSelectionHandler.restoreFocus();
			}
		}
	}

	/* ========== Implementation of PopupWindow ========== */
	/* see super interface PopupWindow */
	public Container getContainer() {
		return this.getContentPane();
	}

	/* see super interface PopupWindow */
	public void showAt(Component owner, int atX, int atY) {
		// atX/atY are used directly as screen coordinates and owner is ignored, since this is a
		// top level window.
		this.setLocation(atX,atY);
		this.setVisible(true);
		this.repaint();
	}

	@Override
	public InputContext getInputContext() {
		// The popup provides no input context of its own.
		return null;
	}
}

package app.ui;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * The component <code>RootPanel</code> is a heavyweight popup container
 * holding its own root pane.
 *
 * @see app.ui.PopupPanel
 */
@SuppressWarnings("serial")
public class RootPanel extends Panel implements PopupWindow {
	JRootPane rootPane;

	public RootPanel() {
		super(new BorderLayout());
		rootPane = new JRootPane();
		// A null constraint puts the root pane in the BorderLayout center, so it fills the panel.
		add(rootPane,null,-1);
	}

	/* ========== Implementation of PopupWindow ========== */
	/* see super interface PopupWindow */
	public Container getContainer() {
		return rootPane.getContentPane();
	}

	/* see super interface PopupWindow */
	public void pack() {
		this.setSize(this.getPreferredSize());
	}

	/* see super interface PopupWindow */
	public void showAt(Component owner, int atX, int atY) {
		Container root = null;

		if (owner!=null) {
			// The walk starts at the owner and stops at the first Window or Applet, or at
			// null.
			root = owner instanceof Container ? (Container)owner : owner.getParent();
		}

		while (!(root instanceof Window)
				&& !(root instanceof Applet)
				&& root!=null) {
			root = root.getParent();
		}

		Point atPt = new Point(atX, atY);

		if (root instanceof RootPaneContainer) {
			/* popup window dependent on a java root pane container */
			root = ((RootPaneContainer)root).getLayeredPane();

			SwingUtilities.convertPointFromScreen(atPt, root);
			setLocation(atPt.x, atPt.y);

			// Index 0 puts the popup in front of others in the popup layer, while -1 below appends
			// it.
			root.add(this, JLayeredPane.POPUP_LAYER, 0);
		} else if (root!=null) {
			SwingUtilities.convertPointFromScreen(atPt, root);
			setLocation(atPt.x, atPt.y);
			root.add(this,null,-1);
		}
	}
}

package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * <code>PopupPanel</code> is a lightweight popup container that is added to
 * the layered pane of the owner's top level root pane.
 *
 * @see app.ui.RootPanel
 */
@SuppressWarnings("serial")
public class PopupPanel extends JPanel implements PopupWindow {
	public PopupPanel() {
		super(new BorderLayout());
		setDoubleBuffered(true);
		setOpaque(true);
	}

	/* ========== Implementation of PopupWindow ========== */
	/* see super interface PopupWindow */
	public Container getContainer() {
		return this;
	}

	/* see super interface PopupWindow */
	public void pack() {
		setSize(getPreferredSize());
		validate();
	}

	/* see super interface PopupWindow */
	public void showAt(Component owner, int atX, int atY) {
		// A Container owner is itself the starting parent, and any other owner gives its parent.
		// With no owner, nothing is added.
		Container parent = owner==null ?
				null :
				(owner instanceof Container ?
						(Container)owner :
						owner.getParent());
		Container root = parent;

		/* walk up to the first root pane not nested in another component;
		 * its layered pane becomes the parent, otherwise the owner's container is kept
		 */
		while (root!=null) {
			if (root instanceof JRootPane) {
				// A root pane inside a JComponent is nested, so the walk goes on to the outermost
				// one.
				if (!(root.getParent() instanceof JComponent)) {
					parent = ((JRootPane)root).getLayeredPane();
					break;
				}
			} else if (root instanceof Window) {
				break;
			}

			root = root.getParent();
		}

		if (parent!=null) {
			Point atPt = new Point(atX, atY);
			// atX/atY are screen coordinates. For example, a parent at screen (100,50) with
			// atX=130, atY=70 gives location (30,20).
			SwingUtilities.convertPointFromScreen(atPt, parent);
			setLocation(atPt.x, atPt.y);

			if (parent instanceof JLayeredPane) {
				parent.add(this, JLayeredPane.POPUP_LAYER, 0);
			} else {
				parent.add(this, null, -1);
			}
		}
	}
}

package emo.ebeans.data;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A pane of a pane host (the task-pane column): it has an id (key), its host, the slot it sits
 * in, its child components (primary, extra and secondary rows) and, while it floats (state < 0),
 * the window that holds it. Subclasses say whether it moves, shows an icon or is collapsed and
 * paint their frame.
 */
public abstract class ItemPane extends JPanel {

	/** The pane's id. */
	protected int key;

	/** The host the pane belongs to. */
	protected PaneHost host;

	/** The slot the pane sits in, and the user-defined value given at creation. */
	protected int slot, userDefine;

	/** Flag bits of the pane (0x28: a title pane). */
	public int flags;

	/** Negative while the pane floats in its own window. */
	public int state;

	protected Component[] primaryChildren, extraChildren, secondaryChildren;

	/** The window holding the pane while it floats. */
	protected java.awt.Window floatWindow;

	public ItemPane(int id, PaneHost host, int slot, int userdefine) {
		super(null);
		this.key = id;
		this.host = host;
		this.slot = slot;
		this.userDefine = userdefine;
	}

	/** A pane like this one for another slot. */
	protected abstract ItemPane createSibling(int slot);

	protected boolean isMovable() {
		return true;
	}

	protected boolean hasIcon() {
		return true;
	}

	public boolean isCollapsed() {
		return false;
	}

	/** Paints the pane's frame over its content (nothing by default). */
	protected void paintFrame(Graphics g) {
	}

	public void paint(Graphics g) {
		super.paint(g);
		paintFrame(g);
	}
}

/*
 * Action handler for a topic tree frame whose fixed id selects one of four jobs: switching to a
 * compact view, switching back, expanding every tree node, or collapsing every row. The view
 * switches move the main panel between the split pane and the content pane and exchange the
 * layered views. They also store widths and the divider position in the owner and in static
 * TopicTreeFrame fields. Any other id does nothing.
 */
package app.ui.window;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import app.ui.CommandAction;

class WindowActionListener extends CommandAction {
	private TopicTreeFrame owner;
	private int actionId;

	public WindowActionListener(int aid, TopicTreeFrame own) {
		owner = own;
		actionId = aid;
	}

	public void actionPerformed(ActionEvent aEv) {
		switch (actionId) {
		case 0: // switch to compact view
			Point footLoc = owner.getLocation();
			TopicTreeFrame.savedWidth = owner.getWidth();
			TopicTreeFrame.resizing = true;
			int initRight = owner.splitPane.getRightComponent().getWidth();
			// The divider position is recorded as the left side's current width, and case 1
			// restores it later.
			owner.dividerLocation = owner.splitPane.getLeftComponent().getWidth();
			owner.contentPane.remove(owner.splitPane);
			owner.setBounds(footLoc.x, footLoc.y, TopicTreeFrame.savedWidth, owner.getHeight());
			owner.contentPane.add(owner.mainPanel, BorderLayout.CENTER);
			TopicTreeFrame.savedRightWidth = initRight;
			owner.layers.remove(owner.normalView);
			owner.layers.add(owner.compactView, 0);
			owner.setVisible(true);

			if (owner.getState() == Frame.ICONIFIED) {
				owner.setState(Frame.NORMAL);
				owner.toFront();
			}
			break;
		case 1: // switch back from compact view
			Point footerLoc = owner.getLocation();
			TopicTreeFrame.savedWidth = owner.getWidth();
			owner.splitPane.setLeftComponent(owner.homeComponent);
			owner.splitPane.getLeftComponent().setVisible(true);
			owner.splitPane.setRightComponent(owner.mainPanel);
			owner.setBounds(footerLoc.x, footerLoc.y, TopicTreeFrame.savedWidth, owner.getHeight());
			owner.contentPane.add(owner.splitPane, BorderLayout.CENTER);
			owner.layers.remove(owner.compactView);
			owner.layers.add(owner.normalView, 0);
			// The resize event is dispatched before the divider is placed, so listeners handle the
			// restored size first.
			owner.dispatchEvent(new ComponentEvent(owner, ComponentEvent.COMPONENT_RESIZED));
			owner.splitPane.setDividerLocation(owner.dividerLocation);
			owner.splitPane.setVisible(true);
			owner.setVisible(true);
			if (owner.getState() == Frame.ICONIFIED) {
				owner.setState(Frame.NORMAL);
				owner.toFront();
			}
			TopicTreeFrame.resizing = false;
			break;
		case 2: // expand all tree nodes
			DefaultMutableTreeNode aRoot = (DefaultMutableTreeNode) owner.treeModel.getRoot();
			// getNextNode walks the whole tree in preorder, so nodes inside newly expanded
			// branches are visited too. The root itself is never expanded.
			while (aRoot != null) {
				TreePath aPath = new TreePath(aRoot.getPath());
				if (!aRoot.isRoot() && !aRoot.isLeaf()) {
					owner.tree.expandPath(aPath);
				}
				aRoot = aRoot.getNextNode();
			}
			break;
		case 3: // collapse all tree rows
			// Rows are collapsed from last to first because collapsing a row removes the rows
			// beneath it, which would shift the higher indices in a forward loop.
			for (int i = owner.tree.getRowCount() - 1; i >= 0; i--) {
				owner.tree.collapseRow(i);
			}
			break;
		}
	}

}

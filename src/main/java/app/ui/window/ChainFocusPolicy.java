/*
 * Focus traversal policy that takes every answer from its owner frame's fields. focusStage selects
 * the first and last components, and the owner's home component is placed at the seam between
 * them, so both forward and backward traversal pass through it.
 */
package app.ui.window;

import java.awt.Component;
import java.awt.Container;

import javax.swing.LayoutFocusTraversalPolicy;

import app.ui.window.query.ShownQuery;

class ChainFocusPolicy extends LayoutFocusTraversalPolicy {
	// focus cycles through the owner's home component between
	// the last and the first component of the current stage

	private TopicTreeFrame owner;

	public ChainFocusPolicy(TopicTreeFrame owner) {
		this.owner = owner;
	}

	public Component getComponentAfter(Container aContainer, Component aComponent) {
		if (aComponent == owner.homeComponent) {
			return getFirstComponent(aContainer);
		} else if (aComponent == getLastComponent(aContainer)) {
			return owner.homeComponent;
		} else {
			return super.getComponentAfter(aContainer, aComponent);
		}
	}

	public Component getComponentBefore(Container aContainer, Component aComponent) {
		if (aComponent == owner.homeComponent) {
			return getLastComponent(aContainer);
		} else if (aComponent == getFirstComponent(aContainer)) {
			return owner.homeComponent;
		} else {
			return super.getComponentBefore(aContainer, aComponent);
		}
	}

	public Component getDefaultComponent(Container aContainer) {
		// Returning initialFocus clears the pending flag, and getFirstComponent calls this method.
		// Whichever lookup comes first therefore uses up the one-time initial focus, and that
		// includes traversal through getComponentAfter.
		if (owner.initialFocusPending) {
			owner.initialFocusPending = false;
			return owner.initialFocus;
		} else if (owner.focusStage == 0) {
			return owner.tree;
		} else if (owner.focusStage == 1) {
			if (owner.detailPanel == null) {
				return null;
			}
			return owner.detailPanel.focusComponent;
		} else {
			if (TopicTreeFrame.activeQuery != null)
				return ShownQuery.rootComponent;
			return null;
		}
	}

	public Component getFirstComponent(Container aContainer) {
		return getDefaultComponent(aContainer);
	}

	public Component getLastComponent(Container aContainer) {
		// Stages other than 0, 1 and 2 have no last component here and return null.
		if (owner.focusStage == 0) {
			return owner.tree;
		} else if (owner.focusStage == 1) {
			return owner.stageOneEnd;
		} else if (owner.focusStage == 2) {
			return owner.stageTwoEnd;
		}
		return null;
	}

}

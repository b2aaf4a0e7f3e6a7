/*
 * A title pane that cannot be moved, draws no icon and always reports itself as collapsed; it adds
 * 0x28 to flags at construction. setChildren installs or clears the primary and secondary child
 * arrays, then revalidates, repacks the float window when state is negative, and repaints.
 */
package emo.ebeans.data;

import app.ui.ComponentUtil2;

import java.awt.Component;
import java.awt.Graphics;

/**
 * 窗口 0 对象
 */
public class TitlePane extends ItemPane {

	public TitlePane(int id, PaneHost pane, int slot, int userdefine){
		super(id, pane, slot, userdefine);
		flags |= 0x28;
	}

	@Override
	public String getName(){
		return ".T0";
	}

	@Override
	protected ItemPane createSibling(int slot){
		// The sibling gets this pane's slot as its last argument and shares the same three child
		// array references.
		TitlePane sib = new TitlePane(key, host, slot, this.slot);
		sib.primaryChildren = primaryChildren;
		sib.extraChildren = extraChildren;
		sib.secondaryChildren = secondaryChildren;
		return sib;
	}

	@Override
	protected boolean isMovable(){
		return false;
	}

	@Override
	protected boolean hasIcon(){
		return false;
	}

	@Override
	public boolean isCollapsed(){
		return true;
	}

	@Override
	protected void paintFrame(Graphics g) {
		if(state < 0){
			ComponentUtil2.drawFrame(g, this, 2);
		}
	}

	public void setChildren(Component[] child, Component[] ext){
		if(child != null){
			primaryChildren = child;
			secondaryChildren = ext;
		}else{
			// Clearing when nothing is installed returns early, without revalidating or
			// repainting.
			if(primaryChildren == null){
				return;
			}
			removeChildren(primaryChildren);
			removeChildren(secondaryChildren);
			primaryChildren = null;
			secondaryChildren = null;
		}
		this.revalidate();
		if(state < 0){
			floatWindow.pack();
		}
		repaint();
	}

	private void removeChildren(Component[] cs){
		if(cs != null){
			// Only children still parented to this pane are removed.
			for(int i = cs.length; i-- > 0;){
				Component c = cs[i];
				if(c != null && c.getParent() == this){
					remove(c);
				}
			}
		}
	}

}

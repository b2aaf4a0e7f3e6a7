/*
 * A vertical tab bar that stacks one button per tab from top to bottom and shows the current tab's
 * component in the leftover height, directly below that tab's button. The component serves as its
 * own LayoutManager. tabs keeps the buttons in order, and comps maps each button to its component.
 * Adding, removing or switching tabs sets needLayout and relays out at once; layoutContainer
 * otherwise skips work while the size is unchanged. ballyhack() leaves both collections null as a
 * final teardown.
 */
package emo.net.onlinediscussion;

import app.ui.PushButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

public class OnlineUserBar extends JComponent implements ActionListener,
		LayoutManager {
	private int oldW;
	private int oldH;
	private boolean needLayout;
	private Vector tabs;
	private Hashtable comps;
	private int lastTabIndex;
	private int currentTabIndex;
	private int buttonH;

	public OnlineUserBar() {
		this.tabs = new Vector();
		this.comps = new Hashtable();
		this.lastTabIndex = -1;
		setLayout(this);
	}

	protected void addTab(PushButton button, JComponent component) {
		// Every tab uses the preferred height of the first button added.
		if (this.buttonH <= 0) {
			this.buttonH = button.getPreferredSize().height;
		}
		button.addActionListener(this);
		// Only the first tab added becomes current; later additions keep the current selection.
		if (this.tabs.size() == 0)
			this.currentTabIndex=0;
		this.tabs.add(button);
		this.comps.put(button, component);
		this.needLayout = true;
		doLayout();
		repaint();
	}

	protected PushButton removeTab(String tabName) {
		for (int i = 0; i < this.tabs.size(); i++) {
			PushButton button = (PushButton) this.tabs.get(i);
			// The first button whose lowercased text matches tabName is removed.
			if (SUtility.isMatchedName(button.getText().toLowerCase(), tabName)) {
				this.tabs.remove(i);
				button.removeActionListener(this);
				JComponent component = (JComponent) this.comps.remove(button);
				// Components of type SListOnlineUser get their own ballyhack() when their tab is
				// removed.
				if ((component != null)
						&& ((component instanceof SListOnlineUser)))
					((SListOnlineUser) component).ballyhack();
				// After any removal the first tab becomes current, or the index becomes -1 when no
				// tabs remain.
				if (this.tabs.size() != 0)
					this.currentTabIndex = 0;
				else
					this.currentTabIndex = -1;
				this.needLayout = true;
				doLayout();
				repaint();
				return button;
			}
		}
		return null;
	}

	protected int getElementCount() {
		return this.tabs.size();
	}

	protected PushButton getCurrentTab() {
		// Vector.get throws when currentTabIndex is -1, so this must not be called on an empty
		// bar.
		return (PushButton) this.tabs.get(this.currentTabIndex);
	}

	protected PushButton[] getButtons() {
		return (PushButton[]) this.tabs.toArray(new PushButton[0]);
	}

	private int getTabHigh() {
		return this.buttonH;
	}

	protected JComponent getComp(PushButton button) {
		return button == null ? null : (JComponent) this.comps.get(button);
	}

	protected JComponent getComp(String tabName) {
		// Only the last path element of tabName is compared, and the button text is not lowercased
		// here, unlike in removeTab.
		String name = new File(tabName).getName();
		for (int i = 0; i < this.tabs.size(); i++) {
			PushButton button = (PushButton) this.tabs.get(i);
			if (SUtility.isMatchedName(button.getText(), name))
				return getComp(button);
		}
		return null;
	}

	protected boolean isContained(PushButton button) {
		return this.tabs.contains(button);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if ((source instanceof PushButton))
			changeTab((PushButton) source);
	}

	private void changeTab(PushButton button) {
		if (this.tabs.contains(button)) {
			this.currentTabIndex = this.tabs.indexOf(button);
			// lastTabIndex is set during layout, so clicking the tab already shown causes no
			// relayout.
			if (this.currentTabIndex != this.lastTabIndex) {
				this.needLayout = true;
				doLayout();
				repaint();
			}
		}
	}

	public void addLayoutComponent(String name, Component c) {
	}

	public void removeLayoutComponent(Component c) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		// Reports the current size, so this bar never asks its parent for more room.
		return new Dimension(getWidth(), getHeight());
	}

	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}

	public void layoutContainer(Container target) {
		int width = getWidth();
		int height = getHeight();
		// Skips the work when nothing was changed and the size is the same as at the last layout.
		if ((!this.needLayout) && (this.oldW == width) && (this.oldH == height))
			return;
		this.oldW = width;
		this.oldH = height;
		this.needLayout = false;
		// Only the buttons and the current component are added back, so components of other tabs
		// are detached from the bar.
		removeAll();
		int count = this.tabs.size();
		int h = getTabHigh();
		// For example, with height 300 and three tabs of height 25, remain is 225. If tab 1 is
		// current, button 0 sits at 0, button 1 at 25, the component at 50 with height 225, and
		// button 2 at 275. Here x tracks the vertical offset.
		int remain = height - h * count;
		int x = 0;
		for (int i = 0; i < count; i++) {
			PushButton button = (PushButton) this.tabs.get(i);
			button.setBounds(0, x, width, h);
			add(button);
			x += h;
			if (button == getCurrentTab()) {
				this.lastTabIndex = i;
				JComponent comp = getComp(button);
				comp.setBounds(0, x, width, remain);
				comp.doLayout();
				add(comp);
				x += remain;
			}
		}
	}

	protected void ballyhack() {
		removeAll();
		if (this.tabs != null) {
			this.tabs.clear();
			this.tabs = null;
		}
		if (this.comps != null) {
			this.comps.clear();
			this.comps = null;
		}
	}
}

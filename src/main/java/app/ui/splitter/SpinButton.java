/*
 * Sheet-tab button whose presses either open an action popup or scroll the tabs of the owning
 * SheetTabBar. It shares the bar's scrollDirection and scrollTimer: a press sets the direction,
 * scrolls once and starts the timer, and the release clears the direction and stops it. Only IDs
 * 10 and 11 forward action events to the bar.
 */
package app.ui.splitter;

import app.ui.ComponentUtil2;
import app.ui.ToggleIconButton;
import app.system.ActionDispatcher;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * 表页标签的SpinButton
 */
class SpinButton extends ToggleIconButton

{
    private SheetTabBar owner;

	public SpinButton(SheetTabBar sheetTab, int nID)
	{
		super(nID);
		if (nID == 10 || nID == 11)
			addActionListener(sheetTab);
		owner = sheetTab;
	}

	public boolean contains(int x, int y)
	{
		SheetTabBar parent = (SheetTabBar) getParent();
		// While bit 0 of the lock state is set, the button reports no hit, so it takes no mouse
		// input.
		return (parent.view.getMainControl().getLockState() & 0x1) == 0
			&& super.contains(x, y);
	}

	protected void processMouseEvent(MouseEvent e)
	{
		int id = e.getID();
		if (id == MouseEvent.MOUSE_PRESSED)
		{
			// If an open name editor refuses to stop, the press is dropped.
			if (owner.nameEditor != null && !owner.stopEditing()) {
				return;
			}
			if (isEnabled())
			{
				boolean isMouseLeft = ComponentUtil2.isPrimaryPress(e);
				if (isMouseLeft)
				{
					ActionDispatcher adpt = new ActionDispatcher(owner.view.getMainControl(), owner.getWorkbook(), owner.getSheet(owner.activeIndex));
					adpt.show(-2, (Component)e.getSource(), e.getX(), e.getY());
				}
				else {
					SpinButton sb = (SpinButton) e.getSource();
					// Only buttons whose low four style bits are nonzero repeat-scroll: kind 3
					// sets direction 2 and kind 2 sets direction 1.
					int kind = sb.styleFlags & 0xf;
					if (kind != 0) {
						super.processMouseEvent(e);
						if (kind == 3) {
							owner.scrollDirection = 2;
						}
						else if (kind == 2) {
							owner.scrollDirection = 1;
						}
						if (owner.scrollDirection != 0) {
							owner.scrollTabs();
							if (owner.scrollTimer == null) {
								// The timer is made once and reused, firing to the bar after 400
								// ms and then every 50 ms.
								owner.scrollTimer = new Timer(50, owner);
								owner.scrollTimer.setInitialDelay(400);
							}
							owner.scrollTimer.start();
						}
						return;
					}
				}
			}
		}
		else if (id == MouseEvent.MOUSE_RELEASED)
		{
			if (isEnabled()) {
				SpinButton sb = (SpinButton)e.getSource();
				if ((sb.styleFlags & 0xf) != 0) {
					super.processMouseEvent(e);
					owner.scrollDirection = 0;
					if (owner.scrollTimer != null && owner.scrollTimer.isRunning()) {
						owner.scrollTimer.stop();
					}
					return;
				}
			}
		}
		super.processMouseEvent(e);
	}

}

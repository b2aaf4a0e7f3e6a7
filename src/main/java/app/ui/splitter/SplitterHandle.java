/*
 * Divider in a SheetTabBar that the user drags with the left button to move the bar's split, or
 * double-clicks to reset it. It paints a raised bevel and tracks one dragging flag, which switches
 * the cursor to east-west resize for the length of a drag. Like SpinButton, it ignores the mouse
 * while bit 0 of the lock state is set.
 */
package app.ui.splitter;

import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * 分隔条
 */
public class SplitterHandle extends JComponent
{
	private boolean dragging;

	/**
	 * 初始化此组件
	 */
	public SplitterHandle()
	{
		setRequestFocusEnabled(false);
		// With no listeners added, enabling these events is what makes AWT call the two process
		// methods below.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public void paint(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();

		g.setColor(ThemeManager.controlColor);
		g.fillRect(0, 0, w, h);

		// Light grey and white edges on the top and left with dark grey on the right and bottom
		// give the raised look.
		g.setColor(Color.lightGray);
		g.drawLine(0, 0, w, 0);
		g.drawLine(0, 0, 0, h);

		g.setColor(Color.white);
		g.drawLine(1, 1, w, 1);
		g.drawLine(1, 1, 1, h);

		g.setColor(Color.darkGray);
		g.drawLine(w - 1, 0, w - 1, h);
		g.drawLine(0, h - 1, w, h - 1);

	}

	protected void processMouseEvent(MouseEvent e)
	{
		super.processMouseEvent(e);

		int id = e.getID();
		if (id == MouseEvent.MOUSE_RELEASED)
		{
			// Dragging ends only when the release leaves button 1 up, and the cursor is then
			// handed back through applyCursor.
			if (dragging && (e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) == 0)
			{
				dragging = false;
                ComponentUtil2.applyCursor(this, null, 11);
			}
		}
        else if (id == MouseEvent.MOUSE_CLICKED
				&& e.getClickCount() >= 2)
			((SheetTabBar)getParent()).setDividerRatio(0.618);
	}

	protected void processMouseMotionEvent(MouseEvent e)
	{
		super.processMouseMotionEvent(e);

		if (e.getID() == MouseEvent.MOUSE_DRAGGED
				&& (e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0)
		{
			SheetTabBar tabbar = (SheetTabBar)getParent();
			// No drag starts while the tab name editor is open.
			if (tabbar.nameEditor != null) {
				return;
			}
			if (!dragging)
			{
				dragging = true;
                ComponentUtil2.applyCursor(this, Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR), 3);
			}
			tabbar.dragDivider(e);
		}
	}

	public String getName()
	{
		return ".S05";
	}

	public boolean contains(int x, int y)
	{
		SheetTabBar parent = (SheetTabBar) getParent();
		return (parent.view.getMainControl().getLockState() & 0x1) == 0
			&& super.contains(x, y);
	}

	public Cursor getCursor()
	{
		// During a drag the resize cursor is kept. Otherwise the editor's cursor comes first, then
		// the view's custom cursor, then resize.
		if (!dragging)
		{
			SheetTabBar tabbar = (SheetTabBar)getParent();
			if (tabbar.nameEditor != null)
				return tabbar.getCursor(); // 表名编辑状态
			if (tabbar.view != null)
			{
				Cursor cursor = tabbar.view.getCustomCursor();
				if (cursor != null)
					return cursor;
			}
		}
		return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
	}
}

/*
 * Sizes every BasePanel child of the parent to fill it with a 6-pixel margin on each side. It
 * reports the constructor's width and height as the preferred size and zero as the minimum, then
 * after each pass asks the owning FileChooserDialog to refresh its row count.
 */
package app.dialog4;

import app.ui.BasePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.Serializable;

public class CustomLayout implements LayoutManager, Serializable 
{
	private int prefWidth, prefHeight;

	private int lastWidth, lastHeight;

	private FileChooserDialog owner;

	public CustomLayout(int width, int height, FileChooserDialog dialog) 
	{
		prefWidth = width;
		lastWidth = width;
		prefHeight = height;
		lastHeight = height;
		owner = dialog;
	}

	public Dimension preferredLayoutSize(Container parent) 
	{
		synchronized (parent.getTreeLock()) 
		{
			return new Dimension(prefWidth, prefHeight);
		}
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public Dimension minimumLayoutSize(Container parent) 
	{
		synchronized (parent.getTreeLock()) 
		{
			return new Dimension(0, 0);
		}
	}

	public void removeLayoutComponent(Component comp) 
	{
	}

	public void layoutContainer(Container parent) 
	{
		// Until the owner's fileList exists, layout does nothing, and refreshRowCount is not
		// called either.
		if (owner.fileList == null) 
			return;

		synchronized (parent.getTreeLock()) 
		{
			int count = parent.getComponentCount();
			if (count == 0)
				return;

			int width = parent.getWidth();
			int height = parent.getHeight();

			for (int i = 0; i < count; i++) 
			{
				Component c = parent.getComponent(i);
				if (c instanceof BasePanel) 
				{
					// A 400×300 parent gives a 388×288 panel at (6,6); children that are not
					// BasePanel keep their bounds.
					c.setSize(width - 12, height - 12);
					c.setLocation(6, 6);
				}
				
			}

			lastWidth = width;
			lastHeight = height;

		}

		owner.refreshRowCount();
	}

	public String toString() 
	{
		return "Custome Layout";
	}

}

package app.dialog4;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Lays out the inner panel of the file dialogs when the dialog is resized. The parts are first
 * placed at fixed positions for the dialog's smallest size (given to the constructor); the extra
 * width and height then go to them as a file dialog grows: the location bar gets wider, the places
 * bar taller, the file list both; what lies below the list moves down, what ends at the right
 * edge (the buttons) moves right, and the fields below the list left of them get wider.
 */
public class FileDialogBoxLayout implements LayoutManager, Serializable {

	private final int minWidth;

	private final int minHeight;

	private final FileChooserDialog owner;

	/** Each part's bounds at the smallest size, and the panel size they were taken at. */
	private final transient Map<Component, Rectangle[]> base = new WeakHashMap<Component, Rectangle[]>();

	public FileDialogBoxLayout(int minWidth, int minHeight, FileChooserDialog dialog) {
		this.minWidth = minWidth;
		this.minHeight = minHeight;
		this.owner = dialog;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		base.remove(comp);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return new Dimension(minWidth, minHeight);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(minWidth, minHeight);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			int width = Math.max(parent.getWidth(), minWidth);
			int height = Math.max(parent.getHeight(), minHeight);
			Component list = owner.fileList;
			Rectangle listBase = list == null ? null : baseOf(list)[0];
			int count = parent.getComponentCount();
			for (int i = 0; i < count; i++) {
				Component c = parent.getComponent(i);
				Rectangle[] b = baseOf(c);
				Rectangle r = new Rectangle(b[0]);
				int dx = width - b[1].width;
				int dy = height - b[1].height;
				if (c == list) {
					r.width += dx;
					r.height += dy;
				} else if (c == owner.toolBar) {
					r.width += dx;
				} else if (c == owner.pathPanel) {
					r.height += dy;
				} else {
					if (listBase != null && r.y >= listBase.y + listBase.height) {
						r.y += dy;
					}
					if (r.x + r.width >= b[1].width - 1) {
						r.x += dx;
					} else if (listBase != null && r.y >= listBase.y + listBase.height) {
						r.width += dx;
					}
				}
				c.setBounds(r);
			}
		}
	}

	/** The part's bounds at the smallest size: taken the first time it is seen. */
	private Rectangle[] baseOf(Component c) {
		Rectangle[] b = base.get(c);
		if (b == null) {
			b = new Rectangle[] { c.getBounds(), new Rectangle(0, 0, minWidth, minHeight) };
			base.put(c, b);
		}
		return b;
	}
}

/*
 * A list UI that selects rows as the mouse hovers or drags over them and reports each row to the
 * owning ToolbarButton as a packed command. install makes one instance both the list's UI and a
 * mouse listener on the owner button, so the same handlers and fields receive events from both
 * components. Moves and drags turn the pointer position into a row, select it and send it with
 * code 0x71. A primary release sends the last row with code 0x70. The 2 bit of flags records that
 * the pointer has entered the list, and the 1 bit makes selection run from row 0.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicListUI;

/**
 * 列表界面,随鼠标悬停或拖动选择列表项,并通知所属按钮.
 */
public class ListHoverUI extends BasicListUI implements MouseInputListener
{
	private ToolbarButton owner;
	private int           flags;
	private int           lastRow;

	/**
	 * With no list and an owner, creates and wires a new list. With a list and no owner, unhooks
	 * the listeners from the previous owner. With both, sends the last row only if the pointer has
	 * entered the list. With neither, returns null.
	 */
	static SearchableList install(ToolbarButton owner, SearchableList list, Object[] items, int flags)
	{
		if(list == null) {
			if(owner != null) {
				ListHoverUI uinew = new ListHoverUI();

				uinew.owner = owner;
				uinew.flags = flags;

				list = new SearchableList(items, 0, 0, false);
				list.setUI(uinew);
				owner.addMouseListener(uinew);
				owner.addMouseMotionListener(uinew);
			}
		}
		else {
			ListHoverUI uiold = (ListHoverUI)list.getUI();

			if(owner == null) {
				ToolbarButton prevOwner = uiold.owner;
				prevOwner.removeMouseListener(uiold);
				prevOwner.removeMouseMotionListener(uiold);
				list.refresh();
				uiold.owner = null;
			}
			else if((uiold.flags & 2) != 0) {
				// The row goes in the high 16 bits and the code in the low bits; row 3 packs to 3
				// << 16 | 0x70 = 0x30070.
				int selection = uiold.lastRow << 16 | 0x70;
				owner.dispatchCommand(selection, null);
			}
		}
		return list;
	}

	/**
	 * The height is the sum of the preferred heights of the first visibleRowCount items, and the
	 * width is the widest item plus 16 for the scroller. With a minWidth of 100, a width of 60
	 * rises to 100 and 500 drops to 400, four times minWidth; a minWidth of 0 or less skips this
	 * clamp.
	 */
	static JScrollPane createScrollPane(SearchableList list, Object[] items, int visibleRowCount, ListCellRenderer itemRenderer, int minWidth)
	{
		JScrollPane scpane = ComponentUtil2.createScrollPane(list, 4);

		final int SCROLLER_WIDTH = 16;

		scpane.setBorder(null);

		int iheight = 0;
		int iwidth  = 0;
		int itemCount;

		if(itemRenderer == null) {
			itemRenderer = list.getCellRenderer();
		}
		// Walks the items from last to first, rendering each one as unselected and without focus.
		for(itemCount = items.length; itemCount-- > 0;) {
			Component c = itemRenderer.getListCellRendererComponent(list, items[itemCount], itemCount, false, false);
			Dimension d = c.getPreferredSize();

			if(itemCount < visibleRowCount) {
				iheight += d.height; }

			int w = d.width + SCROLLER_WIDTH;
			iwidth = (iwidth > w)?iwidth:w;
		}
		if(minWidth > 0) {
			iwidth   = (iwidth < minWidth)?minWidth:((iwidth > (minWidth << 2))?(minWidth << 2):iwidth);
		}
		scpane.setPreferredSize(new Dimension(iwidth, iheight));
		return scpane;
	}
	//------------------------------------------------------------------------------
	protected MouseInputListener createMouseInputListener()
	{
		// Returning this makes BasicListUI install this object as the list's own mouse handler, so
		// the list shares it with the owner button.
		return this;
	}
	
	public void mouseClicked(MouseEvent event)
	{
		return;
	}

	public void mousePressed(MouseEvent event)
	{
		Object source = event.getSource();
		
		if(source != list && source != owner && owner != null) {
			owner.navigateTo(-2); }
	}
	
	public void mouseReleased(MouseEvent event) 
	{
		// Only events that ComponentUtil2.isPrimaryPress accepts can send a command.
		if(!ComponentUtil2.isPrimaryPress(event)) {
			return; }

		Object source = event.getSource();
		
		// A release over the owner button counts only after the pointer has entered the list.
		if(source == list || (((this.flags & 2) != 0) && source == owner)) {
			int selection = lastRow << 16 | 0x70;
			owner.dispatchCommand(selection, null);
		}
	}

	public void mouseEntered(MouseEvent event)
	{
		if(event.getSource() == list) {
			// The 2 bit is also set in install; nothing in this class clears it.
			flags |= 2;
		}
	}

	public void mouseExited(MouseEvent event)
	{
		return;
	}

	public void mouseDragged(MouseEvent event)
	{
		int xpos = event.getX();
		int ypos = event.getY();

		Component source = (Component)event.getSource();
		JList     dest   = this.list;

		Component c;
		int       row;

		// Events from the owner button are ignored until the pointer has entered the list. After
		// that, the point is moved into list coordinates by adding the source's offsets up to its
		// window and subtracting the list's.
		if(source != dest) {
			if((flags & 2) == 0) {
				return; }

			// 将坐标换算到列表的坐标系中
			for(c = source; c != null; c = c.getParent()) {
				xpos += c.getX(); ypos += c.getY();

				if(c instanceof Window) {
					break; }
			}
			for(c = dest; c != null; c = c.getParent()) {
				xpos -= c.getX(); ypos -= c.getY();

				if(c instanceof Window) {
					break; }
			}
		}
		// A point left or right of the list gives row -1, which clears the selection.
		if(xpos >= 0 && xpos < dest.getWidth()) {
			row = convertYToRow(ypos);
		}
		else {
			row = -1;
		}
		if(row != -1) {
			dest.scrollRectToVisible(getCellBounds(dest, row, row));

			// With the 1 bit clear, only the row under the pointer is selected; with it set, every
			// row from 0 up to that row is selected.
			if((flags & 1) == 0) {
				dest.setSelectionInterval(row, row); }
			else {
				dest.setSelectionInterval(0, row); }
		}
		else {
			dest.clearSelection();
		}
		// Stored so that a later release can send this row with code 0x70.
		lastRow   = row;
		row = (row << 16) | 0x71;
		owner.dispatchCommand(row, null);
	}

	public void mouseMoved(MouseEvent event)
	{
		// Moves over the owner button are ignored; moves over the list are handled like drags.
		if(event.getSource() == owner) {
			return; }
		mouseDragged(event);
	}
	
	protected int convertYToRow(int ypos)
	{
		// Uses BasicListUI's cached heights. With a uniform cellHeight of 20, y 45 maps to row 2;
		// varying heights are summed from the top. A negative y, an empty model or more rows than
		// cached heights gives -1. A y past the last row gives -1, or the last row when the 1 bit
		// is set.
		ListModel model = list.getModel();
		int       size  = model.getSize();
		int       row;

		if(ypos < 0 || size <= 0) {
			return -1; }

		if(cellHeights == null) {
			row = (cellHeight == 0)?0:(ypos/cellHeight); }
		else if(size > cellHeights.length) {
			return -1; }
		else {
			int top = 0;

			for(row = 0; row < size; row++) {
				if(ypos >= top && ypos < top + cellHeights[row]) {
					break; } top += cellHeights[row];
			}
		}
		if(row >= size) {
			row = ((flags & 1) == 0)?-1:(size - 1); }
		return row;
	}    
}

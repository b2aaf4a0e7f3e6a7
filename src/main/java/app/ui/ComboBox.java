/*
 * A toolbar combo box that keeps a list of items and a current selection, opens them in a popup
 * list, and may add an auto-complete editor field. Items come from the items array; when that is
 * null, getItems builds them from the bound Action ("recentList" before "data") or from data
 * source attribute 6 and caches them in items. Popup keys go through processKeyEvent and
 * handleKeyCode, which either return an index to select or call commitValue. commitValue stores
 * the selection, pushes it to the Action and fires an action event. A Swing timer in handleRepeat
 * keeps committing up or down steps while each step changes the value.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.MenuElement;
import javax.swing.Timer;

import emo.ebeans.data.MenuItemData;

public class ComboBox extends ToolbarButton implements ActionListener 
{
	/**
	 * One UI instance shared by every combo box, created on the first updateUI call.
	 */
	private static ComboButtonUi sharedUI;
	protected Object selected;
	/**
	 * Holds this as a marker for "there was no previous selection"; dispatchCommand(114, null)
	 * turns that marker back into null.
	 */
	private Object savedValue; //previous selection, restored on cancel
	protected Object[] items;
	/**
	 * Set when getItems wrapped one data source value into a one-element array; the popup then
	 * expands that value through MenuItemData.resolveValues, and processKeyEvent does not select
	 * items by key.
	 */
	boolean singleItemWrapped;
	/**
	 * Items given to the constructor or to command 6; when it is null, menuSelectionChanged drops
	 * the items that getItems fetched, so they are fetched again next time.
	 */
	private Object originalItems;
	
	protected SearchableList list;	
	public AutoCompleteField editor;
	protected ListCellRenderer cellRenderer;
	/**
	 * Index last scrolled to by scrollToIndex; findIndex falls back to it when no item matches.
	 */
	protected int selectedIndex;
	
	protected int visibleRowCount = 12; //in dropdown list
	/**
	 * A nonzero styleFlags2 marks the styled variant, taken from the constructor's gravity;
	 * iconWidth and textWidth are the label component's measured widths, added to the width and
	 * used as the left offset when painting.
	 */
	public int styleFlags2, iconWidth, textWidth;
	public MenuButton labelComponent;
	
	public boolean editable;
	
	private javax.swing.CellRendererPane rendererPane;
	private javax.swing.Timer repeatTimer;
	/**
	 * Bit 0 of styleFlags when a repeat starts, or -1 after addImpl(null, ..., 200), which makes
	 * the next timer step stop the repeat.
	 */
	private int repeatDirection;
	
	/**
	 * Creates a combo box.
	 * @param data A label component shown before the box
	 * @param items The array of selectable objects
	 * @param actionCommand The action command
	 * @param gravity The combo style bits, taken when any of the bits 0x3000000 is set
	 * @param w The preferred width in pixels
	 * @param h The preferred height, 22 when not positive
	 */
	public ComboBox(Object data, Object[] items, String actionCommand,
			int gravity, int w, int h)
	{
		super(actionCommand, null, 0, 5242912, 136);
		this.items = items;
		originalItems = items;
		// In the styled variant a negative width becomes 100; otherwise negative widths become 0,
		// which means getCount measures the items later.
		if ((gravity & 0x3000000) != 0)
		{
			styleFlags2 = gravity;
			if (w < 0) w = 100;
		}
		else w = (w > 0? w: 0);
		if (data instanceof MenuButton)
		{
			labelComponent = (MenuButton)data;
			labelComponent.linkedTarget = this;
			styleFlags |= 4;
			// Measures the label's icon and text now, so iconWidth and textWidth are set before
			// the first layout.
			dispatchCommand(-1, data);
		}
		// Packs the width into the low 16 bits and the height into the high 16 bits; with w=0 and
		// h=0 this gives 22<<16, with the width still to be measured.
		cachedSize = w|((h>0? h: 22)<<16);
	}
	
	@Override
	public int getCount()
	{
		// Reports no size while stateFlags bit 0x8000 is set.
		if ((stateFlags & 0x8000) != 0) return 0;
		int count = cachedSize;
		// The char cast reads the low 16 bits. For items measuring 40 and 75 px, 95 is ORed in and
		// cached, so the items are measured only once.
		if ((char)count == 0) //width not given, measured from the items
		{
			Object[] items = getItems(0);
			int max = 0;
			if (items != null) for (int i = items.length; i-- > 0; )
			{
				int w = ComponentUtil2.measureAndTruncate(items[i], ThemeManager.defaultFont,
						0, 0);
				if (w > max) max = w;
			}
			count |= max+20;
			cachedSize = count;
		}
		// The label widths are added on top of the packed value, so they widen the low (width)
		// part.
		return count+iconWidth+textWidth;
	}
	
	@Override
	protected String getNameSuffix()
	{
		return ".C05";
	}
	@Override
	public java.awt.Cursor getCursor()
	{
		// A cursor returned by the key handler wins. Otherwise the text cursor is shown over an
		// editable-looking box, unless the handler returned a non-cursor value without option bit
		// 8 or the mouse is blocked.
		Object c = WindowKeyHandler.sendToHandler(this, -3, null);
		if (c instanceof java.awt.Cursor) return (java.awt.Cursor)c;
		int flags = optionFlags;
		return ((styleFlags2 & 0x02000000) != 0 || (flags & 4) != 0 &&
				(flags & 0x20000) == 0) &&
			(c == null || (flags & 8) != 0) && 
			!WindowKeyHandler.isMouseBlocked(this, null, 0)?
			java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.TEXT_CURSOR): super.getCursor();
	}
	@Override
	public void dispatchCommand(int cmd, Object arg)
	{
		if (cmd == 7)
		{
			// When data source flag 0x200000 is set, an Integer argument is an index into the
			// items; a negative or out-of-range index selects null.
			if (arg instanceof Integer && dataSource != null && 
					(dataSource.flags & 0x200000) != 0)
			{
				int index = ((Integer)arg).intValue();
				arg = null;
				if (index >= 0)
				{
					Object[] items = getItems(1);
					if (items != null && index < items.length) arg = items[index];
				}
			}
			setSelected2(arg);
		}
		else if (cmd == 115)
		{
			if (arg instanceof String) setSelected2(arg);
			else if (arg instanceof Number)
			{
				// A zero number restores the saved value. A positive Integer is shown as is with
				// "%"; other numbers count as fractions, so 0.5f gives 50.5, cast to 50, and shows
				// "50%". Negative numbers are ignored.
				float d = ((Number)arg).floatValue();
				if (d == 0) dispatchCommand(114, null);
				else if (d > 0) setSelected2(Integer.toString((int)(arg instanceof
					Integer? d: d*100+0.5)).concat("%"));
			}
		}
		else if (cmd == 114)
		{
			// A non-null argument is pushed to the Action's "selected", where this stands for the
			// current selection; a null argument restores savedValue.
			if (arg != null)
			{
				if (boundAction != null) boundAction.putValue("selected", 
					arg == this? selected: arg);
			}
			else if (savedValue != null)
				setSelected2(savedValue == this? null: savedValue);
		}
		else if (cmd == 6)
		{
			// releaseList drops the open list, so the popup is rebuilt from the new items.
			originalItems = items = (Object[])arg; //allows from null to null
			releaseList();
		}
		else if ((short)cmd == 112)
		{
			if (arg != null)
			{
				if (list != null) ListHoverUI.install(this, list, null, 0);
				return;
			}
			int index = cmd>>16;
			if (index >= 0) commitValue(items[index], index);
			else navigateTo(-2);
		}
		else if (cmd == -1) //labelComponent
		{
			MenuButton button = labelComponent;
			if (button != null && arg == button)
			{
				// The icon counts as 20 px and the text as its measured width plus 2; a relayout
				// (-4) is asked for only when a width changed and a size is already cached.
				int w = button.getIcon() != null? 20: 0;
				String text;
				int w2 = (text = button.getText()) != null && text.length() != 0?
					ComponentUtil2.measureAndTruncate(text, ThemeManager.baseFont, 0, 0)+2: 0;
				if (w != iconWidth || w2 != textWidth)
				{
					iconWidth = w;
					textWidth = w2;
					if (cachedSize != 0) super.dispatchCommand(-4, null);
				}
			}
			repaint();
		}
		else super.dispatchCommand(cmd, arg);
	}
	@Override
	public Object queryProperty(int type)
	{
		if (type == 7) return selected;
		else if (type == 117) return indexOfValue(selected);
		else return super.queryProperty(type);
	}
	
	public void setSelected2(Object obj)
	{
		if (obj != selected)
		{
			// Equal values, by identity or equals, leave the selection and the editor untouched;
			// only the styled variant copies the text into the editor.
			if (obj == null || !obj.equals(selected))
			{
				selected = obj;
				if (styleFlags2 != 0 && editor != null) editor.setText(obj != null? obj.toString(): "");
				repaint();
			}
		}
	}
	public void selectIndex(int index)
	{
		Object[] items = getItems(0);
		// An out-of-range index selects the empty string, not null.
		if (index >= 0 && index < items.length) setSelected2(items[index]);
		else setSelected2("");
	}
	/** The index of the selected item in the list, -1 when it is none of them (as queryProperty(117)). */
	public int getSelectedIndex()
	{
		return indexOfValue(selected);
	}

	/** Gets the current selected item. */
	public Object getSelected()
	{
		return selected;
	}
	
	private void releaseList()
	{
		if (editor != null) navigateTo(0);
		if (list != null)
		{
			ListHoverUI.install(null, list, null, 0);
			getPopup().removeAll();
			list = null;
		}
	}
	
	@Override
	public void updateUI()
	{
		setFont(ThemeManager.defaultFont);
		if (sharedUI == null) sharedUI = new ComboButtonUi();
		setUI(sharedUI);
	}
	@Override
	public void menuSelectionChanged(boolean flag) 
	{
		super.menuSelectionChanged(flag);
		AutoCompleteField editor2 = editor;
		// On deselection the editor field and its owner link are cleared before dispose, and focus
		// is restored only when MenuButton.menuState bit 0x80 is set.
		if (!flag)
		{
			if (editor2 != null)
			{
				editor = null;
				editor2.owner = null;
				setFocusMode(0);
				editor2.dispose();
				if ((MenuButton.menuState & 0x80) != 0)
					MenuSelectionHandler.restoreFocus();
			}
			releaseList();
			if (originalItems == null) items = null; //remove the retrieved items
		}
	}
	protected void ensureEditor()
	{
		// No editor when the box is not editable, or when it is a plain combo with optionFlags
		// 0x400.
		if (!editable || styleFlags2 == 0 && (optionFlags & 0x400) != 0) return;
		if (editor == null)
		{
			setLayout(null);
			Object obj = getSelected();
			int w = getWidth();
			// Leaves room for the arrow part: 16 px in the plain box, 19 with style bit
			// 0x01000000, and 3 otherwise; the last argument is 16 when style bit 0x400 is set.
			w -= styleFlags2 == 0? 16: (styleFlags2 & 0x01000000) != 0? 19: 3;
			editor = new AutoCompleteField(this, obj == null? "": obj.toString(),
					w, getHeight()-5, ((styleFlags2 & 0x00000400) == 0? 0: 16));
			repaint();
		}
	}
	@Override
	public MenuElement[] getSubElements()
	{
		return MenuSelectionHandler.emptyPath;
	}

	@Override
	protected void paintBorder(Graphics g)
	{
		if ((stateFlags & 0x40000000) != 0) return;
		int width = getWidth(), height = getHeight();
		boolean bLabel = true;
		int flags;
		boolean mouseOver = (stateFlags & 0x10000) != 0;
		// Picks the border colour; a plain editable box that is not hovered gets no border at all.
		if (editor != null || (optionFlags & 0x108) != 0 ||
				editable && (optionFlags & 0x20042) == 2)
			g.setColor(ThemeManager.inputTextColor);
		else if (styleFlags2 != 0)
			g.setColor(isEnabled()? ThemeManager.toolbarBorderColor: java.awt.Color.gray);
		else if (!editable)
		{
			bLabel = false;
			g.setColor(java.awt.Color.gray);
		}
		else if (!mouseOver) return;
		else g.setColor(java.awt.Color.lightGray);
		
		// The border starts after the label area.
		int left = iconWidth+textWidth;
		width -= left;
		if ((styleFlags2 & 0x02000000) != 0)
		{
			g.drawRect(left, 1, width-1, height-4);
			return;
		}
		flags = 0; 
		int flags2 = 0;
		// When not hovered, the box is inset by 1 px at the top, left and right. Example: width
		// 100, no label, plain box gives a separator at x=86 and a rectangle from (1,1) that is 97
		// px wide.
		if (!mouseOver)
		{
			flags = 1;
			if ((stateFlags & 0x40000000) != 0) flags2 = 1;
			else flags2 = 2;
		}
		if (bLabel) //draw separator line
		{
			int imageW = 15;
			if (!mouseOver) imageW = (styleFlags2 & 0x01000000) != 0? 17: 14;
			int x = width-imageW;
			g.drawLine(left+x, flags+1, left+x, height-flags2-2);
			if ((styleFlags2 & 0x01000000) != 0)
				g.drawLine(left+x+1, height/2, left+x+17-2, height/2);
		}
		g.drawRect(left+flags, flags, width-flags*2-1, height-flags2-flags-1);
	}
	public int indexOfValue(Object value)
	{
		if (value != null)
		{
			// Matches by text, so the value "5" finds the item Integer 5; an empty item list gives
			// -1.
			String text = value.toString();
			Object[] items = getItems(0);
			for (int i = 0, n = items.length; i < n; ++i)
				if (text.equals(String.valueOf(items[i]))) return i;
		}
		return -1;
	}
	//exact match returns index<<16, otherwise a prefix match or selectedIndex minus 65536
	protected int findIndex(Object obj)
	{
		Object[] items = getItems(0);
		// A non-String value is matched only by equals; a String is matched case-insensitively as
		// a prefix.
		int len = obj instanceof String? ((String)obj).length(): -1;
		int result = -1;
		String text;
		for (int i = 0, n = items.length; i < n; ++i)
		{
			Object item = items[i];
			if (len < 0)
			{
				if (item != null && item.equals(obj)) return i<<16;
				continue;
			}
			if (item == null || (text = String.valueOf(item)) == null || len > text.length()) continue;
			// After the first prefix match, only items of the same length as the key are still
			// compared, looking for an exact match.
			if (result < 0 || len == text.length())
			{
				char c1, c2;
				for (int k = 0; k < len; ++k)
				{
					c1 = text.charAt(k);
					c2 = ((String)obj).charAt(k);
					if (c1 != c2 && Character.toUpperCase(c1) != Character.toUpperCase(c2))
					{
						text = null;
						break;
					}
				}
				if (text == null) continue; //no match
				if (len == text.length()) return i<<16;
				else result = i;
			}
		}
		// The result minus 65536 is negative, and (short) recovers the index. For items
		// ["Arial","Arimo"], "ari" gives -65536, so (short) is 0 and >>16 is -1, while "arimo"
		// gives 1<<16. With no match and selectedIndex 4, it gives -65532, whose (short) is 4.
		if (result < 0) result = selectedIndex;
		return result-65536;
	}
	
	protected void scrollToIndex(int index, int opt)
	{
		// A negative index clears the list selection and scrolls to the item given in opt, using
		// the visible height (opt becomes -1).
		if (index < 0)
		{
			if (items.length == 0) return;
			list.getSelectionModel().removeIndexInterval(0, items.length-1);
			index = opt; opt = -1;
		}
		else
		{
			list.setSelectionInterval(index, index);
		}
		if (opt != 0)
		{
			int visibleHeight = 1, itemHeight;
			Rectangle r = list.getCellBounds(index, index);
			if (r != null)
			{
				// Puts the item on the last row of the viewport, rounded down to whole rows (half
				// height plus one row with data flag 0x800000). Example: viewport 200, row 18:
				// 198, item at y=180, so r.y = max(0, 180+18-198) = 0.
				if (opt > 0)
				{
					itemHeight = r.height;
					visibleHeight = ((JScrollPane)list.getParent().getParent()).
						getPreferredSize().height;
					if (dataSource != null && (dataSource.flags & 0x800000) != 0)
					{
						visibleHeight = (visibleHeight>>1)+itemHeight;
					}
					
					if (itemHeight>0) visibleHeight -= (visibleHeight%itemHeight);
					r.y = Math.max(0, r.y+itemHeight-visibleHeight);
				}
				else visibleHeight = list.getVisibleRect().height;
				r.height = visibleHeight;
				list.scrollRectToVisible(r);
				list.repaint();
			}
			else return;
		}
		else list.ensureIndexIsVisible(index);
		// Not reached when the cell has no bounds, so selectedIndex keeps its old value then.
		selectedIndex = index;
	}
	
	protected void commitValue(Object value, int keys)
	{
		final boolean noMouse;
		Action a = boundAction;
		// The plain box records a "recentItem"; in the styled variant a key commit (keys nonzero)
		// needs style bits 0x01800000 and keeps focus in the editor afterwards.
		if (styleFlags2 == 0)
		{
			if (a != null) a.putValue("recentItem", value);
			noMouse = true;
		}
		else if (keys != 0)
		{
			noMouse = false;
			if ((styleFlags2 & 0x01800000) == 0) return;
		}
		else noMouse = true;
		// The previous value stays available through command 114 while the event runs, and is
		// cleared in finally.
		savedValue = selected != null? selected: this;
		selected = value;
		try
		{
			if (noMouse)
			{
				navigateTo(-3);
				// The Action gets "selected" only with data flag 0x100000, or in a plain box with
				// 0x400; flag 0x200000 sends the index instead of the value.
				int flags = a != null && dataSource != null? dataSource.flags: 0;
				if ((flags & 0x100000) != 0 ||
					styleFlags2 == 0 && (flags & 0x400) != 0)
				{
					if ((flags & 0x200000) != 0) value = indexOfValue(value);
					a.putValue("selected", value);
				}
			}
			fireActionEvent(null, keys, 3);
			if (!noMouse && editor != null) editor.requestFocusInWindow();
		}
		finally
	    {
	    	savedValue = null;
	    }
	}
	//mode=0 never returns null, otherwise null when no items are found
	Object[] getItems(int mode)
	{
		Object[] items = this.items;
		if (items == null)
		{
			Action a = boundAction;
			if (a != null) items = (Object[])a.getValue("data");
			if (a != null)
			{ //recent items are placed before the data items
				Object[] rItems = (Object[])a.getValue("recentList");
				int n, n2;
				if (rItems != null && (n = rItems.length) > 0)
				{
					// Recent items come first: 2 recent and 3 data items give a 5-element array.
					if (items == null || (n2 = items.length) == 0) items = rItems;
					else
					{
						Object[] items2 = new Object[n+n2];
						System.arraycopy(rItems, 0, items2, 0, n);
						System.arraycopy(items, 0, items2, n, n2);
						items = items2;
					}
				}
			}
			if (items == null && dataSource != null)
			{
				Object value = dataSource.getAttribute(6);
				if (value != null)
				{
					if (value instanceof Object[])
					{
						items = (Object[])value;
						// An array holding any Number is not used as a list; it is wrapped as one
						// item.
						for (int i = items.length; i-- > 0; )
							if (items[i] instanceof Number) {items = null; break;}
					}
					if (items == null)
					{
						singleItemWrapped = true;
						items = new Object[]{value};
					}
				}
			}
			if (items == null)
			{
				// With a nonzero mode nothing is cached and null is returned; mode 0 caches an
				// empty array.
				if (mode != 0) return null;
				else items = new Object[0];
			}
			this.items = items;
		}
		return items;
	}
	/** 0: no editor field has the input (the combo itself); 1: its editor field (setFocusMode). */
	private int focusMode;

	public void setFocusMode(int mode)
	{
		this.focusMode = mode;
	}

	public int getFocusMode()
	{
		return focusMode;
	}

	@Override
	protected void onPopupChanged(boolean completing)
	{
		if (completing)
		{
			ListCellRenderer renderer = cellRenderer;
			Object[] items = getItems(0);
			// A wrapped single value is expanded into items, and no list is built.
			if (singleItemWrapped)
			{
				addItems(MenuItemData.resolveValues(items[0], dataSource.host, dataSource.getCachedCount(),
						16386));
				return;
			}
			if (dataSource != null)
			{
				if (renderer == null) renderer = (ListCellRenderer)dataSource.getAttribute(5);
				if (boundAction != null)
				{
					// "displayData" only changes what the list shows; matching below still uses
					// getItems.
					Object[] items2 = (Object[])boundAction.getValue("displayData");
					if (items2 != null) items = items2;
				}
			}
			SearchableList list = this.list =
				ListHoverUI.install(this, null, items, 0);
			if (renderer != null) list.setCellRenderer(renderer);
			getPopup().add(ListHoverUI.createScrollPane(list, items, visibleRowCount, renderer,
				getWidth()-iconWidth-textWidth));
			
			Object selected = this.selected;
			// With an editor, its text is matched instead of the selection.
			if (editor != null)
			{
				editor.flags |= 2;
				selected = editor.getText();
			}
			int score;
			int index = (score = findIndex(selected))>>16;
			// An exact match selects and scrolls with opt 1; otherwise the prefix or fallback
			// index from (short)score is scrolled to without being selected.
			scrollToIndex(index, score<0? (short)score: 1);
		}
		else
		{
			if (!singleItemWrapped)
			{
				ListHoverUI.install(null, list, null, 0);
				list = null;
			}
			if (dataSource == null) removeAll();
		}
	}
	@Override
	public int getLevel(boolean isTopMenu)
	{
		// Style bit 0x1000 gives level 0; otherwise -1.
		if ((styleFlags2 & 0x00001000) != 0) return 0;
		return -1;
	}
	@Override
	public void setActive(boolean flag) {}
	
	@Override
	public void reset()
	{
		if (isEnabled())
		{
			navigateTo(0);
			ensureEditor();
		}
	}
    @Override
    protected void setSelectedPath(java.util.Vector path, int subState)
    {
    	// The styled variant passes sub-state 0 to the superclass when one is asked for, and
    	// ensures the editor.
    	super.setSelectedPath(path, styleFlags2 == 0 || subState < 1? subState: 0);
    	
    	if (subState >= 1) ensureEditor();
	}	
	@Override
	protected int handleKeyAction(int cmd, int mods, int veto, int staticCode)
	{
		// Any key action stops a running repeat.
		handleRepeat(-1);
		return 0;
	}

	protected boolean paintCellRenderer(Graphics g, Object item, int x, int y, int w, int h)
	{		
		// Renderer painting is used only with option bit 0x400; with bit 0x2000 the renderer comes
		// from data source attribute 5 and is cached in cellRenderer.
		if ((optionFlags & 0x400) != 0)
		{
			ListCellRenderer renderer = cellRenderer;
			if (renderer == null) if (dataSource != null && (optionFlags & 0x2000) != 0)
			{
				renderer = (ListCellRenderer)dataSource.getAttribute(5);
				cellRenderer = renderer;
			}
			
			if (renderer != null)
			{
				if (rendererPane == null) rendererPane = new javax.swing.CellRendererPane();
				// The renderer pane is added as a child once; the method returns false when there
				// is no renderer.
				if (rendererPane.getParent() != this) add(rendererPane);
				rendererPane.paintComponent(g, renderer.getListCellRendererComponent(null, 
						item, 0, false, (stateFlags & 0x10000) != 0 && hasFocus()), 
					null, x, y, w, h);
				return true;
			}
		}
		return false;
	}
	/** Tab in the combo's text field (its focus keys are off): the list closes and focus moves on, back with Shift. */
	public void onTabKey(KeyEvent e)
	{
		if (isPopupVisible()) setPopupVisible(false);
		if (e.isShiftDown()) transferFocusBackward(); else transferFocus();
	}
	@Override
	protected void processKeyEvent(KeyEvent e) 
	{
		if ((stateFlags & 0x10000) != 0 || (optionFlags & 0x400) != 0)
		if (list != null && e.getID() == KeyEvent.KEY_PRESSED) if (isEnabled())
		{
			int keyCode = e.getKeyCode();
			// Passing opt 8 keeps handleKeyCode from matching key text. The result -2 passes the
			// key on, -1 consumes it, and an index selects that item.
			if ((keyCode = handleKeyCode(keyCode, 8, null)) != -2 && !singleItemWrapped)
			{
				e.consume();
				if (keyCode >= 0) setSelected2(items[keyCode]);
				return;
			}
		}
		super.processKeyEvent(e);
	}
	//returns the index to select, -1 when handled, -2 when the key is not used
	protected int handleKeyCode(int keyCode, int opt, String key) {
		if (key != null) key = key.trim(); else key = "";
		SearchableList list = this.list;
		if (keyCode == KeyEvent.VK_ENTER)
		{
			// Enter commits the list's selected item with its index as keys.
			if (list != null)
			{
				int index = list.getSelectedIndex();
				if (index >= 0 && index < items.length)
				{
					commitValue(items[index], index);
					return -1;
				}
			}
			if (key.length() > 0)
			{
				// The styled variant commits the typed text itself; the plain box commits the
				// matching item, or the text with an index of -1.
				if (styleFlags2 != 0)
				{
					commitValue(key, 0);
					return -1;
				}
				int index = findIndex(key)>>16;
				commitValue(index >= 0? items[index]: key, index); //value item or editor string
				return -1;
			}
		}
		if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_ESCAPE)
		{
			// Deeper than two menu levels, the box steps back one level and restores focus instead
			// of closing everything.
			if (MenuSelectionHandler.selectionDepth > 2)
			{
				navigateTo(-1);
				MenuSelectionHandler.restoreFocus();
				navigateTo(0);
				return -1;
			}
			navigateTo(-2);
			return -1;
		}
		else if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN)
		{
			// In the styled variant Up and Down commit the text with the key code, as a spin step.
			if (styleFlags2 != 0)
			{
				commitValue(key, keyCode);
				return -1;
			}
			keyCode = keyCode == KeyEvent.VK_UP? -1: 1; //one step up or down
		}
		else if (keyCode != KeyEvent.VK_PAGE_UP && keyCode != KeyEvent.VK_PAGE_DOWN &&
				(editor != null || keyCode != KeyEvent.VK_HOME && keyCode != KeyEvent.VK_END))
			return -2;
		int index = -1;
		boolean inexact = false;
		if (list != null && list.isVisible()) index = list.getSelectedIndex();
		else list = null;
		if (index < 0) //no list selection, start from the item matching the key
		{
			// With no list selection, the start is the item matching the key, unless opt bit 8 is
			// set.
			if (0 == (opt&8)) opt = findIndex(key);
			else opt = -1;
			if (opt < 0)
			{
				index = (short)opt;
				inexact = true;
			}
			else index = opt>>16;
		}
		int n = this.items.length;
		int result;
		if (keyCode == KeyEvent.VK_HOME) result = 0;
		else if (keyCode == KeyEvent.VK_END) result = n-1;
		else if (index < 0) result = 0;
		else if (list != null && keyCode != 1 && keyCode != -1)
		{
			result = SearchableList.navigate(list, keyCode, index);
			list = null;
		}
		else
		{
			// A page is visibleRowCount-1 rows: from index 5, Page Up gives 5-11 = -6, clamped to
			// 0. Down from an inexact prefix match lands on that item itself.
			if (keyCode == KeyEvent.VK_PAGE_UP) keyCode = -visibleRowCount+1;
			else if (keyCode == KeyEvent.VK_PAGE_DOWN) keyCode = visibleRowCount-1;
			else if (inexact && keyCode == 1) keyCode = 0;
			result = index+keyCode;
		}
		if (result < 0) result = 0;
		else if (result >= n) result = n-1;
		if (list != null) scrollToIndex(result, 0);
		
		return result;
	}
	public void actionPerformed(ActionEvent e) //repeat timer
	{
		// Each timer tick makes one step; a false result stops the timer.
		if (handleRepeat(0)) ;
		else handleRepeat(-1);
	}
	protected boolean handleRepeat(int state)
	{
		if (state < 0 || boundAction == null)
		{
			if (repeatTimer != null)
			{
				repeatTimer.stop();
				repeatTimer = null;
			}
			return false;
		}
		if (state > 0)
		{
			// Starting makes one step at once, then waits 500 ms before the first timer step (the
			// initial delay) and repeats every 20 ms after that.
			repeatDirection = styleFlags & 1;
			if (!handleRepeat(0)) return false;
			if (repeatTimer == null) {repeatTimer = new Timer(500, this); repeatTimer.setDelay(20);}
			else repeatTimer.stop();
			repeatTimer.start();
		}
		else if ((optionFlags&7) == 3 && repeatDirection == (styleFlags & 1))
		{
			Object value = editor != null? editor.getText(): selected;
			try
			{
				// The commit is wrapped in event codes 0 and 16384 before and -1 after, the last
				// in finally, so it runs even when the commit throws.
				WindowKeyHandler.handleEventCode(0, this);
				WindowKeyHandler.handleEventCode(16384, null);
				commitValue(value, repeatDirection != 0? KeyEvent.VK_UP: KeyEvent.VK_DOWN);
			}
			finally 
			{
				WindowKeyHandler.handleEventCode(-1, this);
			}
			Object newValue = editor != null? editor.getText(): selected;
			//stop repeating when the value did not change
			if (repeatDirection < 0 || value == newValue || value != null && value.equals(newValue))
				return false;
		}
		return true;
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index)
	{
		// A null component with index 200 marks the repeat to stop after its next step.
		if (comp != null) super.addImpl(comp, constraints, index);
		else if (index == 200)
			repeatDirection = -1;
	}

	// ---- For the format handlers: shows a value as the selected item; showHint keeps the hint asked for.
	private int hintId = -1;
	private Object hintArg;

	public void update(Object value)
	{
		// Sets the selection without the equality check or editor update that setSelected2 does.
		selected = value;
		repaint();
	}

	public void showHint(int id, Object arg)
	{
		hintId = id;
		hintArg = arg;
	}

	public int getHintId()
	{
		return hintId;
	}
	/** Runs the command on the box (114 with null: back to the saved value); see dispatchCommand. */
	public void execute(int cmd, Object arg)
	{
		dispatchCommand(cmd, arg);
	}
}

package app.ui;

import app.ui.fill.StandardColors;
import emo.ebeans.data.MenuDataProvider;
import emo.ebeans.data.MenuItemData;
import app.system.ShellMethods;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;

public class ColorPalette extends JPanel implements ActionListener {

	
	private int cellSize;
	private int dividerY;
	private int flags;
	
	private Object color;  // used temporarily to initialize the color dialog
	
	private ColorPalette(int contentHeight, int gridRows, int cellSize2, int spacerHeight) {
		super(null);
		setOpaque(false);
		if(cellSize2==0){
			cellSize2 = 144;
			spacerHeight = 96;
		}
		if(gridRows<cellSize2+10) gridRows = cellSize2+10;  // minimum width
		this.cellSize = (cellSize2<<16)|gridRows;
		setPreferredSize(new Dimension(gridRows, contentHeight + spacerHeight));
	}
	
	/**
	 * Create a focusable color palette with eight colors in a row.
	 * @param height:   the preferred height;
	 * @param dividerY: the divider position.
	 */
	public ColorPalette(int height, int dividerY) {
		super(null);
		setOpaque(false);
		setFocusable(true);
		
		ShellMethods.enableInputMethods(this, false);
		
		int colorCount = 8;
		this.cellSize = ((18 * colorCount) << 16) | (18 * colorCount + 2);
		setPreferredSize(new Dimension(18 * colorCount + 2, height));
		this.dividerY = dividerY;
		enableEvents(AWTEvent.FOCUS_EVENT_MASK);
	}

	/**
	 * Create a palette item.
	 * @param index:    the 0-based item index;
	 * @param content:  a Color object, an icon, or a MenuButton.
	 * @param tooltip:  tooltip text, or null;
	 * @param codes:    the column count from bit 8 and the vertical offset in the low byte.
	 * @param count:    the group index of the first item in the low byte, plus other item data from bit 8.
	 */
	public MenuButton createCell(int index, Object content, String tooltip, int codes, int count) {
		Icon icon;
		MenuButton newButton;
		int cellWidth = 18;
		int buttonWidth = 18;
		int buttonMargin = ((short)cellSize - (cellSize >> 16)) >> 1;
		int groupIndex = (index + (count & 0xff)) << 8;
		int columns = codes >> 8;
		if(content instanceof Color){
			if(columns==0) columns = 8;  // default column count
			icon = new ColorSwatchIcon((Color)content, 11);
			newButton = MenuButton.createFull(null, icon, tooltip, groupIndex, 32800, 201326592);
		}
		else {
			cellWidth = 27;
			buttonWidth = 26;
			if(content instanceof MenuButton){
				newButton = (MenuButton)content;
				newButton.styleFlags |= 0xc000000;
			}
			else {
				icon = (Icon)content;
				newButton = MenuButton.createFull(null, icon, tooltip, groupIndex, 32800, 201342976);
			}
		}
		int x2 = cellWidth * (index % columns);
		x2 += buttonMargin;
		int y2 = (byte)codes + index / columns * cellWidth;
		newButton.setBounds(x2, y2 + 3, buttonWidth, buttonWidth);
		newButton.kindFlags = count | (columns << 16);
		newButton.styleFlags |= flags;
		return newButton;
	}

	/**
	 * Create palette items from a resource.
	 * @param listener:  an action listener, or  null if no listener.
	 * @param codes:     the column count and the vertical offset, as for <code>createCell</code>.
	 * @param count:     the total number of items.
	 * @param repeat:    the group index of the first item.
	 * @param resources: the resource provider.
	 * @param groupIndices: the first resource index as an <code>Integer</code>, or an array of indices.
	 * @param array:     a string array of tooltips, or <em>this</em> to take MenuButtons
	 *                   from the menu data.
	 * @param selOffset: the index of the selected item.
	 */
	public void addMenuItems(ActionListener listener, int codes, int count, int repeat, MenuDataProvider resources, Object groupIndices, Object array, int selOffset) {
		for(int i=0; i<count; i++){
			Object content = null;
			String tooltip = null;
			int key = groupIndices instanceof Integer ? i + (int)groupIndices : ((int[])groupIndices)[i];
			if(array==this){
				content = MenuItemData.resolveValue(resources.getMenuData(key, 1), resources, -1, 0x4001, 0);
				if(!(content instanceof MenuButton)) continue;  // not a button
			}
			else {
				content = resources.getIcon(key);
				tooltip = array instanceof String[] ? ((String[])array)[i] : null;
			}
			MenuButton button = createCell(i, content, tooltip, codes, (count << 8) | repeat);
			if(array != this) bindListener(button, listener, true);
			if(i==selOffset) button.setSelected(true);
			add(button);
		}
	}
	
	/**
	 * Create color items.
	 * @param listener:  the controlling action to set the fore color, or null.
	 * @param codes:     the column count and the vertical offset, as for <code>createCell</code>.
	 * @param count:     the total number of items.
	 * @param repeat:    the group index of the first item.
	 * @param colors:    the palette as an array of <code>Color</code> objects, or null
	 *                   to use the default palette;
	 * @param array:     an array of tooltip strings, or null to use the default names
	 *                   (default palette only) or to show no tooltip.
	 * @param selection: the selected <code>Color</code> object.
	 */
	public void addColorItems(ActionListener listener, int codes, int count, int repeat, Color[] colors, Object array, Object selection) {
		boolean enabled = (!(listener instanceof Action) || ((Action)listener).isEnabled()) ? true : false;
		if(enabled && colors==null) array = StandardColors.colorNames;
		for(int i=0; i<count; i++){
			Color color = colors!=null ? colors[i] : (Color)WindowKeyHandler.sendToHandler(null, i + 0x0100, null);
			String s = !(array instanceof String[]) || !enabled ? null : ((String[]) array)[i];
			MenuButton button = createCell(i, color, s, codes, (count << 8) | repeat);
			bindListener(button, listener, true);
			if(enabled && (selection == color || ((selection instanceof Color) && selection.equals(color)))){
				button.setSelected(true);
			}
			add(button);
		}
	}

	/**
	 * Add the eight standard (foreground) colors.
	 * @param listener:	 an action listener, or null if no listener.
	 * @param yScale:    the vertical location.
	 * @param palette:   the palette as an array of <code>Color</code> objects.
	 * @param array:     a <code>String</code> or an array of <code>String</code>s.
	 * @param selection: the zero-based index of the selected item, or -1.
	 */
	public void addStandardColors(ActionListener listener, int yScale, Color[] palette, Object array, int selection) {
		boolean enabled = (!(listener instanceof Action) || ((Action)listener).isEnabled()) ? true : false;
		for(int i=0; i<8; i++){
			String s = !enabled || array==null ? null : (array instanceof String[] ? ((String[]) array)[i] : (String) array);
			MenuButton button = createCell(i, palette[i], s, yScale, 2091);
			bindListener(button, listener, true);
			if(enabled && selection==i){
				button.setSelected(true);
			}
			add(button);
		}
		this.dividerY = (this.dividerY<<16) | (24 + yScale);
	}

	/**
	 * Add an item that spans the entire width of the panel.
	 * @param button: a menu button.
	 * @param yScale: the vertical location.
	 */
	public void addFullWidthItem(MenuButton button, int yScale) {
		int size = cellSize >> 16;
		int x = ((short)cellSize - size) >> 1;
		button.setBounds(x, yScale + 3, size, 22);
		this.add(button);
	}
	
	/**
	 * Add a full-width menu item with an optional color swatch.
	 * @param tooltip: the item text, or null to add no item;
	 * @param text:    the tooltip text, or null to use the item text;
	 * @param color:   the color shown on the item, or null for none.
	 * @param listener: the action listener, or null to disable the item.
	 * @param selection: <b>true</b> to select the item; null to select it if a color is shown.
	 * @param drift:     the vertical location.
	 * @param groupIndex: the group and item index.
	 */
	public void addTextItem(String tooltip, String text, Color color, ActionListener listener, Object selection, int drift, int groupIndex) {
		if(tooltip==null) return;  // to show no button
		Icon icon = color!=null ? new ColorSwatchIcon(color, 11) : null;
		MenuButton button = MenuButton.createFull(tooltip, icon, text!=null ? text : tooltip, (groupIndex << 8), 32800,
				flags | 0x100 | 0x80 | 0x8000000 | 0x10 | 0x4000000);
		if(listener==null){
			button.setEnabled(false);
		}
		else {
			bindListener(button, listener, true);
			if(selection==Boolean.TRUE || (color!=null && selection==null)) button.setSelected(true);
		}
		addFullWidthItem(button, drift);
	}
	
	/**
	 * Get the shared item, creating it if necessary.
	 * @param owner:     a MenuButton or a ColorPalette whose style bit 0x40000000 is passed on to the item;
	 * @param resource:  an existing menu item, or a string for the new item name.
	 * @param resID:     the character for the item index, if <code>resource</code> is a string.
	 * @param flags:     the item index bits (mask 0x7f00), plus 1 for a short key and
	 *                   4 to bind the action to the item.
	 * @param listener:  the action listener, if not null.
	 * @param shows: <b>true<b> to select the new item.
	 */
	public static MenuButton getOrCreateItem(Object owner, Object resource, char resID, int flags, ActionListener listener, boolean shows) {
		int styleFlags = owner instanceof MenuButton ? ((MenuButton)owner).styleFlags : ((ColorPalette)owner).flags;
		styleFlags &= 0x40000000;
		if(resource instanceof MenuButton){
			MenuButton button = (MenuButton)resource;
			// carry over the owner's style bit
			button.styleFlags |= styleFlags;
			return button;
		}
		int flag = (flags & 0x7f00)|resID;
		MenuButton button = MenuButton.createFull((String)resource, null, (String)resource, flag, 0x8000|((flags & 1) == 0 ? 0 : 32), 
				0x12c|styleFlags);
		bindListener(button, listener, (flags & 4) != 0);
		if(shows) button.setSelected(true);
		return button;
	}
	

	/**
	 * Create a color panel and add it to the specified menu.
	 * @param owner: the owner menu;
	 * @param gap:   the vertical offset of the color swatches.
	 * @param text: the text item, or null for none;
	 * @param tooltip: the tooltip text;
	 * @param buttonFocus:  the color shown on the text item, or null.
	 * @param listener:     the action listener.
	 * @param selection:    the selected color (<code>Color</code>), or <b>true</b> if the text
	 *                      item is selected.
	 */
	public static void addColorPanel(SubMenu owner, int gap, String text, String tooltip, Color buttonFocus, ActionListener listener, Object selection) {
		ColorPalette panel = new ColorPalette(gap, 0, 0, 0);
		if(text != null){
			panel.addTextItem(text, tooltip, buttonFocus, listener, selection, 0, 40);
		}
		panel.addColorItems(listener, gap, 40, 64, null, null, selection instanceof Color ? (Color)selection : null);
		owner.add(panel);
	}
	
	/**
	 * Create a color panel for the menu item.
	 * @param data:	    resource data that contains the panel layout and default color.
	 * @param listener: an action that holds the colors, tooltips and selected color.
	 * @param state:    the state of owner menu;
	 *                  if bit 0x0200 is set, style bit 0x40000000 is added to the items.
	 */
	public static ColorPalette createPalette(MenuItemData data, Action listener, int state) {
		// the column count in the low byte and the row count in the next byte
		int layout = data.findValue('\u0005');
		int gridColumns = layout & 0xff;
		int gridRows = (char)layout >> 8;
		if(gridColumns==0) gridColumns = 8;  // default column count
		if(gridRows==0) gridRows = 5;
		layout = data.findValue('\u0006') & 7;
		int gridHeight = ((layout&1)==0 ? 0 : 24) + ((layout&2)==0 ? 0 : 24);
		ColorPalette menu = new ColorPalette(gridHeight, 0, gridColumns * 18, gridRows * 18 + 6 + ((layout&4)==0 ? 0 : 24));
		menu.flags = (state&0x200)==0 ? 0 : 1073741824;
		
		// get colors, default color and tooltips
		Object fieldSelection = listener!=null ? listener.getValue("color") : menu;
		int componentCount = 0;  // the vertical offset of the next text item
		if((layout&1) != 0){  // to include a transparent color button
			menu.addTextItem("\u65e0", "\u65e0", null, listener, fieldSelection!=null ? menu : Boolean.TRUE, 0, 40);
			componentCount += 24;
		}  // next, the automatic color item
		if((layout&2) != 0){
			Object defaultColor = listener!=null ? listener.getValue("autoColor") : null;
			if(!(defaultColor instanceof Color)){
				int color = data.findValue('\u0010');
				defaultColor = color!=0 ? new Color(color) : ThemeManager.windowTextColor;
			}
			Object s;
			if(fieldSelection==Boolean.TRUE || (componentCount == 0 && fieldSelection==null)){ // the first item
				s = Boolean.TRUE;
				menu.color = defaultColor;
			}
			else s = menu;  // for adjustable foreground color
			menu.addTextItem("\u81ea\u52a8", "\u81ea\u52a8\u989c\u8272", (Color)defaultColor, listener, s, componentCount, componentCount==0 ? 40 : 41);
		}
		
		// add the colors and the other-colors item at the panel bottom.
		Object expandColors = listener!=null ? listener.getValue("colors") : null;
		menu.addColorItems(listener, (gridColumns<<8) | gridHeight, gridRows * gridColumns, 0,
				(expandColors instanceof Color[] ? (Color[])expandColors : null),
				listener!=null ? listener.getValue("tips") : null,
				fieldSelection);
		if((layout&4) != 0){  // other colors item
			menu.addFullWidthItem(getOrCreateItem(menu, "\u5176\u4ed6\u989c\u8272(M)...", 'M', 10758, listener, false), 
					gridHeight + gridRows * 18);
		}
		
		// set state bit 0x8000 on every item
		for(componentCount = menu.getComponentCount(); componentCount-- > 0;){
			((MenuButton)menu.getComponent(componentCount)).stateFlags |= 0x8000;
		}
		return menu;
	}
	
	/**
	 * Create a color panel in the menu, with an optional text item and a group of further items
	 * added to the menu below it.
	 * @param menu: the parent menu;
	 * @param buttonFocus: the text item, or null for none;
	 * @param tooltip: the tooltip text;
	 * @param owner:   the color shown on the text item, or null;
	 * @param metrics: the action listener;
	 * @param gap:     the selected color (<code>Color</code>), or <b>true</b> if the text
	 *                 item is selected.
	 * @param items:  an item name or a menu button, an array of them,
	 *                or null to add no items.
	 * @param selection: a non-zero low byte adds a row; if further bits are set, bits 8-9 add rows,
	 *                bit 0x1000 disables the text item and the high char gives the column count
	 *                (low byte) and row count (high byte).
	 */
	public static ColorPalette createMenuGroup(SubMenu menu, String buttonFocus, String tooltip, Color owner, ActionListener metrics, Object gap, Object items, int selection) {
		char pt = 0;
		if(items instanceof String || items instanceof MenuButton){
			MenuButton button = getOrCreateItem(menu, items, 'M', 10498, metrics, false);
			items = button;
			pt = (char)button.getCount();
		}
		else if(items != null){
			Object[] entries = (Object[]) items;
			char c;
			MenuButton button;
			for(int i = entries.length; i-- > 0;){
				Object s = entries[i];
				if(!(s instanceof String) && !(s instanceof MenuButton)) continue;
				button = getOrCreateItem(menu, s, 'M', 10498, metrics, false);
				entries[i] = button;
				c = (char) button.getCount();
				if(c > pt) pt = c;  // keep the largest character ID
			}
		}
		// create the menu button for the group
		int layout = 0;
		int gridRows = 0;
		int gridCols = 0;
		if(buttonFocus!=null) layout += 24;
		ActionListener handler = metrics;
		byte pr = (byte)selection;
		if(selection!=pr){
			if((selection&0x1000)!=0) handler = null;  // as a group-title item
			layout += (selection>>8 & 3)*24;
			char key = (char)(selection>>16);
			if(key!=0){
				gridCols = key & 0xff;
				gridRows = key>>8;
			}
		}
		if(pr!=0) layout += 24;
		ColorPalette colorPalette = new ColorPalette(layout + (pt>0 ? 2 : 0), pt, gridCols, gridRows);
		colorPalette.flags = menu.styleFlags & 0x40000000;
		colorPalette.addTextItem(buttonFocus, tooltip, owner, handler, owner instanceof Color && (gap!=null && gap!=Boolean.TRUE)
			|| (owner==null && gap!=Boolean.TRUE) ? colorPalette : Boolean.TRUE, 0, 40);
		if(gridCols == 0){
			colorPalette.addColorItems(metrics, layout, 40, 64, null, null, pr<=0 && (gap instanceof Color) ? (Color)gap : null);
		}
		menu.add(colorPalette);
		if(pt<=0) return colorPalette;  // no separator nor items
		colorPalette.dividerY = -1; // divider line near the panel bottom
		if(!(items instanceof MenuButton)){
			Object[] entries = (Object[]) items;
			for(int i = 0, k = entries.length; i < k; i++){
				if(entries[i] instanceof MenuButton) menu.add((MenuButton)entries[i]);
			}
		}
		else menu.add((MenuButton)items);
		return colorPalette;
	}

	private static void bindListener(MenuButton button, ActionListener listener, boolean uniqueButton) {
		if(listener instanceof Action){
			if(uniqueButton){
				button.setAction(((Action)listener));
				return;
			}
			button.setEnabled(((Action)listener).isEnabled());
		}
		else button.setEnabled(true);
		if(listener!=null) button.addActionListener(listener);
	}
	
	/**
	 * Draw the divider lines.
	 */
	@Override
	public void paintComponent(Graphics g) {
		int divY = dividerY;
		if(divY==0) return;
		int w = getWidth();
		int h = (short)divY;
		if(divY<0){
			divY = getHeight() - 3;  // relative to the panel bottom
		}
		else divY >>= 16;
		g.setColor(ThemeManager.thumbDarkColor);
		if(h>0) g.drawLine(0, h, w, h);
		if(divY>0) g.drawLine(0, divY, w, divY);
	}
	
	/**
	 * Select an item and deselect the previously selected one.
	 * @param color:	the color to select, or null;
	 * @param itemOffset: the first group index to search, or the group index to select
	 *               if <code>GUI_RES_TEXTS</code> is less than zero.
	 * @param GUI_RES_TEXTS: the number of group indices to search from <code>itemOffset</code>.
	 *               If <code>GUI_RES_TEXTS</code> is less than zero, the color is ignored
	 *               and the item is selected by its group index.
	 */
	public void selectItem(Object color, int itemOffset, int GUI_RES_TEXTS) {
		int count = getComponentCount();
		MenuButton defaultSelection = null;
		MenuButton selection = null;
		for(int i=0; i<count; i++){
			Component component = getComponent(i);
			if(!(component instanceof MenuButton)) continue;
			MenuButton item = (MenuButton)component;
			if(defaultSelection==null){
				if(GUI_RES_TEXTS<0){
					if(itemOffset==item.groupIndex) defaultSelection = item;
				}
				else if(color != null){
					Icon icon = item.getIcon();
					if(icon instanceof ColorSwatchIcon){
						if(item.groupIndex>=itemOffset && item.groupIndex<itemOffset+GUI_RES_TEXTS){
							if(color instanceof Color && color.equals(((ColorSwatchIcon)icon).color)) defaultSelection = item;
						}
					}
					else if(!(color instanceof Color)) defaultSelection = item;
				}
			}
			if(selection==null && (item.isSelected())){
				selection = item;
			}
			if(selection!=null && defaultSelection!=null) break;
		}
		if(defaultSelection != selection){
			if(selection != null) selection.setSelected(false);
			if(defaultSelection != null) defaultSelection.setSelected(true);
		}
	}
	
	@Override
	protected void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);
		MenuSelectionHandler.handleNavigation(this, null, null, 0, e.getID());
	}
	
	@Override
	protected void processKeyEvent(KeyEvent e) {
		int offset = 127;  // no navigation key
		if(e.getID() == KeyEvent.KEY_PRESSED){
			int key = (e.getModifiers()<<8) | e.getKeyCode();  // modifiers in the high bits
			switch(key){
			case 0x0023: // END
			case 0x0123:
				offset = 5;
				break;
			case 0x0025: // LEFT
			case 0x0125:
				offset = -2;
				break;
			case 0x0026: // UP
			case 0x0126:
				offset = -3;
				break;
			case 0x0027: // RIGHT
			case 0x0127:
				offset = 2;
				break;
			case 0x0028: // DOWN
			case 0x0128:
				offset = 3;
				break;
			case 0x0024: // HOME
			case 0x0124:
				offset = 0;
				break;
			case 0x000a: // ENTER
			case 0x0020: // SPACE
			case 0x010a:
			case 0x0120:
				offset = -128;  // to activate
				break;
			default: break;
			}
		}
		if(offset >= 127){  // unknown key, let the parent handle it
			super.processKeyEvent(e);
			return;
		}
		e.consume();

		MenuSelectionHandler.handleNavigation(this, null, null, offset, KeyEvent.KEY_PRESSED);
	}
	
	/**
	 * Update the color. 
	 */
	public void actionPerformed(ActionEvent e) {
		MenuButton button = (MenuButton)e.getSource();
		Action listener = button.boundAction;
		Object value = null;
		switch(button.groupIndex){
		case 42: // other colors: ask the color dialog
			Object defaultColor = color != null ? color : listener.getValue("color");
			value = WindowKeyHandler.sendToHandler(null, 26, new Object[]{ComponentUtil2.getOwnerWindow(this), defaultColor instanceof Color ? defaultColor : null});
			if(value == null){
				e.setSource(null);  // cancelled update
				return;
			}
			break;
		case 40: // transparent: value = null;
			break;
		case 41: // automatic color
			value = Boolean.TRUE;
			break;
		default:
			Icon icon = button.getIcon();
			if(!(icon instanceof ColorSwatchIcon)) return;
			value = ((ColorSwatchIcon)icon).color;
			break;
		}
		if(listener instanceof CommandAction){
			((CommandAction)listener).fireUpdate(9, -1, value);
		}
		else listener.putValue("color", value);
	}
	

	/** The automatic colours of the panel (text and fill), as configure set them. */
	private Color automaticForeground, automaticBackground;

	/**
	 * Fills the panel with count colour items of the default palette (codes, group index repeat),
	 * selecting the colour given; foreground and background are the panel's automatic colours.
	 */
	public void configure(ActionListener listener, int codes, int count, int repeat, Color foreground, Color background, Object selection) {
		this.automaticForeground = foreground;
		this.automaticBackground = background;
		addColorItems(listener, codes, count, repeat, null, null, selection);
	}

	public Color getAutomaticForeground() {
		return automaticForeground;
	}

	public Color getAutomaticBackground() {
		return automaticBackground;
	}
}

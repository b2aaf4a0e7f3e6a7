/*
 * Panel that draws an optional 20-pixel title strip and flows the option's MenuButtons below it.
 * The constructor gets the buttons from createButtons(0x4204) and keeps those with a positive
 * getCount, a size with the width in the low 16 bits and the height in the high 16. layoutItems
 * places them left to right, wrapping rows, and returns the used width and height packed the same
 * way.
 */
package emo.ebeans.data;

import app.ui.BasePanel;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeColors;
import app.ui.ThemeManager;

import java.awt.Graphics;

public class MenuTitlePanel extends BasePanel{

	private String title;
	private MenuOption menu;
	private int[] itemSizes;
	private Object[] items;

	public MenuTitlePanel(String s, MenuOption root, Object mark){
		menu = root;
		title = (s!=null) ? s : root.getText(2);
		items = (Object[])root.createButtons(0x4204);
		final int J = (items!=null) ? items.length : 0;
		itemSizes = new int[J];
		for(int i = 0; i < J; i++){
			Object c = items[i];
			if(c instanceof MenuButton){
				MenuButton butt = (MenuButton)c;
				int R;
				if((R = butt.getCount())>0){
					add(butt);
					if(mark!=null)
						butt.dispatchCommand(-2, mark);
					butt.stateFlags |= 0x2000;
					itemSizes[i] = R;
				}
			}
		}
	}

	@Override
	public void paintComponent(Graphics g){
		if(title!=null){
			g.setColor(ThemeColors.panelColor);
			g.fillRect(0, 0, getWidth()-1, 20);
			g.setColor(ThemeManager.windowTextColor);
			ComponentUtil2.drawText(g, title, 2, 4, ThemeManager.defaultFont, 0);
		}
	}

	@Override
	public void doLayout(){
		layoutItems(getWidth(), true);
	}

	protected int layoutItems(int W, boolean isLayout){
		int t, kx = 0, ky = 0, kd = 0, kr = 0;
		t = (title!=null) ? 20 : 0;
		ky += t;
		int kPre = menu!=null ? menu.findValue('\0') : 0;
		// With no width to fit, rows wrap after a fixed number of items: 12, or for grid options
		// the column count in entry 1.
		int preferWd = (W>0) ? 0 : ((menu.flags&0x8000)==0) ? 12 : menu.getIntAt(1);
		kd = 0;
		final int J = (itemSizes!=null) ? itemSizes.length : 0;
		t = 0;
		for(int i = 0; i < J; i++){
			int size;
			if((size = itemSizes[i])>0){
				// A size of 0x00160040 gives a 64 by 22 cell; key 0 equal to 1 makes each item
				// full width, so each one takes its own row.
				int dx = (kPre==1) ? W : (int)(short)size;
				int dy = size>>16;
				if(W>0 ? (kx+dx>W) : kd>=preferWd){
					kx = 0;
					ky += kr;
					kr = 0;
					kd = 0;
				}
				if(isLayout)
					((MenuButton)items[i]).setBounds(kx, ky, dx, dy);
				kx += dx;
				kd++;
				if(dy>kr){
					kr = dy;
				}
				if(kx>t){
					t = kx;
				}
			}
		}
		return t|((ky+kr)<<16);
	}
}

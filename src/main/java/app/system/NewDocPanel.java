/*
 * Side panel of document-creation commands. It shows a New title, one button per built-in document
 * type allowed by AppSystem.modeCache, buttons for AppTable entries and an optional extra command.
 * These are followed by a Template title with its button and, in unrestricted mode, an
 * online-template button. Every button is bound to the menu handler's action 0 with a command id,
 * and doLayout stacks them in 20-pixel rows, indenting buttons under their titles.
 */
package app.system;

import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.panel.MultiButton;
import app.ui.grid.PanelItem;

import emo.ebeans.data.MenuItemData;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class NewDocPanel extends JPanel implements PanelItem
{
	
	private GroupTitleLabel  newButton;
	private GroupTitleLabel  templateLabel;
	private MultiButton[]	buttons;
	private MultiButton	templateButton, onlineButton;
	private AppSystem	owner;
	
	public  NewDocPanel(AppSystem owner)
	{
		super(null);
		this.owner = owner;
		newButton = new GroupTitleLabel("新建");
		add(newButton);
		MenuHandler menu = owner.systemConfig;
		Action listener = menu.getAction(0);
		
		int mode = AppSystem.modeCache;
		// Slots hold three built-in buttons, count table entries and one extra; unused slots stay
		// null and are skipped by getMinHeight and doLayout.
		int count = owner.getPageOffset() - 3;
		buttons = new MultiButton[3 + count + 1];
		int index = 0;
		// A negative mode shows every built-in type, otherwise only the matching one; ids 4097,
		// 4096 and 4098 equal those NewDocMenu uses without a document.
		if(mode < 0 || mode==1)
		{
			MultiButton button = new MultiButton(menu.getMenuText(1091, 6), null, IconLoader.loadIcon(1071));
			add(button);
			button.bindAction(listener, 4097);
			buttons[index++] = button;
		}
		if(mode < 0 || mode==0)
		{
			MultiButton button = new MultiButton(menu.getMenuText(1092, 6), null, IconLoader.loadIcon(1069));
			add(button);
			button.bindAction(listener, 4096);
			buttons[index++] = button;
		}
		if(mode < 0 || mode==2)
		{
			MultiButton button = new MultiButton(menu.getMenuText(1093, 6), null, IconLoader.loadIcon(1067));
			add(button);
			button.bindAction(listener, 4098);
			buttons[index++] = button;
		}
		
		for(int i=0; i<count; i++)
		{
			int value = ((0x4000+i) << 16);
			// With a mode set, an entry is shown only if its generated id equals the mode, e.g.
			// 0x40000000 for entry 0.
			if(mode >= 0 && mode!=value)
				continue;
			Object data = AppTable.resolve(null, value, 26, menu);
			if(data!=null)
			{
				String text = null;
				Icon icon = null;
				if(data instanceof MenuItemData)
				{
					text = ((MenuItemData)data).getText(0);
					icon = ((MenuItemData)data).getIcon(menu, 0, 0, null);
				}
				if(text==null) text = (String)AppTable.resolve(null, value, 1, menu);
				if(icon==null) icon = (Icon)AppTable.resolve(null, value, 22, menu);
				MultiButton item = new MultiButton(ComponentUtil2.stripHelpSuffix(text, 3), null, icon);
				add(item);
				// The 0x1000 bit is the same offset of 4096 that the built-in ids carry.
				item.bindAction(listener, 0x1000|value);
				buttons[index++] = item;
			}
		}
		
		if(mode < 0)
		{
			String text = menu.getMenuText(1094, 2);
			if(text != null)
			{
				MultiButton res = new MultiButton(text, null, IconLoader.loadIcon(1109));
				add(res);
				res.bindAction(listener, 4146);
				buttons[index++] = res;
			}
		}
		
		templateLabel = new GroupTitleLabel("模板");
		add(templateLabel);
		templateButton = new MultiButton(menu.getMenuText(1095, 2), null, IconLoader.loadIcon(781));
		add(templateButton);
		templateButton.bindAction(listener, 4351);
		if(mode < 0)
		{
			String text = menu.getMenuText(1096, 2);
			if(text != null)
			{
				onlineButton = new MultiButton(text, "浏览云帆在线网页上的模板", IconLoader.loadIcon(782));
				add(onlineButton);
				onlineButton.bindAction(listener, 4350);
			}
		}
	}
	
	public JComponent getComponent() {return this;}
	
	public int getMinHeight(int fixedHeight)
	{
		// With three buttons this gives 3 + 4 = 7 rows of 20 pixels, 140 in all, matching
		// doLayout's rows when the online button is shown.
		int len = 4;  //两个标题, 模板按钮和余量
		for(int i=0; i<buttons.length; i++)
		{
			if(buttons[i]!=null)
				len++;
		}
		return len*20;
	}
	
	public void willBeRemoved()
	{
		// Slot 0 of toolStates stays enabled only while the panel is attached; hasBeenAdded turns
		// it back on.
		owner.toolStates.setEnabled(0, false);
		templateLabel = null;
		newButton = null;
		templateButton = null;
		buttons = null;
			ComponentUtil2.disposeTree(this);
	}
	
	public void	hasBeenAdded()
	{
		owner.toolStates.setEnabled(0, true);
	}
	
	public Object checkInfo(int message, Object data)
	{
		return null;
	}
	
	@Override
	public void  doLayout()
	{
		// h counts rows; each ++h moves the next component 20 pixels down from the title at row 0.
		int h = 0, len = getWidth()-10;
		ComponentUtil2.setPreferredBounds(newButton, this, 5, h, len, 20);
		for(int i=0; i<buttons.length; i++)
		{
			if(buttons[i]!=null)
				ComponentUtil2.setPreferredBounds(buttons[i], this, 15, ++h*20, 0, 20);
		}
		ComponentUtil2.setPreferredBounds(templateLabel, this, 5, ++h*20, len, 20);
		ComponentUtil2.setPreferredBounds(templateButton, this, 15, ++h*20, 0, 20);
		if(onlineButton!=null)
			ComponentUtil2.setPreferredBounds(onlineButton, this, 15, ++h*20, 0, 20);
	}
	
}

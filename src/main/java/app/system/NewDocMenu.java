/*
 * Builds the items of a new-document menu and dispatches their commands. buildMenuItems turns the
 * requested document type into a bit mask (1 spreadsheet, 2 word processor, 4 presentation, 8
 * AppTable entries) and adds one MenuButton per set bit, plus the template and option items. The
 * items are bound either to the menu handler's shared action or to a NewDocMenu instance that
 * remembers the document it was built for.
 */
package app.system;

import app.chart.wizard.text.MenuTables;
import app.ui.MenuButton;
import app.ui.ThemeManager;

import emo.doors.AppDocument;
import emo.ebeans.data.MenuItemData;
import emo.file.io.newbook.NewDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class NewDocMenu implements ActionListener
{

	//高位选择表, 低7位为表中的序号
	public static String getTableEntry(int type, int i)
	{
		// The upper bits select a table and the low seven bits index it; for example, 12805 is
		// 100<<7 plus 5 and returns tableC[5].
		int index = type & 0x7f;
		switch(type >> 7)
		{
		case 96: return MenuTables.tableE[index];
		case 97: return MenuTables.tableF[index];
		case 98:
		case 114: return MenuTables.tableA[index];
		case 99:
		case 115: return MenuTables.tableB[index];
		case 100:
		case 116: return MenuTables.tableC[index];
		case 101:
		case 117: return MenuTables.tableD[index];
		case 102:
		case 118: return MenuTables.tableG[index];
		case 103:
		case 119: return MenuTables.tableO[index];
		case 128: return MenuTables.tableP[index];
		default: return null;
		}
	}
	
	private AppSystem  owner;
	private AppDocument  docView;
	private int	docIndex;
	
	
	public static Object[] buildMenuItems(AppSystem app, AppDocument doc, int docTypeIndex, 
		boolean allDocCmds, boolean optionCmd)
	{
		int docType = 0;
		if(allDocCmds)
		{
		// A negative modeCache yields -1, which sets every type bit; mode 2 yields 4, which offers
		// only the presentation item.
		if(docTypeIndex < 0) //主菜单创建
			docType = AppSystem.modeCache < 0? -1 : 1 << AppSystem.modeCache;
		else if(docTypeIndex < 3)
			docType = 1 << docTypeIndex;
		else
		{
			// Indexes from 3 up name an AppTable entry. The template item is then kept only when
			// resolving code 1299 finds nothing.
			docType = 8;
			docTypeIndex = AppTable.toExternalId(doc, docTypeIndex);
			allDocCmds = AppTable.resolve(null, docTypeIndex, 1299, null)==null;
		}
		}
			
		MenuHandler menu = app.systemConfig;
		int offset = 0;
		ActionListener handler;
		if(doc==null)
		{
			handler = menu.getAction(0);
			// Without a document, the shared action gets ids offset by 4096, e.g. 4097 for a new
			// word-processing document.
			offset = 4096;
		}
		else
		{
			handler = new NewDocMenu();
			((NewDocMenu)handler).docView = doc;
			((NewDocMenu)handler).owner = app;
			((NewDocMenu)handler).docIndex = docTypeIndex;
		}
		
		ArrayList list = new ArrayList();
		boolean enabled = true;
		if((docType & 2)!=0)
		{
			list.add(MenuButton.createWithListener("新建文字处理(D)", 'D', offset+1, handler));
		}
		
		if((docType & 1)!=0)
		{
			MenuButton item = MenuButton.createWithListener("新建电子表格(S)", 'S', offset, handler);
			list.add(item);
			if(doc!=null && menu.getAppInfo(0, null, 
							4104, -1, 0, doc)!=null)
			{
				item.setEnabled(false);
				// When the spreadsheet is the only type offered, the template item below is
				// disabled along with it.
				if(docType==1) enabled = false;
			}
		}
		
		if((docType & 4)!=0)
			list.add(MenuButton.createWithListener("新建简报制作(P)", 'P', offset+2, handler));
		
		if((docType & 8)!=0)
		{
			int size = 0;
			if(docTypeIndex > 0)
				size = 1;
			else if((ThemeManager.refreshCount & 0x40)!=0)
				size = AppTable.loadEntries();
			for(int i=0; i<size; i++)
			{
				// Several entries, or the main menu, use generated ids: entry 1 becomes
				// 0x40010000.
				if(size > 1 || docTypeIndex < 0)
					docTypeIndex = ((0x4000+i) << 16);
				if(AppTable.resolve(null, docTypeIndex, doc==null? 531 : 275, null)==null)
				{
				Object data = AppTable.resolve(null, docTypeIndex, 28, menu);
				if(data!=null)
				{
					String text = null;
					char mnemonic = 0;
					if(data instanceof MenuItemData)
					{
						text = ((MenuItemData)data).getText(0);
						mnemonic = ((MenuItemData)data).mnemonic;
					}
					if(text==null) text = (String)AppTable.resolve(null, docTypeIndex, 1, menu);
					if(text!=null)
						list.add(MenuButton.createWithListener(text, mnemonic, offset+docTypeIndex, handler));
				} 
				}
			}
		}
		
		if(allDocCmds)
		{
		// Id 4351 carries no offset in either case; actionPerformed answers it with the template
		// dialog instead of executeCommand.
		MenuButton item = MenuButton.createWithListener("根据模板新建(T)...", 'T', 4351, handler);
		list.add(item);
		item.setEnabled(enabled);  //新建电子表格的状态
		}
		
		if(optionCmd)
		{
			if(list.size() > 0)
				list.add(null);  //分隔条
			list.add(MenuItemData.resolveValue(Integer.valueOf(2), menu, 0, 16387, 
				4096));
		}
		return list.toArray();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		int command = ((MenuButton)e.getSource()).groupIndex;
		AppSystem app = owner;
		if(command==4351)
		{
		new NewDialog(app, app.getHostFrame(), true, "新建", docIndex, docView, null);
		return;
		}
		
		app.executeCommand(docView, command);
	}
}

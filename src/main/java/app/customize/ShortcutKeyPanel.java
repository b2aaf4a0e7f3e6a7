/*
 * Lets the user bind keyboard shortcuts to commands. The constructor picks one of three modes: a
 * fixed item when itemId >= 0 (optionally in symbol mode), the commands of one menu when menuId >=
 * 0, or a category list that drives the command list. Selection changes run refreshCommands and
 * updateShortcutInfo, which cache the selected command's code, flag and text and list the keys
 * already bound to it. A key pressed in shortcutField is held in pendingKeyCode, and the assign
 * button writes that binding through the toolbar buffer using the cached values. onEvent(0)
 * refreshes the lists; any other id detaches the listeners and drops the component references.
 */
package app.customize;

import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;

import emo.ebeans.data.AcceleratorTable;
import emo.ebeans.data.MenuItemData;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ShortcutKeyPanel extends BasePanel implements ActionListener, FocusListener, KeyListener, ListSelectionListener {
	
	private PushButton assignButton;
	private PushButton deleteButton;
	private PushButton resetButton;
	
	private MnemonicLabel currentTargetLabel;
	private MnemonicLabel symbolLabel;
	private ShortcutSymbolLabel symbolField;
	private InputField shortcutField;
	
	/**
	 * Accelerator code captured from shortcutField; 0 means no key is pending, and the assign
	 * button only acts when this is > 0.
	 */
	private int pendingKeyCode;
	
	private CustomizeItemList categoryList;
	private CustomizeItemList commandList;
	private SearchableList shortcutList;
	/**
	 * Key codes bound to the selected command, in the same order as the rows of shortcutList; null
	 * when there are none.
	 */
	private int[] commandIds;
	
	/**
	 * Kind returned by commandList.fill; for kind 0x8, updateShortcutInfo stores an extra
	 * character value in the bits above 16.
	 */
	private int commandType;
	/**
	 * Cached by updateShortcutInfo and read by the assign branch; a code of -1 means no bindable
	 * command is selected.
	 */
	private int shortcutCode;
	private int shortcutFlag;
	private String shortcutText;
	
	private int itemId;
	private int menuId;
	
	private boolean symbolMode;
	private String symbolKey;
	private String symbolTitle;

	AppSystem app;
	
	/**
	 * Only stores the arguments; the components are built later in initComponents, and a negative
	 * itemId and menuId together select category mode.
	 */
	public ShortcutKeyPanel(AppSystem sys, int itemId, int menuId) {
		app = sys;
		this.itemId = itemId;
		this.menuId = menuId;
	}

	public ShortcutKeyPanel(AppSystem sys, int itemId, int menuId, 
			boolean flag, String key, String title) {
		this(sys, itemId, menuId);
		symbolMode = flag;
		symbolKey = key;
		symbolTitle = title;
	}
	
	@Override
	protected void initComponents(KeyNavDialog owner) {
		new GroupTitleLabel("指定命令", 445).added(this, 4, 2);
		Object[] names;
		int[] ids;
		// In both fixed modes ids is null, so the category entries carry no Integer data, and
		// refreshCommands uses itemId or menuId instead of the category.
		if(itemId>=0) {
			ids = null;
			if(symbolMode)
				names = new String[]{"所有命令"};
			else
				names = new String[]{app.getToolBar().getName(0, 0)};
		} else if(menuId>=0) {
			ids = null;
			names = app.getToolBar().getNames(new int[]{0x2103}, 0);
		} else {
			ids = (int[])app.getToolBar().getCodes(0x6000, 0);
			names = app.getToolBar().getNames(ids, 0);
		}
		categoryList = new CustomizeItemList(ids, names, 212, 134);
		categoryList.setSelectedIndex(0);
		categoryList.addWithMenu(this, 14, 20, 
				new MnemonicLabel("类别(C):", 'c'), -2, owner);
		
		commandList = new CustomizeItemList(212, 134);
		commandList.addWithMenu(this, 236, 20, 
				new MnemonicLabel("命令(O):", 'o'), -2, owner);
		
		new GroupTitleLabel("指定键盘顺序", 445).added(this, 4, 180);
		
		shortcutField = new InputField("", 212);
		shortcutField.enableInputMethods(false);
		shortcutField.addWithLabel(this, 236, 200, 
				new MnemonicLabel("请按新快捷键(N):", 'n'), -2, owner);
		shortcutField.addFocusListener(this);
		shortcutField.putClientProperty("disableMnemonic", "");
		if(symbolMode) {
			symbolLabel = new MnemonicLabel("符号:");
			symbolLabel.layoutIn(this, shortcutField.getX(), shortcutField
					.getY()+shortcutField.getHeight()+6);
			
			symbolField = new ShortcutSymbolLabel(symbolTitle, symbolKey);
			// Places the symbol field right after its label: a 212-wide field and a 40-wide label give
			// an offset of label x + 40 and a width of 172.
			int ofs = symbolLabel.getX()+symbolLabel.getWidth();
			int ow = shortcutField.getWidth()-symbolLabel.getWidth();
			
			ComponentUtil2.addPreferred(symbolField, this, ofs, symbolLabel.getY(), ow, 0);
		}
		
		shortcutList = new SearchableList(new String[]{}, 212, 55, true);
		shortcutList.addWithMenu(this, 14, 200, 
				new MnemonicLabel("当前快捷键(U):", 'u'), -2, owner);
		int py = 280;
		
		GroupTitleLabel nameLabelTarget = new GroupTitleLabel("目前指定到:", 0);
		ComponentUtil2.addPreferred(nameLabelTarget, this, 14, py, 0, 0);
		// The value label starts 7 px to the right of the title label's preferred width.
		int vx = 14+(nameLabelTarget.getWidth()+5+2);
		
		currentTargetLabel = new GroupTitleLabel("", 0);
		ComponentUtil2.addPreferred(currentTargetLabel, this, 
				vx, py, 465-vx-2, 45);
		
		assignButton = new PushButton("指定(A)", 'A');
		assignButton.added(this, 465, 40, 105, owner);
		assignButton.setEnabled(false);
		
		deleteButton = new PushButton("删除(D)", 'D');
		deleteButton.added(this, 465, 68, 105, owner);
		
		resetButton = new PushButton("重新设置(R)", 'R');
		resetButton.added(this, 465, 96, 105, owner);
		
		// Runs before any list selection listener is registered, so the initial fill never reaches
		// valueChanged.
		refreshCommands();
		// Fixed modes disable the category list and reset, track command selection only for menu
		// 0x2103, and focus the shortcut field so a key can be pressed at once.
		if(itemId>=0 || menuId>=0) {
			categoryList.setEnabled(false);
			categoryList.clearSelection();
			resetButton.setEnabled(false);
			if(menuId==0x2103)
				commandList.addListSelectionListener(this);
			shortcutField.requestFocus();
		} else {
			categoryList.addListSelectionListener(this);
			commandList.addListSelectionListener(this);
			resetButton.addActionListener(this);
		}
		assignButton.addActionListener(this);
		deleteButton.addActionListener(this);
		shortcutField.addKeyListener(this);
	}
	
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if(!(o instanceof PushButton)) {
			return;
		}
		if(o==assignButton) {
			// Does nothing unless a key has been captured.
			if(pendingKeyCode>0) {
				currentTargetLabel.setText("");
				int code = shortcutCode;
				// A negative code means no command is selected, so only the button states are
				// reset.
				if(code>=0) {
					int type = commandType;
					String text = shortcutText;
					
					// Kind 0 with text becomes 0x11, as in updateShortcutInfo; kinds 0x5 and low
					// byte 0x8 are keyed by a looked-up code with flag -type and no text.
					if(type!=0x5 && (byte)type!=0x8) {
						if(type==0 && text!=null)
							type = 0x11;
					} else {
						if(code==0)
							code = app.getToolBar().lookupCode(text, type, true);
						text = null;
						shortcutFlag = -type;
					}
					
					// A result of 0x3 aborts before any state changes, so the pending key and
					// field text stay as they are.
					if(app.getToolBar().buffer.update((byte)type, 
							code, shortcutFlag, text, app.viewMode, 
							pendingKeyCode)==0x3)
						return;
					// Reset is only re-enabled in category mode.
					if(itemId<0 && menuId<0 && !resetButton.isEnabled())
						resetButton.setEnabled(true);
					
					updateShortcutInfo();
					shortcutField.setText("");
					pendingKeyCode = 0;
				}
				deleteButton.setEnabled(shortcutList.getSelectedIndex()>=0);
				assignButton.setEnabled(false);
				revalidate();
			}
		} else if(o==deleteButton) {
			int index = shortcutList.getSelectedIndex();
			// The selected row indexes commandIds because both come from the same find result.
			if(commandIds!=null && index>=0) {
				int code = commandIds[index];
				if(app.getToolBar().buffer.remove(code, 
						app.viewMode, 0x1)==0x3)
					return;
				updateShortcutInfo();
				if(itemId<0 && menuId<0)
					resetButton.setEnabled(true);
			}
			revalidate();
		} else if(o==resetButton) {
			// Shows message c10804, calls setCommandMode(6), then reselects the first category and
			// refills the commands.
			MessageDialog.showErrorCode("c10804");
			app.getToolBar().setCommandMode(6);
			categoryList.setSelectedIndex(0);
			categoryList.ensureIndexIsVisible(0);
			refreshCommands();
			revalidate();
		}
		// After any button press, the label shows what the pending key is currently bound to.
		if(pendingKeyCode>0) {
			String sct = app.getToolBar().getShortcutText(
					pendingKeyCode, app.viewMode);
			currentTargetLabel.setText(sct!=null?sct:"");
		}
	}
	
	/**
	 * Sets commandType for the current mode, then always refreshes the bound-key list.
	 */
	private void refreshCommands() {
		if(itemId>=0) {
			commandType = 0x6;
			String symbolName = (symbolMode? "Symbol:" 
						: app.getToolBar().getName(itemId, -2));
			commandList.fill(app, -1, new String[]{symbolName}, 0);
		} else if(menuId>=0) {
			commandType = commandList.fill(app, -0x2103, null, menuId);
		} else {
			Object o = categoryList.getSelectedData();
			// If the selected category carries no Integer, commandType keeps its previous value.
			if(o instanceof Integer) {
				commandType = commandList.fill(app, (Integer)o, null, 0);
			}
		}
		updateShortcutInfo();
	}
	
	private void updateShortcutInfo() {
		int type = commandType;
		int code = -1;
		int flag = -1;
		String text = null;
		Object data = null;
		switch(type) {
		case 0:
			data = commandList.getSelectedData();
			// String entries hold the code at index 2 and the text from index 3 on; for example
			// "ab5xyz" gives code '5' (53) and text "xyz".
			if(data instanceof String) {
				String temp = (String)data;
				type = 0x11;
				code = temp.charAt(2);
				text = temp.substring(3);
				flag = 0;
			} else if(data instanceof Integer) {
				int id = (Integer)data;
				flag = id;
				data = app.systemConfig.getMenuData(id, 0);
				if(data instanceof MenuItemData)
					code = ((MenuItemData)data).actionId;
			}
			break;
		case 0x6:
			code = itemId;
			if(code<0) {
				data = commandList.getSelectedData();
				if(data instanceof Integer) {
					code = (Integer)data;
				}
			}
			flag = 0;
			break;
		default:
			text = (String)commandList.getSelectedValue();
			if(text!=null && text.length()>0) {
				code = 0;
				if((byte)type==0x8) {
					// The high 16 bits select the case: a value below 10 gives code value|0x4000
					// (3 gives 0x4003); otherwise it is prepended to the text as a character.
					// Since commandType keeps 0x8 in its low byte, later byte checks still match.
					int temp = ((Integer)commandList.getSelectedData()).intValue()>>16;
					if(temp<10) {
						code = temp|0x4000;
					} else {
						text = String.valueOf((char)temp).concat(text);
					}
					// 高位保存附加的字符
					commandType = type = 0x8|temp<<16;
				}
			}
			break;
		}
		// Cached before the 0x5/0x8 rewrite below, which is why the assign branch repeats that
		// rewrite.
		shortcutCode = code;
		shortcutFlag = flag;
		shortcutText = text;
		
		int[] ids = null;
		// With a code of -1 nothing is queried and the list is emptied.
		if(code != -1) {
			if(type==0x5 || (byte)type==0x8) {
				if(code==0)
					code = app.getToolBar().lookupCode(text, type, false);
				flag = -type;
				text = null;
			}
			ids = (int[])app.getToolBar().buffer
					.find((byte)type, code, flag, text, app.viewMode, 0);
		}
		// Each bound code is formatted as a key name, the first row is selected, and delete is
		// enabled.
		if(ids!=null) {
			commandIds = ids;
			int len = ids.length;
			String[] items = new String[len];
			for(int i=0; i<len; i++) {
				items[i] = AcceleratorTable.formatKey(ids[i]);
			}
			shortcutList.setListData(items);
			shortcutList.setSelectedIndex(0);
			revalidate();
			shortcutList.ensureIndexIsVisible(0);
			deleteButton.setEnabled(true);
		} else {
			commandIds = null;
			shortcutList.setListData(new String[]{});
			deleteButton.setEnabled(false);
		}
	}
	
	public void valueChanged(ListSelectionEvent e) {
		Object o = e.getSource();
		if(o==categoryList) {
			refreshCommands();
			revalidate();
		} else if(o==commandList) {
			updateShortcutInfo();
			revalidate();
		}
	}

	/**
	 * Presses of a modifier alone, or keys that map to code 0, are ignored.
	 */
	public void keyPressed(KeyEvent e) {
		int key = e.getKeyCode();
		int code = AcceleratorTable.fromKeyEvent(key, e.getModifiers());
		if(key==KeyEvent.VK_SHIFT || key==KeyEvent.VK_CONTROL 
				|| key==KeyEvent.VK_ALT || key==KeyEvent.VK_META 
				|| code==0) {
			return;
		}
		// Code 10 while a key is pending first assigns that key, then falls through to the
		// clearing path as code 8.
		if(code==10 && pendingKeyCode>0) {
			// 先指定当前按键, 再清空输入
			actionPerformed(new ActionEvent(assignButton, 0, null));
			e.consume();
			code = 8;
		}
		// Clears the pending key and restores the dialog's default button through focusLost.
		if(code==8) {
			pendingKeyCode = 0;
			shortcutField.setText("");
			currentTargetLabel.setText("");
			assignButton.setEnabled(false);
			focusLost(null);
			return;
		}
		// A null text means the key cannot be used, so nothing changes.
		String typeName = app.getToolBar().getShortcutText(code, app.viewMode);
		if(typeName==null)
			return;
		currentTargetLabel.setText(typeName);
		assignButton.setEnabled(true);
		pendingKeyCode = code;
		shortcutField.setText(AcceleratorTable.formatKey(code));
		focusGained(null);
		e.consume();
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Typed characters are consumed; the field text is only set through formatKey.
	 */
	public void keyTyped(KeyEvent e) {
		e.consume();
	}
	
	/**
	 * Makes assign the default button only while it is enabled and the owner is a KeyNavDialog.
	 */
	public void focusGained(FocusEvent e) {
		Window window = ComponentUtil2.getOwnerWindow(shortcutField);
		if(!(window instanceof KeyNavDialog))
			return;
		if(assignButton.isEnabled())
			((KeyNavDialog)window).getRootPane().setDefaultButton(assignButton);
	}

	/**
	 * Restores the dialog wrapper as the default button.
	 */
	public void focusLost(FocusEvent e) {
		Window window = ComponentUtil2.getOwnerWindow(shortcutField);
		if(!(window instanceof KeyNavDialog))
			return;
		((KeyNavDialog)window).getRootPane().setDefaultButton(((KeyNavDialog)window).getWrapper());
	}
	/**
	 * Returns early after a release or before initComponents, because categoryList is then null.
	 */
	public void onEvent(int id) {
		if(categoryList==null)
			return;
		if(id==0) {
			refreshCommands();
			return;
		}
		shortcutField.removeFocusListener(this);
		shortcutField.removeKeyListener(this);
		commandList = null;
		categoryList = null;
		shortcutList = null;
		currentTargetLabel = null;
		shortcutField = null;
		resetButton = null;
		deleteButton = null;
		assignButton = null;
	}
}

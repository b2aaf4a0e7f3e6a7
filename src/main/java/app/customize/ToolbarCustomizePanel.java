/*
 * Edits the toolbar layout as a tree in a MenuTreeView. buildNodeTree builds the root from
 * editorManager bars, creatable entries and, unless fullPending is set, the custom slots, each
 * group sorted by label. The buttons hand edits to the tree, and the category list fills the
 * function list that the create button draws from. updateButtonStates sets which buttons are
 * enabled for the selected node. onEvent(3) writes a changed tree back to the entry store, adding
 * new slots and removing dropped ones; onEvent(0) rebuilds the tree; any non-zero condition then
 * drops the references.
 */
package app.customize;

import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;

import emo.ebeans.data.MenuDataProvider;
import emo.ebeans.data.MenuOption;
import app.system.AppSystem;
import app.system.BarManager;
import emo.system.BarCustomData;
import app.system.NameResolver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ToolbarCustomizePanel extends BasePanel implements ActionListener, ListSelectionListener {
	private PushButton createButton;
	private PushButton newToolbarButton;
	private PushButton newSubmenuButton;
	private PushButton newSeparatorButton;
	private PushButton renameButton;
	private PushButton deleteButton;
	private PushButton changeIconButton;
	private PushButton moveUpButton;
	private PushButton moveDownButton;
	private PushButton resetButton;
	/**
	 * Its kind field is read in updateButtonStates.
	 */
	private CustomizeItemList functionList;
	private CustomizeItemList categoryList;
	private MenuTreeView toolbarTree;
	private MenuDataProvider dataProvider;
	AppSystem app;
	
	public ToolbarCustomizePanel(AppSystem app) {
		this.app = app;
	}
	
	@Override
	protected void initComponents(KeyNavDialog owner) {
		dataProvider = app.systemConfig;
		
		MnemonicLabel lbl = new MnemonicLabel("工具栏条目(B):", 'b');
		lbl.layoutIn(this, 14, 2);
		// The initial tree uses pending values because fullPending is false.
		toolbarTree = new MenuTreeView(buildNodeTree(false), this, 2);
		lbl.setLabelFor(toolbarTree);
		owner.onItemAdded(toolbarTree, 'B');
		int mw = 435, mh = 148;
		ComponentUtil2.addPreferred(ComponentUtil2.createScrollPane(
				toolbarTree, 22)
				, this, 14, 22, mw, mh);
		
		// Buttons are stacked 28 px apart from y 22, so the tenth (reset) sits at 22 + 9*28 = 274.
		int bx = 465;
		int py = 22;
		final int rh = 28;
		
		createButton = new PushButton("创建(C)", 'C');
		createButton.added(this, bx, py, 105, owner);
		py += rh;
		newToolbarButton = new PushButton("新工具栏(T)", 'T');
		newToolbarButton.added(this, bx, py, 105, owner);
		py += rh;
		newSubmenuButton = new PushButton("新子菜单(S)", 'S');
		newSubmenuButton.added(this, bx, py, 105, owner);
		py += rh;
		newSeparatorButton = new PushButton("新分隔线(A)", 'A');
		newSeparatorButton.added(this, bx, py, 105, owner);
		py += rh;
		renameButton = new PushButton("重命名(N)", 'N');
		renameButton.added(this, bx, py, 105, owner);
		py += rh;
		deleteButton = new PushButton("删除(D)", 'D');
		deleteButton.added(this, bx, py, 105, owner);
		py += rh;
		changeIconButton = new PushButton("更换图标(O)...", 'O');
		changeIconButton.added(this, bx, py, 105, owner);
		py += rh;
		moveUpButton = new PushButton("上移(P)", 'P');
		moveUpButton.added(this, bx, py, 105, owner);
		py += rh;
		moveDownButton = new PushButton("下移(W)", 'W');
		moveDownButton.added(this, bx, py, 105, owner);
		py += rh;
		resetButton = new PushButton("重新设置(R)", 'R');
		resetButton.added(this, bx, py, 105, owner);
		
		new GroupTitleLabel("功能", 445).added(this, 4, 176);
		Object ids = app.getToolBar().getCodes(0x6000, 0x2);
		categoryList = new CustomizeItemList(ids, app.getToolBar().getNames(ids, 0x2)
				, 212, 121);
		categoryList.addWithMenu(ToolbarCustomizePanel.this, 14, 190, 
				new MnemonicLabel("类别(G):", 'G'), -1, owner);
		categoryList.addListSelectionListener(this);
		functionList = new CustomizeItemList(212, 121);
		functionList.addWithMenu(ToolbarCustomizePanel.this, 236, 190, 
				new MnemonicLabel("功能(F):", 'f'), -2, owner);
		functionList.addListSelectionListener(this);
		
		// Fills the function list from the initially selected category.
		valueChanged(null);
		createButton.addActionListener(this);
		newToolbarButton.addActionListener(this);
		newSubmenuButton.addActionListener(this);
		newSeparatorButton.addActionListener(this);
		renameButton.addActionListener(this);
		deleteButton.addActionListener(this);
		changeIconButton.addActionListener(this);
		moveUpButton.addActionListener(this);
		moveDownButton.addActionListener(this);
		resetButton.addActionListener(this);
	}
	
	public void valueChanged(ListSelectionEvent ev) {
		// A null event, from initComponents or onEvent, refills the functions. Selections in
		// any other list only update the tree buttons.
		if(ev!=null && ev.getValueIsAdjusting())
			return;
		if(ev!=null && ev.getSource()!=categoryList) {
			toolbarTree.refreshButtons();
			return;
		}
		Object selection = categoryList.getSelectedData();
		if(selection instanceof Integer)
			functionList.fill(app, (Integer)selection, null, 2);
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if(!(o instanceof PushButton))
			return;
		
		// Builds a node from the selected function relative to the selected tree node; reset is
		// enabled only if addNode accepts it.
		if(o==createButton) {
			if(toolbarTree.addNode(new OutlineNode(dataProvider, null)
					.insertEntry(functionList, toolbarTree.getSelectedNode(), 2), 2))
				resetButton.setEnabled(true);
		} else if(o==newToolbarButton) {
			toolbarTree.insertItem(4);
			resetButton.setEnabled(true);
		} else if(o==newSubmenuButton) {
			toolbarTree.insertItem(1);
			resetButton.setEnabled(true);
		} else if(o==newSeparatorButton) {
			toolbarTree.insertItem(3);
			resetButton.setEnabled(true);
		} else if(o==renameButton) {
			toolbarTree.resetTree();
		} else if(o==deleteButton) {
			toolbarTree.removeSelected();
			resetButton.setEnabled(true);
		} else if(o==changeIconButton) {
			toolbarTree.changeIcon();
		} else if(o==moveUpButton || o==moveDownButton) {
			toolbarTree.moveSelected(o==moveUpButton);
			resetButton.setEnabled(true);
		} else if(o==resetButton) {
			// Calls setCommandMode(0x8) and swaps in a fullPending tree, which has no custom
			// slots.
			app.getToolBar().setCommandMode(0x8);
			toolbarTree.setSourceNode(buildNodeTree(true), true);
			resetButton.setEnabled(true);
		}
	}

	protected void setCommandsEnabled(boolean isAllSelected) {
		resetButton.setEnabled(isAllSelected);
	}
	
	/**
	 * canDelete on a top-level node requires flag 0x10, which buildNodeTree sets only on custom
	 * slots. New toolbar is allowed only on a level-1 node that has no children or lacks flag 0x2.
	 */
	void updateButtonStates(OutlineNode node, boolean editable, 
			boolean allowMoveUp, boolean allowMoveDown, boolean hasIcon) {
		int lvl = node.getLevel();
		boolean canDelete = editable
				&& (lvl>1 || node.hasFlag(0x10));
		boolean canRename = toolbarTree.canEdit(node);
		boolean hasItem = false;
		if(lvl==1 && (node.getChildCount()==0 || !node.hasFlag(0x2))
				)
			hasItem = true;
		Object selection = functionList.getSelectedData();
		boolean canCreate = editable && selection!=null;
		// Below level 1, at level 3 or deeper or inside a level-2 node that has children and flag
		// 0x2, a kind 0 function that dataProvider reports as a MenuOption cannot be created.
		if(editable && lvl > 1 && ((lvl > 2) || (node.getChildCount() > 0
				&& node.hasFlag(0x2))) && functionList.kind == 0) {
			Object rec = dataProvider.getInfo(0xFF, selection , 0);
			if(rec instanceof MenuOption)
				canCreate = false;
		}
		createButton.setEnabled(canCreate);
		newToolbarButton.setEnabled(hasItem);
		newSeparatorButton.setEnabled(editable);
		
		deleteButton.setEnabled(canDelete);
		changeIconButton.setEnabled(hasIcon);
		renameButton.setEnabled(canRename);
		moveUpButton.setEnabled(allowMoveUp);
		moveDownButton.setEnabled(allowMoveDown);
		newSubmenuButton.setEnabled(editable);
	}

	/*
	 * 按名称插入排序, 从 apos 开始的条目参与排序.
	 */
	private int[] sortByName(int[] codes, String[] names, int len, int apos) {
		int[] r = new int[len];
		short cmd;
		String s = null;
		int tmp, i, j;
		for(i=0; i<len; i++) {
			// Codes are narrowed to short; those under 0x800 take their label from editorManager,
			// the rest from the entry store.
			cmd = (short)codes[i];
			if(cmd<0x800) {
				s = app.editorManager.getLabel(cmd);
			} else {
				s = app.getToolBar().getEntryStore().getLabel(cmd);
			}
			tmp = i;
			for(j=apos; j<i; j++) {
				if(NameResolver.compareNames(s, names[j]) > 0) continue;
				System.arraycopy(r, j, r, j+1, i-j);
				System.arraycopy(names, j, names, j+1, i-j);
				tmp = j;
				break;
			}
			r[tmp] = cmd;
			names[tmp] = s;
		}
		return r;
	}

	private OutlineNode buildNodeTree(boolean fullPending) {
		int tmp, len, i, ec;
		short c;
		String s;
		// Fills 55 codes: 1, 2, 19, then 3..18 and 20..55.
		int[] codes = new int[55];
		codes[0] = 1;
		codes[1] = 2;
		codes[2] = 19;
		for(i=3, c=3; i<codes.length; i++) {
			if(c==19)
				c++;
			codes[i] = c++;
		}
		BarManager m = app.editorManager;
		ec = 0;
		// Filters in place; this is safe because ec never passes i.
		for(i=0; i<codes.length; i++) {
			tmp = codes[i];
			if(m.isUsable(tmp)) {
				if(m.isVisible(tmp)) {
					if(m.getFlags(tmp, 0x40000)==0) {
						// 要显示的命令
						s = m.getLabel(tmp);
						if(s!=null && s.length()>0)
							codes[ec++] = tmp;
					}
				}
			}
		}
		len = ec;
		// 前两项中代码为1或2的条目之后才参与排序
		ec = 0;
		// Checks positions 1 and then 0: if codes[1] is 1 or 2, the first two stay unsorted; if
		// only codes[0] is, the first stays.
		int borderPos = 2;
		while(borderPos-->0) {
			if(codes[borderPos]==2 
					|| codes[borderPos]==1) {
				ec = borderPos+1;
				break;
			}
		}
		BarCustomData store = app.getToolBar().getEntryStore();
		String[] names;
		Object sub;
		Object iif;
		OutlineNode parent;
		OutlineNode r = new OutlineNode(dataProvider, null);
		names = new String[len];
		codes = sortByName(codes, names, len, ec);
		for(i=0; i<len; i++) {
			tmp = codes[i];
			// Reads pending values (mode 1) unless fullPending is set.
			int mw = fullPending?0:1;
			sub = store.getValue(tmp, app.viewMode, mw);
			iif = m.getOverrideValue(tmp, -1, mw);
			parent = new OutlineNode(dataProvider, names[i]
					, sub, iif, tmp, 0);
			// A full reset forces flag 0x4 on bars 1, 2 and 6; otherwise the flag follows the
			// store.
			if(fullPending 
					&& (tmp == 1 
					|| tmp == 2 
					|| tmp == 6)
					) {
				parent.addFlag(0x4);
			} else {
				parent.addFlag(store.hasFlag(tmp, 0)?0x4:-5);
			}
			
			r.add(parent);
		}
		
		// 编号56以后的其余可创建条目
		tmp = m.reservedCount-56;
		// tmp counts reserved codes from 56 upward, len counts codes past reservedCount, and both
		// feed one array.
		int[] ids = null;
		len = m.totalCount-m.reservedCount;
		ec=0;
		if(tmp+len>0) {
			ids = new int[tmp+len];
			int k;
			for(i=0; i<tmp; i++) {
				k = i+56;
				if(m.isUsable(k)) {
					if(m.canCreate(k)) {
						if(m.isVisible(k)) {
							if(m.getFlags(k, 0x40000)==0) {
								ids[ec++] = k;
							}
						}
					}
				}
			}
			for(i=0; i<len; i++) {
				k = m.reservedCount+i;
				if(m.isUsable(k)) {
					if(m.canCreate(k))
						ids[ec++] = k;
				}
			}
		}
		if(ec>0) {
			names = new String[ec];
			ids = sortByName(ids, names, ec, 0);
			Object cmd;
			for(i=0; i<ec; i++) {
				tmp = ids[i];
				parent = new OutlineNode(dataProvider, names[i]
						, m.getValue(tmp, -1, 3), null, tmp, m.getItemKind(tmp));
				parent.addFlag(store.hasFlag(tmp, 0)?0x4:-5);
				cmd = m.getItemData(tmp, 4);
				// Flag 0x400 is set unless the item data is 4095 or flag 0x8000 is set; onEvent
				// later skips the rename and value steps for such nodes.
				if((cmd==null || ((Integer)cmd).intValue()!=4095)
						&& m.getFlags(tmp, 0x8000)==0) {
					parent.addFlag(0x400);
				}
				r.add(parent);
			}
		}
		
		// A full reset returns here, so custom slots are left out.
		if(fullPending)
			return r;
		// 自定义菜单
		ids = store.slotIds;
		tmp = (ids!=null?ids.length:0);
		names = new String[tmp];
		ec = 0;
		if(tmp>0) {
			int[] slots = new int[tmp];
			for(i=0; i<tmp; i++) {
				if(ids[i]>0)
					slots[ec++] = i+0x800;
			}
			ids = slots;
			if(ec>0) {
				names = new String[ec];
				ids = sortByName(ids, names, ec, 0);
			}
		}
		int flags;
		for(i=0; i<ec; i++) {
			tmp = ids[i];
			parent = new OutlineNode(dataProvider, names[i]
					, store.getValue(tmp, -1, 1), null, tmp, 0);
			// 0x10 marks a custom slot; 0x40 is added when the store lacks flag 1.
			flags = 0x10;
			if(store.hasFlag(tmp, 0)) flags |= 0x4;
			if(!store.hasFlag(tmp, 1)) flags |= 0x40;
			parent.addFlag(flags);
			r.add(parent);
		}
		
		return r;
	}
	
	/*
	 * 对当前的修改进行处理并使其生效或还原.
	 */
	public void onEvent(int condition) {
		if(toolbarTree==null) {
			return;
		}
		if(condition==0) {
			toolbarTree.setSourceNode(buildNodeTree(false), false);
			valueChanged(null);
			return;
		}
		// Writes back only for condition 3, and only when the tree has changed.
		if(condition==3 && toolbarTree.state!=0) {
			BarCustomData store = app.getToolBar().getEntryStore();
			int[] old = store.slotIds;
			int tmp, len, i, ec;
			OutlineNode node;
			OutlineNode root = (OutlineNode)toolbarTree.getRoot();
			len = root.getChildCount();
			int[] alt = new int[len];
			ec = 0;
			for(i=0; i<len; i++) {
				node = (OutlineNode)root.getChildAt(i);
				tmp = node.type;
				// A negative type marks a node made in the tree, so a new slot is added under its
				// name.
				if(tmp<0) {
					tmp = store.addSlot((String)(node.getUserObject()), 0);
				}
				// Custom nodes are recorded in alt so they survive the cleanup below; with 0x40
				// set, setEntry is skipped for them.
				if(node.hasFlag(0x10)) {
					alt[ec++] = tmp;
					if(node.hasFlag(0x40))
						continue;
				}
				// By default the store itself is passed; flag 0x800 sends the node's collected
				// values, and tree state bit 0x4 sends null.
				Object subCmds = store;
				if(!node.hasFlag(0x400)) {
					// Renames only existing custom slots, since a new slot has tmp different from
					// node.type.
					if(tmp==node.type && node.hasFlag(0x10)) {
						store.setName(tmp, (String)(node.getUserObject()));
					}
					if(node.hasFlag(0x800)) {
						subCmds = node.collectValues();
					} else if((toolbarTree.state&0x4)!=0) {
						subCmds = null;
					}
				}
				app.getToolBar().setEntry(tmp, node.hasFlag(0x4), subCmds);
			}
			// Walks the old slots backwards and removes each positive slot whose code is missing
			// from alt.
			if(old!=null) {
				// 删除不再保留的自定义菜单
				for(i=old.length; i-->0;) {
					if(old[i]<=0)
						continue;
					tmp = i+0x800;
					for(int j=0; j<ec; j++) {
						if(tmp==alt[j]) {
							tmp = -1;
							break;
						}
					}
					if(tmp>0)
						store.removeSlot(tmp);
				}
			}
		}
		// Every non-zero condition ends here, so the panel cannot be used afterwards.
		toolbarTree = null;
		categoryList = null;
		functionList = null;
		deleteButton = null;
		renameButton = null;
		newSeparatorButton = null;
		newToolbarButton = null;
		createButton = null;
		resetButton = null;
		moveDownButton = null;
		moveUpButton = null;
		changeIconButton = null;
	}
}

/*
 * Tree of user templates, whose leaves of type 1 wrap a TextCell. Pressing a leaf selects it in
 * the selection context and releasing undoes that, with a shared flag in TreeStateStore pairing
 * the two. Templates dragged from a template assistant are dropped into folders, duplicates are
 * skipped, and the library is saved; the popup menu only deletes. Both edits refresh the tree
 * first and act on the matching node found in the new tree.
 */
package app.library;

import app.dragdrop.SelectionContext;
import app.sheet.util.EditSession;
import app.ui.MenuButton;
import app.ui.ToolbarButton;
import app.ui.TreeNodeBase;
import app.text.cell.TextCell;
import app.text.field.template.TemplateMatcher;
import app.text.template.TemplateAssistant;
import app.ui.tree.state.TreeStateStore;

import app.system.AppSystem;
import app.system.Resource;
import app.system.DragDropHub;
import app.system.MessageDialog;

import java.awt.datatransfer.Transferable;

import javax.swing.JOptionPane;

public class UserTemplateTree
	extends TreeDragController {
	public UserTemplateTree(AppSystem host, TreeNodeBase hostPanel, LibraryNode itemRoot) {
		super(host, hostPanel, 6);
		this.itemRoot = itemRoot;
	}

	@Override
	protected void onNodeActivated(TreeNodeBase itemNode) {
		LibraryNode textLeafItem = (LibraryNode)itemNode;
		if (textLeafItem != null && textLeafItem.type == 1) { //点击用户模板
			cancelPending(); //清除双击时的pendingAction
			// Activation keeps the cell selected and leaves the flag set by onNodeArmed unchanged.
			SelectionContext.select(host, (TextCell)textLeafItem.getUserObject());
		}
	}

	@Override
	protected void onNodeArmed(TreeNodeBase itemNode) {
		LibraryNode textLeafItem = (LibraryNode)itemNode;
		if (textLeafItem != null && textLeafItem.type == 1) { //点击用户模板
			SelectionContext.select(host, (TextCell)textLeafItem.getUserObject());
			// The flag tells onNodeRelease that this press made a selection it must undo.
			TreeStateStore.getInstance().legacyMode = true;
		}
	}

	@Override
	protected void onNodeRelease(TreeNodeBase itemNode) {
		LibraryNode textLeafItem = (LibraryNode)itemNode;
		// Without the flag set by onNodeArmed, the release leaves the selection alone.
		if (textLeafItem != null && TreeStateStore.getInstance().legacyMode && textLeafItem.type == 1) { //点击用户模板
			SelectionContext.deselect(host);
			TreeStateStore.getInstance().legacyMode = false;
		}
	}

	@Override
	protected boolean isDragging() {
		return true;
	}

	@Override
	protected void showPopupMenu(TreeNodeBase hostItem, int x, int y, int dropX) {
		resetState(Boolean.FALSE); //右键菜单也应该触发清除pendingAction
		LibraryNode storeItem = (LibraryNode)hostItem;
		//根据选中的分类树节点目前只有一种可能：删除
		//选中单个可删除项
		ToolbarButton expandBtn = null;
		int index = 0;
		// Only deletable nodes get a menu. For example, dropped templates carry flags 33, whose
		// bit 1 marks them deletable.
		if (storeItem != null && storeItem.isDeletable()) {
			if (expandBtn == null) {
				expandBtn = new ToolbarButton(this, x + 2, y, dropX, 0);
			}
			MenuButton bt = MenuButton.createWithListener("删除(D)", 'D', index, this);
			index++;
			expandBtn.add(bt);
			add(expandBtn);
		}
		if (expandBtn != null) {
			expandBtn.showAt(null, 0, 0);
		}
	}

	@Override
	protected void onActionEvent(Object actionEvent) {
		MenuButton bt = (MenuButton)actionEvent;
		// Confirmation comes first; only then is the tree refreshed and the node found again,
		// removed from its parent, and the library saved.
		if (bt.getText().equals("删除(D)") && MessageDialog.showErrorCode("c51564") == JOptionPane.YES_OPTION) {
			LibraryNode deleteItem = (LibraryNode)getSelected();
			applyTreeChange(null, 1); //更新文本类型树
			LibraryNode itemCopy = EditSession.findNode(itemRoot, deleteItem); //树的一致性
			if (itemCopy == null) {
				return;
			}
			setSelected(itemCopy, -1);
			LibraryNode itemParent = (LibraryNode)itemCopy.getParent();
			itemParent.remove(itemCopy);
			refreshNode(itemParent, 48);
			EditSession.saveLibrary(host, 1, itemRoot);
		}
	}

	@Override
	protected int dropIndexAt(int x, int y, Transferable transferable, boolean success) {
		if (!canImportData(transferable)) {
			return -1;
		}
		LibraryNode targetItem = (LibraryNode)getNodeAt(x, y); // 目标项
		if (targetItem != null) {
			// A probe returns 0 over a folder and -1 over any other node; with no node under the
			// pointer, the method returns 1.
			if (!success) {
				if (targetItem.isFolder()) {
					return 0;
				}
				return -1;
			}
			else if (targetItem.isFolder()) {
				//以修改分类选中子项为目标，保证树一致性
				applyTreeChange(null, 1); //更新文本类型树
				LibraryNode actualItem = EditSession.findNode(itemRoot, targetItem);
				if (actualItem == null) {
					return -1;
				}
				setSelected(actualItem, -1);
				try {
					Object sourceObj = transferable.getTransferData(DragDropHub.FLAVOR);
					if (sourceObj instanceof Resource) {
						Resource storeRes = (Resource)sourceObj;
						Object obj = storeRes.getClipItem().getAssistant();
						if ( (obj instanceof TemplateAssistant)) {
							TemplateAssistant assistant = (TemplateAssistant)obj;
							TextCell sourceCat = assistant.getCell();
							if (sourceCat != null) {
								LibraryNode checkItem;
								int size = actualItem.getChildCount();
								for (int i = 0; i < size; i++) { //判断已有的文本类型找重复
									checkItem = (LibraryNode)actualItem.getChildAt(i);
									// A matching template already in the folder is selected
									// instead of added, and 1 is returned without saving.
									if (checkItem.type == 1 && TemplateMatcher.isSame(host, sourceCat, (TextCell)checkItem.getUserObject())) {
										setSelected(actualItem, i);
										return 1;
									}
								}
								// New leaves get type 1 and flags 33: locked (0x20) and deletable
								// (1).
								actualItem.add(new LibraryNode(sourceCat, sourceCat.getDisplayText(), 1, 33));
								refreshNode(actualItem, 48);
								EditSession.saveLibrary(host, 1, itemRoot);
							}
						}
					}
				}
				catch (Exception ex) {
				}
			}
		}
		// Failures while reading the payload are ignored, and the drop still reports 1.
		return 1;
	}

	/**
	 * Accepts only a Resource whose clip item's assistant is a TemplateAssistant with a cell; any
	 * exception means no.
	 */
	private boolean canImportData(Transferable transferable) {
		try {
			Object sourceObj = transferable.getTransferData(DragDropHub.FLAVOR);
			if (sourceObj instanceof Resource) {
				Resource storeRes = (Resource)sourceObj;
				Object obj = storeRes.getClipItem().getAssistant();
				if (obj instanceof TemplateAssistant) {
					TemplateAssistant assistant = (TemplateAssistant)obj;
					TextCell sourceCat = assistant.getCell();
					if (sourceCat != null) {
						return true;
					}
				}
			}
			return false;
		}
		catch (Exception ex) {
			return false;
		}
	}

	protected void resetState(Object reason) {
		// Only the Boolean.FALSE instance clears the pending action and the hover node; any other
		// reason is ignored.
		if (reason == Boolean.FALSE) {
			cancelPending();
			hoverNode2 = null;
		}
	}
}

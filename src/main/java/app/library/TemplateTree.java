/*
 * Drag-and-drop tree for the template library. Activating a file node opens it as a document,
 * fetching its bytes from the server into a temporary file when needed. The popup menu offers
 * add-type, delete and refresh according to each node's flags. Menu actions first rebuild the tree
 * and find the selected node again in it, then delete files or folders on disk or through
 * EditSession. Drops onto a folder add the current target to the library under a dotted category
 * path.
 */
package app.library;

import app.sheet.util.DocumentTools;
import app.sheet.util.EditSession;
import app.ui.MenuButton;
import app.ui.ToolbarButton;
import app.ui.TreeNodeBase;

import app.system.AppSystem;
import app.system.DragDropHub;
import app.system.ErrorLog;
import app.system.MessageDialog;
import app.system.SystemPaths;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

public class TemplateTree
	extends TreeDragController {
	public TemplateTree(AppSystem host, TreeNodeBase hostPanel, LibraryNode itemRoot) {
		super(host, hostPanel, 1);
		this.itemRoot = itemRoot; //需要初始化根
	}

	@Override
	protected void onNodeActivated(TreeNodeBase node) {
		LibraryNode storeItem = (LibraryNode)node;
		// Type 3 nodes hold a file name. Unlocked ones are opened from a fixed subfolder of the
		// directory returned for 1, with '.eit' added. Locked ones use the name as a path in local
		// mode or as a server key in server mode.
		if (storeItem.type == 3) {
			Object storeFile = node.getUserObject();
			if (storeFile instanceof String) {
				String rootPath;
				String fileName;
				File f;
				fileName = (String)storeFile;
				if (!storeItem.isLocked()) {
					rootPath = this.host.getDoorManager().getDirectory(1);
					fileName = rootPath + File.separator + "红头公文" + File.separator +
						fileName + ".eit";
					DocumentTools.openFile(this.host, fileName,
												 1, false);
				}
				else {
					if (!EditSession.serverMode) {
						DocumentTools.openFile(this.host, fileName,
												   1, false);
					}
					else {
						EditSession.path = fileName;
						// Clearing data first means a null after execute signals that nothing was
						// fetched.
						EditSession.data = null;
						EditSession.execute(this.host, 3841,
											null, null); //取模板数据
						byte[] data = EditSession.data;
						if (data == null) {
							return;
						}
						// A millisecond-stamped name keeps successive temporary files apart; the
						// file is deleted right after opening.
						rootPath = SystemPaths.getPath(6) + File.separator +
							System.currentTimeMillis() + "temp";
						f = new File(rootPath);
						try {
							FileOutputStream ost = new FileOutputStream(f);
							try {
								ost.write(data);
							}
							finally {
								ost.close();
							}
						}
						catch (IOException ie) {
							ErrorLog.log(ie);
						}
						DocumentTools.openFile(this.host, rootPath,
													1, false);
						//打开后删除临时文件
						f.delete();
					}
				}
			}
		}
		else if (storeItem.type == 5) {
			Object storeFile = node.getUserObject();
			// Type 5 and 6 nodes hold a String array: element 0 is the path or server key, and for
			// type 6 element 1 names the temporary '.eit' file.
			if (storeFile instanceof String[]) {
				DocumentTools.openFile(this.host, ( (String[])storeFile)[0],
											1, false);
			}
		}
		else if (storeItem.type == 6) {
			Object storeFile = node.getUserObject();
			if (storeFile instanceof String[]) {
				EditSession.path = ( (String[])storeFile)[0];
				EditSession.data = null;

				EditSession.execute(this.host, 3841, null, null);
				if (EditSession.data == null) {
					return;
				}
				String fileName = DocumentTools.getTempPath() +
					( (String[])storeFile)[1] + ".eit";
				File ff = new File(fileName);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(ff);
					fos.write(EditSession.data);
				}
				catch (IOException ex) {
					ErrorLog.log(ex);
					// A failed write is logged and nothing is opened.
					return;
				}
				finally {
					try {
						if (fos != null) {
							fos.close();
						}
					}
					catch (IOException ex1) {
					}
				}
				DocumentTools.openFile(this.host, fileName,
											1, false);
				ff.delete(); //删除临时本地项
			}
		}
	}

	@Override
	protected void showPopupMenu(TreeNodeBase hostItem, int x, int y, int dx) {
		LibraryNode storeItem = (LibraryNode)hostItem;
		if (storeItem != null) {
			ToolbarButton expandBtn = null;
			int index = 0;
			// Entries are added in the order add-type, delete, refresh and numbered consecutively.
			// For example, flags 18 (2 + 0x10) give add-type and refresh, and flags 33 (1 + 0x20)
			// give only delete. If no flag is set, no menu is shown.
			if (storeItem.isInsertable()) {
				if (expandBtn == null) {
					expandBtn = new ToolbarButton(this, x + 2,
																  y, dx, 0);
				}
				MenuButton bt = MenuButton.createWithListener("添加类型(T)", 'T', index++, this);
				expandBtn.add(bt);
			}
			if (storeItem.isDeletable()) {
				if (expandBtn == null) {
					expandBtn = new ToolbarButton(this, x + 2,
																  y, dx, 0);
				}
				MenuButton bt = MenuButton.createWithListener("删除(D)", 'D', index++, this);
				expandBtn.add(bt);
			}
			if (storeItem.isReloadable()) {
				if (expandBtn == null) {
					expandBtn = new ToolbarButton(this, x + 2,
																  y, dx, 0);
				}
				MenuButton bt = MenuButton.createWithListener("刷新(R)", 'R', index++, this);
				expandBtn.add(bt);
			}
			if (expandBtn != null) {
				add(expandBtn);
				expandBtn.showAt(null, 0, 0);
			}
		}
	}

	@Override
	public void onActionEvent(Object actionEvent) {
		LibraryNode selectedItem = (LibraryNode)getSelected();
		// Rebuilding may replace nodes, so the selection is looked up again in the new tree, and
		// the action is dropped if it is gone.
		applyTreeChange(null, 2); //更新文本类型树
		LibraryNode itemCopy = EditSession.findNode(itemRoot, selectedItem);
		if (itemCopy == null) {
			return;
		}
		setSelected(itemCopy, -1);
		LibraryNode storeItem = itemCopy;
		MenuButton bt = (MenuButton)actionEvent;
		String menuName = bt.getText();
		// The action is chosen by comparing the button text with the labels used in showPopupMenu,
		// so both must stay identical.
		if (menuName.equals("删除(D)")) { //删除项
			if (!storeItem.isFolder()) { //删除文件
				if (MessageDialog.showErrorCode("c51564") == JOptionPane.YES_OPTION) {
					LibraryNode st = (LibraryNode)storeItem.getParent();
					removeNode(storeItem);
					//更新树状态
					while (st != null) {
						// Every ancestor up to the tree root is marked after the removal.
						st.setState(130);
						st = (LibraryNode)st.getParent();
					}

					if (!EditSession.serverMode) {
						// In local mode a file node's user object is a path String; in server mode
						// it is a String array whose element 0 is the key.
						File f = new File( (String)storeItem.getUserObject());
						f.delete();
					}
					else {
						EditSession.path = ( (String[])storeItem.getUserObject())[0];
						EditSession.execute(host, 3842, null, null);
						EditSession.saveLibrary(host, 2, itemRoot);
					}

				}
			}
			else { //删除目录
				if (MessageDialog.showErrorCode("c51562") == JOptionPane.YES_OPTION) {
					if (!EditSession.serverMode) {
						removeNode(storeItem);
						File f = new File(storeItem.toString());
						DocumentTools.deleteFiles(f, true); //删除所有文件
						f.delete();
					}
					else {
						// In server mode each file in the subtree is deleted before the folder
						// node is removed and the library saved.
						deleteChildren(storeItem);
						removeNode(storeItem);
						EditSession.saveLibrary(host, 2, itemRoot);
					}
				}
			}
		}
		else if (menuName.equals("添加类型(T)")) {
			ItemEditDialog editDialog = new ItemEditDialog(this.host.hostFrame, this.host, true,
				4, null);
			editDialog.setVisible(true);
		}
		else if (menuName.equals("刷新(R)")) {
			applyTreeChange(null, 2); //更新文本类型树
		}
	}

	/**
	 * Walks the subtree depth-first and sends a delete for each file node's server key; folder
	 * nodes themselves issue no request.
	 */
	private void deleteChildren(LibraryNode storeItem) {
		int size = storeItem.getChildCount();
		LibraryNode childItem = null;
		for (int i = 0; i < size; i++) {
			childItem = (LibraryNode)storeItem.getChildAt(i);
			if (!childItem.isFolder()) { //删除文件
				EditSession.path = ( (String[])childItem.getUserObject())[0];
				host.dispatchBindings(3842, null, null);
			}
			else { //递归处理子目录
				deleteChildren(childItem);
			}
		}
	}

	@Override
	protected int dropIndexAt(int x, int y, Transferable transferable,
							  boolean success) {
		// Return values: -1 rejects, 1 accepts during a probe, and 0 means the drop has been
		// applied.
		if (!canImportData(transferable)) {
			return -1;
		}
		LibraryNode targetItem = (LibraryNode)getNodeAt(x, y); // 目标项
		LibraryNode libRoot = TemplateLibraryView.getLibrary(host);
		if (targetItem == null) {
			targetItem = libRoot;
		}
		//目标须为目录，或其父节点为目录
		if (targetItem != libRoot && !targetItem.isFolder()
			&& !(targetItem = (LibraryNode)targetItem.getParent()).isFolder()) {
			return -1;
		}
		if (success) {
			host.getSystemConfig().target.commit();
			String category = host.getSystemConfig().target.getText();
			String fileName = targetItem.text == null ? "" : targetItem.text;
			// The category path joins ancestor names below the root with dots. Dropping on 'B'
			// inside 'A' gives 'A.B'; dropping on the root gives an empty string.
			while ( (targetItem = (LibraryNode)targetItem.getParent()) != null &&
				   !targetItem.isRoot()) {
				fileName = targetItem.text + "." + fileName;
			}
			EditSession.addToLibrary(this.host,
									   this.host.getSystemConfig().target,
									   category, fileName);
			return 0;
		}
		return 1;
	}

	/**
	 * Accepts only a non-null payload in the hub's flavor, and only when the system config has a
	 * target; flavor or I/O errors mean no.
	 */
	private boolean canImportData(Transferable transferable) {
		try {
			Object sourceObj = transferable.getTransferData(DragDropHub.FLAVOR);
			if (sourceObj == null) {
				return false;
			}
			else {
				if (this.host.getSystemConfig() == null
					|| this.host.getSystemConfig().target == null) {
					return false;
				}
				else {
					return true;
				}
			}
		}
		catch (UnsupportedFlavorException ex) {
			return false;
		}
		catch (IOException ex) {
			return false;
		}
	}
}

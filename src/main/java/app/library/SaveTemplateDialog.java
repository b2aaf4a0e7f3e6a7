/*
 * Dialog that saves the active document as a template under a chosen category: the user types a
 * file name and picks a folder from a tree of the template library. In local mode categories are
 * directories on disk and the document is written into one of them. In server mode categories come
 * from the library tree loaded through EditSession; the saved bytes are handed to the session, a
 * file node is added, and the library is saved. rootNode caches that library tree from first use
 * until the dialog is disposed.
 */
package app.library;

import app.sheet.util.EditSession;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.tree.state.TreeStateStore;

import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeNode;

public class SaveTemplateDialog
	extends KeyNavDialog implements ActionListener {
	TreeDragController treePanel;

	JScrollPane treeScroll;

	InputField fileNameField;

	private int dialogWidth, yOffset;
	private AppSystem app;

	private int dialogHeight;
	private LibraryNode rootNode; //文本模板库根节点

	private static final String SEPARATOR = "__";

	public SaveTemplateDialog(Frame parent, AppSystem host, boolean modal) {
		super(parent, modal);
		app = host;

		setTitle("保存为公文模板");
		initComponents();
		dialogHeight = init(dialogHeight, dialogWidth, yOffset);
	}

	private void initComponents() {
		//初始化fileNameField
		dialogWidth = 200;
		// yOffset grows as rows are placed: 6 for the name field, 57 for the label, 79 for the
		// 100-pixel tree, 186 for the buttons and 214 at the end, which is then passed to init.
		yOffset = 6;
		int deltaX = 8;

		fileNameField = new InputField("", dialogWidth - deltaX * 2);
		fileNameField.addWithLabel(contentPanel, deltaX, yOffset,
							new MnemonicLabel("文件名(N):",'N'),
							-1, this);
		yOffset += 51;
		MnemonicLabel lbl = new MnemonicLabel("保存到(D):",'D');
		lbl.setBounds(deltaX, yOffset, dialogWidth, 20); //标签
		contentPanel.add(lbl);
		yOffset += 22;

		String[] displayNames = TreeStateStore.getInstance().getStringArray(
			2, -1);
		// Root flags 18 set the insertable and reloadable bits (2 and 0x10); the root's text is
		// the last string of the list.
		LibraryNode rootItemNode = new LibraryNode(null,
											   displayNames[displayNames.length - 1],
											   0, 18);
		loadTemplateTree(app, rootItemNode);
		treePanel = new ReadOnlyLibraryTree(app, rootItemNode);
		((ReadOnlyLibraryTree)treePanel).reloadNode( (LibraryNode)rootItemNode.getChildAt(0));
		treeScroll = ComponentUtil2.createScrollPane(treePanel, 0);
		treeScroll.setBounds(deltaX, yOffset, dialogWidth - deltaX * 2, 100);
		treeScroll.setFocusable(false);
		treePanel.setItem(lbl);

		contentPanel.add(treeScroll);
		yOffset += treeScroll.getHeight() + 7;

		defaultButton = new PushButton("保存(S)", 'S');
		altButton = new PushButton("取消");
		// Buttons are right-aligned: with width 200 the cancel button sits at x 118 and the save
		// button at 37.
		int width = dialogWidth - 8 - 74;
		altButton.added(contentPanel, width, yOffset);
		width -= 81;
		defaultButton.added(contentPanel, width, yOffset);
		yOffset += 28;
		setButton(defaultButton, altButton);
		defaultButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent ce) {
		if (ce.getSource() == defaultButton) {
			String path = fileNameField.getText();
			if (path == null || path.length() == 0) {
				return;
			}
			// For example, 'report' becomes 'report.eit', while 'Plan.EIT' is kept because the
			// test ignores case.
			if (!path.toLowerCase().endsWith(".eit")) {
				path = path.concat(".eit");
			}
			TreeNode selectedNode = treePanel.getSelected();
			if (selectedNode == null) { //未选中时取第一个分类
				selectedNode = treePanel.getRoot().getChildAt(0);
			}
			if (selectedNode instanceof LibraryNode) {
				LibraryNode firstItem = (LibraryNode)selectedNode;
				if (!EditSession.serverMode) { //保存到本地
					// Here the category's user object is its absolute directory path from
					// scanDirectories, so the file goes straight into that folder.
					path = firstItem.getUserObject() + File.separator +
						path;
					//监测重名
					if (new File(path).exists()) {
						if (MessageDialog.showTitledMessageIn(this, "w50041", path,
								"") != JOptionPane.OK_OPTION) {
							return;
						}
					}
					try {
						// A runtime failure is swallowed, and the session request and close below
						// still run.
						if (app.getDocumentState().activeDocument.getFileCopier().save(new File(path), app.getDocumentState().activeDocument, "", 1, 1, true)) {
							app.getViewManager().setDocumentPath(app.
								getDocumentState().activeDocument, path);
						}
					}
					catch (RuntimeException ex1) {
					}
					app.sessionState.request(8,
												1, null);
					close();
				}
				else { //保存到服务器
					// Server names are flat: category 'Notices' and 'report.eit' give
					// 'Notices__report.eit', which addFileNode later splits again.
					path = firstItem.getUserObject() + SEPARATOR + path;
					//监测重名
					if (containsFile(firstItem, path)) {
						if (MessageDialog.showTitledMessageIn(this, "w50041", path,
								"") != JOptionPane.OK_OPTION) {
							return;
						}
					}
					try {
						// The document is saved to a file at that relative path and read back; the
						// bytes are only used when the save reports success.
						byte[] data = app.getDocumentState().activeDocument.getFileCopier().save(new File(path), app.getDocumentState().activeDocument, "", 1, 1, true)
							? java.nio.file.Files.readAllBytes(new File(path).toPath()) : null;
						if (data != null) {
							//更新数据
							EditSession.data = data;
							EditSession.path = path;
							app.dispatchBindings(3840,
												 null, null);
							app.getViewManager().setDocumentPath(
								app.getDocumentState().activeDocument, path);
							// Checked again so that overwriting an existing entry does not add a
							// second node.
							if (!containsFile(firstItem, path)) {
								addFileNode(firstItem, path);
							}
						}
					}
					catch (IOException ex1) {
						JOptionPane.showMessageDialog(this, ex1.toString(), getTitle(),
													  JOptionPane.ERROR_MESSAGE);
					}
					app.sessionState.request(8,
												1, null);
					close();
				}
			}
		}
	}

	/**
	 * Loads the library tree once. The node stored in the session state is used if present;
	 * otherwise a fresh root with flags 18 is built. Either one is passed to
	 * EditSession.loadLibrary, and the tree left in loadedRoot is what gets cached.
	 */
	private LibraryNode ensureRootNode() {
		if (rootNode == null) {

			Object storedNode = app.sessionState.request(8, 4, 2);
			LibraryNode itemRoot = null;
			if (storedNode instanceof LibraryNode) {
				itemRoot = (LibraryNode)storedNode;
			}
			else { //需要构建这个类别框架
				String[] displayNames = TreeStateStore.getInstance().getStringArray(
					2, -1);
				itemRoot = new LibraryNode(null, displayNames[displayNames.length - 1],
											0,
											18);

			}
			EditSession.loadLibrary(app, 2, itemRoot);
			rootNode = EditSession.loadedRoot;
		}
		return rootNode;
	}

	private void addFileNode(LibraryNode firstItem, String filePath) {
		ensureRootNode();
		int size = rootNode.getChildCount();
		LibraryNode storeItem = null;
		for (int i = 0; i < size; i++) { //仅仅查找根分类
			storeItem = (LibraryNode)rootNode.getChildAt(i);
			if (storeItem.getUserObject().equals(firstItem.getUserObject())) { //根分类项
				LibraryNode newItem = null;

				// The display name drops the category prefix, the separator and the extension. For
				// 'Notices__report.eit' the start is 7 + 2 = 9 and the dot is at 15, giving
				// 'report'.
				int index = String.valueOf(firstItem.getUserObject()).length();
				int extIndex = filePath.lastIndexOf('.');
				if (extIndex < 0) {
					extIndex = filePath.length();
				}
				String displayName = filePath.substring(index + SEPARATOR.length(),
					extIndex);
				newItem = new LibraryNode(filePath, displayName, 3,
										  TreeStateStore.getInstance()
										  .getFlagsFor(displayName, false));

				storeItem.add(newItem);
			}
		}
		// The whole library is saved even if no category matched and nothing was added.
		EditSession.saveLibrary(app, 2, rootNode);
	}

	/**
	 * Only the direct children of the matching top-level category are compared, ignoring case;
	 * each child's user object must be a String.
	 */
	private boolean containsFile(LibraryNode firstItem, String filePath) {
		ensureRootNode();
		int size = rootNode.getChildCount();
		LibraryNode storeItem = null;
		for (int i = 0; i < size; i++) { //仅仅查找根分类
			storeItem = (LibraryNode)rootNode.getChildAt(i);
			if (storeItem.getUserObject().equals(firstItem.getUserObject())) { //根分类项
				int fileSize = storeItem.getChildCount();
				for (int j = fileSize - 1; j >= 0; j--) {
					if (filePath.equalsIgnoreCase( (String) ((LibraryNode)storeItem.getChildAt(j)).
												  getUserObject())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private LibraryNode loadTemplateTree(AppSystem host, LibraryNode itemRoot) {
		if (!EditSession.serverMode) {
			String path = EditSession.getLibraryPath(host, 2);
			File f = new File(path);
			if (!f.isDirectory()) {
				f.mkdirs();
			}
			// The category names from the store become subdirectories of the library path and are
			// created if missing before the scan.
			String[] displayNames = TreeStateStore.getInstance().getStringArray(
				2, 13);
			//确保每个分类目录都存在
			for (String file : displayNames) {

				File ff = new File(path + File.separator + file);
				if (!ff.isDirectory()) {
					ff.mkdirs();
				}
			}
			return scanDirectories(f, itemRoot, true);
		}
		else {
			ensureRootNode();
			// Only the top-level categories are copied, as new nodes without their children, so
			// the tree offers just the categories as targets.
			return copyChildren(rootNode, itemRoot);
		}
	}

	private LibraryNode copyChildren(LibraryNode rootNode, LibraryNode bankNode) {
		int size = rootNode.getChildCount();

		LibraryNode childNode = null;
		LibraryNode childNode2 = null;
		for (int i = 0; i < size; i++) {
			if (i == 9) {
				System.out.println();
			}

			childNode = (LibraryNode)rootNode.getChildAt(i);
			childNode2 = new LibraryNode(childNode.getUserObject(),
										 childNode.text, childNode.type,
										 childNode.flags);
			childNode2.setState(1);
			bankNode.add(childNode2);
		}
		return bankNode;
	}

	private LibraryNode scanDirectories(File rootFile, LibraryNode bankNode,
										boolean RECURSIVE_SCAN) {
		if (rootFile.isDirectory()) {
			// Only directories become nodes; plain files are skipped, so the tree lists folders
			// only. Each node keeps its absolute path as its user object, and the scan recurses
			// into every subfolder.
			File[] childFiles = rootFile.listFiles();
			int size = childFiles.length;
			String currentPath;
			LibraryNode childNode;
			for (int i = 0; i < size; i++) {
				currentPath = childFiles[i].getName();
				if (childFiles[i].isDirectory()) {
					childNode = new LibraryNode(childFiles[i].getAbsolutePath(), currentPath,
											   0,
											   TreeStateStore.getInstance().
											   getFlagsFor(currentPath, true));
					childNode.setState(1);
					bankNode.add(childNode);
					scanDirectories(childFiles[i], childNode, false);
				}
			}
		}
		return bankNode;
	}

	@Override
	protected void extraAction() {
		// Drops the listener and the held references; clearing rootNode means a later use would
		// load the library again.
		defaultButton.removeActionListener(this);
		treePanel = null;
		treeScroll = null;
		app = null;
		fileNameField = null;
		rootNode = null;
	}
}

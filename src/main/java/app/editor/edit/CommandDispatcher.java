/*
 * Routes toolbar and menu commands, which arrive through handleMouse as numeric ids, to actions on
 * several targets: the active text editor, the current layer's zoom, the archive tree kept by
 * JarManager, and components that opened a popup menu. The comment commands edit the document
 * behind ActiveEditor line by line. The jar commands read JarManager's registered paths and tree
 * selection, then call back into it to add, export or remove entries. Most actions show a dialog
 * or message on the main window taken from MacroEditorContext, and every handled id returns true.
 */
package app.editor.edit;

import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.savedialog.SaveAsDialog;
import app.editor.desktop.MacroEditorContext;
import app.desktop.ContextMenu;
import app.desktop.DesktopUtils;
import app.desktop.ToolbarNotifier;
import app.editor.jar.ArchiveNode;
import app.macro.runtime.DocumentNode;
import app.editor.jar.JarManager;
import app.office.editor.ActiveEditor;
import app.editor.util.ZoomTextCheck;
import app.macro.dialog.AddInDialog;
import app.macro.dialog.FunctionNameDialog;
import app.macro.dialog.NewInterfaceNameDialog;
import app.editor.view.dialog.ParameterDialog;
import app.macro.dialog.RenameDialog;
import app.macro.dialog.MacroFileRenameDialog;
import app.macro.panel.MacroPanel;
import app.editor.view.panel.MacroPanelHolder;
import app.editor.view.text.ComponentEditor;
import app.editor.view.text.DocumentUtils;
import app.editor.view.text.EditorDocument;
import app.ui.MenuButton;
import app.ui.PopupMenuPanel;

import emo.ebeans.data.HandlerNode;
import emo.macro.model.DocumentModel;
import emo.macro.model.FileObject;
import emo.macro.model.MacroTreeController;
import emo.macro.model.ModelElement;
import emo.macro.model.ObjectNode;
import emo.macro.modules.form.FormComponent;
import emo.macro.modules.form.FormLayoutHelper;
import emo.macro.modules.form.Layer;
import emo.macro.ob.ObjectBrowserFrame;
import app.system.MessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

public class CommandDispatcher extends HandlerNode 
{
    
    /**
     * Both comment commands use this prefix; removeComment reads and deletes exactly two
     * characters, so it matches only while the prefix stays two characters long.
     */
    private static String COMMENT_PREFIX = "//";

    /**
     * Puts COMMENT_PREFIX at column 0 of each line touched by the selection, or of the caret line
     * when no selection is visible; a read-only or disabled editor and a bad offset both end in a
     * beep.
     */
    public void addComment() 
    {
    	JTextComponent editor = ActiveEditor.getTextComponent();
    	if (editor == null)
    		return;
    	
    	if (!(editor.isEditable() && editor.isEnabled())) {
    		editor.getToolkit().beep();
    		return;
    	}
    	
    	Caret caret = editor.getCaret();
    	EditorDocument doc = (EditorDocument) editor.getDocument();
    	try {
    		if (caret.isSelectionVisible()) {
    			// The start moves back to its line start so the prefix lands at column 0 even when
    			// the selection began mid-line.
    			int start = DocumentUtils.getLineStart(doc, editor.getSelectionStart());
    			int end = editor.getSelectionEnd();
    			//如果末尾的偏移值所在的当前行的起始位置恰好就是机制只，则忽略末尾这一行
    			doc.beginUpdate();
    			try {
    				if (end > 0 && DocumentUtils.getLineStart(doc, end) == end) {
    					end--;
    				}
    				
    				int pos = start;
    				// The line count is taken before any insert, so growing text does not change
    				// how many lines are visited; offsetLines then steps pos to the next line
    				// start after each insert.
    				int lines = DocumentUtils.countLines(doc, start, end);
    				while (lines > 0) {
    					doc.insertString(pos, COMMENT_PREFIX, null);
    					pos = DocumentUtils.offsetLines(doc, pos, 1);
    					lines--;
    				}
    			} finally {
    				// endUpdate sits in finally so it stays paired with beginUpdate even when an
    				// insert throws.
    				doc.endUpdate();
    			}
    		} else {
    			int dot = DocumentUtils.getLineStart(doc, editor.getSelectionStart());
    			doc.insertString(dot, COMMENT_PREFIX, null);
    		}
    	} catch (BadLocationException e) {
    		editor.getToolkit().beep();
    	}

    }

    /**
     * Reverses addComment, but only where a line begins with COMMENT_PREFIX at column 0; indented
     * comments and lines without the prefix are skipped rather than rejected.
     */
    public void removeComment() 
    {
    	JTextComponent editor = ActiveEditor.getTextComponent();
    	if (editor == null)
    		return;
    	
    	if (!(editor.isEditable() && editor.isEnabled())) {
    		editor.getToolkit().beep();
    		return;
    	}
    	
    	Caret caret = editor.getCaret();
    	EditorDocument doc = (EditorDocument) editor.getDocument();
    	try {
    		if (caret.isSelectionVisible()) {
    			int start = DocumentUtils.getLineStart(doc, editor.getSelectionStart());
    			int end = editor.getSelectionEnd();
    			//如果末尾的偏移值所在的当前行的起始位置恰好就是机制只，则忽略末尾这一行
    			doc.beginUpdate();
    			try {
    				if (end > 0 && DocumentUtils.getLineStart(doc, end) == end) {
    					end--;
    				}
    				
    				int pos = start;
    				int lines = DocumentUtils.countLines(doc, start, end);
    				while (lines > 0) {
    					int endOfLine = DocumentUtils.getLineEnd(doc, pos);
    					// The length check keeps the two-character read inside the line, so a line
    					// shorter than the prefix is never compared.
    					if (endOfLine - pos >= 2) {
							String text = doc.getText(pos, 2);
							if (text.equals(COMMENT_PREFIX)) { //2个符号
							    doc.remove(pos, 2);
							}
    					}
    					// After a removal pos still marks this line's start, so stepping one line
    					// from it reaches the next line.
    					pos = DocumentUtils.offsetLines(doc, pos, 1);
    					lines--;
    				}
    				
    			} finally {
    				doc.endUpdate();
    			}
    		} else {
    			// With no selection the line is found from the caret dot instead of from the
    			// selection start.
    			int pos = DocumentUtils.getRowStart(doc, caret.getDot());
    			int size = DocumentUtils.getLineEnd(doc, pos) - pos;
    			if (size >= 2) {
    				String text = doc.getText(pos, 2);
    				if (text.equals(COMMENT_PREFIX)) {
    				    doc.remove(pos, 2);
    				}
    			}
    		}
    	} catch (BadLocationException e) {
    		editor.getToolkit().beep();
    	}

    }

	/**
	 * Applies zoom text such as "150", "150%" or "+150" to the active model's layer. Text rejected
	 * by ZoomTextCheck, a value outside 25 to 200, or any exception shows a message and keeps the
	 * old zoom. The Zoom command, the layer update and the status display still run with whichever
	 * value results.
	 */
	public void setZoom2 (Object para)
    {
		  
        DocumentModel d = MacroEditorContext.getDocumentModel();
        Layer layer = ((ModelElement)d.getActiveModel()).getHolder().getLayer();
        int oldzoom = layer.getZoom();
        int newzoom = oldzoom;

        try //try to convert the input to a integer value
        {
            // A non-String argument fails this cast and lands in the catch, which keeps the old
            // zoom.
            String zoomTmp = (String) para;
            // Example: "+150" becomes "+150%", then "150%", and "150" is checked and parsed; "300"
            // becomes "300%" and parses to 300, which is out of range, so the old zoom stays.
            if (!zoomTmp.endsWith("%"))
                zoomTmp += "%";
            if (zoomTmp.charAt(0) == '+')
                zoomTmp = zoomTmp.substring(1);
           
            if (ZoomTextCheck.isInvalid(zoomTmp.substring(0, zoomTmp.length()-1)))
            {
            	MessageDialog.showMessage(MacroEditorContext.getMainWindow(context), "w10491");
            }
            else
            {
				newzoom = Integer.parseInt(zoomTmp.substring(0, zoomTmp.length()-1));
	            if (newzoom < 25 || newzoom > 200)
	            {
	                newzoom = oldzoom;
	                MessageDialog.showMessage(MacroEditorContext.getMainWindow(context), "w10491");
	            }
            }
        }
		catch (Exception e)
        {
			newzoom = oldzoom;
            MessageDialog.showMessage(MacroEditorContext.getMainWindow(context), "w10829");
        }

		// The command targets the first element of the document's page and carries a printable
		// setZoom(n) form of the call.
		ModelElement firstPage = layer.getRoot().getDocument().getPage().getFirstElement();
            
        String print = "setZoom("+newzoom+")";
        d.executeCommand(firstPage, "Zoom", null, 
                         Integer.valueOf(newzoom),
                         print,
                         false);

		layer.setZoom(newzoom);
        showZoomStatus(newzoom);
    }
	
	public void exportJar() 
	{
		SaveAsDialog dialog = new SaveAsDialog(context, MacroEditorContext.getMainWindow(context), 10);
		JarManager manager = JarManager.getInstance();
		FileFilter filter = new FileFilter("jar", "所有 jar 文件");
		dialog.setDialogTitle("导出");
		dialog.disableSpecialButtons();
		dialog.addFileType(filter);
		dialog.show();
		
		File selected = dialog.getSelectedFile();
		if (selected == null)
			return;
		
		String path = selected.getPath();
		// The suffix test is case-sensitive: "lib" becomes "lib.jar", while "lib.JAR" becomes
		// "lib.JAR.jar".
		if (!path.endsWith(".jar"))
			path += ".jar";
		manager.exportJarFile(path);
	}

	/**
	 * Registers a chosen folder with JarManager unless it clashes with a registered path; a choice
	 * that is not a directory is dropped without a message.
	 */
	public void addDirectory() {
		SaveAsDialog fc = new SaveAsDialog(context, MacroEditorContext.getMainWindow(context),"", true);
		FileFilter f = new FileFilter("    ", "All EIO files");
		fc.addFileType(f);
		fc.setFolderMode();
		fc.setDefaultButton();
		fc.setDialogTitle("添加");
		fc.show();
		File file = fc.getSelectedFile();
		if (file == null)
			return;
		String path = file.getPath();
		if(file.isDirectory()){
			if (isPathConflicting(path)) {
				MessageDialog.showMessage(MacroEditorContext
						.getMainWindow(context), "W10570");
				return;
			}
			// The absolute path is registered, while the conflict check above used getPath.
			JarManager.getInstance().addDirectory(file.getAbsolutePath());
		}
	}
	
	/**
	 * Registers a chosen jar with JarManager after the conflict check; the chooser is reset only
	 * after a successful add.
	 */
	public void addJar() 
	{
		FileChooser dialog5 = new FileChooser(context, MacroEditorContext.getMainWindow(context), 7);
		FileFilter jarFilter = new FileFilter("jar", "所有 Jar 文件");
		dialog5.addFileType(jarFilter);
		dialog5.setDefaultFilter(jarFilter);
		dialog5.setApproveText("添加");
		dialog5.show();
		File file = dialog5.getSelectedFile();
		if (file == null)
			return;
		
		String path = file.getPath();
		// Lower-casing lets names such as X.JAR through; any other ending gets the W10563 message.
		if (path.toLowerCase().endsWith("jar")) {
			
			if (isPathConflicting(path)) {
				MessageDialog.showMessage(MacroEditorContext.getMainWindow(context), "W10570");
				return;
			}
			
			JarManager.getInstance().addJar(path);
			dialog5.reset();
			return;
		} else {
			MessageDialog.showMessage(MacroEditorContext.getMainWindow(context), "W10563");
		}
	}
	
	/**
	 * Reports a clash when the new path and a registered one are prefixes of each other, and they
	 * either sit in different parent folders (ignoring case) or share the same last name. Example:
	 * with C:\a\lib registered, C:\a\lib\x.jar has parent C:\a\lib against C:\a and clashes.
	 * C:\a\lib against a registered C:\a\lib.jar shares parent C:\a and differs in name, so it is
	 * allowed. The identical path twice always clashes.
	 */
	private boolean isPathConflicting(String path) {
		Vector folders = JarManager.getInstance().getJarPaths();
		int size = folders.size();
		if (folders != null) {
			for (int i = 0; i < size; i++) {
				String folder = (String) folders.get(i);
				if (path.startsWith(folder) || folder.startsWith(path)) {
					if (!path.substring(0,path.lastIndexOf(File.separatorChar)).equalsIgnoreCase(
							(folder).substring(0,folder.lastIndexOf(File.separatorChar)))
							|| path.substring(path.lastIndexOf(File.separatorChar)+1).equalsIgnoreCase(
									(folder).substring(folder.lastIndexOf(File.separatorChar)+1))) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Removes the nodes selected in JarManager's tree, choosing the removal call by node type. A
	 * single node of type 260 or 261 goes only after the Q50573 prompt returns 0, types 262 and
	 * 263 go without asking, and other types are ignored.
	 */
	public void removeSelected() 
	{
		DefaultTreeSelectionModel selectionModel = JarManager.getInstance().getTree();
		DefaultTreeModel model = JarManager.getInstance().getTreeModel();
		int result = 0;
		if (selectionModel == null || model == null)
			return;
		TreePath[] selectedPaths = selectionModel.getSelectionPaths();
		Vector vector = new Vector();

		ObjectNode[] selected = new ObjectNode[selectedPaths.length];
		for(int i=0, l=selectedPaths.length; i<l; i++) {
			selected[i] = (ObjectNode)selectedPaths[i].getLastPathComponent();
			// DocumentNode user objects are collected here so the mixed case can show how many
			// files it removes.
			if(selected[i].getUserObject() instanceof DocumentNode)
				vector.add(selected[i].getUserObject());
		}
		if (selected.length == 1) {
			if (selected[0].getNodeType() == 260) { //单个jar包
				String path = ((ArchiveNode) selected[0].getUserObject()).getPath();
				result = MessageDialog.showTitledMessageIn(MacroEditorContext.getMainWindow(context), "Q50573", path, "");
				if (result != 0)
					return;
				JarManager.getInstance().removeNodes(selected);
			} else if (selected[0].getNodeType() == 261) {
				String path = ((DocumentNode) selected[0].getUserObject()).getFilePath();
				result = MessageDialog.showTitledMessageIn(MacroEditorContext.getMainWindow(context), "Q50573", path, "");
				if (result != 0)
					return;
				JarManager.getInstance().removeItems(selected, true);
				DesktopUtils.refreshView(context);
			} else if (selected[0].getNodeType() == 263 || selected[0].getNodeType() == 262) {
				JarManager.getInstance().removeFiles(selected, true);
			}
		} else { //混合选中的情况
			// In a mixed selection any type-260 node cancels the whole removal before anything is
			// asked or removed.
			if (filterByType(selected, 260)!=null)
				return;
			if (filterByType(selected, 261)!=null) {
				ObjectNode[] nodes = filterByType(selected, 261);
				DocumentNode[] docNodes = new DocumentNode[vector.size()];
				if(docNodes.length<1)
					return;
				for(int i = 0; i < docNodes.length; i++) {
					docNodes[i] = (DocumentNode)vector.get(i);
				}
				String[] arguments = {"这", "个文件"};
				// The count sits between the two argument strings; for 3 nodes the pattern is
				// {0}3{1}.
				MessageFormat myformat = new MessageFormat("{0}"+docNodes.length+"{1}");
				String path = myformat.format(arguments);
				// Declining here stops the whole command, so the type 262 and 263 nodes below are
				// kept as well.
				result = MessageDialog.showTitledMessageIn(MacroEditorContext.getMainWindow(context), "Q50573", path, "");
				if (result != 0)
					return;
				JarManager.getInstance().removeItems(nodes, true);
			}
			// Types 262 and 263 are removed together after any type-261 removal, without a prompt
			// of their own.
			ObjectNode[] nodes = mergeNodes(filterByType(selected, 262),filterByType(selected, 263));
			JarManager.getInstance().removeFiles(nodes, true);		
		}
	}
	
	/**
	 * Strips folder and extension from the file path of the macro tree's lead selection and passes
	 * the bare name with its FileObject to MacroFileRenameDialog; for C:\m\mod.bas the name is
	 * mod.
	 */
	public void showInfo() {
		ObjectNode node = (ObjectNode) ((MacroTreeController) MacroEditorContext.getDocumentModel()).getSelectionModel2().getLeadSelectionPath().getLastPathComponent();
		FileObject fileObject = (FileObject)node.getUserObject();
		String fname = fileObject.getFilePath();
		String prefix = fname.substring(fname.lastIndexOf(File.separator)+1,fname.lastIndexOf("."));
		MacroFileRenameDialog reName = new MacroFileRenameDialog(context, MacroEditorContext.getMainWindow(context),true,prefix,fileObject);
	}
	
	/**
	 * Joins two possibly null arrays in order and returns null, not an empty array, when neither
	 * contributes, as filterByType does.
	 */
	private ObjectNode[] mergeNodes(ObjectNode[] docNodes, ObjectNode[] SJRNodes) {
		Vector result = new Vector();
		if (docNodes != null) {
			for (int i = 0; i < docNodes.length; i++) {
				result.add(docNodes[i]);
			}
		}
		if (SJRNodes != null) {
			for (int i = 0; i < SJRNodes.length; i++) {
				result.add(SJRNodes[i]);
			}
		}
		ObjectNode[] nodes = new ObjectNode[result.size()];
		for(int i=0; i<result.size(); i++) {
			nodes[i] = (ObjectNode)result.get(i);
		}
		if(nodes.length <= 0) {
			return null;
		}
		return nodes;
	}

	/**
	 * Returns the nodes of the given type in selection order, or null when there are none, so
	 * callers test the result against null.
	 */
	@SuppressWarnings("unchecked")
	private ObjectNode[] filterByType(ObjectNode[] selected, int type) {
		Vector result = new Vector();
		for(int i = 0; i < selected.length; i++) {
			if(selected[i].getNodeType() == type) {
				result.add(selected[i]);
			}
		}
		ObjectNode[] nodes = new ObjectNode[result.size()];
		for(int i=0; i<result.size(); i++) {
			nodes[i] = (ObjectNode)result.get(i);
		}
		if(nodes.length <= 0) {
			return null;
		}
		return nodes;
	}
	
    /**
     * Sends the zoom as text such as "150%" to the toolbar status under id 93, the same id
     * handleMouse routes to setZoom2.
     */
    public static void showZoomStatus(int zoom)
    {
        String s = Integer.toString(zoom).concat("%");
        ToolbarNotifier.notifyStatus(93, 7, 0, s);
    }
    
	/**
	 * Returns true for each id below, even when the action stops early or does nothing (102), and
	 * false for any other id.
	 */
	@Override
	public boolean handleMouse(int id, int begin, MenuButton button, int value, int modifier)
	{
		switch (id) {
			case 36:
            	ObjectBrowserFrame frame = MacroEditorContext.getObjectBrowser();
            	DesktopUtils.focusFrame(frame);
            	frame.setSearchComboxFocus();
	            return true;
			case 90:
				this.addComment(); return true;
			case 91:
				this.removeComment(); return true;
			case 92:
				// Value 0 means DesktopUtils.DEFAULT_MODE. Modes 2 to 5 also run undo, redo, the
				// color apply or the function-name dialog, mode 1 runs nothing, and the display
				// mode is set to the resulting value in every case.
				int val = value;
				if (val == 0) {
					val = DesktopUtils.DEFAULT_MODE;
				}
				if (val != 1) {
					if(val == 2) {
						MacroEditorContext.getDocumentModel().undo();
					} else if (val == 3) {
						MacroEditorContext.getDocumentModel().redo();
					} else if (val == 4) {
						ColorCombo.applyColor();
					} else if (val == 5) {
						new FunctionNameDialog(context, MacroEditorContext.getMainWindow(context), true, 0);
					}
				}
				DesktopUtils.setDisplayMode(val);
	 			return true;
			case 93:
	            // Property 7 of the button holds the zoom text that setZoom2 parses.
	            setZoom2(button.queryProperty(7));
				return true;
			case 97:
                removeSelected(); return true;
			case 100:
			{
				MacroEditorContext.getViewer(context).stepUp();
				return true;
			}
			case 101:
			{
				MacroEditorContext.getViewer(context).stepDown();
				return true;
			}
			case 102:			
				return true;
			case 103:
			case 104:
			case 105:
			case 106:
			case 107:
			case 108:
			case 109:
			case 110:
			case 111:
				// context-menu commands act on the component the popup was opened for
				Component control = button;
				
				PopupMenuPanel popup;
				Component invoker = null;
				// Only buttons placed directly in a PopupMenuPanel are handled; a ContextMenu
				// invoker is swapped for its delegate so the checks below see the real component.
				if (!(control.getParent() instanceof PopupMenuPanel))
					return true;
				
				popup = (PopupMenuPanel) control.getParent();
				invoker = popup.getInvoker();
				
				if (invoker instanceof ContextMenu)
					invoker = ((ContextMenu) invoker).getDelegate();
				
				switch (id) {
					case 103:
					case 110:
						if (invoker instanceof MacroPanel) {
							MacroPanel panel = (MacroPanel) invoker;
							// 打开对话框
							AddInDialog addinDialog = new AddInDialog(context, MacroEditorContext.getMainWindow(context), true, panel);
						}
						break;
					case 111:
						if (invoker instanceof MacroPanel) {
							MacroPanel panel = (MacroPanel) invoker;
							Container container = panel.getParent();
							if (container instanceof MacroPanelHolder) {
								((MacroPanelHolder)container).addChild();
							}
						}
						break;
					case 104:
						{
							// Id 104 acts on the invoker's parent whatever the invoker's type,
							// removing a child when that parent is a MacroPanelHolder.
							Container container = invoker.getParent();
							if (container instanceof MacroPanelHolder) {
								((MacroPanelHolder)container).removeChild();
							}		
						}
						break;
					case 105:
						if (invoker instanceof FormComponent) {
							FormLayoutHelper helper = ((FormComponent) invoker).getLayoutHelper();
							helper.alignLeft();
							helper.refresh();
						}
						break;
					case 106:
						if (invoker instanceof FormComponent) {
							FormLayoutHelper helper = ((FormComponent) invoker).getLayoutHelper();
							helper.alignRight();
							helper.refresh();
						}
						break;
					case 107:
						if (invoker instanceof FormComponent) {
							FormLayoutHelper helper = ((FormComponent) invoker).getLayoutHelper();
							helper.alignCenter();
							helper.refresh();
						}
						break;				
					case 108:
						if (invoker instanceof ComponentEditor) {
							((ComponentEditor) invoker).expandAll();
						}
						break;
					case 109:
						if (invoker instanceof ComponentEditor) {
							((ComponentEditor) invoker).collapseAll();
						}
						break;
				}
				
				return true;
			case 112: 
				exportJar();
				return true;
			case 113: 
	            AnimationMenuDialog.openDialog(context);
	            return true;
			case 114: 
				addDirectory();
				return true;
			case 115: 
				addJar();
				return true;
			case 116:
			{
				MacroTreeController model = (MacroTreeController)MacroEditorContext.getDocumentModel();
				ObjectNode node = model.getSelectedNode();
				// Rename is offered only for node types 261 and above; lower types are consumed
				// with no action.
				int type = node.getNodeType();
				if (type < 261)
					return true;
				new RenameDialog(context, MacroEditorContext.getMainWindow(context), true, node);
				return true;
			}
			case 117:
				new ParameterDialog(context, MacroEditorContext.getMainWindow(context), true, 1);
				return true;
			case 118:
				new NewInterfaceNameDialog(MacroEditorContext.getMainWindow(context), true, 1);
				return true;
			case 119:
				new NewInterfaceNameDialog(MacroEditorContext.getMainWindow(context), true, 2);
				return true;	
			case 120:
				// Empties JarManager's contents, then refreshes the desktop view so the tree shows
				// the change.
				JarManager.getInstance().clearAll();
				DesktopUtils.refreshView(context);
				return true;
		}
	    return false;
	}

}

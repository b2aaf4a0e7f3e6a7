/*
 * Runs the editable library tree. A right-click builds a menu whose entries depend on what the
 * node allows. The chosen entry opens ItemEditDialog in a matching mode or asks before deleting.
 * applyChange, which DynamicLibrary.refreshData calls with change data, adds or renames nodes
 * under the current selection after rejecting duplicate names. Activating a type-5 node inserts
 * its user object into the open document. A selected node is remembered as the drag source, and
 * handleMessage returns its data for command 7.
 */
package app.library;

import app.dragdrop.SelectionContext;
import app.sheet.util.EditSession;
import app.ui.ToolbarButton;
import app.ui.MenuButton;
import app.ui.TreeNodeBase;

import app.system.AppSystem;
import app.system.MessageDialog;

public class EditableLibraryTree extends TreeDragController {
    /**
     * Passes 1 to the base, where ReadOnlyLibraryTree passes 0. model becomes itemRoot, the node
     * that menu actions resolve against and that is refreshed after changes.
     */
    public EditableLibraryTree(AppSystem app, TreeNodeBase treeRoot, LibraryNode model) {
        super(app, treeRoot, 1);
        this.itemRoot = model;
    }

    @Override
    protected void onNodeActivated(TreeNodeBase node) {
        LibraryNode item = (LibraryNode)node;
        // Only type-5 nodes insert, and only while a document is open. Their user object is cast
        // to a String array, so any other object makes the cast throw.
        if (item.type == 5 && host.getDocument() != null) {
            SelectionContext.insertEntry(host, (String[])item.getUserObject());
        }
    }

    /**
     * Drag payload is a two-element array holding the node's display text and an empty string.
     */
    private Object buildNodeData(LibraryNode node) {
        return new String[]{node.toString(), ""};
    }

    /**
     * Adds up to four entries in a fixed order and creates the menu only once some entry applies.
     * index counts only the entries actually added, so each gets its position among those shown. A
     * node that allows none of the actions gets no menu at all.
     */
    @Override
    protected void showContextMenu(TreeNodeBase node, int startX, int startY, int orientation) {
        LibraryNode item = (LibraryNode)node;
        if (item == null) {
            return;
        }

        ToolbarButton menu = null;
        int index = 0;

        if (item.isInsertable()) {
            if (menu == null) {
                menu = new ToolbarButton(this, startX + 2, startY, orientation, 0);
            }
            menu.add(MenuButton.createWithListener("添加类型(T)", 'T', index++, this));
        }

        if (item.acceptsData()) {
            if (menu == null) {
                menu = new ToolbarButton(this, startX + 2, startY, orientation, 0);
            }
            menu.add(MenuButton.createWithListener("添加数据(A)", 'A', index++, this));
        }

        if (item.hasContent()) {
            if (menu == null) {
                menu = new ToolbarButton(this, startX + 2, startY, orientation, 0);
            }
            menu.add(MenuButton.createWithListener("修改(M)", 'M', index++, this));
        }

        if (item.isDeletable()) {
            if (menu == null) {
                menu = new ToolbarButton(this, startX + 2, startY, orientation, 0);
            }
            menu.add(MenuButton.createWithListener("删除(D)", 'D', index++, this));
        }

        if (menu != null) {
            add(menu);
            menu.showAt(null, 0, 0);
        }
    }

    /**
     * The clicked entry's label picks the action, so these literals must match those in
     * showContextMenu exactly. The selection is cleared and then set to the node EditSession
     * resolves from itemRoot; a null result ends here. Adding types and data uses ItemEditDialog
     * modes 0 and 1, and renaming uses mode 3 seeded with the node's text.
     */
    @Override
    public void onActionEvent(Object source) {
        LibraryNode selected = (LibraryNode)getSelected();
        resetSelection(null, 3);
        LibraryNode target = EditSession.resolveNode(itemRoot, selected);
        setSelected(target, -1);

        if (target == null) {
            return;
        }

        String name = ((MenuButton)source).getText();

        if (name.equals("添加类型(T)")) {
            new ItemEditDialog(host.hostFrame, host, true, 0, null).setVisible(true);
        } else if (name.equals("添加数据(A)")) {
            new ItemEditDialog(host.hostFrame, host, true, 1, null).setVisible(true);
        } else if (name.equals("修改(M)")) {
            new ItemEditDialog(host.hostFrame, host, true, 3, target.text).setVisible(true);
        } else if (name.equals("删除(D)")) {
            // A node that cannot take data is confirmed with one message and a node that can with
            // another; only an answer of 0 removes it.
            if (!target.acceptsData()) {
                if (MessageDialog.showErrorCode("c51564") == 0) {
                    removeNode(target);
                }
            } else if (MessageDialog.showErrorCode("c51562") == 0) {
                removeNode(target);
            }
        }

        // Runs after any handled label, a declined delete included, reporting itemRoot to
        // EditSession with 3.
        EditSession.notifyChanged(host, 3, itemRoot);
    }

    /**
     * Remembers the node as drag source only while a document is open; otherwise dragNode keeps
     * its earlier value.
     */
    @Override
    protected void onNodeSelected(TreeNodeBase node) {
        if (host.getDocument() != null) {
            dragNode = node;
        }
    }

    /**
     * The command is narrowed to a byte before matching, so only its low eight bits choose the
     * case; every other command goes to the base class.
     */
    @Override
    public Object handleMessage(int command, Object a, Object b) {
        switch((byte)command) {
            case 7:
                return buildNodeData((LibraryNode)dragNode);
            default:
                return super.handleMessage(command, a, b);
        }
    }

    /**
     * data is an Object array of action, name and an Integer. Action 0 adds a child folder with
     * category 1 and action 1 adds a plain child, both built with 4 and args[2]. Action 3 renames
     * the selected node and reads no third element. An add whose name equals a child's text, or a
     * rename whose name equals any sibling's text, shows a warning and returns without refresh.
     * For example, renaming X to X finds X itself among the siblings and is refused. A selection
     * must exist, because its child count is read first.
     */
    protected void applyChange(Object data) {
        if (data == null) {
            return;
        }

        Object[] args = (Object[])data;
        int action = ((Integer)args[0]).intValue();
        String name = (String)args[1];
        LibraryNode selected = (LibraryNode)getSelected();
        int count = selected.getChildCount();

        switch(action) {
            case 0:
                LibraryNode newFolder;

                for(int j = 0; j < count; j++) {
                    LibraryNode node1 = (LibraryNode)selected.getChildAt(j);
                    if (node1.text.equals(name)) {
                        MessageDialog.showErrorCode("w11563");
                        return;
                    }
                }

                newFolder = new LibraryNode(name, name, 4, ((Integer)args[2]).intValue());
                newFolder.setCategory(1);
                selected.add(newFolder);
                break;
            case 1:
                for(int i = 0; i < count; i++) {
                    LibraryNode node1 = (LibraryNode)selected.getChildAt(i);
                    if (node1.text.equals(name)) {
                        MessageDialog.showErrorCode("w11563");
                        return;
                    }
                }

                selected.add(new LibraryNode(name, name, 4, ((Integer)args[2]).intValue()));
                break;
            case 3:
                LibraryNode parent = (LibraryNode)selected.getParent();
                int siblingCount = parent.getChildCount();
                for(int i = 0; i < siblingCount; i++) {
                    LibraryNode node1 = (LibraryNode)parent.getChildAt(i);
                    if (node1.text.equals(name)) {
                        MessageDialog.showErrorCode("w11563");
                        return;
                    }
                }

                selected.setUserObject(name);
                selected.text = name;
                break;
            default:
                break;
        }

        // Any action that does not return early, an unknown one included, refreshes itemRoot with
        // 48.
        refreshNode(itemRoot, 48);
    }
}

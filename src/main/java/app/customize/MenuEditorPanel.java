package app.customize;

import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;

import emo.ebeans.data.MenuDataProvider;
import app.system.AppSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The menu editor panel allows the user to add, delete and rename items in the
 * application's menu system.
 */
public class MenuEditorPanel extends BasePanel implements ActionListener, ListSelectionListener {

    // Button to create a menu item from the selected function
    private PushButton createButton;

    // Button to add a submenu
    private PushButton newSubButton;

    // Button to add a main menu
    private PushButton newMainButton;

    // Button to add a separator line
    private PushButton separatorButton;

    // Button to rename the selected item
    private PushButton renameButton;

    // Button to delete the selected item
    private PushButton deleteButton;

    // Button to change the icon of the selected item
    private PushButton iconButton;

    // Button to move item up
    private PushButton moveUpButton;

    // Button to move item down
    private PushButton moveDownButton;

    // Button to reset the tree to original state
    private PushButton resetButton;

    // The tree view displaying the menu hierarchy
    private MenuTreeView tree;

    // List showing available menu categories
    private CustomizeItemList categoryList;

    // List showing available functions in the selected category
    private CustomizeItemList functionList;

    // Data model containing menu definitions
    private MenuDataProvider dataModel;

    // Reference to the main application system
    AppSystem app;

    /**
     * Creates a new MenuEditorPanel with the specified app system
     * @param app The main application system
     */
    public MenuEditorPanel(AppSystem app) {
        this.app = app;
    }

    /**
     * Initializes all UI components and sets up event listeners.
     * Creates tree view, category list, function list, and all action buttons.
     * @param i The dialog handler for managing UI components
     */
    @Override
    protected void initComponents(KeyNavDialog i) {
        this.dataModel = this.app.systemConfig;
        MnemonicLabel label = new MnemonicLabel("菜单条目(E):", 'e'); // $NON-NLS-1$
        label.layoutIn(this, 14, 2);
        // Creates the tree, so it must run before setLabelFor and the scroll pane use it.
        this.rebuildTree(true, false);
        label.setLabelFor(this.tree);
        i.onItemAdded(this.tree, 0x0045);
        ComponentUtil2.addPreferred(ComponentUtil2.createScrollPane(tree, 22), this, 14, 22, 435, 148);

        this.createButton = new PushButton("创建(C)", 'C');
        this.createButton.added(this, 465, 22, 105, i);
        this.newSubButton = new PushButton("新子菜单(S)", 'S');
        this.newSubButton.added(this, 465, 50, 105, i);
        this.newMainButton = new PushButton("新主菜单(U)", 'U');
        this.newMainButton.added(this, 465, 78, 105, i);
        this.separatorButton = new PushButton("新分隔线(A)", 'A');
        this.separatorButton.added(this, 465, 106, 105, i);
        this.renameButton = new PushButton("重命名(N)", 'N');
        this.renameButton.added(this, 465, 134, 105, i);
        this.deleteButton = new PushButton("删除(D)", 'D');
        this.deleteButton.added(this, 465, 162, 105, i);
        this.iconButton = new PushButton("更换图标(O)...", 'O');
        this.iconButton.added(this, 465, 190, 105, i);
        this.moveUpButton = new PushButton("上移(P)", 'P');
        this.moveUpButton.added(this, 465, 218, 105, i);
        this.moveDownButton = new PushButton("下移(W)", 'W');
        this.moveDownButton.added(this, 465, 246, 105, i);
        this.resetButton = new PushButton("重新设置(R)", 'R');
        this.resetButton.added(this, 465, 274, 105, i);
        new GroupTitleLabel("功能", 445).added(this, 4, 176);
        Object targetResults = this.app.getToolBar().lookup(0x6000, 1);
        this.categoryList = new CustomizeItemList(targetResults, this.app.getToolBar().resolveColumn(targetResults, 1), 212, 121);
        this.categoryList.placeIn(this, 14, 190, new MnemonicLabel("类别(G):", 'G'), -1, i); // $NON-NLS-1$
        this.categoryList.addListSelectionListener(this);
        this.functionList = new CustomizeItemList(212, 121);
        this.functionList.placeIn(this, 236, 190, new MnemonicLabel("功能(F):", 'f'), -2, i); // $NON-NLS-1$
        this.functionList.addListSelectionListener(this);
        // A null event is treated as a category change. It fills the function list for the
        // initially selected category.
        this.valueChanged((ListSelectionEvent) null);
        this.createButton.addActionListener(this);
        this.newSubButton.addActionListener(this);
        this.newMainButton.addActionListener(this);
        this.separatorButton.addActionListener(this);
        this.renameButton.addActionListener(this);
        this.deleteButton.addActionListener(this);
        this.iconButton.addActionListener(this);
        this.moveUpButton.addActionListener(this);
        this.moveDownButton.addActionListener(this);
        this.resetButton.addActionListener(this);
    }

    /**
     * Handles selection changes in the lists.
     * Updates the function list when a category is selected, otherwise
     * refreshes the button states.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Intermediate drag-selection events are ignored.
        if (e != null && e.getValueIsAdjusting())
            return;
        if (e == null || e.getSource() == categoryList) {
            Object resId = categoryList.getSelectedValue();
            // Functions load only when the category value is an Integer. Other values leave the
            // function list unchanged.
            if (resId instanceof Integer)
                functionList.loadFunctions(this.app, (Integer) resId, null, 1);
        } else
            tree.refreshButtons();
    }

    /**
     * Handles action events from buttons. Manages creation, deletion, and
     * modification of menu items.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (!(source instanceof PushButton)) {
            return;
        }

        // 创建
        if (source == this.createButton) {
            OutlineNode newNode = new OutlineNode(this.dataModel, null).insertEntry(
                    this.functionList, this.tree.getSelected(), 1);
            if (this.tree.addNode(newNode, 1)) {
                this.resetButton.setEnabled(true);
            }
        }
        // 新子菜单
        else if (source == this.newSubButton) {
            // The low byte selects a submenu. The high byte set to 1 is ignored for this case.
            this.tree.insertItem(257);
            this.resetButton.setEnabled(true);
        }
        // 新主菜单
        else if (source == this.newMainButton) {
            this.tree.insertItem(2);
            this.resetButton.setEnabled(true);
        }
        // 新分隔线
        else if (source == this.separatorButton) {
            // The high byte 1 makes the separator id carry the feature flags.
            this.tree.insertItem(259);
            this.resetButton.setEnabled(true);
        }
        // 重命名
        else if (source == this.renameButton) {
            // Restarts in-place editing on the selected row.
            this.tree.resetTree();
        }
        // 删除
        else if (source == this.deleteButton) {
            this.tree.removeSelected();
            this.resetButton.setEnabled(true);
        }
        // 更换图标
        else if (source == this.iconButton) {
            this.tree.changeIcon();
        }
        // 上移/下移
        else if (source == this.moveUpButton || source == this.moveDownButton) {
            this.tree.moveSelected(source == this.moveUpButton);
            this.resetButton.setEnabled(true);
            // moveSelected already refreshes the buttons, so the final refresh is skipped.
            return;
        }
        // 重新设置
        else if (source == this.resetButton) {
            // The mode is applied before the tree is rebuilt with reload. That path shows an error
            // code and sets the tree state to 4.
            this.app.getToolBar().applyMode(7);
            this.rebuildTree(false, true);
            this.resetButton.setEnabled(true);
        }
        this.tree.refreshButtons();
    }

    /**
     * Updates the state of all buttons based on current selection in the tree.
     * @param expr The currently selected node, or null
     * @param flag Whether the selection can be modified
     * @param depth Whether the selection can be moved up
     * @param ec Whether the selection can be moved down
     * @param mnuResId Whether the icon of the selection can be changed
     */
    void updateButtons(OutlineNode expr, boolean flag, boolean depth,
                       boolean ec, boolean mnuResId) {
        this.iconButton.setEnabled(mnuResId);
        this.moveUpButton.setEnabled(depth);
        this.moveDownButton.setEnabled(ec);
        // With nothing selected, only New main menu and Reset are available.
        if (expr == null) {
            this.resetButton.setEnabled(true);
            this.newMainButton.setEnabled(true);
            this.newSubButton.setEnabled(false);
            this.moveUpButton.setEnabled(false);
            this.moveDownButton.setEnabled(false);
            this.createButton.setEnabled(false);
            this.separatorButton.setEnabled(false);
            this.deleteButton.setEnabled(false);
            this.renameButton.setEnabled(false);
            return;
        }
        boolean enable = false;
        boolean b2 = flag;
        // Create also needs a function chosen in the function list.
        boolean b3 = flag && this.functionList.getSelectedValue() != null;
        boolean b4 = flag;
        boolean b5 = flag;
        if (flag) {
            // is item selected a top-level item?
            if (expr.getLevel() == 1) {
                b2 = false;
                // New main menu is offered only for a top-level item without flag 0x2, and
                // separators are never added there.
                enable = !expr.hasFlag(0x2);
            } else // not a top-level item, rename only if it is editable
                b5 = this.tree.canEdit(expr);
        }
        this.newMainButton.setEnabled(enable);
        this.separatorButton.setEnabled(b2);
        this.deleteButton.setEnabled(flag);
        this.renameButton.setEnabled(b5);
        this.createButton.setEnabled(b3);
        this.newSubButton.setEnabled(b4);
    }

    /**
     * Rebuilds the menu tree structure.
     * @param create Whether to create a new tree view
     * @param reload Whether to reload data from source
     */
    private void rebuildTree(boolean create, boolean reload) {
        // Optional entries are added after the main ones, with flag 512.
        OutlineNode root = new OutlineNode(this.dataModel, null);
        root.addFlag(128);
        Object obj;
        if (reload) {
            obj = this.app.editorManager.fetch(0, -1, 0);
        } else
            obj = this.app.getToolBar().target.getValue(0, -1, 1);
        root.addChildren(obj, 0);
        obj = this.app.editorManager.fetchOptional(0, -1, 1);
        if (obj != null)
            root.addChildren(obj, 512);
        // The first call builds the view. Later calls swap the root in place so listeners and
        // layout survive.
        if (create)
            this.tree = new MenuTreeView(root, this, 1);
        else
            this.tree.setSourceNode(root, reload);
    }

    public void onEvent(int eventid) {
        if (this.tree != null) {
            // Event 0 rebuilds from the current toolbar items and reloads the function list.
            if (eventid == 0) {
                this.rebuildTree(false, false);
                this.valueChanged((ListSelectionEvent) null);
                return;
            }
            // Event 3 stores the collected tree only when something changed or a reset happened.
            // Any event other than 0 then drops all references, and the null check on tree makes
            // later calls do nothing.
            if (eventid == 3 && this.tree.state != 0) {
                Object value = ((OutlineNode) this.tree.getRoot())
                        .collectValues();
                this.app.getToolBar().storeValue(0, true, value);
            }
            this.tree = null;
            this.categoryList = null;
            this.functionList = null;
            this.renameButton = null;
            this.separatorButton = null;
            this.newMainButton = null;
            this.newSubButton = null;
            this.createButton = null;
            this.resetButton = null;
            this.moveDownButton = null;
            this.moveUpButton = null;
            this.iconButton = null;
            this.deleteButton = null;
        }
    }
}

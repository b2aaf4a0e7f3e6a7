/*
 * Tree widget behind the menu editor (mode 1) and the toolbar editor (any other mode), built over
 * OutlineNode rows. Each edit (moving, inserting, removing, renaming, changing an icon or dropping
 * a dragged row) changes the node tree, lays the rows out again and calls refreshButtons.
 * refreshButtons works out the allowed actions and hands them to the owner panel, whose class is
 * chosen by editMode. markDirty flags the changed node's ancestors and sets bit 1 of state;
 * MenuEditorPanel reads state when it closes to decide whether to store the tree.
 */
package app.customize;

import app.ui.BasePanel;
import app.ui.ThemeManager;
import app.ui.TreeListBase;
import app.ui.TreeNodeBase;

import emo.ebeans.data.MenuDataProvider;
import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;
import app.system.DragDropHub;
import app.system.DragDropHandler;
import app.system.MessageDialog;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Menu/toolbar tree widget used in the customize dialog
 */
public class MenuTreeView extends TreeListBase implements DragDropHandler {

	/**
	 * Bit set: 1 from markDirty, 2 from a type-2 node event, 4 after a reload in setSourceNode;
	 * MenuEditorPanel stores the collected values on event 3 only when this is non-zero.
	 */
	protected int state;
	/**
	 * Only the value 1 casts the owner to MenuEditorPanel in refreshButtons; every other value
	 * takes the toolbar paths there and in moveNode.
	 */
	private int editMode; // 1: menu edit 2: toolbar edit

	/**
	 * Cast in refreshButtons to MenuEditorPanel or ToolbarCustomizePanel according to editMode;
	 * cleared by refresh.
	 */
	private BasePanel owner;
	private DragDropHub dndHandler;

	public MenuTreeView(OutlineNode root, BasePanel owner, int mode) {
		super(root, 1958);
		this.rowHeight = 16;
		this.owner = owner;
		this.editMode = mode;
		// Rows must be laid out before setSelected, because selection and button rules work on the
		// rows list.
		this.layoutRows(root, 0, true, false);
		setSelected(null, 0);
		setFont(ThemeManager.defaultFont);
		setName(".Z01"); // $NON-NLS-1$
		// The hub gets this tree as both the component and the handler for drag and drop events.
		this.dndHandler = new DragDropHub(this, this, 0);
	}

	@Override
	public void refresh() {
		super.refresh();
		this.owner = null;
		// The null check makes a second refresh call harmless.
		if (this.dndHandler != null) {
			this.dndHandler.dispose();
			this.dndHandler = null;
		}
	}

	private OutlineNode getNodeAt(int rowindex) {
		// Out-of-range indexes give null, so scans that reach either end of the list get null
		// rather than an exception.
		if (rowindex >= 0 && rowindex < this.rows.size())
			return (OutlineNode) this.rows.get(rowindex);
		return null;
	}

	@Override
	protected void fireNodeEvent(TreeNodeBase itemnode, int type) {
		if (type == 0) {
			// Buttons are refreshed for type 0 only while the tree has a parent container.
			if (this.getParent() != null)
				this.refreshButtons();
		} else if (type == 1) {
			((OutlineNode) itemnode).updateFlags(0);
		} else if ((byte) type == 3) {
			this.refreshButtons();
		} else if (type == 2)
			this.state |= 2;
	}

	/**
	 * Example: for a node two levels below the root, flag goes on the node itself (skipped when
	 * 0), 2048 goes on its parent and on the root, and state gains bit 1.
	 */
	private void markDirty(OutlineNode node, int flag) {
		if (flag != 0)
			node.addFlag(flag);
		while ((node = (OutlineNode) node.getParent()) != null)
			node.addFlag(2048);
		this.state |= 1;
	}

	void refreshButtons() {
		OutlineNode node = (OutlineNode) this.selected;
		// With no selection the owner receives true, false, false, false. Only a node flagged
		// 0x400 turns canDelete off.
		boolean canDelete = true;
		boolean canEditIcon = false;
		boolean canMoveUp = false;
		boolean canMoveDown = false;
		if (node != null) {
			int depth = node.getLevel();
			if (node.hasFlag(0x400)) {
				canDelete = false;
			} else if (depth > 1 || !node.hasFlag(0x100)) {
				Object obj = node.getUserObject();
				if (obj instanceof MenuItemData && !(obj instanceof MenuOption)
						&& ((MenuItemData) obj).commandId == 24576)
					canEditIcon = true;
				int count = rows.size();
				int pos = rows.indexOf(node);
				if (editMode == 2) { // toolbar mode
					boolean withinIdRange;
					// Visits rows pos-1 down to 0. Example: with pos 3 and row 2 flagged 0x100,
					// row 2 is passed over as the row directly above, and row 1 can still allow
					// the move.
					for (int i = pos; i-- > 0;) {
						OutlineNode sibling = this.getNodeAt(i);
						if (sibling != null && !sibling.hasFlag(0x400)) {
							withinIdRange = depth >= sibling.getLevel() || !node.hasFlag(0x20);
							if (withinIdRange)
								if (!sibling.hasFlag(0x100) || i < pos - 1) {
									canMoveUp = true;
									break;
								}
						}
					}
					if (!node.hasFlag(0x8) || !node.hasFlag(0x0002)) {
						// Visits rows pos+1 to count-1, and runs only when the node lacks 0x8 or
						// lacks 0x2.
						for (int i = pos; ++i < count;) {
							OutlineNode sibling = this.getNodeAt(i);
							if (sibling != null && !sibling.hasFlag(0x400))
								if (!node.hasFlag(0x20) || !sibling.hasFlag(0x8)
										|| !sibling.hasFlag(0x0002)) {
									canMoveDown = true;
									break;
								}
						}
					}
				} else { // for default menu mode
					// Despite its name, parent here is the row directly above. A move up is
					// allowed for a 0x8 node, when that row is not top-level, or when a deeper row
					// exists above it.
					if (pos > 0) {
						OutlineNode parent = this.getNodeAt(pos - 1);
						if (node.hasFlag(0x8) || parent.getLevel() != 1
								|| this.findSibling(parent, 1, true) != null)
							canMoveUp = true;
					}
					// parent here is the row below; it is null for the last row, which leaves
					// canMoveDown false.
					OutlineNode parent = getNodeAt(pos + 1);
					if (parent != null && !parent.hasFlag(0x400)) {
						if (node.hasFlag(0x8)) {
							if (node.isLeaf() || !node.hasFlag(0x0002))
								canMoveDown = true;
						} else if (parent.getLevel() == depth || parent.getLevel() != 1
								|| this.findSibling(parent, 1, false) != null)
							canMoveDown = true;
					}
				}
			}
		}
		if (editMode == 1) {
			((MenuEditorPanel) this.owner).updateButtons(node, canDelete, canMoveUp, canMoveDown, canEditIcon);
		} else
			((ToolbarCustomizePanel) owner).updateButtonStates(node, canDelete, canMoveUp, canMoveDown, canEditIcon);
	}

	/**
	 * Steps one row at a time from selnode in the given direction and returns the first row deeper
	 * than depth that lacks 0x400. moveSelected passes 0, so any such row at level 1 or deeper
	 * qualifies.
	 */
	protected OutlineNode findSibling(TreeNodeBase selnode, int depth, boolean preceding) {
		int offset = preceding ? -1 : 1;
		int count = this.rows.size();
		// the char cast ends the backward scan once the index drops below zero
		for (int index = this.rows.indexOf(selnode) + offset;
			 (char) index < count;
				 index += offset) {
			TreeNodeBase node2 = this.getNodeAt(index);
			if (node2.getLevel() > depth && !node2.hasFlag(0x400))
				return (OutlineNode) node2;
		}
		return null;
	}

	/**
	 * Returns false when either node is null, or in toolbar mode when a move up targets the first
	 * top-level child; every other path returns true, including paths that insert nothing.
	 */
	private boolean moveNode(TreeNodeBase source, TreeNodeBase target, boolean preceding) {
		if (source != null && target != null) {
			int depth1 = source.getLevel();
			int depth2 = target.getLevel();
			if (this.editMode == 1) {
				OutlineNode parent = (OutlineNode) source.getParent();
				if (depth1 == depth2) {
					boolean insertIntoTarget = false;
					// Moving down onto an expanded (0x2) non-leaf 0x8 node makes source its first
					// child; otherwise source takes target's index in its own parent.
					if (!preceding && target.hasFlag(0x8) && !target.isLeaf()
							&& target.hasFlag(0x0002))
						insertIntoTarget = true;
					if (insertIntoTarget) {
						target.insert(source, 0);
						// Each branch that relocates source also adds flag 2097152 to it.
						source.addFlag(2097152);
					} else {
						parent.insert(source, parent.getIndex(target));
					}
				} else if (depth1 > depth2) {
					if (preceding) {
						// A deeper non-0x8 item moved up onto a top-level row goes right after the
						// nearest deeper row above that row.
						if (depth2 == 1 && !source.hasFlag(0x8)) {
							TreeNodeBase node1 = this.findSibling(target, depth2, true);
							if (node1 != null) {
								OutlineNode parent2 = (OutlineNode) node1.getParent();
								parent2.insert(source, parent2.getIndex(node1) + 1);
								source.addFlag(2097152);
							}
						} else {
							OutlineNode parent2 = (OutlineNode) target.getParent();
							parent2.insert(source, parent2.getIndex(target));
							source.addFlag(2097152);
						}
					} else if (depth2 == 1 && !source.hasFlag(0x8)) {
						TreeNodeBase node1 = this.findSibling(target, depth2, false);
						if (node1 != null) {
							OutlineNode parent2 = (OutlineNode) node1.getParent();
							parent2.insert(source, parent2.getIndex(node1));
							source.addFlag(2097152);
						}
					} else {
						// Otherwise source leaves its parent and becomes the sibling right after
						// that parent.
						OutlineNode parent2 = (OutlineNode) parent.getParent();
						parent2.insert(source, parent2.getIndex(parent) + 1);
						source.addFlag(2097152);
					}
				} else if (depth1 < depth2 && preceding) {
					OutlineNode parent2 = (OutlineNode) target.getParent();
					parent2.insert(source, parent2.getIndex(target) + 1);
					source.addFlag(2097152);
				}
			} else { // toolbar mode
				OutlineNode parent = (OutlineNode) target.getParent();
				// Example: source at level 1 with 0x20 and target at level 3: two climbs make
				// target its grandparent, with depth2 equal to 1.
				if (depth1 < depth2 && source.hasFlag(0x20))
					while (depth1 < depth2) {
						target = parent;
						parent = (OutlineNode) parent.getParent();
						--depth2;
					}
				if (depth1 == depth2) {
					int index = parent.getIndex(target);
					// A level-1 source moves only when the target has no children or lacks 0x2;
					// otherwise nothing is inserted.
					if (depth1 == 1)
						if (target.getChildCount() == 0 || !target.hasFlag(0x0002))
							parent.insert(source, index);
						else
							;
					else if (!source.hasFlag(0x20) && target.getChildCount() != 0
							&& target.hasFlag(0x0002)) {
						target.insert(source, 0);
						source.addFlag(2097152);
					} else if (index > 0)
						parent.insert(source, index);
					else
						parent.insert(source, 0);
				} else if (depth1 < depth2) {
					if (preceding) {
						OutlineNode parent2 = (OutlineNode) target.getParent();
						parent2.insert(source, parent2.getIndex(target) + 1);
						source.addFlag(2097152);
					}
				} else if (preceding) {
					// At the top level the source is appended to the preceding top-level node;
					// with no preceding node the move fails.
					if (depth2 == 1) {
						int index = parent.getIndex(target);
						if (index == 0)
							return false;
						OutlineNode node1 = (OutlineNode) parent.getChildAt(index - 1);
						node1.updateFlags(2097152);
						node1.add(source);
					} else {
						parent.insert(source, parent.getIndex(target));
						source.addFlag(2097152);
					}
				} else if (target.hasFlag(0x100)) {
					((OutlineNode) target).updateFlags(2097152);
					target.insert(source, 0);
				} else {
					parent.insert(source, parent.getIndex(target));
					source.addFlag(2097152);
				}
			}
			return true;
		} else
			return false;
	}

	/**
	 * Move the selected node up or down.
	 *
	 * @param up true for moving up, otherwise for moving down.
	 */
	public void moveSelected(boolean up) {
		// The destination is the nearest qualifying row above or below. If there is none, moveNode
		// returns false and nothing changes.
		OutlineNode destNode = this.findSibling(this.selected, 0, up);
		// The old parent is kept so that it and the new parent both get dirty marks.
		OutlineNode previous = (OutlineNode) this.selected.getParent();
		if (this.moveNode(this.selected, destNode, up)) {
			this.markDirty(previous, 2048);
			// revalidate runs only when layoutRows returns true.
			if (layoutRows(root, 0, false, false))
				revalidate();
			scrollToRow(this.selected, -1, false);
			this.repaint();
			this.refreshButtons();
			this.markDirty((OutlineNode) this.selected.getParent(), 2048);
		}
	}

	/**
	 * Shows an already inserted node and selects it.
	 */
	public boolean addNode(OutlineNode addNode, int max) {
		// The node is already attached by the caller. A null node means nothing was created, and
		// false keeps MenuEditorPanel from enabling its reset button.
		if (addNode == null)
			return false;
		OutlineNode parentNode = (OutlineNode) addNode.getParent();
		this.refreshNode(parentNode, 16);
		this.setSelected(addNode, -1);
		this.refreshButtons();
		this.markDirty(parentNode, 2048);
		return true;
	}

	public void setSourceNode(OutlineNode node, boolean refresh) {
		// A reload first shows an error-code message chosen by editMode.
		if (refresh)
			if (this.editMode == 1) {
				MessageDialog.showErrorCode("c10802"); // $NON-NLS-1
			} else
				MessageDialog.showErrorCode("c10803"); // $NON-NLS-1
		this.root = node;
		node.addFlag(524288);
		layoutRows(this.root, 0, true, false);
		this.setSelected(null, 0);
		this.revalidate();
		this.repaint();
		this.refreshButtons();
		// A reload leaves state at 4, so the reloaded tree counts as changed when MenuEditorPanel
		// closes.
		state = 0;
		if (refresh)
			state = 4;
	}

	/**
	 * Remove the selected node
	 */
	public void removeSelected() {
		OutlineNode node = (OutlineNode) this.selected;
		if (node == null)
			return;
		// The old row index is kept so the selection stays at the same position. Example: with 5
		// rows, removing row 4 leaves 4 rows and selects row 3.
		int index = this.rows.indexOf(node);
		if (index < 0)
			index = 0;
		OutlineNode parent = (OutlineNode) node.getParent();
		parent.remove(node);
		this.refreshNode(parent, 16);
		if (index >= this.rows.size())
			index = this.rows.size() - 1;
		this.setSelected(null, index);
		// When no rows remain the index is -1 and the selection is cleared.
		if (index < 0)
			this.selected = null;
		this.markDirty(parent, 2048);
		this.refreshButtons();
	}

	/**
	 * Change the icon displayed on the selected node. Only submenu item can be
	 * applied.
	 */
	public void changeIcon() {
		OutlineNode node = (OutlineNode) this.selected;
		MenuItemData data = (MenuItemData) node.getUserObject();
		// Only a positive result different from the current index is applied.
		int ditIcon = MenuIconChooser.chooseIcon(this, data.iconIndex);
		if (ditIcon > 0 && ditIcon != (data.iconIndex)) {
			// The clone is edited and set on the node, so the object the node held before keeps
			// its old icon index.
			data = (MenuItemData) data.clone();
			node.setUserObject(data);
			data.iconIndex = (short) ditIcon;
			this.markDirty(node, 512);
			this.refreshButtons();
		}
	}

	protected void resetTree() {
		// Any running edit is ended with argument 1 before a new in-place edit starts;
		// MenuEditorPanel's rename button calls this.
		stopEdit(1);
		this.startEdit();
	}

	/**
	 * Types 1 and 2 have their own labels and any other type uses the default; the last three
	 * characters are cut off before returning.
	 */
	public static String defaultNodeName(int type) {
		String name;
		switch (type) {
		case 1:
			name = "\u65b0\u4e3b\u83dc\u5355(U)"; // $NON-NLS-1$
			break;
		case 2:
			name = "\u65b0\u5de5\u5177\u680f(T)"; // $NON-NLS-1$
			break;
		default:
			name = "\u65b0\u5b50\u83dc\u5355(S)"; // $NON-NLS-1$
		}
		// strip the trailing mnemonic such as "(S)"
		return name.substring(0, name.length() - 3);
	}

	public void insertItem(int type) {
		OutlineNode newNode = null;
		OutlineNode parentNode = (OutlineNode) this.selected;
		OutlineNode nodeSelection = parentNode;
		boolean appendLast = false;
		MenuDataProvider dataProvider = ((OutlineNode) root).dataSource;
		int featureFlag = 0;
		// featureFlag is set only in menu mode when the provider flag lacks 0x800. XOR with 0xFFF
		// inverts its low 12 bits; for example, 0x00F gives 0xFF0.
		int ditFlag = dataProvider.getFlag();
		if ((ditFlag & 0x800) == 0 && this.editMode == 1) {
			featureFlag = ditFlag ^ 0xFFF;
		}
		// Only the low byte selects the case: MenuEditorPanel's 257 lands in case 1 and 259 in
		// case 3, while 2 stays 2.
		switch ((byte) type) {
		case 1: { // adding a submenu
			if (parentNode != null) {
				MenuOption data = MenuOption.create(-1, -1, 8, defaultNodeName(0), 0,
						featureFlag, new short[0]);
				data.commandId = 24576;
				newNode = new OutlineNode(dataProvider, data);
				newNode.addFlag(0x218);
				// Below the top level, a selection without 0x8 gets the new submenu as its next
				// sibling rather than as a child.
				if (parentNode.getLevel() > 1 && !parentNode.hasFlag(0x8))
					nodeSelection = (OutlineNode) parentNode.getParent();
			}
			break;
		}
		case 2: {
			// create a new main menu item
			MenuOption data = MenuOption.create(-1, -1, 8, defaultNodeName(1), 0,
					featureFlag, new short[0]);
			data.commandId = 24576;
			newNode = new OutlineNode(dataProvider, data);
			newNode.addFlag(0x218);
			if (parentNode == null)
				nodeSelection = (OutlineNode) root;
			else
				nodeSelection = (OutlineNode) parentNode.getParent();
			appendLast = true;
			break;
		}
		case 3: { // adding a separator
			if (parentNode != null) {
				// For type 259, 259 >> 8 is 1, so the id is featureFlag shifted into the high half
				// with 0xFFFF below it; any other type gives -1.
				int id = (type >> 8 == 1 ? new Integer(featureFlag << 16 | 0x0FFFF).intValue() : new Short((short) -1)
						.shortValue());
				newNode = new OutlineNode(dataProvider, Integer.valueOf(id));
				newNode.addFlag(0x200);
				if (parentNode.isLeaf() && parentNode.getLevel() > 1)
					nodeSelection = (OutlineNode) parentNode.getParent();
			}
			break;
		}
		default: { // create a new toolbar
			if (parentNode != null) {
				newNode = new OutlineNode(dataProvider, defaultNodeName(2), null, null, -1, 0);
				// 0x94 includes 0x10, which canEdit accepts for renaming in toolbar mode.
				newNode.addFlag(0x94);
				parentNode = nodeSelection = (OutlineNode) parentNode.getParent();
				appendLast = true;
			}
		}
		}
		int insertIndex;
		if (newNode != null && nodeSelection != null) {
			nodeSelection.updateFlags(0);
			// Example: when the selection is at index 2 of 5 children, the new node goes to index
			// 3; when it is last, the node is appended. With no selection the index is 0, so with
			// two or more children the node lands at index 1.
			if (nodeSelection != parentNode) {
				insertIndex = parentNode != null ? nodeSelection.getIndex(parentNode) : 0;
				if (insertIndex < nodeSelection.getChildCount() - 1)
					nodeSelection.insert(newNode, insertIndex + 1);
				else
					nodeSelection.add(newNode);
			} else if (appendLast)
				nodeSelection.add(newNode);
			else
				nodeSelection.insert(newNode, 0);
			this.refreshNode(nodeSelection, 16);
			this.setSelected(newNode, -1);
			// Marks the new node with 512 and every ancestor with 2048.
			this.markDirty(newNode, 512);
			this.refreshButtons();
		}
	}

	@Override
	protected boolean canEdit(TreeNodeBase node) {
		// Rows with 0x400 are never editable. Menu mode needs MenuItemData; toolbar mode also
		// accepts 0x10 rows.
		if (!node.hasFlag(0x400))
			if (this.editMode == 1) {
				if (node.getUserObject() instanceof MenuItemData)
					return true;
			} else if (node.getUserObject() instanceof MenuItemData
					|| node.hasFlag(0x10))
				return true;
		return false;
	}

	@Override
	protected void onNodeSelected(TreeNodeBase newValue) {
		// Clearing 0x800 turns isDragEnabled off, and nothing here sets it back.
		if (newValue.hasFlag(0x500))
			this.flags &= ~0x800;
	}

	@Override
	protected Icon getNodeIcon(TreeNodeBase modelnode, boolean select, boolean leaf) {
		return null;
	}

	@Override
	protected String getNodeText(TreeNodeBase modelnode, boolean select) {
		return ((OutlineNode) modelnode).toDisplayText(select, editMode);
	}

	@Override
	public void onNodeMouse(TreeNodeBase modelnode, int hit, int type, int clkcnt) {
	}

	@Override
	protected boolean commitEdit(TreeNodeBase modelnode, String newValue, boolean contEditing) {
		// The tree is marked dirty, with no flag on the node itself, only when rename reports a
		// change; true is returned in every case.
		if (((OutlineNode) modelnode).rename(newValue.trim(), editMode))
			this.markDirty((OutlineNode) modelnode, 0);
		return true;
	}

	public Insets getDropInsets() {
		// Example: with visible y 100 and height 200 in a component 500 high, the top inset is 110
		// and the bottom inset is 500 - 300 + 10 = 210.
		Rectangle bounds = this.getVisibleRect();
		return new Insets(bounds.y + 10, bounds.x + 10, this.getHeight()
				- (bounds.height + bounds.y) + 10, this.getWidth()
				- (bounds.width + bounds.x) + 10);
	}

	public void setDropLocation(Point location) {
		this.autoScroll(this, location);
	}

	public boolean isDragEnabled() {
		if ((this.flags & 0x800) != 0)
			return true;
		else
			return false;
	}

	public boolean handleDropEvent(DropTargetDropEvent dtde) {
		return true;
	}

	public boolean canDropAt(Point pt, Transferable trans) {
		// A dry run of dropAt sets the hover row for a valid target and clears it otherwise; the
		// drop is never refused here.
		if (this.dropAt(pt.x, pt.y, false) != 0)
			this.setHoverNode(null);
		return true;
	}

	public Transferable createTransferable(DragGestureEvent e) {
		return new StringSelection(""); // $NON-NLS-1
	}

	public boolean canImport(Transferable trans) {
		return false;
	}

	public void dragEnter(DropTargetDragEvent e) {
	}

	public void dragExit(DropTargetEvent e) {
		this.setHoverNode(null);
	}

	public void dragOver(DropTargetDragEvent e) {
	}

	public int getDragAction() {
		return 5;
	}

	public Rectangle getDropBounds() {
		return new Rectangle(0, 0, this.getWidth(), this.getHeight());
	}

	public Object getTransferData(Transferable trans, DataFlavor flavor) {
		try {
			return trans.getTransferData(flavor);
		} catch (Exception e) {
			return null;
		}
	}

	public DataFlavor[] getFlavors() {
		return new DataFlavor[] { DataFlavor.javaFileListFlavor };
	}

	/**
	 * Returns 0 for a valid target and 1 otherwise. Targets that are empty space, the source
	 * itself, 0x400 rows or rows inside the source's subtree are rejected.
	 */
	private int dropAt(int x, int y, boolean perform) {
		OutlineNode dest = (OutlineNode) this.getNodeAt(x, y);
		OutlineNode source = (OutlineNode) this.selected;
		OutlineNode parent;
		if (dest != null && dest != source && !dest.hasFlag(0x400)
				&& !dest.isNodeAncestor(source)) {
			int depth = dest.getLevel();
			// In toolbar mode, a level-3 or deeper target, or an expanded level-2 container,
			// refuses MenuOption sources unless their commandId is 24576.
			if (this.editMode == 2 && depth > 1
					&& (depth > 2 || dest.getChildCount() > 0 && dest.hasFlag(0x0002))) {
				Object object = source.getUserObject();
				if (object instanceof MenuOption && ((MenuOption) object).commandId != 24576)
					return 1;
			}
			if (!perform)
				this.setHoverNode(dest);
			else {
				// The old parent is marked before the move and the new parent after it, so both
				// branches are flagged.
				this.markDirty((OutlineNode) source.getParent(), 2048);
				// An expanded target with children, or a top-level target for a non-0x8 source,
				// takes the source as its first child; otherwise the source goes right after the
				// target.
				if ((dest.hasFlag(0x0002)) && dest.getChildCount() > 0) {
					dest.insert(source, 0);
				} else if (!source.hasFlag(0x8) && (depth == 1)) {
					dest.updateFlags(2097152);
					dest.insert(source, 0);
				} else {
					source.removeFromParent();
					parent = (OutlineNode) dest.getParent();
					parent.insert(source, parent.getIndex(dest) + 1);
				}
				source.addFlag(2097152);
				if (this.layoutRows(this.root, 0, false, false))
					this.revalidate();
				this.repaint();
				this.refreshButtons();
				this.markDirty((OutlineNode) source.getParent(), 2048);
			}
			return 0;
		} else
			return 1;
	}

	public boolean handleDrop(DropTargetDropEvent event) {
		this.setHoverNode(null);
		Point location = event.getLocation();
		// The drop is performed at the event location; false is returned whether or not the target
		// was valid.
		this.dropAt(location.x, location.y, true);
		return false;
	}

	public boolean isOverTarget() {
		return true;
	}

	public void clearDropState() {
	}

	public void endDrag() {
	}

	public void setDropAction(int type) {
	}

	public JComponent getComponent() {
		return null;
	}

	public boolean isSameSource(DragDropHandler first, DragDropHandler second) {
		return false;
	}

	public void dragDropEnd(DragSourceDropEvent event) {
	}

	public void dragMouseMoved(DragSourceDragEvent event) {
	}

	public Object handleMessage(int id, Object argue1, Object argue2) {
		// Only the low byte of id is compared, so 270 also returns the tree itself.
		switch ((byte) id) {
		case 14:
			return this;
		}
		return null;
	}

	/** The node selected in the tree (getSelected). */
	public Object getSelectedNode() {
		return getSelected();
	}
}

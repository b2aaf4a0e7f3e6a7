/*
 * Shows the host's tree of open documents in a Swing panel and turns clicks, context-menu choices,
 * in-place renames and drag-and-drop on its nodes into calls on the host's view manager and
 * desktop. Each DocNode's flags decide how it is drawn and handled: the low byte holds its kind,
 * and bits 0x100, 0x200, 0x400, 0x800 and 0x1000 pick the node families tested throughout. A drag
 * passes through shared fields in order: onNodeSelected records dragSourceNode and dragData,
 * isDragEnabled turns them into dropFlags and dropState, canDropAt asks performDrop for hover
 * feedback, and handleDrop ends in performDrop with drop set to true. The constructor registers
 * the panel as host.viewManager.treePanel and willBeRemoved unregisters it, so the two must come
 * in pairs.
 */
package app.system;

import app.ui.IconCheckBox;
import app.ui.TreeListBase;
import app.ui.TreeNodeBase;
import app.ui.TooltipManager;
import app.ui.MenuButton;
import app.ui.ToolbarButton;
import app.ui.IconFilter;
import app.ui.ComponentUtil2;
import app.ui.grid.PanelItem;
import emo.ss1.Sheet;
import app.dialog3.FileCopier;
import app.sheet.util.SheetUtil;
import app.text.style.group.GroupManager;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.file.io.newbook.NewDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.AbstractList;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Tree panel listing the open documents.
 */
public final class DocumentTreePanel extends TreeListBase implements ActionListener, DragDropHandler, PanelItem, MouseWheelListener {

	/**
	 * Static and shared by all instances, yet each constructor allocates them again, so a new
	 * panel discards icons cached by an earlier one. iconCache has two bands of iconCount slots
	 * and overlayIconCache has four, indexed by node type as getNodeIcon shows.
	 */
	protected static Icon[] iconCache, overlayIconCache;
	protected static Icon rootIcon, rootSelectedIcon;
	/**
	 * Last hit position in this component's coordinates; setBounds uses it to replay the pointer
	 * after the panel moves, and mouseTracking says whether it is current.
	 */
	private int lastMouseX, lastMouseY;
	private boolean mouseTracking;
	private JScrollPane scrollPane;
	private JPanel contentPanel;
	private IconCheckBox openOnClickCheck, showOnSwitchCheck;

	/**
	 * Bit set built by isDragEnabled for the current drag; performDrop, dragExit and handleMessage
	 * test its bits to allow or refuse targets.
	 */
	private int dropFlags;
	/**
	 * Node the context menu was opened on, or null for empty space or a node without a document;
	 * actionPerformed reads it when a menu item fires.
	 */
	private TreeNodeBase popupTarget;
	/**
	 * Value of host.getPageOffset() at construction; it is the stride between the bands of both
	 * icon caches.
	 */
	private int iconCount;
	private AppSystem host;
	private DragDropHub dragSupport;
	/**
	 * Set together by onNodeSelected; a press clears dragData, and isDragEnabled and
	 * createTransferable need both to be non-null.
	 */
	private Object dragData, dragSourceNode;
	/**
	 * Node highlighted before the current one, kept so its row can be repainted once the highlight
	 * moves.
	 */
	private TreeNodeBase hoverNode3;
	/**
	 * Bit set for the drag in progress: bit 1 allows the drop, 2 marks a copy, 8 a valid target,
	 * 16 a rejection and 32 a refused move; dragDropEnd resets it to zero.
	 */
	private int dropState;

	public DocumentTreePanel(AppSystem host) {
		// The second argument is a style constant passed to TreeListBase unchanged.
		super(host.viewManager.rootNode, 4194355);

		this.host = host;
		this.rowHeight = 18;

		// This panel acts as both the component and the handler of the hub; refresh disposes it.
		dragSupport = new DragDropHub(this, this, 3);

		host.viewManager.treePanel = this;
		int n = host.getPageOffset();
		this.iconCount = n;
		// Two slots per type for plain and pending-repaint base icons, four for the overlay
		// variants.
		iconCache = new Icon[n * 2];
		overlayIconCache = new Icon[n * 4];
		// The root icons are static, so they are loaded once and shared by every later panel.
		if (rootIcon == null) {
			rootIcon = IconLoader.loadIcon(87, true);
			rootSelectedIcon = IconLoader.loadIcon(86, true);
		}

		DocNode root = host.viewManager.rootNode;

		// Mark the nodes of documents that have open windows, up to the root.
		n = root.getChildCount();
		while (n-- > 0) {
			DocNode child = ((DocNode) root.getChildAt(n));
			// Children with bit 0x8000 set are skipped; willBeRemoved sets that bit on each child
			// when a panel is removed.
			if ((child.flags & 0x8000) == 0) {
				AppDocument document = (AppDocument) child.getUserObject();
				DocumentWindow[] windows = host.documentState.windows;
				int x = windows.length;
				while (x-- > 0) {
					DocumentWindow w = windows[x];
					if (w.document == document) {
						// Walks from the node for the window's document and params up to the root,
						// setting state 2 on every ancestor so the whole path counts as open.
						for (DocNode node = host.viewManager.findNodeFor(document, w.params); node != null; node = (DocNode) node.getParent()) {
							node.setState(2);
						}
					}
				}
			}
		}

		// Rows are laid out only after the states above are set, so the first layout already
		// reflects them.
		layoutRows(root, 0, true, false);

		// Selects the active frame's document, or clears the selection when no frame is active.
		DocumentWindow currentFrame = host.documentState.activeFrame;
		if (currentFrame != null) {
			host.viewManager.setDocument(currentFrame.document, currentFrame.params);
		} else {
			host.viewManager.setDocument(null, null);
		}

		this.putClientProperty("K_FP", "K_FP");

		// contentPanel has a null layout; checkInfo with id 16388 places the scroll pane and the
		// check boxes by hand.
		this.scrollPane = ComponentUtil2.createScrollPane(this, 48);
		this.contentPanel = new JPanel(null);

		this.openOnClickCheck = new IconCheckBox("单击打开文档", host.getLayoutHelper().isSingleClickOpen(), '\0');
		this.openOnClickCheck.addActionListener(this);
		this.contentPanel.add(scrollPane);
		this.contentPanel.add(this.openOnClickCheck);

		// The second check box exists only when modeBits bit 0x80 is clear, so showOnSwitchCheck
		// may stay null and is null-checked in checkInfo.
		if ((host.modeBits & 0x80) == 0) {
			this.showOnSwitchCheck = new IconCheckBox("切换文档时显示", host.sessionState.showOnSwitch, '\0');
			this.showOnSwitchCheck.addActionListener(this);
			this.contentPanel.add(showOnSwitchCheck);
		}
	}

	protected void clearDragState() {
		dragSourceNode = null;
		dragData = null;
		popupTarget = null;
	}

	/**
	 * Undoes the constructor: flags every child with 0x8000, clears tool state 62 that
	 * hasBeenAdded set, unregisters the panel and drops its components, so getComponent returns
	 * null afterwards.
	 */
	public void willBeRemoved() {
		DocNode root = host.viewManager.rootNode;
		int n = root.getChildCount();
		while (n-- > 0) {
			((DocNode) root.getChildAt(n)).flags |= 0x8000;
		}
		host.toolStates.setSelected(62, false);
		clearDragState();
		host.viewManager.treePanel = null;

		ComponentUtil2.disposeTree(contentPanel);
		this.contentPanel = null;
		this.showOnSwitchCheck = null;
		this.openOnClickCheck = null;
		this.scrollPane = null;
		root.setUserObject(null);
	}

	public JComponent getComponent() {
		return contentPanel;
	}

	public int getMinHeight(int width) {
		return 100;
	}

	public void hasBeenAdded() {
		host.toolStates.setSelected(62, true);
	}

	/**
	 * Dispatches host messages by id; 16388 returns this and any other id returns null.
	 */
	public Object checkInfo(int methodId, Object state) {
		switch (methodId) {
		case 16388: {
			if (state != null) {
				JPanel c = this.contentPanel;
				int w = c.getWidth();
				int h = c.getHeight();
				int q = 20;
				// Check boxes are stacked upward from the bottom in 20-pixel rows and the scroll
				// pane takes the rest; for a 300-pixel panel with both boxes, openOnClickCheck
				// sits at 280, showOnSwitchCheck at 260 and the scroll pane spans 0 to 260.
				ComponentUtil2.setPreferredBounds(this.openOnClickCheck, c, 0, h -= q, 0, q);
				if (this.showOnSwitchCheck != null) {
					ComponentUtil2.setPreferredBounds(this.showOnSwitchCheck, c, 0, h -= q, 0, q);
				}
				this.scrollPane.setBounds(0, 0, w, h);
			}
			return this;
		}
		// Also clears the view manager's document when the tree has no selection, so the view does
		// not keep a stale document.
		case 16385:
			clearDragState();
			if (getSelected() == null) {
				host.viewManager.setDocument(null, null);
			}
			break;
		// Brings the check box back in line with the layout helper's single-click setting after it
		// changes elsewhere.
		case 16389:
			if (this.openOnClickCheck != null) {
				openOnClickCheck.setSelected(host.getLayoutHelper().isSingleClickOpen());
			}
			break;
		}
		return null;
	}

	/**
	 * Update the bounds.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		// When the panel moves while hover tracking is on and the move is not caused by the wheel,
		// a synthetic release at the same screen point recomputes the hover node. Moving from y 0
		// to y -18 turns lastMouseY 40 into 58 in the new coordinates, and its zero timestamp
		// makes handleMouseEvent repaint with flag 1.
		if (mouseTracking) {
			if ((x != getX() || y != getY())) {
				if (isDragging() && !(EventQueue.getCurrentEvent() instanceof MouseWheelEvent)) {
					handleMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_RELEASED, 0, 0, lastMouseX + getX() - x, lastMouseY + getY() - y, 1, false));
				}
			}
		}
		super.setBounds(x, y, width, height);
	}

	@Override
	protected boolean isDragging() {
		// Returns the single-click-open setting, so hover highlighting and hover-driven activation
		// follow that option rather than an actual drag.
		return host.getLayoutHelper().isSingleClickOpen();
	}

	/**
	 * Update the hover node.
	 */
	private void setHoverNode(TreeNodeBase node, int flags) {
		// Does nothing when the node is unchanged; otherwise it repaints the old and new rows and
		// shows a hand cursor only while a node is highlighted.
		if (node != highlighted) {
			highlighted = node;
			if (hoverNode3 != null) {
				repaintNode(hoverNode3, -1, flags);
			}
			hoverNode3 = node;
			if (node != null) {
				repaintNode(node, -1, flags);
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			} else {
				setCursor(null);
			}
		}
	}

	/**
	 * Handle mouse movement.
	 */
	private void handleMouseEvent(MouseEvent e) {
		int id = e.getID();
		String tip = null;
		DocNode node = null;
		int ex = 0;
		// Drag motion is ignored unless single-click mode is on; node then stays null and the
		// highlight is cleared below.
		if (id != MouseEvent.MOUSE_DRAGGED || isDragging()) {
			int x = e.getX();
			int y = e.getY();
			if (id == MouseEvent.MOUSE_WHEEL) {
				// Translate to the coordinate space of this component.
				Container window = getParent();
				x -= (getX() + window.getX());
				y -= (getY() + window.getY());
			}
			lastMouseX = x;
			lastMouseY = y; // save the hit position
			mouseTracking = true;
			// A node whose flags have bit 0x100 only yields a title tooltip on move and is never
			// highlighted; other nodes are highlighted only with bit 0x400 or 0x800 in
			// single-click mode.
			DocNode candidate = (DocNode) getNodeAt(x, y);
			if (candidate != null) {
				int flags = candidate.flags;
				if ((flags & 0x100) != 0) {
					if (id == MouseEvent.MOUSE_MOVED) {
						tip = ((AppDocument) candidate.getUserObject()).getTitle();
						TooltipManager.updateTip(this, tip, -1, x, y);
					}
				} else if (isDragging() && (flags & 0xc00) != 0) {
					node = candidate;
				}
			}
			// A zero timestamp marks the event built by setBounds, and it becomes repaint flag 1
			// for setHoverNode.
			if (e.getWhen() == 0) {
				ex = 1; // passed internally
			}
		}
		setHoverNode(node, ex);
		// The tooltip is cleared for every event that did not set one, including presses and wheel
		// moves.
		if (tip == null) {
			TooltipManager.updateTip(this, null, 0, 0, 0); // clear the tooltip
		}
	}

	/**
	 * Process mouse wheel events.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Wheel events only update the hover node here, and only while frame-manager state 0x44 is
		// zero.
		if (host.getFrameManager().getState(0x44) == 0) {
			handleMouseEvent(e);
		}
	}

	/**
	 * Handle mouse events.
	 */
	@Override
	protected void processMouseEvent(MouseEvent e) {
		// Events are ignored while the static icon cache is unset.
		if (iconCache == null) {
			return;
		}
		if (host.getFrameManager().getState(0x44) == 0) {
			TooltipManager.hideTip(); // hide any tooltip
			if (isDragging()) {
				// In single-click mode presses and releases refresh the hover node, entering
				// counts only without modifier keys, and leaving stops tracking and drops the
				// highlight.
				switch (e.getID()) {
				case MouseEvent.MOUSE_PRESSED:
				case MouseEvent.MOUSE_RELEASED:
					handleMouseEvent(e);
					break;
				case MouseEvent.MOUSE_ENTERED:
					if (e.getModifiers() == 0) {
						handleMouseEvent(e);
					}
					break;
				case MouseEvent.MOUSE_EXITED:
					mouseTracking = false;
					setHoverNode(null, 0);
					break;
				}
			}
			// While frame-manager state 0x3 is nonzero a press is dropped before the superclass
			// sees it; otherwise the press time is recorded and dragData is cleared so the
			// selection that follows records a fresh drag source.
			if (e.getID() == MouseEvent.MOUSE_PRESSED) {
				if (host.getFrameManager().getState(0x3) != 0) {
					return;
				}
				DocumentWindow.timestamp = System.currentTimeMillis();
				dragData = null;
			}
			super.processMouseEvent(e);
		}
	}

	/**
	 * Handle mouse motion events.
	 */
	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
		if (host.getFrameManager().getState(0x44) != 0) {
			return;
		}
		handleMouseEvent(e);
		// Exceptions from the superclass's motion handling are swallowed so hover tracking above
		// is unaffected.
		try {
			super.processMouseMotionEvent(e);
		} catch (Exception e2) {
		}
	}

	/**
	 * Process key events.
	 */
	@Override
	protected void processKeyEvent(KeyEvent e) {
		if (host.getFrameManager().getState(0x44) != 0) {
			return;
		}
		super.processKeyEvent(e);
	}

	@Override
	public void refresh() {
		// Besides the superclass refresh, it forgets the drag source and disposes the DragDropHub;
		// the null check makes a second call harmless.
		super.refresh();
		dragSourceNode = null;
		dragData = null;
		if (dragSupport != null) {
			dragSupport.dispose();
			dragSupport = null;
		}
	}

	@Override
	protected void startEdit() {
		// Making this panel the focus owner keeps keys going to the in-place editor until stopEdit
		// releases it.
		super.startEdit();
		host.getFrameManager().setFocusOwner(this);
	}

	@Override
	public boolean stopEdit(int flags) {
		// The focus owner is released only when the superclass reports that the editor closed
		// (false). The result is passed through unchanged.
		if (!super.stopEdit(flags)) {
			host.getFrameManager().setFocusOwner(null);
			return false;
		}
		return true;
	}

	/**
	 * True when the action router has an edit target, or when viewMode is 0 and property 0x18000
	 * is present; when true, nodes are neither dragged nor renamed here, and activation may go to
	 * DocumentWindow.openForEdit.
	 */
	private boolean canModify() {
		StateRefresher s = host.actionRouter;
		return s.hasEditTarget() || (host.viewMode == 0 && s.hasProperty(0x18000));
	}

	/**
	 * Show the pop-up menu.
	 */
	@Override
	protected void showNodeMenu(TreeNodeBase node, int x, int y, int element) {
		AppSystem host = this.host;
		// No menu at all while the action router reports a nonzero edit level.
		if (host.actionRouter.getEditLevel() != 0) {
			return;
		}
		// A node without a document is treated like empty space, so popupTarget becomes null for
		// it.
		DocNode n = (DocNode) node;
		AppDocument document = null;
		if (node != null) {
			document = n.getDocument();
			if (document == null) {
				n = null;
				node = null;
			}
		}
		int[] out = new int[3];
		// getMenuFlags returns the item bits and fills out with the document type, a flag word and
		// extra flags; zero means nothing to show.
		int state = host.viewManager.getMenuFlags(document, n, out);
		if (state == 0) {
			return;
		}
		MenuHandler menuHandler = host.systemConfig;
		this.popupTarget = node;
		int docType = out[0];
		int shift = out[1];
		int eflags = out[2];
		// Bit 0x40 of out[1] makes the node read-only, which disables insert, unhide and, unless
		// eflags has 0x200, the item with id 7.
		boolean writable = (shift & 0x40) == 0;
		// The high bits tell the popup whether it was opened on empty space (1 << 28) or on a node
		// (2 << 28).
		ToolbarButton menu = new ToolbarButton(this, x + 2, y, element, (node == null ? 1 : 2) << 28);
		menu.kindFlags |= 8;
		Object sm = null;

		// The document type is passed only for a node whose eflags lack 0x100, otherwise -1. When
		// there is no document the 0x200 request is handled inside this call and then cleared, so
		// the block further down does not add the same items again.
		if ((state & 1) != 0) {
			Object[] items = NewDocMenu.buildMenuItems(host, document,
				node != null && (eflags & 0x100) == 0 ? docType : -1, true,
				(state & 0x200) != 0 && document == null);
			if (document == null) {
				state &= ~0x200;
			}
			if (items.length > 0) {
				menu.addItems(items);
				// Remove any sub-menu if there are also other items.
				if ((state & ~0x201) != 0) {
					menu.clearPopup();
				}
			}
		}
		if ((state & 2) != 0) {
			// The numbers 1 to 10 and 4096 to 4099 given to these items are the ids that
			// actionPerformed switches on.
			MenuButton mi = MenuButton.createWithListener("插入(I)...", 'I', 1, this);
			mi.setEnabled(writable);
			menu.add(mi);
		}
		if ((state & 4) != 0) {
			menu.add(MenuButton.createWithListener("重命名(R)", 'R', 2, this));
		}
		if ((state & 0x200) != 0) {
			if (node == null) {
				// Add any additional top-level items.
				menu.addItems(NewDocMenu.buildMenuItems(host, null, -1, false, true));
			} else {
				menu.add(MenuButton.createWithListener("打开(O)", 'O', 9, this));
			}
		}
		if ((state & 0x10) != 0) {
			menu.add(MenuButton.createWithListener("导入(I)...", 'I', 4, this));
		}
		if ((state & 0x20) != 0) {
			menu.add(MenuButton.createWithListener("导出(E)...", 'E', 5, this));
		}
		if ((state & 8) != 0) {
			menu.add(MenuButton.createWithListener("删除(D)", 'D', 3, this));
		}
		if ((state & 0x40) != 0) {
			menu.add(MenuButton.createWithListener("定位(G)", 'G', 6, this));
		}
		if ((state & 0x80) != 0) {
			MenuButton mi = MenuButton.createWithListener(menuHandler.getMenuText(354, 0), 'H', 7, this);
			mi.setEnabled(writable || (eflags & 0x200) != 0);
			menu.add(mi);
		}
		if ((state & 0x1000) != 0) {
			// eflags bit 0x400 takes priority; otherwise docType 0, 1 and 2 pick ids 4096, 4097
			// and 4098, and any other type falls back to 4099.
			MenuButton mi;
			if ((eflags & 0x400) != 0) {
				mi = MenuButton.createWithListener("取消隐藏的应用文档(U)...", 'U', 4099, this);
			} else if (docType == 0) {
				mi = MenuButton.createWithListener("取消隐藏工作表(U)...", 'U', 4096, this);
			} else if (docType == 1) {
				mi = MenuButton.createWithListener("取消隐藏文档(U)...", 'U', 4097, this);
			} else if (docType == 2) {
				mi = MenuButton.createWithListener("取消隐藏简报(U)...", 'U', 4098, this);
			} else {
				mi = MenuButton.createWithListener("取消隐藏文档(U)...", 'U', 4099, this);
			}
			mi.setEnabled(writable);
			menu.add(mi);
		}
		if ((state & 0x100) != 0) {
			menu.add(MenuButton.createWithListener(menuHandler.getMenuText(355, 1), 'U', 8, this));
		}
		if ((state & 0x400) != 0) {
			menu.add(MenuButton.createWithListener("关闭(C)", 'C', 10, this));
		}

		// The menu is added to this panel before it is shown at its stored position.
		add(menu);
		menu.showAt(null, 0, 0);
	}

	/**
	 * Returns the drop insets.
	 */
	public Insets getDropInsets() {
		// Each inset is the distance from the panel edge to the visible area plus 10; a visible
		// area at y 40 and 200 high in a 600-pixel panel gives top 50 and bottom 370.
		Rectangle bounds = getVisibleRect();
		return new Insets(bounds.y + 10, bounds.x + 10, getHeight() - (bounds.height + bounds.y) + 10, getWidth() - (bounds.width + bounds.x) + 10);
	}

	/**
	 * Scrolls towards the given drop location.
	 */
	public void setDropLocation(Point location) {
		autoScroll(this, location);
	}

	/**
	 * Prepares a drag of the selected node and returns whether it may start.
	 */
	public boolean isDragEnabled() {
		// Any in-place edit is committed first, and a drag starts only when onNodeSelected
		// recorded a source.
		stopEdit(256);
		if (dragData != null && this.dragSourceNode != null) {
			// Starts with bits 16 and 1; later steps clear 16 or add 0x20 or 0x60 before it
			// becomes dropState.
			int dropAction = 17;
			DocNode source = (DocNode) this.dragSourceNode;
			AppDocument doc = source.getDocument();
			int nodeFlags = source.flags;
			// The low byte of the flags is the node kind; kinds 3 and up are mapped to an external
			// id through AppTable.
			int type = (byte) nodeFlags;
			if (type >= 3) {
				type = AppTable.toExternalId(doc, source.getItemType());
			}
			int state = 0;
			boolean isMove = (DragDropHub.modifiers & 0x80) != 0;

			// A sheet may be dragged when the move modifier is held or another visible sheet
			// remains. Its state comes from getAppInfo, gains 0x4000 when it has no children and
			// lacks bit 8 or 4, and always gains 0x2000.
			if ((nodeFlags & 0x400) != 0) { // dragging a sheet
				if (isMove || checkDeletable(source, false) == 0) {
					// Determine permitted operations.
					Object q = host.systemConfig.getAppInfo(0, null, 4098, -1, 0, dragData);
					if (q instanceof Integer) {
						state = (Integer) q;
					}
					if (source.getChildCount() == 0 && ((state & 8) == 0 || (state & 4) == 0)) {
						state |= 0x4000;
					}
					state |= 0x2000;
					// Bit 0x40 in the returned state adds 0x60 to the drop action.
					if ((state & 0x40) != 0) {
						dropAction |= 0x60;
					}
				}
			} else {
				// dragData is then an Object[] whose first element is an int[]; element 2 selects
				// the change log and elements 3 to 5 a sheet and cell.
				Object[] dragObjects = (Object[]) dragData; // dragging document object
				int[] domains = (int[]) dragObjects[0];
				ChangeLog changeLog = doc.getChangeLog(domains[2]);
				if (changeLog != null) {
					Object q = host.systemConfig.getAppInfo(type, null, 4098, -1, 0, changeLog);
					if (q instanceof Integer) {
						state = (Integer) q;
					}
				}
				// Windows on the same document may add 0x1000 and clear bit 16 of the action. Any
				// window on another document replaces the state with 18432 (0x4800) unless bits 8
				// and 4 are both set.
				if ((nodeFlags & 0x1000) == 0) {
					DocumentWindow[] windows = host.documentState.windows;
					int x = windows.length;
					while (x-- > 0) {
						DocumentWindow w = windows[x];
						if (w.document == doc) {
							int m = w.mode;
							if (m != type && m == 0 && !w.locked && !w.isIcon() && (w == host.documentState.activeFrame || host.documentState.boundsValid)) {
								state |= 0x1000;
								dropAction &= ~0x10;
							}
							continue;
						}
						if ((state & 8) != 0 && (state & 4) != 0) {
							continue;
						}
						state = 18432;
					}
					// Bit 0x800 is added when bit 1 or bit 2 of the state is missing.
					if ((state & 1) == 0 || (state & 2) == 0) {
						state |= 0x800;
					}
					// For an only child, 0x404 is added; without 0x1000 or 0x4000 a move sets bits
					// 5 and action 0x20, while a copy zeroes the state and the drag is refused.
					if (source.getParent().getChildCount() == 1) {
						state |= 0x404;
						if ((state & 0x5000) == 0) {
							if (isMove) {
								state |= 5;
								dropAction |= 0x20;
							} else {
								state = 0;
							}
						}
					}
				} else {
					// A node with bit 0x1000 gains 0x800 when its sheet contains the cell at
					// domains[4] and domains[5].
					Sheet sheet = host.viewManager.getSheet(doc, domains[3]);
					if (sheet.containsRange(domains[4], domains[5], 1, 1)) {
						state |= 0x800;
					}
				}
			}
			// At least one of 0x800, 0x1000, 0x2000 or 0x4000 must be set, otherwise dragData is
			// dropped and the drag refused.
			if ((state & 0x7800) == 0) {
				dragData = null;
				return false; // can't perform any actions
			}
			// Without 0x4000, bits 4 and 8 are added, and performDrop then refuses any drop into
			// another document.
			if ((state & 0x4000) == 0) {
				state |= 0xc;
			}
			dropFlags = state;
			dropState = dropAction;
			setHoverNode(null, 0);
			return true;
		}
		return false;
	}

	/**
	 * Handle a drop event.
	 */
	public boolean handleDropEvent(DropTargetDropEvent transfer) {
		// The drop event is accepted unless dropState has bit 16.
		return (dropState & 16) == 0;
	}

	/**
	 * Get the drag action at the current document position.
	 */
	protected int computeDropOperation(int x, int y) {
		// Runs performDrop without changing anything: -1 rejects, 1 means no target under the
		// point, 0 means a valid target, which is then highlighted.
		return performDrop(x, y, false);
	}

	/**
	 * Drop or query a drag context, depending on a flag.
	 */
	private int performDrop(int x, int y, boolean drop) {
		DocNode target, source;
		int state = dropState;
		boolean copy = (state & 2) != 0;
		// A move is rejected outright when dropState has bit 32.
		if (!copy && (state & 32) != 0) {
			return -1;
		}
		// Needs a drop-enabling bit in dropFlags and a node under the point, and a node dropped on
		// itself only counts when copying.
		if ((dropFlags & 0x6800) == 0 || (target = (DocNode) getNodeAt(x, y)) == null || ((source = (DocNode) this.dragSourceNode) == target && !copy)) {
			return 1;
		}
		AppDocument document = target.getDocument();
		if (document == null) {
			return 1;
		}
		AppDocument otherDocument = source.getDocument();
		// The forbidding bit depends on the case: same-document move 1, same-document copy 2,
		// cross-document move 4, cross-document copy 8. dropFlags 0x200C thus refuses any drop
		// into another document.
		if ((dropFlags & (otherDocument == document ? (copy ? 2 : 1) : (copy ? 8 : 4))) != 0) {
			return -1;
		}
		DocNode viewMgr = host.viewManager;
		// A target document for which hasItem reports item 275 refuses every drop.
		if (viewMgr.hasItem(document, -1, 275)) {
			return -1;
		}
		boolean okay = false;
		DocNode hitNode = target;

		// Check the target.
		DocNode parent = target;
		int fp = source.flags;
		int index = source.indexIn(otherDocument);
		int newTargetFlags = target.flags;
		int type = target.indexIn(document);
		// A document node (bit 0x100): a real drop moves to its child matching the source's index,
		// while a query pretends to hit a group of that index so the match below succeeds.
		if ((newTargetFlags & 0x100) != 0) {
			if (drop) {
				// Look for the corresponding node using the specified index.
				target = target.findChild(document, index);
				parent = target;
				newTargetFlags = target.flags;
				type = target.indexIn(document);
			} else {
				newTargetFlags = 512;
				type = index;
			}
		}
		// For a node that is not itself a group (bit 0x200), its parent's flags are used instead.
		if ((newTargetFlags & 0x200) == 0) {
			parent = (DocNode) target.getParent();
			if (parent != null) {
				newTargetFlags = parent.flags;
			}
		}
		// The drop counts only when the target's group has the same index as the source's, so
		// items never cross into another group kind.
		boolean same = (newTargetFlags & 0x200) != 0 && type == index;
		// Sheets always require that match and refuse any document for which getAppInfo 4104
		// returns something; other nodes are accepted only when dropFlags has 0x800.
		if ((fp & 0x400) != 0) {
			okay = same;
			if (host.systemConfig.getAppInfo(index, null, 4104, -1, 0, document) != null) {
				return -1;
			}
		} else if ((dropFlags & 0x800) != 0) {
			okay = same;
		}
		// A move, as opposed to a copy, is refused when dropFlags has 0x400.
		if (!okay || !copy && (dropFlags & 0x400) != 0) {
			return 1;
		}
		if (!drop) {
			setHoverNode((TreeNodeBase) hitNode);
			return 0;
		}
		// For a sheet in the same document, the insertion index is just after the target sheet, or
		// 0 when dropping on the group. Moving a sheet to its own place is a no-op, and before is
		// the sheet now at that index, or null to append.
		if ((fp & 0x400) != 0) {
			Object before = null;
			if (otherDocument == document) { // moving within this document
				int i = 0;
				if ((target.flags & 0x400) != 0) {
					i = parent.getIndex(target) + 1;
				}
				if (i != parent.getIndex(source) || copy) {
					if (i < parent.getChildCount()) {
						before = ((DocNode) parent.getChildAt(i)).getUserObject();
					}
				} else {
					return 0;
				}
			}
			// moveSheet is reached only when FileCopier.canCopy allows it for the target document.
			if (!FileCopier.canCopy(document, 0)) {
				return 0;
			}
			otherDocument.getWorkbook().moveSheet((Sheet) source.getUserObject(), viewMgr.getSheetTarget(document, 0), (Sheet) before, copy);
		} else {
			// A backward scan of the sheet table finds the source's slot (skipped when copying)
			// and sets toIndex one past the target's entry.
			if (otherDocument == document) {
				// Find the source and target entries.
				Object[] sourceData = (Object[]) source.getUserObject();
				Object[] targetData = (parent != target ? (Object[]) target.getUserObject() : null);
				int fromIndex = 0;
				int toIndex = 0;
				Object[][] entries = otherDocument.getSheetTable();
				int count = entries != null ? entries.length : 0;
				int index2 = count;
				while (index2-- > 0) {
					if (copy || sourceData != entries[index2]) {
						if (targetData == entries[index2]) {
							toIndex = index2 + 1;
						}
						continue;
					}
					fromIndex = index2;
				}
				// A same-document move of a 0x1000 node first sends event 57 to the document's
				// first frame.
				if ((fp & 0x1000) != 0 && !copy) {
					CommandTarget[] targets = viewMgr.getFrames(otherDocument, 0);
					if (targets != null) {
						targets[0].notifyEvent(57, new Object[]{otherDocument, sourceData, -1, -1});
					}
				}
				// A copy is appended by duplicateSheet, so its slot is the old count and the table
				// must be read again.
				if (copy) {
					sourceData = viewMgr.duplicateSheet(otherDocument, (Object[]) source.getUserObject(), document, true);
					if (sourceData == null) {
						return 0;
					}
					fromIndex = count;
					entries = otherDocument.getSheetTable();
				}
				// Entries between the two slots shift by one. Table [A,S,B,T,C] with fromIndex 1
				// and toIndex 4 becomes [A,B,T,S,C], with toIndex lowered to 3 for the store.
				if (fromIndex != toIndex) {
					if (fromIndex > toIndex) {
						for (int i = fromIndex; i > toIndex; i--) {
							viewMgr.storeRow(otherDocument, entries, i, entries[i - 1]);
						}
					} else {
						for (int i = fromIndex, j = toIndex - 1; i < j; i++) {
							viewMgr.storeRow(otherDocument, entries, i, entries[i + 1]);
						}
						toIndex--;
					}
					viewMgr.storeRow(otherDocument, entries, toIndex, sourceData);
					viewMgr.refreshNode(otherDocument, index, null);
					viewMgr.setDocument(otherDocument, sourceData);
				}
			} else {
				// Across documents duplicateSheet does the whole transfer, with copy set or
				// cleared.
				viewMgr.duplicateSheet(otherDocument, (Object[]) source.getUserObject(), document, copy);
			}
		}
		return 0;
	}

	/**
	 * Leaving the panel marks the drag as rejected unless dropFlags has 0x1000.
	 */
	public void dragExit(DropTargetEvent dte) {
		int state = dropFlags;
		// Update the drop flags.
		if ((state & 0x1000) == 0) {
			dropState |= 16;
		} else {
			dropState &= ~16;
		}
		setHoverNode((TreeNodeBase) null);
	}

	/**
	 * Perform the insertion of the dropped objects.
	 */
	protected boolean handleDroppedItems(Component drag, int x, int y, AbstractList dropInfo, int dropAction) {
		// Only acts when dropState has bit 1, and reports whether performDrop ran.
		int action = dropState;
		if ((action & 1) != 0) {
			performDrop(x, y, true);
			return true;
		}
		return false;
	}

	public boolean canDropAt(Point pt, Transferable transfer) {
		int action = -1;
		// A non-null DragDropHub query 6 counts as a valid target; otherwise the target is
		// computed only when dropState has bit 1 or 4, and stays -1 when it has neither.
		if (DragDropHub.query(6, null, null) != null) {
			action = 0;
		} else if ((dropState & 5) != 0) {
			action = computeDropOperation(pt.x, pt.y); // get the drag operation
		}
		if (action != 0) {
			setHoverNode((TreeNodeBase) null); // clear the drop target
		}
		if (action < 0) {
			dropState |= 16;
			return false;
		}
		// Bits 8 and 16 are cleared, then 8 is set only for a valid target; a result of 1 still
		// returns true but without bit 8, so handleDrop does nothing.
		int state = dropState;
		state &= ~0x18;
		dropState = state | (action == 0 ? 8 : 0);
		return true;
	}

	/**
	 * Any user action other than ACTION_MOVE makes the drag a copy through dropState bit 2.
	 */
	public void dragMouseMoved(DragSourceDragEvent e) {
		// Track the drag action.
		if (e.getUserAction() != DnDConstants.ACTION_MOVE) {
			this.dropState |= 2;
		} else {
			this.dropState &= ~2;
		}
	}

	/**
	 * Create a Transferable for the dragged items.
	 */
	public Transferable createTransferable(DragGestureEvent dge) {
		// No transferable exists unless onNodeSelected recorded a drag source.
		return (this.dragData == null || this.dragSourceNode == null) ? null : ClipData.wrap(this.dragData, this.dragSourceNode);
	}

	public void dragEnter(DropTargetDragEvent dte) {
	}

	public void dragOver(DropTargetDragEvent dte) {
		dte.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	public boolean canImport(Transferable transfer) {
		return false;
	}

	public int getDragAction() {
		return 5;
	}

	public Rectangle getDropBounds() {
		return new Rectangle(0, 0, getWidth(), getHeight());
	}

	public Object getTransferData(Transferable transfer, DataFlavor flavor) {
		try {
			// Any failure to read the data becomes null.
			return transfer.getTransferData(flavor);
		} catch (Exception e) {
		}
		return null;
	}

	public DataFlavor[] getFlavors() {
		return new DataFlavor[] { DragDropHub.FLAVOR };
	}

	public boolean handleDrop(DropTargetDropEvent event) {
		setHoverNode((TreeNodeBase) null); // clear the drop target
		try {
			// The drop is processed only when the desktop allows activation 1279 and the hub has
			// no pending event; it always returns false, and exceptions end the drop quietly.
			if (host.documentState.canActivateWindow(1279) && DragDropHub.query(9, event, null) == null) {
				// Use the list of dragged objects.
				AbstractList list = (AbstractList) DragDropHub.query(9, event, DocumentTreePanel.class);
				if (list != null && (dropState & 8) != 0) {
					Point p = event.getLocation();
					handleDroppedItems(this, p.x, p.y, list, event.getDropAction());
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	public boolean isOverTarget() {
		return true;
	}

	public void clearDropState() {
	}

	public void endDrag() {
	}

	public void setDropAction(int action) {
	}

	public boolean isSameSource(DragDropHandler src, DragDropHandler target) {
		return false;
	}

	public void dragDropEnd(DragSourceDropEvent dsde) {
		// Resets dropState and clears the reference ClipData holds, ending the drag.
		dropState = 0;
		ClipData.wrap(null, null); // clear the cached reference
	}

	public Object handleMessage(int cmd, Object data, Object transfer) {
		// Only the low byte selects the message; case 14 also reads flag bit 0x80 from the upper
		// bits.
		switch ((byte) cmd) {
		case 3:
			if ((dropState & 16) != 0 && data != this || data == null && DragDropHub.query(768, null, null) == null) {
				return this;
			}
			return null;
		case 8:
			return this;
		case 14:
			if ((cmd >> 16 & 0x80) != 0) {
				dropState |= 2;
			}
			// Returns this when dropState lacks 0x40 and dropFlags has no bit 2 for a copy or bit
			// 1 for a move; otherwise it returns Cursor.class.
			if ((dropState & 0x40) == 0 && (dropFlags & ((dropState & 2) != 0 ? 2 : 1)) == 0) {
				return this;
			}
			return Cursor.class;
		case 19:
			return this;
		default:
			return null;
		}
	}

	/**
	 * Trigger a document window to be shown.
	 */
	@Override
	protected void onNodeActivated(TreeNodeBase node) {
		DocNode n = (DocNode) node;
		int flags = n.flags;

		// Only sheet and reference nodes (0x400 or 0x800) open anything; kinds 3 and up without
		// 0x20000 show an error.
		if ((flags & 0xc00) != 0) {
			if (((byte) flags) >= 3 && (flags & 0x20000) == 0) {
				MessageDialog.showErrorCode("w11198");
				return;
			}
			AppDocument document = n.getDocument();
			stopEdit(256);

			// Masking the level with 5 and subtracting 1 gives 0 for level 1 and 4 for level 5.
			int lvl = (getLevel(n) & 5) - 1;
			int lockState = document.getLockState();
			// A locked document opens for editing unless its lock has bit 4 or the node is a
			// sheet, and level 5 always does; any other level does too when canModify holds.
			// Everything else is shown with addItem.
			if (lockState != 0 && ((lockState & 0x4) == 0 && (flags & 0x400) == 0 || lvl == 4)
					|| lvl != 0 && canModify()) {
				DocumentWindow.openForEdit(host, false);
			} else {
				host.viewManager.addItem(document, n.getUserObject());
			}

			GroupManager.updateTitle(host.documentState.activeFrame.getTitleText());
		}
	}

	@Override
	protected void onNodeSelected(TreeNodeBase node) {
		DocNode n = (DocNode) node;
		int flags = n.flags;
		if (((byte) flags) >= 3 && (flags & 0x20000) == 0) {
			return;
		}
		AppDocument document = n.getDocument();
		// The drag source is recorded only for unlocked documents while canModify is false, so
		// those nodes alone can start a drag.
		if (document != null && (flags & 0xc00) != 0) {
			if (document.getLockState() == 0 && !canModify()) {
				this.dragSourceNode = n;
				this.dragData = n.getUserObject();
			}
		}
	}

	@Override
	protected boolean canEdit(TreeNodeBase node) {
		DocNode n = (DocNode) node;
		int flags = n.flags;
		Object userObject = n.getUserObject();
		// Renaming is offered only for sheet and reference nodes of unlocked documents at level 1
		// while canModify is false, and getAppInfo may veto it with bit 0x20.
		if (userObject != null && (flags & 0xc00) != 0) {
			if (((byte) flags) >= 3 && (flags & 0x20000) == 0) {
				return false;
			}
			if (n.getDocument().getLockState() == 0 && (getLevel(n) & 5) == 1 && !canModify()) {
				int kind = (byte) flags;
				if (kind >= 3) {
					kind = AppTable.toExternalId(n.getDocument(), n.getItemType());
				}
				Object q = host.systemConfig.getAppInfo(kind, null, 4098, -1, 0, userObject);
				return !(q instanceof Integer) || (((Integer) q).intValue() & 0x20) == 0;
			}
		}
		return false;
	}

	@Override
	protected Icon getNodeIcon(TreeNodeBase node, boolean sel, boolean leaf) {
		if (iconCache == null) {
			return null;
		}
		Object o = node.getUserObject();
		// The root's user object is this panel; it shows rootIcon when selected or a leaf and
		// rootSelectedIcon otherwise.
		if (o == this) {
			// Root node.
			return sel || leaf ? rootIcon : rootSelectedIcon;
		}
		if (o instanceof AppDocument) {
			return IconLoader.get(66);
		}

		// Get the application index.
		DocNode n = (DocNode) node;
		int flags = n.flags;
		int type = (byte) flags;
		int index2;
		// Kinds 3 and up get a fallback icon unless flag 0x20000 is set, and their slot is derived
		// from the external id: 0x40010000 gives 0x4001 - 16384 + 3, which is 4.
		if (type >= 3) {
			if ((flags & 0x20000) == 0) {
				return IconLoader.get(2154);
			}
			index2 = AppTable.toExternalId(n.getDocument(), n.getItemType());
			type = (index2 >> 16) - 16384 + 3;
		} else {
			index2 = type;
		}

		int state = node.getFlags();
		boolean pending = this.host.pendingRepaint;

		// Pending repaint moves the lookup to the second band, so both variants stay cached side
		// by side.
		int q = type + (pending ? this.iconCount : 0);
		Icon icon = iconCache[q];
		if (icon == null) {
			int resId = -1;
			switch (index2) { // target application
			case 0:
				resId = pending ? 4601 : 467;
				break;
			case 1:
				resId = pending ? 4600 : 471;
				break;
			case 2:
				resId = pending ? 4602 : 462;
				break;
			default:
				icon = (Icon) AppTable.resolve(null, index2, 22, host.systemConfig);
				if (icon == null) {
					icon = IconLoader.get(2154);
				}
				break;
			}
			if (resId > 0) {
				icon = IconLoader.loadIcon(resId, true);
			}
			// Update the cache.
			iconCache[q] = icon;
		}

		// Overlay variants apply unless state bit 0 is set with bit 2 clear, or the type is 0 with
		// bit 2 set. Without bit 0 a separate icon is loaded one band further on, and with bit 0
		// the base icon is filtered.
		if ((state & 5) != 1
				&& (index2 != 0 || (state & 4) == 0)) {
			// The four overlay bands are type plus 0 to 3 times iconCount: pending adds two bands
			// and a clear bit 0 adds one.
			q = type + (pending ? this.iconCount * 2 : 0);
			int colIndex = state & 1;
			if (colIndex == 0) {
				q += this.iconCount;
			}
			Icon ic = overlayIconCache[q];
			if (ic != null) {
				return ic;
			}
			if (colIndex == 0) {
				if (index2 == 0) {
					ic = IconLoader.get(pending ? 4580 : 466);
				} else if (index2 == 1) {
					ic = IconLoader.get(pending ? 4581 : 470);
				} else if (index2 == 2) {
					ic = IconLoader.get(pending ? 4582 : 461);
				} else {
					ic = (Icon) AppTable.resolve(null, index2, 20, host.systemConfig);
					if (ic == null) {
						ic = IconLoader.get(2154);
					}
				}
			} else {
				// Derive from the cached icon.
				ic = IconFilter.filterIcon(icon, 8);
			}
			overlayIconCache[q] = ic;
			return ic;
		}
		return icon;
	}

	@Override
	protected String getNodeText(TreeNodeBase node, boolean mt) {
		Object o = node.getUserObject();
		if (o == this) {
			// Root node.
			return node.getChildCount() > 0 ? "文件" : "无文件";
		}

		// Detect the application.
		int flags = ((DocNode) node).flags;
		// Group nodes are labelled by kind 0, 1 or 2, and any other kind falls back to
		// node.toString().
		if ((flags & 0x200) != 0) {
			switch ((byte) flags) {
			case 0:
				return "电子表格";
			case 1:
				return "文字处理";
			case 2:
				return "简报制作";
			default:
				return node.toString();
			}
		}
		// Documents use their display name, sheets their sheet name and references the string at
		// index 2 of their array.
		if (o instanceof AppDocument) {
			return ((AppDocument) o).getDisplayName();
		} else if ((flags & 0x400) != 0) {
			return ((Sheet) o).getName();
		} else if (o instanceof Object[]) {
			Object[] reference = (Object[]) o;
			// Get the text for the reference.
			return (String) reference[2];
		}

		return o.toString();
	}

	@Override
	protected int getLevel(TreeNodeBase node) {
		int flags = ((DocNode) node).flags;
		Object data = node.getUserObject();
		// Groups of kind 1 and up are always level 1; a kind-0 group falls through to its own
		// mode.
		if ((flags & 0x200) != 0) {
			if (((byte) flags) > 0) {
				return 1;
			}
		} else if ((flags & 0x400) != 0) {
			// A sheet takes its parent's mode unless that mode masked with 5 is 1, in which case a
			// hidden sheet reports 5 and a visible one 1.
			byte state = ((TreeNodeBase) node.getParent()).mode; // the parent's state
			return (state & 5) != 1 ? state : (((Sheet) data).isHidden() ? 5 : 1);
		} else if ((flags & 0x800) != 0) {
			// Use the permitted operations.
			return ((int[]) ((Object[]) data)[1])[1];
		}
		return node.mode;
	}

	@Override
	protected boolean commitEdit(TreeNodeBase action, String newValue, boolean isPasting) {
		AppDocument document = ((DocNode) action).getDocument();
		if (document != null) {
			int flags = ((DocNode) action).flags;
			// A rename that returns 0 succeeds; on failure an interactive edit shows an error and
			// returns false, while a paste is accepted.
			if ((flags & 0x800) != 0) {
				if (host.viewManager.renameItem(document, (Object[]) action.getUserObject(), newValue) == 0) {
					return true;
				}
				if (!isPasting) {
					MessageDialog.showErrorCode("w10509");
					return false;
				}
			} else if ((flags & 0x400) != 0) {
				// Sheet renames report errors themselves only when not pasting, and a failed paste
				// still returns true.
				if (SheetUtil.renameSheetChecked((Sheet) action.getUserObject(), newValue, !isPasting)) {
					return true;
				}
				return isPasting;
			}
		}
		return true;
	}

	/**
	 * Process the action target.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		AppSystem host = this.host;
		// The check boxes write their setting straight back to the host; other non-menu sources go
		// to the superclass.
		if (source == this.openOnClickCheck) {
			// Process the click event.
			host.getLayoutHelper().setSingleClickOpen(host, this.openOnClickCheck.isSelected());
			return;
		}
		if (source == showOnSwitchCheck) {
			// Process the "show on switch" event.
			host.sessionState.showOnSwitch = showOnSwitchCheck.isSelected();
			return;
		}
		if (!(source instanceof MenuButton)) {
			super.actionPerformed(e);
			return;
		}

		// Determine the event data.
		int id = ((MenuButton) e.getSource()).groupIndex;
		// Menu items act on the node stored by showNodeMenu; for empty space the handle, flags,
		// document and index stay null or zero.
		DocNode n = (DocNode) this.popupTarget;
		Object handle = null;
		int flags = 0, index = 0;
		AppDocument document = null;
		if (n != null) {
			handle = n.getUserObject();
			flags = n.flags;
			document = n.getDocument();
			index = n.indexIn(document);
		}

		DocNode viewMgr = host.viewManager;
		FrameDesktopManager desktop = host.documentState;

		switch (id) {
		case 9:
			viewMgr.addItem(document, handle);
			break;
		case 1:
			new NewDialog(host, host.getHostFrame(), true, "插入", 0, document, (Sheet) handle);
			break;
		case 4:
			host.getDoorManager().importDocument(document);
			break;
		case 5:
			int modId = -1;
			// A document node exports the whole document with index -1, while a reference passes
			// the id at element 2 of its int[].
			if ((flags & 0x100) == 0) {
				if ((flags & 0x800) != 0) {
					modId = ((int[]) ((Object[]) handle)[0])[2];
				}
			} else {
				index = -1;
			}
			host.getDoorManager().exportDocument(document, index, modId);
			break;
		// Renaming starts the in-place editor only if the reference's cell is not protected.
		case 2:
			if (checkNotLocked(n, id)) {
				startEdit();
			}
			break;
		case 6:
			// Locating a reference shows its sheet and selects its single cell, but only when the
			// sheet index is above 0.
			if (handle instanceof Object[]) {
				int[] points = (int[]) ((Object[]) handle)[0];
				int sheetIndex = points[3];
				if (sheetIndex > 0) {
					// Show and select the element.
					viewMgr.addItem(document, viewMgr.getSheet(document, sheetIndex));
					document.getWorkbook().selectRange(viewMgr.getSheet(document, sheetIndex), points[4], points[5], 1, 1);
				}
			}
			break;
		case 3:
			if (!checkNotLocked(n, id)) {
				break;
			}
			if (handle instanceof Object[]) {
				// A reference is removed only after checkCanClose returns 0 and the confirmation
				// returns 0; when it names a sheet, a locked cell keeps it.
				if (viewMgr.checkCanClose(document, handle, true) == 0) {
					if (MessageDialog.showErrorCode("q50438") == 0) {
						Object[] proxyInfo = (Object[]) handle;
						int[] domains = (int[]) proxyInfo[0];
						int sheetIndex = domains[3];
						if (sheetIndex > 0) {
							index = domains[4];
							int entryIndex = domains[5];
							try {
								Sheet sh = viewMgr.getSheet(document, sheetIndex);
								if (!document.getWorkbook().isLocked(sh, index, entryIndex, 1, 1)) {
									viewMgr.removeEntry(document, handle);
								}
							} catch (Exception e2) {
							}
						} else {
							viewMgr.removeEntry(document, handle);
						}
					}
				}
			} else if ((flags & 0x400) != 0) {
				// A sheet cannot be deleted when only hidden siblings remain (-1), and an only
				// sheet needs checkCanClose on the whole document first; after confirmation, event
				// 54 goes to the first frame and the document is marked dirty.
				int canDelete = checkDeletable(n, false);
				if (canDelete < 0) {
					MessageDialog.showErrorCode("w10149");
					break;
				} else if (canDelete > 0) {
					if (viewMgr.checkCanClose(document, document, true) != 0) {
						break;
					}
				}
				if (MessageDialog.showErrorCode("w20176") == 0) {
					try {
						CommandTarget[] targets = viewMgr.getFrames(document, 0);
						targets[0].notifyEvent(54, handle);
						document.markDirty();
					} catch (Exception e2) {
					}
				}
			}
			break;
		case 7:
		case 8:
			// Sheets are hidden or shown through events 55 and 56, and hiding needs another
			// visible sheet; other nodes iconify or restore each of their frames whose locked flag
			// differs.
			boolean hide = id == 7;
			if ((flags & 0x400) != 0) {
				if (!hide || checkDeletable(n, true) == 0) {
					try {
						CommandTarget[] targets = viewMgr.getFrames(document, 0);
						targets[0].notifyEvent(hide ? 55 : 56, handle);
					} catch (Exception e2) {
					}
				}
			} else {
				DocumentWindow[] frames = desktop.getFrames(document, 0, handle);
				int q = frames.length;
				while (q-- > 0) {
					DocumentWindow w = frames[q];
					if (w.locked != hide) {
						desktop.setFrameIconified(w, hide);
					}
				}
			}
			break;
		case 10:
			// Closing depends on the handle: a whole document, a reference's frames, or the frames
			// of a group index.
			if (handle instanceof AppDocument) {
				// Close all document panels.
				host.openDocument(handle, true, false);
			} else if (handle instanceof Object[]) {
				desktop.activateFrames(document, -1, handle, false);
			} else if ((flags & 0x200) != 0 && index >= 0) {
				// Close all frames with a document panel (multiple for text).
				desktop.activateFrames(document, index, null, false);
			}
			break;
		default:
			// Id 4096 sends query 129/47 for the document; 4097 to 4099 collect the children that
			// still have frames and send them with query 9/276.
			if ((id & 0x1000) != 0) {
				if ((id - 4096) != 0) {
					ArrayList list = new ArrayList();
					for (int x = 0; x < n.getChildCount(); x++) {
						Object userObject = ((DocNode) n.getChildAt(x)).getUserObject();
						if (desktop.countFrames(document, -1, userObject) > 0) {
							list.add(userObject);
						}
					}
					host.actionRouter.query(9, 276, 0, new Object[]{document, list.toArray()});
				} else {
					host.actionRouter.query(129, 47, 0, document);
				}
			}
			break;
		}
	}

	/**
	 * Returns 0 if another visible sheet exists beside the node, otherwise -1
	 * when the node has siblings and 1 when it is the only one.
	 */
	private int checkDeletable(DocNode n, boolean hide) {
		// Casts every sibling's user object to Sheet, so it applies only to sheet nodes. With
		// three sheets whose others are hidden it returns -1, and with hide set it also shows the
		// error itself.
		DocNode p = (DocNode) n.getParent();
		int c = p.getChildCount();
		for (int i = 0; i < c; i++) {
			DocNode s = (DocNode) p.getChildAt(i);
			if (s != n && !((Sheet) s.getUserObject()).isHidden()) {
				return 0; // another visible sheet exists
			}
		}
		if (hide) {
			MessageDialog.showErrorCode("w10149");
		}
		return c > 1 ? -1 : 1;
	}

	/*
	 * Return whether it is possible to perform an update operation on the
	 * selected cell.
	 */
	private boolean checkNotLocked(DocNode node, int method) {
		// Only reference nodes with bit 0x1000, and only for rename (2) or delete (3), are
		// checked; a protected single cell on a sheet above index 0 shows an error and returns
		// false.
		int flags = node.flags;
		if ((flags & 0x1000) != 0 && (method == 2 || method == 3)) {
			Object state = node.getUserObject();
			if (state instanceof Object[]) {
				int[] addr = (int[]) ((Object[]) state)[0];
				int sheetIndex = addr[3];
				if (sheetIndex > 0) {
					int y = addr[4];
					int x = addr[5];
					AppDocument document = node.getDocument();
					Sheet sh = host.viewManager.getSheet(document, sheetIndex);
					if (sh.isRangeProtected(sh, y, x, 1, 1, false)) {
						MessageDialog.showErrorCode("w11392");
						return false;
					}
				}
			}
		}
		return true;
	}
}

/*
 * Provides an abstract tree that acts on the mouse after a 200 ms hover delay and serves as its
 * own drag source and drop target through a DragDropHub. Mouse events feed updateHover, which
 * records pressedNode (a hovered expand handle) and hoverNode2 (a hovered node body) and restarts
 * the timer. When the timer fires, actionPerformed toggles the handle's node or arms the hovered
 * node, and cancelPending releases any armed node. Drop checks and drops both go through
 * dropIndexAt, which subclasses override, while dropState keeps drag progress in bits.
 * applyTreeChange either adds a named node under itemRoot or rebuilds itemRoot through
 * EditSession.
 */
package app.library;

import app.sheet.util.EditSession;
import app.ui.TreeListBase;
import app.ui.TreeNodeBase;

import app.system.AppSystem;
import app.system.ClipData;
import app.system.DragDropHub;
import app.system.DragDropHandler;
import app.system.MessageDialog;

import java.awt.AWTEvent;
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
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * TreeDragController — abstract tree base with hover-timed expand/activate
 * and drag and drop via DragDropHub (DragDropHandler).
 */
public abstract class TreeDragController extends TreeListBase
                                     implements DragDropHandler {

    protected TreeNodeBase pendingNode;
    protected TreeNodeBase hoverNode2;
    protected DragDropHub dragHelper;
    protected LibraryNode itemRoot;
    protected Timer hoverTimer;
    /**
     * Node whose expand handle is under the pointer; while it is set, the timer toggles this node
     * rather than arming hoverNode2.
     */
    protected TreeNodeBase pressedNode;

    /**
     * Feature bits: either of bits 1 and 2 creates the drag helper, and bit 4 lets hovering over a
     * node body start the timer.
     */
    protected int mode;

    /**
     * Drag bits: isDragEnabled sets the field to 1, canDropAt sets 0x10 for a rejected point and
     * 0x08 for an accepted index 0, and dragDropEnd resets it to 0.
     */
    private int dropState;
    protected AppSystem host;
    protected TreeNodeBase dragNode;




public boolean isSameSource(DragDropHandler component, DragDropHandler component2) { return false; }
public void endDrag() {}
public boolean isOverTarget() { return true; }


    protected TreeDragController(AppSystem appApplet,
                                 TreeNodeBase root,
                                 int mode) {
        super(root, 260);
        host = appApplet;
        rowHeight = 20;
        if (mode != 0) {
            this.mode = mode;
            if ((mode & 3) != 0) {
                dragHelper = new DragDropHub(this, this, 3);
            }
        }
        layoutRows(root, 0, true, false);
        // Needed so processMouseMotionEvent receives the MOUSE_MOVED events that drive hover
        // tracking.
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    @Override
    public void refresh() {
        // dragHelper is nulled after dispose so that a second refresh does not dispose it again.
        if (dragHelper != null) {
            dragHelper.dispose();
            dragHelper = null;
        }
        host = null;
        super.refresh();
    }

    protected void removeNode(TreeNodeBase node) {
        TreeNodeBase parent = (TreeNodeBase) node.getParent();
        parent.remove(node);
        refreshNode(parent, 16);
    }

    @Override
    protected Icon getNodeIcon(TreeNodeBase node, boolean selected, boolean expanded) {
        return null;
    }

    @Override
    protected String getNodeText(TreeNodeBase node, boolean editing) {
        return node.toString();
    }

    @Override
    protected boolean commitEdit(TreeNodeBase node, String newText, boolean isCompleted) {
        return false;
    }

    protected void onNodeRelease(TreeNodeBase node) {
    }

    /** The library trees call their node menu the context menu (showContextMenu). */
    @Override
    protected void showNodeMenu(TreeNodeBase node, int x, int y, int element) {
        showContextMenu(node, x, y, element);
    }

    /** Shows the context menu of the node; a tree without one shows nothing. */
    protected void showContextMenu(TreeNodeBase node, int startX, int startY, int orientation) {
        showPopupMenu(node, startX, startY, orientation);
    }

    /** The popup menu of the node (the name some trees use for the context menu). */
    protected void showPopupMenu(TreeNodeBase node, int x, int y, int orientation) {
    }

    /** Drops the pending click action and the hover node (before a menu command acts). */
    protected void resetSelection(TreeNodeBase hover, int what) {
        cancelPending();
        hoverNode2 = hover;
    }

    @Override
    protected void processMouseEvent(MouseEvent event) {
        super.processMouseEvent(event);
        switch (event.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            // Over a handle, a press stops the timer, so no delayed toggle follows the press.
            if (pressedNode != null)
                cancelPending();
            break;
        case MouseEvent.MOUSE_ENTERED:
        case MouseEvent.MOUSE_EXITED:
            updateHover(event);
            break;
        }
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent event) {
        super.processMouseMotionEvent(event);
        if (event.getID() == MouseEvent.MOUSE_MOVED)
            updateHover(event);
    }

    /**
     * A handle is looked up only where no node body is hit, so at most one of clicked and handle
     * is non-null. newPressed and newHover start as this, which is not a node. The timer therefore
     * stays stopped when nothing changed, and also when the new target is null because the pointer
     * left a node.
     */
    private void updateHover(MouseEvent evt) {
        TreeNodeBase clicked = getNodeAt(evt.getX(), evt.getY());
        TreeNodeBase handle = clicked == null ? getHandleAt(evt.getX(), evt.getY()) : null;

        Object newPressed = this;
        if (handle != pressedNode) {
            cancelPending();
            pressedNode = handle;
            newPressed = handle;
        }

        // hover highlight
        Object newHover = this;
        if (clicked != hoverNode2) {
            hoverNode2 = clicked;

            // Without mode bit 4, the hover node is still recorded, but the cancelPending below
            // stops the timer and nothing restarts it for plain hovering.
            if ((mode & 4) != 0)
                newHover = clicked;

            cancelPending();
        }

        // restart the hover delay when the mouse reached a new node
        if ((newPressed instanceof TreeNodeBase) || (newHover instanceof TreeNodeBase)) {
            // The timer is created lazily with this as its listener. Every start follows a
            // cancelPending that stopped it, so the full 200 ms counts from the latest change.
            if (hoverTimer == null)
                hoverTimer = new Timer(200, this);
            hoverTimer.start();
        }
    }

    protected void cancelPending() {
        if (hoverTimer != null)
            hoverTimer.stop();

        if (pendingNode != null) {
            onNodeRelease(pendingNode);
            pendingNode = null;
        }
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        // The timer is stopped on its first tick, so it acts once per start. A handle takes
        // priority and its node flips to the opposite expansion. Otherwise the hovered node is
        // armed and stays pending until cancelPending releases it.
        if (src == hoverTimer) {
            hoverTimer.stop();
            if (pressedNode != null) {
                toggleNode(pressedNode, !pressedNode.isExpanded());
            } else if (hoverNode2 != null) {
                TreeNodeBase candidate = hoverNode2;
                pendingNode = candidate;
                onNodeArmed(candidate);
            }
        } else {
            onActionEvent(src);
        }
    }

    protected void onActionEvent(Object src) {
    }

    protected void onNodeArmed(TreeNodeBase node) {
    }

    public void setDropLocation(Point pt) {
        autoScroll(this, pt);
    }

    public Object handleMessage(int what, Object param1, Object param2) {
        // Only the low 8 bits of what count: 258 (0x102) casts to byte 2 and returns this, just as
        // 2 does. Codes 8 and 19 also return the tree, and any other code returns null.
        switch ((byte) what) {
        case 2:
            return this;

        case 8:
            return this;

        case 19:
            return this;
        }

        return null;
    }

    public boolean handleDropEvent(DropTargetDropEvent evt) {
        return true;
    }

    public boolean canImport(Transferable xfer) {
        return false;
    }

    /**
     * Index 0 is used without calling dropIndexAt when intercept(6, ...) returns non-null. With
     * the default dropIndexAt of -1, every other point is rejected, so a subclass must override it
     * to accept drops.
     */
    public boolean canDropAt(Point pt, Transferable xfer) {
        int dropIndex = -1;
        if (DragDropHub.intercept(6, null, null) != null) {
            dropIndex = 0;
        } else {
            dropIndex = dropIndexAt(pt.x, pt.y, xfer, false);
        }

        if (dropIndex >= 0) {

            // Example: dropState 0x11 becomes 0x09 with index 0 and 0x01 with index 3. A rejection
            // turns 0x01 into 0x11.
            dropState &= ~0x18;
            dropState |= ((dropIndex == 0) ? 8 : 0);
            return true;
        } else {
            dropState |= 0x10;
            return false;
        }
    }

    /**
     * Called with false from canDropAt to test a point and with true from handleDrop to carry out
     * the drop; a negative result means no drop.
     */
    protected int dropIndexAt(int x, int y, Transferable xfer, boolean n) {
        return -1;
    }


    protected void applyTreeChange(Object undoData, int snapshotType) {
        if (undoData != null) {
            Object[] undo = (Object[]) undoData;
            String oldName = (String) undo[1];

            int childCnt = itemRoot.getChildCount();
            for (int i = 0; i < childCnt; i++) {
                LibraryNode child = (LibraryNode) itemRoot.getChildAt(i);
                // Any existing child with equal text (case-sensitive) shows the error and leaves
                // the tree unchanged.
                if (child.text.equals(oldName)) {
                    MessageDialog.showErrorCode("w11563");
                    return;
                }
            }

            LibraryNode snapshot = new LibraryNode(null, (String) undo[1], 0,
                                            ((Integer) undo[2]).intValue());
            snapshot.setState(1);
            itemRoot.add(snapshot);
            refreshNode(itemRoot, 48);

            if (EditSession.active) {
                EditSession.saveTree(host, 2, itemRoot);
            } else {
                EditSession.addName(host, oldName);
            }
            return;
        }

        LibraryNode parent = (LibraryNode) getRoot();
        // For snapshotType 2, the old itemRoot is not detached and the result of createTree is not
        // attached here. Other types swap the subtree under the root.
        if (itemRoot != null && snapshotType != 2) {
            parent.remove(itemRoot);
        }
        itemRoot = EditSession.createTree(host, snapshotType, itemRoot);
        if (snapshotType != 2) {
            parent.add(itemRoot);
        }
        refreshNode(parent, 48);
    }

    public Transferable createTransferable(DragGestureEvent evt) {
        return ClipData.wrap(dragNode, null);
    }

    public void dragEnter(DropTargetDragEvent evt) {}
    public void dragOver(DropTargetDragEvent evt) { evt.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE); }
    public void dragExit(DropTargetEvent evt) {}
    public void dragDropEnd(DragSourceDropEvent evt) { dropState = 0; ClipData.wrap(null, null); }
    public void dragMouseMoved(DragSourceDragEvent evt) {}

    public void setDropAction(int action) {}

    public DataFlavor[] getFlavors() {
        return new DataFlavor[] { DragDropHub.flavor };
    }

    public Object getTransferData(Transferable xfer, DataFlavor flavor) {
        try {
            return xfer.getTransferData(flavor);
        } catch (Exception e) {
            return null;
        }
    }

    public Insets getDropInsets() {
        // Each inset is the distance from the component edge to the visible area plus 10 px.
        // Example: visible rect (0, 100, 200, 300) in a 200 x 1000 tree gives top 110, left 10,
        // bottom 1000 - 400 + 10 = 610, right 10.
        Rectangle extent = getVisibleRect();
        int top = extent.y + 10;
        int left = extent.x + 10;
        int bottom = (getHeight() - (extent.height + extent.y)) + 10;
        int right = (getWidth() - (extent.width + extent.x)) + 10;
        return new Insets(top, left, bottom, right);
    }

    public int getDragAction() {
        return 5;
    }

    public JComponent getComponent() {
        return this;
    }

    /**
     * A drag starts only when dragNode is set and flag 0x800 is in the inherited flags. As a side
     * effect, dropState becomes exactly 1, which drops any bits left from earlier checks.
     */
    public boolean isDragEnabled() {
        if (dragNode != null
            && (flags & 0x800) != 0) {
            dropState = 1;
            return true;
        }
        return false;
    }

    public Rectangle getDropBounds() {
        Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());
        return bounds;
    }
    public void clearDropState() {}
    public boolean handleDrop(DropTargetDropEvent evt) {
        // When intercept(9, ...) returns non-null, the drop is neither accepted nor passed on.
        // Otherwise it is accepted as copy or move before dropIndexAt performs it. Both paths
        // return false.
        if (DragDropHub.intercept(9, evt, null) != null)
            return false;

        Point pt = evt.getLocation();
        evt.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        dropIndexAt(pt.x, pt.y, evt.getTransferable(), true);
        return false;
    }

}

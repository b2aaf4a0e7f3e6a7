/*
 * Draws outline nodes as rows, each with the same icon and the node's trimmed title. A click on a
 * row navigates to that outline item through the document view's state. Mouse movement tracks the
 * row under the pointer: it sets the highlighted node, repaints the previously hovered row and the
 * new one, and shows a hand cursor while over a row. Editing is always refused, and refresh drops
 * the hovered node and the document.
 */
package app.outline;

import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.TreeListBase;
import app.ui.TreeNodeBase;
import app.viewer.PdfDocumentView;

import app.system.IconLoader;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Icon;

import org.icepdf.core.pobjects.OutlineItem;

public class OutlineTree extends TreeListBase implements MouseMotionListener, MouseListener {
    private PdfDocumentView document;
    private TreeNodeBase hovered;
    
    public OutlineTree(PdfDocumentView document, TreeNodeBase root) {
        super(root, 128);
        this.document = document;
        initTree(root);
    }

    private void initTree(TreeNodeBase root) {
        setOpaque(true);
        rowHeight = 23;
        setFont(getFont().deriveFont(14f));
        addMouseMotionListener(this);
        addMouseListener(this);
        layoutRows(this.root, 0, true, false);
        setHighlightColor(ThemeManager.windowTextColor);
    }

    @Override
    public String getNodeText(TreeNodeBase node,boolean selected) {
        OutlineNode outlineNode = (OutlineNode)node;
        return outlineNode.getTitle4();
    }

    @Override
    public boolean commitEdit(TreeNodeBase node, String value, boolean selected) {
        // Returning false rejects every edit, so titles stay as the outline items give them.
        return false;
    }
    
    @Override
    protected void paintBackground(Graphics g, Rectangle clipBounds, int left, int top) {
        ComponentUtil2.paintTab(g, this, 0, 0, 0x4001);
    }

    public void mouseClicked(MouseEvent e) {
        // A click that falls outside every row gets null and does nothing.
        TreeNodeBase node=getNodeAt(e.getX(), e.getY());
        if(node!=null){
            this.document.getState().navigateTo(this.document, (OutlineItem)((OutlineNode)node).getUserObject());
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        OutlineNode node=(OutlineNode)getNodeAt(e.getX(), e.getY());
        // highlighted becomes null when the pointer is not over any row.
        highlighted=node;
        int top=0;
        if(hovered!=null){
            // The old row is repainted before hovered is replaced, so its hover look is removed
            // while the new row is drawn highlighted.
            repaintNode(hovered, -1, top);
        }
        repaintNode(node, -1, top);
        hovered=node;
        // A null cursor makes the tree use its parent's cursor again once the pointer leaves the
        // rows.
        setCursor(node!=null?Cursor.getPredefinedCursor(Cursor.HAND_CURSOR):null);
    }

    @Override
    public void onNodeMouse(TreeNodeBase node, int row, int level, int opt) {
    }

    @Override
    protected Icon getNodeIcon(TreeNodeBase node, boolean lastNode, boolean expanded) {
        return IconLoader.getIcon(4578);
    }
    @Override
    public void refresh(){
        // Clears this tree's own references before the base class refresh runs.
        hovered=null;
        document=null;
        super.refresh();
    }
}

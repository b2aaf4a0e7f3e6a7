/*
 * Shows a pivot field's items as rows under a hidden root. In check mode (singleChoice false),
 * each row is drawn as a check box by CheckRenderer, and a mouse press or the space key toggles
 * that row's PivotTreeNode. Row 0 works as a master row: toggling it sets every row, and toggling
 * any other row sets row 0 to whether all the others are now on. In single-choice mode no renderer
 * or listeners are installed, and the choice is the tree selection itself, read by getSelectedNode
 * and set by selectNode.
 */
package emo.ss.dialog.pivot;

import app.ui.TreeNodeBase;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The list of the pivot field drop-down: one row per item under a hidden root. Without
 * multiSelect every row has a check box (a click toggles it; the first row, "(全部显示)", sets or
 * clears all); with multiSelect one row is chosen (the page field's item).
 */
public class PivotItemTree extends JTree {
    private static final long serialVersionUID = 1L;

    private final DefaultMutableTreeNode root;
    private final boolean singleChoice;

    public PivotItemTree(DefaultMutableTreeNode root, boolean singleChoice, Font font) {
        super(new DefaultTreeModel(root));
        this.root = root;
        this.singleChoice = singleChoice;
        setRootVisible(false);
        setShowsRootHandles(false);
        if (font != null) {
            setFont(font);
        }
        // Selection is single in both modes; in check mode it only marks the row that the space
        // key toggles.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        if (!singleChoice) {
            setCellRenderer(new CheckRenderer());
            addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    // Null when the press falls outside every row, so clicks on empty space change
                    // nothing.
                    TreePath path = getPathForLocation(e.getX(), e.getY());
                    if (path != null) {
                        toggle((DefaultMutableTreeNode) path.getLastPathComponent());
                    }
                }
            });
            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectedNode() != null) {
                        toggle(getSelectedNode());
                    }
                }
            });
        }
        if (root.getChildCount() > 0) {
            // The first item row starts selected, so the space key and getSelectedNode have a
            // target at once.
            setSelectionRow(0);
        }
    }

    private void toggle(DefaultMutableTreeNode node) {
        // Only PivotTreeNode rows carry a check state; any other node is ignored.
        if (!(node instanceof PivotTreeNode)) {
            return;
        }
        PivotTreeNode item = (PivotTreeNode) node;
        boolean on = !item.isSelected();
        // Toggling row 0 applies its new state to every row, itself included.
        if (root.getIndex(node) == 0) {
            for (int i = 0; i < root.getChildCount(); i++) {
                ((PivotTreeNode) root.getChildAt(i)).setSelected(on);
            }
        } else {
            item.setSelected(on);
            boolean all = true;
            // Starts at 1 so row 0's own state does not count: with three item rows and one off,
            // row 0 is cleared; turning that last row on sets row 0 again.
            for (int i = 1; i < root.getChildCount(); i++) {
                all &= ((PivotTreeNode) root.getChildAt(i)).isSelected();
            }
            ((PivotTreeNode) root.getChildAt(0)).setSelected(all);
        }
        // The check states live in the nodes and no model event is fired here, so a repaint is
        // needed to redraw the boxes.
        repaint();
    }

    public DefaultMutableTreeNode getRootNode() {
        return root;
    }

    /** The row chosen (single choice) or the row with the focus. */
    public DefaultMutableTreeNode getSelectedNode() {
        TreePath path = getSelectionPath();
        return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    /** Chooses the node (mode 2: also scrolls it into view). */
    public void selectNode(TreeNodeBase node, int mode) {
        if (node == null) {
            return;
        }
        // Builds the path from the root down to the node; the node must belong to this tree's
        // model.
        TreePath path = new TreePath(((DefaultTreeModel) getModel()).getPathToRoot(node));
        setSelectionPath(path);
        // Mode 2 also scrolls the row into view; any other mode only selects it.
        if (mode == 2) {
            scrollPathToVisible(path);
        }
    }

    public boolean isSingleChoice() {
        return singleChoice;
    }

    private static class CheckRenderer implements TreeCellRenderer {
        /**
         * One check box is reused for every row; each call resets its text, state, font, opacity
         * and background, so nothing carries over from the previous row.
         */
        private final JCheckBox box = new JCheckBox();

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {
            box.setText(String.valueOf(((DefaultMutableTreeNode) value).getUserObject()));
            box.setSelected(value instanceof PivotTreeNode && ((PivotTreeNode) value).isSelected());
            box.setFont(tree.getFont());
            box.setOpaque(selected);
            box.setBackground(selected ? javax.swing.UIManager.getColor("Tree.selectionBackground") : tree.getBackground());
            return box;
        }
    }
}

package app.presentdialog;

import app.ui.ComponentUtil2;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 链接对话框树单元格显示器。
 */
class LinkTreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * 重写获取优选大小方法，按文字宽度加宽。
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        String text = getText();
        if (text != null) {
            int width = (ComponentUtil2.measureAndTruncate(
                            text, getFont(), 0, 0)&0x0000ffff)+6;
            dim.width = Math.max(width, dim.width);
        }
        return dim;
    }

    /**
     * 创建组件的显示。
     *
     * @param tree 显示树
     * @param value 树上显示的值
     * @param selected {@code value} 是否选定
     * @param expanded {@code value} 是否展开
     * @param leaf {@code value} 是否为树叶
     * @param row {@code value} 的行号
     * @param hasFocus {@code value} 是否获得了焦点
     * @return 显示组件
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
        this.selected = selected;
        String         stringValue = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);

        this.hasFocus = hasFocus;
        setText(stringValue);
        if(selected)
            setForeground(getTextSelectionColor());
        else
            setForeground(getTextNonSelectionColor());
        // Cells always paint as enabled, whatever the tree's state.
        setEnabled(true);
        setIcon(chooseIcon(value, leaf, expanded));
        setComponentOrientation(tree.getComponentOrientation());
        return this;
    }

    /**
     * 重写 LookAndFeel 更新方法，使树单元格显示可指定不同的 Label UI。
     */
    @Override
    public void updateUI() {
        setUI(new LinkTreeLabelUI());
    }

    /**
     * 选择显示图标。
     * @param value 树中的值
     * @param leaf 是否为树叶标识
     * @param expanded 是否展开标识
     * @return 返回节点显示图标
     */
    protected Icon chooseIcon(Object value, boolean leaf, boolean expanded) {
        Icon icon;
        if (value instanceof LinkTreeNode) {
            icon = ((LinkTreeNode) value).getIcon();
            if (icon != null) {
                return icon;
            }
        }
        return leaf ? leafIcon : (expanded ? openIcon : closedIcon);
    }
}

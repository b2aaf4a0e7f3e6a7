/*
 * Builds tree nodes for the link dialog. Each label is the text of the given object, cut when too
 * long. All nodes share one icon, loaded on first use, and a fixed type flag of 2.
 */
package app.presentdialog;

import app.system.IconLoader;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 链接对话框的树节点类。
 */
public class LinkTreeNode extends DefaultMutableTreeNode {
    private final int type = 2;
    /**
     * Shared by every node and filled lazily by the first getIcon call.
     */
    private static Icon icon = null;

    /**
     * 建立链接对话框树节点，过长的标签会被截断。
     */
    protected static LinkTreeNode create(Object label) {
        if (label == null) {
            label = "";
        }
        String str = label.toString();
        // A label over 1024 characters keeps its first 1020 and gains "...". For example, 2000
        // characters become 1023.
        if (str.length() > 1024) {
            str = str.substring(0, 1020)+"...";
        }
        return new LinkTreeNode(str);
    }

    private LinkTreeNode(String label) {
        super(label);
    }

    /**
     * 判断此节点是否为树叶。
     */
    @Override
    public boolean isLeaf() {
        // The node is a leaf only while its children list has not been created and it holds a
        // label. create always supplies a non-null label.
        if (children == null && userObject != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 得到节点图标。
     */
    public Icon getIcon() {
        if (icon == null) {
            icon = IconLoader.loadIcon(462);
        }
        return icon;
    }

    /**
     * 得到标签字符串。
     */
    public String getLabel() {
        return super.toString();
    }

    /**
     * 得到链接类型标志。
     */
    public int getType() {
        return type;
    }
}

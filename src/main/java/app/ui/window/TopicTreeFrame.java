package app.ui.window;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A frame with a tree of topics (left) and a content panel (right) in a split pane, that can switch
 * to a compact view showing only the content (WindowActionListener 0/1) and whose focus cycles
 * through its home component (ChainFocusPolicy).
 * STAND-IN: the program's own window of this kind is lost; this keeps the parts its listeners use.
 */
class TopicTreeFrame extends JFrame {

    /** The window's width when it last switched view, and the content width before compact view. */
    static int savedWidth;
    static int savedRightWidth;
    /** True while the window is in compact view. */
    static boolean resizing;
    /** The query being shown in focus stage 2, or null. */
    static Object activeQuery;

    /** The content panel that takes the focus in stage 1. */
    static class DetailPanel extends JPanel {
        Component focusComponent;
    }

    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
    DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
    JTree tree = new JTree(treeModel);
    Component homeComponent = new JScrollPane(tree);
    JPanel mainPanel = new JPanel(new BorderLayout());
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, homeComponent, mainPanel);
    int dividerLocation = 200;
    Container contentPane;
    JLayeredPane layers;
    Component normalView = new JPanel();
    Component compactView = new JPanel();
    boolean initialFocusPending;
    Component initialFocus;
    int focusStage;
    DetailPanel detailPanel;
    Component stageOneEnd;
    Component stageTwoEnd;

    TopicTreeFrame(String title) {
        super(title);
        contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(splitPane, BorderLayout.CENTER);
        layers = getLayeredPane();
        layers.add(normalView, 0);
        splitPane.setDividerLocation(dividerLocation);
        setFocusTraversalPolicy(new ChainFocusPolicy(this));
    }
}

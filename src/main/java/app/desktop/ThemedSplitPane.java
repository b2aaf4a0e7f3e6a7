package app.desktop;

import app.ui.ComponentUtil2;

import java.awt.Graphics;

import javax.swing.JSplitPane;

/** 使用自定义方式绘制背景的JSplitPane */
class ThemedSplitPane extends JSplitPane {
    public ThemedSplitPane() {}

    @Override
    protected void paintComponent(Graphics g) {
        // Uses ComponentUtil2's painting and does not call super.paintComponent.
        ComponentUtil2.paintStripes(g, this, 1);
    }
}

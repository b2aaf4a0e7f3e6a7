package app.desktop;

import app.ui.SmartFocusPolicy;

import java.awt.Graphics;

import javax.swing.JSplitPane;

/** 使用自定义方式绘制背景的JSplitPane */
class ThemedSplitPane extends JSplitPane {
    public ThemedSplitPane() {}

    @Override
    protected void paintComponent(Graphics g) {
        // Uses SmartFocusPolicy's painting and does not call super.paintComponent.
        SmartFocusPolicy.paintBackground(g, this, 1);
    }
}

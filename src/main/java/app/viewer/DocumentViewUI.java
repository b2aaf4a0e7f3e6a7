/*
 * Swing UI delegate that paints a PdfDocumentView. installUI binds it to the view and creates the
 * PageManager that getRenderer, getPreferredSize, paint and getPageIndexAt all rely on, so
 * installUI has to run before any of them. Painting fills the clip area with the theme background
 * and then has the page manager draw the pages. The preferred size comes from the page manager's
 * total content size. dispose releases the page manager and drops the view reference.
 */
package app.viewer;

import app.pages.PageManager;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * PDF文档视图UI组件
 * 负责PDF文档的实际绘制和页面管理
 */
public class DocumentViewUI extends ComponentUI {
    /** 当前关联的视图组件 */
    private PdfDocumentView view;
    
    /** PDF渲染器，负责实际的页面渲染 */
    private PageManager renderer;
    
    /** 滚动偏移量 */
    private int scrollOffset = 0;
    
    /** 背景画刷 */
    private Paint background;

    /**
     * 安装UI组件
     * 初始化视图和渲染器
     * 
     * @param c 要安装的组件
     */
    @Override
    public void installUI(JComponent c) {
        // Installing this UI on anything other than a PdfDocumentView throws ClassCastException.
        view = (PdfDocumentView) c;
        // The page manager is built with the view as its argument; until this line runs,
        // getRenderer returns null.
        renderer = new PageManager(view);
    }

    /**
     * 获取PDF渲染器
     * @return 页面渲染器实例
     */
    public PageManager getRenderer() {
        return renderer;
    }

    /**
     * 获取首选大小
     * @param c 组件
     * @return 首选尺寸
     */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        // The int casts truncate the total width and height toward zero, so 612.7 by 792.4 becomes
        // 612 by 792.
        return new Dimension((int) getRenderer().getTotalWidth(), (int) getRenderer().getTotalHeight());
    }

    /**
     * 执行绘制
     * 设置背景并渲染PDF内容
     * 
     * @param g 图形上下文
     * @param c 要绘制的组件
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        // Only the clip area is filled, so a partial repaint clears just the damaged region before
        // the pages are drawn over it.
        Rectangle clipBounds = g.getClipBounds();
        Color oldColor = g.getColor();
        
        // 设置背景颜色
        g.setColor(ThemeManager.mdiBackgroundColor);
        g.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
        // The caller's colour is restored so the background colour does not carry into page
        // painting or later painting with the same Graphics.
        g.setColor(oldColor);
        
        // 执行PDF内容渲染
        renderer.paintPages(g);
    }

    /**
     * 绘制滚动条
     * @param g 图形上下文
     */
    private void drawScrollbars(Graphics g) {
        // Thumbs are drawn only while the view's selection is active; otherwise nothing is
        // painted.
        if (!view.getSelection().isActive()) {
            return;
        }

        Rectangle visibleRect = view.getVisibleRect();
        Color oldColor = g.getColor();
        
        // 设置滚动条颜色
        Color scrollbarColor = new Color(
            Color.darkGray.getRed(),
            Color.darkGray.getGreen(),
            Color.darkGray.getBlue(),
            125
        );
        // Dark grey at alpha 125 of 255 makes the thumbs roughly half transparent over the pages.
        g.setColor(scrollbarColor);

        // 计算滚动条参数
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        float scrollX = visibleRect.x;
        float scrollY = Math.max(visibleRect.y, 5.0f);  // 设置最小滚动位置
        float thumbX = Math.max(scrollX, 0.0f);
        // Thumb length is the visible size squared over the total size, kept at least 10 and at
        // most the visible size less 20. A 400-pixel-wide window over a 1600-pixel view gives
        // 400*400/1600 = 100.
        int thumbWidth = Math.min(
            Math.max((int) ((visibleRect.width * visibleRect.width) / viewWidth), 10),
            visibleRect.width - 20
        );
        int thumbHeight = Math.min(
            Math.max((int) ((visibleRect.height * visibleRect.height) / viewHeight), 10),
            visibleRect.height - 20
        );

        // 计算位置
        int horizontalPos = Math.max(
            (int) thumbX + (int) (visibleRect.width / viewWidth * thumbX),
            5
        );
        // The position is the scroll offset plus that offset scaled by visible/total, with a
        // minimum of 5. With x = 800 in the example above it is 800 + 0.25*800 = 1000. If the
        // thumb would end within 10 pixels of the right edge, it is pulled back by 10.
        if (horizontalPos + thumbWidth > viewWidth - 10.0f) {
            horizontalPos = Math.max(horizontalPos - 10, 5);
        }

        int verticalPos = Math.max(
            (int) scrollY + (int) (visibleRect.height / viewHeight * scrollY),
            5
        );
        // The vertical thumb follows the same rule with a 5-pixel margin; scrollY was already
        // raised to at least 5.
        if (verticalPos + thumbHeight > viewHeight - 5.0f) {
            verticalPos = Math.max(verticalPos - 5, 5);
        }

        // 绘制滚动条
        g.fillRoundRect(horizontalPos, visibleRect.y + visibleRect.height - 10, thumbWidth, 5, 3, 3);
        // The horizontal thumb is a 5-pixel-high bar 10 pixels above the visible bottom. The
        // vertical one is 5 pixels wide and sits 15 pixels in from the visible right edge. Both
        // use corner arcs of 3.
        g.fillRoundRect(visibleRect.x + visibleRect.width - 15, verticalPos, 5, thumbHeight, 3, 3);
        
        g.setColor(oldColor);
    }

    /**
     * 获取滚动偏移量
     * @return 当前滚动偏移量
     */
    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * 设置滚动偏移量
     * @param offset 新的滚动偏移量
     */
    public void setScrollOffset(int offset) {
        scrollOffset = offset;
    }

    /**
     * 获取指定位置的页面索引
     * 
     * @param x X坐标
     * @param y Y坐标，查询时加上40
     * @return 页面索引
     */
    public int getPageIndexAt(float x, float y) {
        // The y coordinate is moved down by 40 before the lookup, so y = 100 queries the page at
        // 140.
        return renderer.pageAt(x, y + 40.0f);
    }

    /**
     * 释放资源
     * 清理所有引用
     */
    public void dispose() {
        // The null check means a repeated dispose does not dispose the page manager twice;
        // afterwards getRenderer returns null.
        view = null;
        if (renderer != null) {
            renderer.dispose();
            renderer = null;
        }
        background = null;
    }
}

package app.page;

import app.pdf.zoom.ZoomController;
import app.ui.BasePanel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.viewer.PdfDocumentView;

import app.system.ZoomSlider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
 * 页面状态栏。
 * 显示 "第 N 页 共 M 页" 和缩放滑块。
 */
public class PageStatusBar extends BasePanel {

    private PdfDocumentView model;
    private ZoomSlider progressBar;
    private String pageText;
    private int totalPages;
    private int textX = 50;
    private int textY = 15;
    private boolean showText = true;

    public PageStatusBar(PdfDocumentView model) {
        this.model = model;
        progressBar = new ZoomSlider(model.getApp());
        // Range bounds are the zoom limits scaled to percent.
        progressBar.setRange((int) (ZoomController.minZoom * 100.0F), (int) ZoomController.maxZoom * 100, 100, 10);
        // the slider zooms the pages shown (a closed viewer's slider still follows the main window's zoom box); a
        // value that shows the pages' zoom (setZoom) leaves it as it is
        progressBar.addChangeListener(e -> {
            if (this.model != null && isShowing() && progressBar.getValue() != Math.round(this.model.getZoom() * 100)) {
                this.model.setZoomFactor(progressBar.getValue() / 100.0F);
            }
        });
        add(progressBar);
        setPreferredSize(new Dimension(0, 20));
        // The total is read once here, so later page-count changes do not reach the text.
        totalPages = model.getPageCount();
    }

    public void setShowText(boolean flag) {
        showText = flag;
    }

    public void setPageText(int page) {
        // The argument is zero-based and the text one-based, e.g. 0 shows 第 1 页.
        page++;
        pageText = "第 " + page + " 页       共 " + totalPages + " 页 ";
    }

    /** Shows the zoom of the pages (1 for 100 %) on the slider and in percent beside it. */
    public void setZoom(float zoom) {
        progressBar.setValue(Math.round(zoom * 100), false);
    }

    @Override
    public void doLayout() {
        // The slider occupies a fixed 190-pixel strip at the right edge.
        ComponentUtil2.setPreferredBounds(progressBar, this, getWidth() - 190, 0, 190, 20);
    }

    private Font getTextFont() {
        return ThemeManager.defaultFont;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (showText) {
            g.setColor(ThemeManager.controlTextColor);
            // setPageText must run before the first paint while showText is set, since pageText
            // starts unset.
            g.drawString(pageText, textX, textY);
        }
        g.setColor(Color.gray);
        g.drawLine(1, 1, getWidth() - 190 - 1, 1);
        g.drawLine(1, 1, 1, 190);
    }

    public void release() {
        model = null;
    }
}

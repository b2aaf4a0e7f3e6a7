/*
 * Swing component that shows an ICEpdf Document and answers page, zoom and scroll queries. The
 * constructor builds the zoom controller and selection, then init installs DocumentViewUI, whose
 * installUI creates the PageManager. Page count, current page, page lookup, resizing and refresh
 * all reach that manager through getViewUI().getRenderer(). Scrolling walks up the parent chain to
 * the first ScrollPosition or JViewport and clamps the position to the view's size. Page text on
 * the status bar is pushed through the application's command target, scroll animation runs on a
 * timer shared by every instance, and dispose releases the helpers and clears references.
 */
package app.viewer;

import app.base.view.api.ViewHost;
import app.controller.DocumentController;
import app.pdf.model.layout.ViewLayout;
import app.pdf.model.layout.ViewLayoutBase;
import app.page.PageStatusBar;
import app.pdf.ui.frame.ViewContainer;
import app.pdf.ui.scroll.ScrollPosition;

import emo.doors.ChangeLog;
import app.system.AppSystem;
import app.system.CommandTarget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.Timer;

import org.icepdf.core.pobjects.Document;

/**
 * PDF文档视图组件
 * 提供PDF文档的基本视图操作，包括页面显示、滚动、缩放等
 */
public class PdfDocumentView extends JComponent implements ViewHost {
    /** 应用程序系统实例 */
    private AppSystem app;
    
    /**
     * Window-related object given to the constructor; it is only stored, returned by getFrame and
     * cleared by dispose.
     */
    private ChangeLog frame;
    
    /** 文档视图UI组件 */
    private DocumentViewUI ui;
    
    /** 文档控制器，处理缩放等操作 */
    private DocumentController zoomController;
    
    /** 当前显示的PDF文档 */
    private Document document;
    
    /** 鼠标事件处理器 */
    private ViewMouseHandler mouseHandler;
    
    /** 视图选择状态管理 */
    private ViewSelection selection;
    
    /** 文档状态管理 */
    private DocumentState state;
    
    /** 视图滚动处理器 */
    private ViewScroller scroller;
    
    /** 滚动动画定时器 */
    static Timer scrollTimer;
    
    /** 滚动速度，定时器运行时每次调用增加0.1 */
    static float scrollSpeed;
    
    /** 视图布局管理 */
    private ViewLayoutBase layout;

    /**
     * 构造函数
     * 
     * @param document PDF文档对象
     * @param app 应用程序系统实例
     * @param frame 窗口相关对象
     */
    public PdfDocumentView(Document document, AppSystem app, ChangeLog frame) {
        // Order matters here. init installs the UI and creates the mouse handler, and
        // startMouseHandling then sets a mode on that handler, so it has to run after init.
        this.app = app;
        this.document = document;
        zoomController = new DocumentController(this);
        selection = new ViewSelection();
        this.frame = frame;
        init();
        startMouseHandling();
    }

    /**
     * 初始化视图组件
     * 设置UI、创建处理器
     */
    private void init() {
        // setUI calls installUI on the delegate, which creates the page manager; every
        // getRenderer() call in this class depends on this having happened.
        setUI(getViewUI());
        mouseHandler = new ViewMouseHandler(this);
        state = new DocumentState();
        scroller = new ViewScroller(this);
        // 添加鼠标监听器
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
    }
    
    /**
     * 启动鼠标事件处理
     */
    private void startMouseHandling() {
        mouseHandler.setMode((byte) 1);
    }

    /**
     * 获取应用程序系统实例
     * @return 应用程序系统实例
     */
    public AppSystem getApp() {
        return app;
    }

    /**
     * 获取构造时传入的窗口相关对象
     * @return 窗口相关对象
     */
    public ChangeLog getFrame() {
        return frame;
    }

    /**
     * 获取文档视图UI组件
     * @return 文档视图UI，如果未创建则创建新实例
     */
    public DocumentViewUI getViewUI() {
        // Created lazily once; repeated calls return the same delegate until dispose clears it.
        if (ui == null) {
            ui = new DocumentViewUI();
        }
        return ui;
    }

    /**
     * 获取当前文档
     * @return PDF文档对象
     */
    public Document getDocument() {
        return document;
    }

    /**
     * 获取缩放控制器
     * @return 文档控制器实例
     */
    public DocumentController getZoomController() {
        return zoomController;
    }

    /**
     * 获取当前缩放比例
     * @return 缩放比例
     */
    public float getZoom() {
        return zoomController.getZoom();
    }

    /**
     * 获取视图容器
     * @return ViewContainer视图容器，如果未找到则返回null
     */
    public ViewContainer getViewContainer() {
        Container container = getParent();
        // The walk starts at the direct parent and returns null when the chain ends without a
        // ViewContainer, including when the view has no parent.
        while (!(container instanceof ViewContainer)) {
            if (container == null) {
                return null;
            }
            container = container.getParent();
        }
        return (ViewContainer) container;
    }

    /**
     * 获取可见区域边界
     * 根据父容器大小和当前可见矩形计算
     * 
     * @return 可见区域矩形
     */
    public Rectangle getVisibleBounds() {
        Container parent = getParent();
        if (parent == null) {
            return getVisibleRect();
        }
        // Component.getBounds returns a new Rectangle, so overwriting its origin leaves the parent
        // untouched. The result has the parent's size and the visible rectangle's origin: parent
        // (10, 20, 800, 600) with visible (0, 300, 780, 580) gives (0, 300, 800, 600).
        Rectangle parentBounds = parent.getBounds();
        Rectangle visibleBounds = getVisibleRect();
        parentBounds.x = visibleBounds.x;
        parentBounds.y = visibleBounds.y;
        return parentBounds;
    }

    /**
     * 获取文档状态
     * @return 当前文档状态
     */
    public DocumentState getState() {
        // Recreated on demand, so a call after dispose gets a fresh state object rather than null.
        if (state == null) {
            state = new DocumentState();
        }
        return state;
    }

    /**
     * 获取视图滚动器
     * @return ViewScroller实例
     */
    public ViewScroller getScroller() {
        return scroller;
    }

    /**
     * 调整视图大小以适合内容
     * 
     * @param minWidth 最小宽度
     * @param minHeight 最小高度
     */
    public void resizeToFit(float minWidth, float minHeight) {
        // A non-positive value in either argument makes both values come from the page manager's
        // total content size; refresh relies on this by passing 0, 0.
        if (minWidth <= 0.0F || minHeight <= 0.0F) {
            minWidth = getViewUI().getRenderer().getTotalWidth();
            minHeight = getViewUI().getRenderer().getTotalHeight();
        }
        // Each axis takes the larger of the parent size and the minimum, so a parent of 800 by 600
        // with content of 612 by 1584 gives 800 by 1584. Without a parent the size is left
        // unchanged.
        Component parent = getParent();
        if (parent != null) {
            int parentWidth = parent.getWidth();
            int parentHeight = parent.getHeight();
            super.setSize((int) (parentWidth > minWidth ? parentWidth : minWidth),
                    (int) (parentHeight > minHeight ? parentHeight : minHeight));
        }
    }

    /**
     * 根据坐标获取页面索引
     * 
     * @param x X坐标
     * @param y Y坐标
     * @return 页面索引，超出页数时为0
     */
    public int getPageIndex(float x, float y) {
        int pageIndex = getViewUI().getRenderer().pageAt(x, y);
        // An index at or past the page count becomes 0; anything below it, negative values
        // included, passes through unchanged.
        return pageIndex >= getPageCount() ? 0 : pageIndex;
    }

    /**
     * 获取视图选择状态
     * @return ViewSelection实例
     */
    public ViewSelection getSelection() {
        return selection;
    }

    /**
     * 获取当前页面索引
     * @return 当前页面索引
     */
    public int getCurrentPage() {
        return getViewUI().getRenderer().getCurrentPage();
    }

    /**
     * 设置滚动位置
     * 
     * @param x X坐标
     * @param y Y坐标
     */
    public void setScrollPosition(int x, int y) {
        Component parent = getParent();
        Rectangle visibleRect = getVisibleRect();
        
        // 确保坐标不小于0
        x = x < 0 ? 0 : x;
        y = y < 0 ? 0 : y;
        
        // 确保可见区域在视图内
        if (x + visibleRect.width > getWidth()) {
            // Clamping to zero first and then to the far edge keeps the viewport inside the view.
            // For example, width 1000, visible width 400 and x = 900 give x = 600.
            x = getWidth() - visibleRect.width;
        }
        if (y + visibleRect.height > getHeight()) {
            y = getHeight() - visibleRect.height;
        }
        
        // 设置视口位置
        while (parent != null) {
            // The first ancestor that is a ScrollPosition or a JViewport receives the clamped
            // point and the search stops; with neither in the chain, nothing moves.
            if (parent instanceof ScrollPosition) {
                ((ScrollPosition) parent).setPosition(new Point(x, y));
                return;
            } else if (parent instanceof JViewport) {
                ((JViewport) parent).setViewPosition(new Point(x, y));
                return;
            }
            parent = parent.getParent();
        }
    }

    /**
     * 按偏移量滚动
     * 
     * @param dx X方向偏移量
     * @param dy Y方向偏移量
     */
    public void scrollBy(int dx, int dy) {
        // Works like setScrollPosition, but starts from the current position of the nearest
        // ScrollPosition or JViewport ancestor, adds the offsets, then clamps. At x = 500 with dx
        // = 300, width 1000 and visible width 400, the result is 600.
        Component parent = getParent();
        while (parent != null) {
            if (parent instanceof ScrollPosition) {
                ScrollPosition scrollPos = (ScrollPosition) parent;
                Point savedPos = scrollPos.getPosition();
                savedPos.x += dx;
                savedPos.y += dy;
                
                // 确保坐标不小于0
                if (savedPos.x < 0) savedPos.x = 0;
                if (savedPos.y < 0) savedPos.y = 0;
                
                // 确保可见区域在视图内
                Rectangle visibleRect = getVisibleRect();
                
                if (savedPos.x + visibleRect.width > getWidth()) {
                    int maxX = getWidth() - visibleRect.width;
                    dx = maxX - savedPos.x;
                    savedPos.x = maxX;
                }
                
                if (savedPos.y + visibleRect.height > getHeight()) {
                    int maxY = getHeight() - visibleRect.height;
                    dy = maxY - savedPos.y;
                    savedPos.y = maxY;
                }
                
                scrollPos.setPosition(savedPos);
                return;
            } else if (parent instanceof JViewport) {
                JViewport viewport = (JViewport) parent;
                // JViewport.getViewPosition returns a new Point, so these edits take effect only
                // when setViewPosition is called.
                Point viewPos = viewport.getViewPosition();
                viewPos.x += dx;
                viewPos.y += dy;
                
                // 确保坐标不小于0
                if (viewPos.x < 0) viewPos.x = 0;
                if (viewPos.y < 0) viewPos.y = 0;
                
                // 确保可见区域在视图内
                Rectangle visibleRect = getVisibleRect();
                if (viewPos.x + visibleRect.width > getWidth()) {
                    viewPos.x = getWidth() - visibleRect.width;
                }
                if (viewPos.y + visibleRect.height > getHeight()) {
                    viewPos.y = getHeight() - visibleRect.height;
                }
                
                viewport.setViewPosition(viewPos);
                return;
            }
            parent = parent.getParent();
        }
    }

    /**
     * 刷新视图
     * 重新设置大小并重绘
     */
    public void refresh() {
        // The layout is updated first because resizeToFit(0, 0) reads the page manager's totals,
        // and repaint comes last so it draws at the new size.
        getViewUI().getRenderer().updateLayout();
        resizeToFit(0.0F, 0.0F);
        repaint();
    }

    /**
     * 刷新滚动条
     */
    public void refreshScroller() {
        getScroller().update();
    }

    /**
     * 空实现
     */
    public void onPositionChanged(int x, int y) {}

    /**
     * 获取状态文本
     * @return 状态文本字符串
     */
    public String getStatusText() {
        return ViewUtils.getStatusText(this);
    }

    /**
     * 空实现
     */
    public void onLayoutChanged() {}

    /**
     * 更新状态栏中的页码
     * 
     * @param forceRefresh 未使用
     */
    public void refreshDocumentWindow(boolean forceRefresh) {
        // Query 1 on the current command target has to return a PageStatusBar; with no target, or
        // any other result, nothing is updated.
        CommandTarget target = app.getActionRouterState();
        if (target != null) {
            Object statusBar = target.queryValue(1, null);
            if (statusBar != null && statusBar instanceof PageStatusBar) {
                ((PageStatusBar) statusBar).setPageText(ViewUtils.getPageIndex(this));
                ((PageStatusBar) statusBar).repaint();
            }
        }
    }

    /**
     * 更新状态栏页码和滚动条，并重绘
     * 
     * @param forceUpdate 未使用
     */
    public void updateWindowState(boolean forceUpdate) {
        // Same status-bar update as refreshDocumentWindow, but the scroller is also updated when a
        // command target exists, and the view repaints in every case.
        CommandTarget target = app.getActionRouterState();
        if (target != null) {
            Object statusBar = target.queryValue(1, null);
            if (statusBar != null && statusBar instanceof PageStatusBar) {
                ((PageStatusBar) statusBar).setPageText(ViewUtils.getPageIndex(this));
                ((PageStatusBar) statusBar).repaint();
            }
            getScroller().update();
        }
        repaint();
    }

    /**
     * 获取视图组件
     * @return 当前视图组件
     */
    public Component getViewComponent() {
        return this;
    }

    /**
     * 始终返回null
     */
    public Point getDragOrigin() {
        return null;
    }

    /**
     * 获取页面总数
     * @return 页面总数
     */
    public int getPageCount() {
        return getViewUI().getRenderer().getPageCount();
    }

    /**
     * 始终返回false
     */
    public boolean isSelectable() {
        return false;
    }

    /**
     * 执行滚动动画
     * 
     * @param animate 传给动画监听器的标志
     */
    public void animateScroll(boolean animate) {
        startScrollAnimation(this, animate);
    }

    /**
     * 空实现
     */
    public void onViewportChanged(int x, int y, int width, int height) {}

    /**
     * 始终返回false
     */
    public boolean canHandle(boolean check) {
        return false;
    }

    /**
     * 空实现
     */
    public void onActivate(boolean active) {}

    /**
     * 空实现
     */
    public void onDrag(Point point) {}

    /**
     * 空实现
     */
    public void onPageChanged(int pageIndex) {}

    /**
     * 开始滚动动画
     * 
     * @param view 文档视图
     * @param animate 传给动画监听器的标志
     */
    public void startScrollAnimation(PdfDocumentView view, boolean animate) {
        // The timer is static, so it is shared by every view. It is created once, ticking every
        // 100 ms, and each call rebinds its listener to the caller's view and flag.
        if (scrollTimer == null) {
            scrollTimer = new Timer(100, new AnimationListener(this, view, animate));
        } else {
            for (ActionListener listener : scrollTimer.getActionListeners()) {
                scrollTimer.removeActionListener(listener);
            }
            scrollTimer.addActionListener(new AnimationListener(this, view, animate));
        }
        // scrollSpeed starts at 0.1 when the timer is idle and grows by 0.1 for each call that
        // arrives while it is running, so three quick calls give about 0.3. Being static, the
        // value is shared by all views.
        if (scrollTimer.isRunning()) {
            scrollSpeed += 0.1F;
        } else {
            scrollSpeed = 0.1F;
            scrollTimer.start();
        }
    }

    /**
     * 设置缩放因子
     * 
     * @param zoomFactor 缩放因子
     */
    public final void setZoomFactor(float zoomFactor) {
        // Passes -1 as the mode together with the factor, the same convention the zoom handlers
        // use for explicit factors, while 0, 1 and 2 select the fit modes.
        getZoomController().getPageSet().applyZoomMode(-1, zoomFactor);
    }

    /**
     * 获取视图布局管理器
     * @return ViewLayoutBase实例
     */
    public ViewLayoutBase getViewLayout() {
        // Built lazily on first request with this view; dispose does not clear it.
        if (layout == null) {
            layout = new ViewLayout(this);
        }
        return layout;
    }

    /**
     * 释放资源
     * 清理所有组件和引用
     */
    public void dispose() {
        // Each helper is disposed before its reference is dropped, and the null checks make a
        // repeated dispose skip work that is already done.
        app = null;
        frame = null;
        document = null;
        
        if (ui != null) {
            ui.dispose();
            ui = null;
        }
        
        if (zoomController != null) {
            zoomController.dispose();
            zoomController = null;
        }
        
        if (mouseHandler != null) {
            mouseHandler.dispose();
            mouseHandler = null;
        }
        
        if (selection != null) {
            selection = null;
        }
        
        // The timer and scrollSpeed are static, so disposing any one view stops the animation
        // timer and resets the speed for every view; the next startScrollAnimation creates a new
        // timer.
        if (scrollTimer != null) {
            scrollTimer.stop();
            scrollTimer = null;
        }
        
        if (state != null) {
            state.dispose();
            state = null;
        }
        
        if (scroller != null) {
            scroller.dispose();
            scroller = null;
        }
        
        scrollSpeed = 0.0F;
    }
}

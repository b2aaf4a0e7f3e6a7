/*
 * Wraps one document window, held as an untyped object, behind a window object model of display,
 * geometry and scrolling properties. Most of those properties are plain fields on the wrapper:
 * setters record a value and getters return it, without reading or changing the wrapped window.
 * The caption is the one value read live, from the frame's title. Panes and View are built from
 * the wrapped window on first request and then reused, so flags set on the View persist across
 * calls, while getActivePane builds a new Pane every time. toggleShowAllReviewers works through
 * that cached View.
 */
package vba.word;


import vba.office.OfficeBaseImpl;

/**
 * 一个<code>Window</code>对象表示活动文档窗口或活动的被隐藏的窗口。
 */
public class Window extends OfficeBaseImpl {

    private boolean isDisplayHorizontalScrollBar; // 是否显示水平滚动条
    private boolean isDisplayLeftScrollBar; // 是否在左侧显示垂直滚动条
    private boolean isDisplayRightRuler; // 是否显示右侧标尺
    private boolean isDisplayRulers; // 是否显示标尺
    private boolean isDisplayScreenTips; // 是否显示屏幕提示
    private boolean isDisplayVerticalRuler; // 是否显示垂直标尺
    private boolean isDisplayVerticalScrollBar; // 是否显示垂直滚动条
    private boolean isDocumentMap; // 是否显示文档视图
    private int documentMapPercentWidth; // 垂直分隔条位置
    private boolean isEnvelopeVisible; // 是否显示信封
    private int height; // 窗口高度
    private boolean isHorizontalPercentScrolled; // 水平滚动比率
    private int imeMode; // 中文输入模式
    private int left; // 窗口左部的 X 坐标
    private boolean isSplit; // 是否拆分
    private int splitVertical; // 拆分条的位置
    private float styleAreaWidth; // 样式区域的宽度（以磅为单位）
    private boolean isThumbnails; // 是否显示缩略图
    private int top; // 窗口顶部的 Y 坐标
    private int verticalPercentScrolled; // 垂直滚动百分比
    private boolean isVisible; // 是否显示
    private int width; // 窗口宽度
    private int windowState; // 窗口状态
    /**
     * Null until getPanes first runs; from then on the same Panes is returned for this window.
     */
    private Panes panes;

    private Object mWindow; // the program's document window (app.system.DocumentWindow)
    /**
     * Null until getView first runs; caching it keeps the markup flags changed by
     * toggleShowAllReviewers between calls.
     */
    private View view;

    /**
     * window may be any object, including null; only getCaption inspects its type, and a null
     * window makes getActivePane return null while getPanes and getView still build wrappers over
     * it.
     */
    public Window(Object application, Object parent, Object window) {
        super(application, parent);
        this.mWindow = window;
    }

    public void activate() {

    }

    public void close(Object save, Object routeDocument) {

    }

    public void getPoint(int left, int top, int width, int height, Object extendedRng) {
    }

    /**
     * Always true, whatever the wrapped window's state.
     */
    public boolean isActive() {

        return true;
    }

    /**
     * A new Pane is built on each call, so two calls give distinct objects over the same window;
     * none is cached in panes.
     */
    public Pane getActivePane() {
        if (mWindow == null) {
            return null;
        }
        return new Pane(getApplication(), this, mWindow);
    }

    public void setCaption(String caption) {

    }

    public String getCaption() {

        // Read from the frame on every call; a null window or one that is not a JInternalFrame
        // yields the empty string, as instanceof is false for null.
        return mWindow instanceof javax.swing.JInternalFrame ? ((javax.swing.JInternalFrame) mWindow).getTitle() : "";
    }

    /**
     * Like the other display and geometry setters here, this only records the value on the
     * wrapper; nothing is passed to the wrapped window, and the getter returns exactly what was
     * last stored, false or 0 before any set.
     */
    public void setDisplayHorizontalScrollBar(boolean displayHorizontalScrollBar) {
        this.isDisplayHorizontalScrollBar = displayHorizontalScrollBar;
    }

    public boolean isDisplayHorizontalScrollBar() {
        return this.isDisplayHorizontalScrollBar;
    }

    public void setDisplayLeftScrollBar(boolean displayLeftScrollBar) {
        this.isDisplayLeftScrollBar = displayLeftScrollBar;
    }

    public boolean isDisplayLeftScrollBar() {
        return this.isDisplayLeftScrollBar;
    }

    public void setDisplayRightRuler(boolean displayRightRuler) {
        this.isDisplayRightRuler = displayRightRuler;
    }

    public boolean isDisplayRightRuler() {
        return this.isDisplayRightRuler;
    }

    public void setDisplayRulers(boolean displayRulers) {
        this.isDisplayRulers = displayRulers;
    }

    public boolean isDisplayRulers() {
        return this.isDisplayRulers;
    }

    public void setDisplayScreenTips(boolean displayScreenTips) {
        this.isDisplayScreenTips = displayScreenTips;
    }

    public boolean isDisplayScreenTips() {

        return this.isDisplayScreenTips;
    }

    public void setDisplayVerticalRuler(boolean displayVerticalRuler) {
        this.isDisplayVerticalRuler = displayVerticalRuler;
    }

    public boolean isDisplayVerticalRuler() {
        return this.isDisplayVerticalRuler;
    }

    public void setDisplayVerticalScrollBar(boolean displayVerticalScrollBar) {
        this.isDisplayVerticalScrollBar = displayVerticalScrollBar;
    }

    public boolean isDisplayVerticalScrollBar() {
        return this.isDisplayVerticalScrollBar;
    }

    public void smallScroll(Object down, Object up, Object toLeft, Object toRight) {

    }

    public void largeScroll(int down, int up, int toLeft, int toRight) {

    }

    public void pageScroll(int rows, int columns) {

    }

    public void scrollIntoView(Object obj, boolean start) {

    }

    public void setFocus() {

    }

    /**
     * Always returns null; callers must check for null before use.
     */
    public Document getDocument() {

        return null;
    }

    public void setDocumentMap(boolean documentMap) {
        this.isDocumentMap = documentMap;
    }

    public boolean isDocumentMap() {
        return this.isDocumentMap;
    }

    /**
     * Stored as given with no clamping, so values outside 0 to 100 are kept.
     */
    public void setDocumentMapPercentWidth(int documentMapPercentWidth) {
        this.documentMapPercentWidth = documentMapPercentWidth;
    }

    public int getDocumentMapPercentWidth() {
        return this.documentMapPercentWidth;
    }

    public void setEnvelopeVisible(boolean envelopeVisible) {
        this.isEnvelopeVisible = envelopeVisible;
    }

    public boolean isEnvelopeVisible() {
        return this.isEnvelopeVisible;
    }

    /**
     * Height, left, top and width are kept as plain ints with no range check; negative values are
     * accepted and returned unchanged.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHorizontalPercentScrolled(boolean horizontalPercentScrolled) {
        this.isHorizontalPercentScrolled = horizontalPercentScrolled;
    }

    public boolean isHorizontalPercentScrolled() {
        return this.isHorizontalPercentScrolled;
    }

    public void setIMEMode(int imeMode) {
        this.imeMode = imeMode;
    }

    public int getIMEMode() {
        return this.imeMode;
    }

    public int getIndex() {

        return 0;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getLeft() {
        return this.left;
    }

    public Window getNext() {

        return null;
    }

    public Window newWindow() {

        return null;
    }

    /**
     * Built once with this window as parent; later calls return the same instance.
     */
    public Panes getPanes() {
        if (this.panes == null) {
            this.panes = new Panes(getApplication(), this, mWindow);
        }
        return this.panes;
    }

    public void printOut(Object background, Object append, Object range, Object outputFileName, Object from,
                         Object to, Object item, Object copies, Object pages, Object pageType, Object printToFile,
                         Object collate, Object fileName, Object manualDuplexPrint,
                         Object printZoomColumn, Object printZoomRow, Object printZoomPaperWidth,
                         Object printZoomPaperHeight) {

    }

    public Object rangeFromPoint(int x, int y) {

        return null;
    }

    public Window getPrevious() {

        return null;
    }

    public Selection getSelection() {

        return null;
    }

    public void setSplit(boolean split) {
        this.isSplit = split;
    }

    public boolean isSplit() {
        return this.isSplit;
    }

    public void setSplitVertical(int splitVertical) {
        this.splitVertical = splitVertical;
    }

    public int getSplitVertical() {
        return this.splitVertical;
    }

    public void setStyleAreaWidth(float styleAreaWidth) {
        this.styleAreaWidth = styleAreaWidth;
    }

    public float getStyleAreaWidth() {
        return this.styleAreaWidth;
    }

    public void setThumbnails(boolean thumbnails) {
        this.isThumbnails = thumbnails;
    }

    public boolean isThumbnails() {
        return this.isThumbnails;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getTop() {
        return this.top;
    }

    /**
     * Each flag is inverted on its own rather than set to one shared value, so a mixed state stays
     * mixed: with comments shown and formatting hidden, one call hides comments and shows
     * formatting. Calling it twice restores the starting flags.
     */
    public void toggleShowAllReviewers() {
        // 逐项切换各类修订标记的显示状态
        View contral = getView();
        contral.setShowComments(!contral.isShowComments());
        contral.setShowInsertionsDeletions(!contral.isShowInsertionsDeletions());
        contral.setShowFormatting(!contral.isShowFormatting());
        contral.setShowInkAnnotations(!contral.isShowInkAnnotations());
        contral.setShowMarkupAreaHighlight(!contral.isShowMarkupAreaHighlight());
    }

    public int getType() {

        return 0;
    }

    public int getUsableHeight() {

        return 0;
    }

    public int getUsableWidth() {

        return 0;
    }

    public void setVerticalPercentScrolled(int verticalPercentScrolled) {
        this.verticalPercentScrolled = verticalPercentScrolled;
    }

    public int getVerticalPercentScrolled() {
        return this.verticalPercentScrolled;
    }

    public View getView() {
        // One View per window, so the markup flags it keeps stay with the window.
        if (this.view == null) {
            // Built over the same wrapped window with this Window as parent, as getPanes does.
            this.view = new View(getApplication(), this, mWindow);
        }
        return this.view;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    public boolean isVisible() {
        return this.isVisible;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return this.width;
    }

    public int getWindowNumber() {
        return 0;
    }

    public void setWindowState(int windowState) {
        this.windowState = windowState;
    }

    public int getWindowState() {
        return this.windowState;
    }
}

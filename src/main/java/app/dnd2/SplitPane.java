/*
 * Hosts a side panel, with Outline and Slides tabs and a collapse button, to the left of a
 * vertical split whose upper part is the document scroll view and whose lower part is the notes
 * panel. Divider drags arrive in mouseReleased, which turns the new position into a view state, a
 * zoom ratio and a split value. These are stored per tab in the DocumentModel and read back
 * through getViewState, getSplitRatio and getSplitValue. Then refreshLayout resizes every child,
 * rebalance decides which panels are shown, and adjustLowerBar limits the notes divider. getWidth
 * and getHeight are overridden to return totalWidth and totalHeight, which only setTotalWidth and
 * setTotalHeight change, so all the layout arithmetic depends on those setters being called first.
 */
package app.dnd2;

import app.base.text.model.CalcContext;
import app.editor.toolstate.TextDocumentView;
import app.graphics.layers.ViewLayer;
import app.collab.DocumentModel;
import app.collab.ImageIo;
import app.office.helpers.SidePaneLayout;
import app.office.helpers.OutlineHelper;
import app.ui.scroll.CaretHandler;
import app.ui.scroll.DragHelper;
import app.ui.scroll.FocusTabbedPane;
import app.ui.scroll.GridDragHandler;
import app.ui.scroll.RulerHandler;
import app.office.panes.scroll.ScrollContainer;
import app.office.panes.split.SplitPaneBase;
import app.office.panes.split.SplitPaneView;
import app.ui.MenuButton;
import app.ui.RadioGroup;
import app.ui.ThemeManager;
import emo.doors.ChangeLog;

import emo.interfaces.graphics.IShapeMediator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class SplitPane extends SplitPaneBase
        implements ChangeListener, PropertyChangeListener, MouseListener, ActionListener {

    /**
     * Stored and returned by setFlag and isFlag only; nothing else in this class reads it.
     */
    private boolean outlineHidden;
    ChangeLog document;
    private SplitPaneBase bottomPane;
    private ScrollContainer leftPane;
    private CaretHandler outlinePanel;
    private RulerHandler slideNavigator;
    private FocusTabbedPane tabs;
    private CalcContext editor;

    private GridDragHandler notesPanel; // 备注面板

    /**
     * Initial value is about 8/9. It is overwritten only by bottom-divider drags in mouseReleased,
     * while the layout reads the stored per-tab ratio from getSplitRatio instead.
     */
    private double splitRatio = 0.88888888888888888888889D; // 上下面板比例
    private boolean splitAdjustable = true; // 是否可调整上下面板大小
    JComponent hostComponent; // 窗口引用
    RadioGroup host;
    /**
     * Returned by getViewMode and never changed in this class.
     */
    private int viewMode = 1;
    /**
     * Set to 16 (1 << 4) while the outline scroll bar is visible and to 0 when it hides.
     */
    private int outlineMode; // 大纲模式

    /**
     * Extra width reserved for the slide navigator's vertical scroll bar: 18 when that bar is
     * visible, else 0. It is subtracted from the slide space and added back in getFullWidth and
     * setZoom.
     */
    private int sideInset; // 滑动条宽度
    /**
     * Last divider position used by the Slides tab, restored by stateChanged when that tab is
     * selected again.
     */
    private int slideBarPos;
    /**
     * Last divider position used by the Outline tab, restored by stateChanged when that tab is
     * selected again.
     */
    private int outlinePos;

    public static final int GAP = 4; // 分隔条间隔

    /**
     * Only stored and returned, through setPendingPos and getPendingPos.
     */
    private int pendingPos;

    private int totalWidth;
    private int totalHeight;

    ViewController sidebar;

    private TextDocumentView presentation;

    /**
     * Set to true once the notes divider has been released, and never reset here.
     */
    private boolean lowerDragged;// 标识下面板是否拖动

    private boolean maximized;

    private MenuButton toggleButton; // 收起侧边栏的按钮
    private DocumentModel appContext; // 应用上下文

    private boolean expanded; // 是否展开

    private JPanel container;

    /**
     * Last notes divider position read from bottomPane. It is refreshed by refreshLayout,
     * adjustLowerBar and bottom-divider releases before it is used.
     */
    private int dividerPos = 502;

    /**
     * True only when applyOutlining(true) switched outlining on itself, so applyOutlining(false)
     * undoes only what this class did.
     */
    private boolean outlineFolded;

    /**
     * Requested fold state from the last applyOutlining call.
     */
    private boolean folded;

    /**
     * SplitPane 构造函数。
     *
     * @param ctx     应用上下文
     * @param root    宿主窗口
     * @param actions 动作组
     */
    public SplitPane(DocumentModel ctx, JComponent root, RadioGroup actions) {
        // Orientation 1 is the side-by-side split; bottomPane below is created with 0 for the
        // stacked split.
        super(1, false, null, null);
        hostComponent = root;
        host = actions;
        appContext = ctx; // 应用上下文
        document = ctx.getChangeLog();

        // The tool view comes from the active context, and its CalcContext is wired to the slide
        // navigator's model a few lines down.
        presentation = ctx.getActiveContext().getToolView(); // 文档视图

        outlinePanel = new CaretHandler(ctx, presentation); // 大纲面板

        slideNavigator = new RulerHandler(ctx, false);
        slideNavigator.getDragger().addPropertyChangeListener(this);

        tabs = new FocusTabbedPane(ctx);
        tabs.addChangeListener(this);

        CalcContext calcCtx = presentation.getContext();
        editor = calcCtx;
        // Attaches the navigator model to the calc context so the context and the Slides tab share
        // one model instance.
        calcCtx.attachNavigator(slideNavigator.getModel());

        // 收起侧边栏的按钮
        toggleButton = MenuButton.createFull(null,
                ctx.getResources().icons.getIcon(49),
                null, 0, 32768, 16384);
        // Fixed 18x18 size matches the bounds that layoutChildren gives the button.
        toggleButton.setPreferredSize(new Dimension(18, 18));
        toggleButton.addActionListener(this);

        outlinePanel.getDragger().addPropertyChangeListener(this);
        sidebar = new ViewController(ctx.getSession());
        leftPane = new ScrollContainer(sidebar);

        notesPanel = new GridDragHandler(ctx); // 备注面板

        // When outlining is disabled in the document settings, the notes dragger is never put into
        // the lower slot. The notes panel is still created, so its getters never return null.
        if (ctx.getActiveContext().getDocumentSettings().isOutlineDisabled()) {
            bottomPane = new SplitPaneBase(0,
                    false, leftPane.getScrollPane(), null); // 上下分割面板
        } else {
            bottomPane = new SplitPaneBase(0,
                    false, leftPane.getScrollPane(), notesPanel.getDragger()); // 上下分割面板
        }

        setDividerSize(getGap());
        bottomPane.setDividerSize(getGap());

        tabs.add(outlinePanel.getDragger(), "大纲");
        tabs.add(slideNavigator.getDragger(), "幻灯片");

        // The saved view index picks the starting tab, so the tab and appContext agree before any
        // listener fires.
        tabs.setSelectedIndex(ctx.getViewIndex()); // 选择 index 指定的 tab

        container = new JPanel();
        container.add(toggleButton);
        container.add(tabs);

        setUpperComponent(container);

        setLowerComponent(bottomPane);

        // A detached window in layout mode 2 whose current tab is in the snapped state 2 has its
        // divider snapped again to the minimum width at startup.
        if (ctx.isDetached() && ctx.getLayoutMode() == 2 && getViewState() == 2) {
            restoreView(ctx.getSavedViewState());
        }

        ((SplitPaneView) bottomPane.getView()).getComponent().addMouseListener(this);
        ((SplitPaneView) this.getView()).getComponent().addMouseListener(this);
        // A null layout means tabs and toggleButton are placed only by layoutChildren's explicit
        // setBounds calls.
        container.setLayout(null);
    }

    public ViewController getSidebar() {
        return sidebar;
    }

    /**
     * 布局选项卡，并使 toggleButton 紧邻分隔条。
     *
     */
    public void layoutChildren() {
        // The tabs fill the side area from x=0 up to the divider, at the full stored height.
        tabs.setBounds(0, 0, ImageIo.clampToWidth(splitPosition, getWidth()), totalHeight);

        // The button needs more than 130 px of side width. For example, with the divider at 200 it
        // sits at x=182, y=3; at 120 it is hidden.
        if (ImageIo.clampToWidth(splitPosition, getWidth())>130) {
            if (!toggleButton.isVisible()) {
                toggleButton.setVisible(true);
            }

            toggleButton.setBounds(splitPosition-18,
                    3, 18, 18);
        }else {
           toggleButton.setVisible(false);
        }
    }

    public boolean isLowerDragged() {
        return lowerDragged;
    }

    public DocumentModel getAppContext() {
        return sidebar.getAppContext();
    }

    /**
     * 属性变更监听，主要处理滚动条可见性
     *
     */
    public void propertyChange(PropertyChangeEvent e) {
        // The property name is compared by reference. Only a change between the old and new
        // Boolean calls an apply method, so repeated events with the same value do nothing.
        if (e.getPropertyName() == "VSBCHANGE") {

            if (e.getSource() == outlinePanel.getDragger()) {
                boolean b = ((Boolean) e.getNewValue()).booleanValue();
                if (((Boolean) e.getOldValue()).booleanValue() != b) {
                    applyOutlineVisibility(b);
                }
            } else if (e.getSource() == slideNavigator.getDragger()) {
                boolean b = ((Boolean) e.getNewValue()).booleanValue();
                if (((Boolean) e.getOldValue()).booleanValue() != b) {
                    applySlideVisibility(b);
                }
            }

        }
    }

    // 处理大纲滚动条可见性变化
    private void applyOutlineVisibility(boolean visible) {
        if (visible) {
            setOutlineMode(1 << 4);

            refreshToggle();

            if (getViewState() == 2 && splitPosition > 1) {
                setDividerPosition(getMinDividerX());
            }
        } else {
            setOutlineMode(0);
            refreshToggle();

            if (getViewState() == 2 && splitPosition > 1) {
                setDividerPosition(getMinDividerX());
            }
        }
    }

    // 处理幻灯片滚动条可见性变化：调整侧边内边距与布局
    private void applySlideVisibility(boolean visible) {
        if (visible) {
            setSideInset(18);

            refreshToggle();

            if (getViewState() == 2 && splitPosition > 1) {
                setDividerPosition(getMinDividerX());
                slideBarPos = splitPosition;
            } else if (splitPosition < getMinDividerX() && splitPosition > 1) {
                setDividerPosition(getMinDividerX());
                slideBarPos = splitPosition;
            }

            // Minimum sizes and the layout are recomputed because sideInset feeds both
            // updateMinSizes and getSlideSpace.
            updateMinSizes();
            refreshLayout();
        } else {
            setSideInset(0);
            refreshToggle();

            if (getViewState() == 2 && splitPosition > 1) {
                setDividerPosition(getMinDividerX());
                slideBarPos = splitPosition;
            }

            updateMinSizes();
            refreshLayout();
        }
    }

    public CaretHandler getOutlinePanel() {
        return outlinePanel;
    }

    public TextDocumentView getPresentation() {
        return presentation;
    }

    public ScrollContainer getLeftPane() {
        return leftPane;
    }

    public CalcContext getEditor() {
        return editor;
    }

    /**
     * 更新菜单最小大小
     *
     */
    protected void updateMinSizes() {
        if (tabs.getSelectedIndex() == 0) {
            // Outline tab example: an 800x600 pane gives a minimum of 202x201.
            leftPane.getScrollPane().setMinimumSize(new Dimension(
                    totalWidth / 4 + 2, totalHeight / 3 + 1));
        } else if (tabs.getSelectedIndex() == 1) {
            // Slides tab: if the page preview (a quarter of the page width) is narrower than two
            // thirds of the pane, the document keeps everything except the preview, button,
            // padding and inset. Otherwise it keeps two thirds. Example: width 800, preview 240 (<
            // 533) gives 800 - 240 - buttonWidth - 20 - sideInset - 4.
            float width = getScaledWidth();
            int w = width < (2 * totalWidth / 3) ? (int) (totalWidth - width -
                    getNavigator().getButtonWidth() - 20 - sideInset - 4) :
                    2 * totalWidth / 3;
            leftPane.getScrollPane().setMinimumSize(new Dimension(w, totalHeight / 3 + 1));

        }
    }

    public GridDragHandler getNotesPanel() {
        return notesPanel;
    }

    /**
     * A zero minimum height lets the notes panel collapse completely; adjustLowerBar chooses this
     * when notes are hidden.
     */
    protected void minimizeOutline() {
        notesPanel.getDragger().setMinimumSize(new Dimension(0, 0));
    }

    /**
     * While notes are shown, the notes dragger keeps at least 15 px of height.
     */
    protected void setOutlineMinHeight() {
        notesPanel.getDragger().setMinimumSize(new Dimension(0, 15));
    }

    /**
     * Snaps the notes divider near the bottom edge. Without notes, a gap under 5 puts it at height
     * - 4. With notes, a gap under 23 puts it at height - 22. Example: height 600, pos 590, notes
     * shown gives 578.
     */
    protected void setLowerHeight(int pos) {
        if (totalHeight - pos < 5 && !isNotesShown()) {
            bottomPane.setDividerPosition(totalHeight - 4);
        } else if (totalHeight - pos < 23 && isNotesShown()) {
            bottomPane.setDividerPosition(totalHeight - 22);
        } else {
            bottomPane.setDividerPosition(pos);
        }
    }

    /**
     * Same snapping as setLowerHeight, but the position comes from the stored per-tab split ratio.
     * Example: height 900, ratio 8/9 gives 800; the 100 px gap needs no snap.
     */
    protected void applySplitRatio() {
        int pos = (int) (totalHeight * getSplitRatio());
        if (totalHeight - pos < 5 && !isNotesShown()) {
            bottomPane.setDividerPosition(totalHeight - 4);
        } else if (totalHeight - pos < 23 && isNotesShown()) {
            bottomPane.setDividerPosition(totalHeight - 22);
        } else {
            bottomPane.setDividerPosition((int) (totalHeight * getSplitRatio()));
        }
    }

    protected int getLowerHeight() {
        return bottomPane.getDividerPosition();
    }

    protected void setSplitAdjustable(boolean b) {
        splitAdjustable = b;
    }

    private boolean isOutlineShown() {
        return outlinePanel.isEnabled();
    }

    private boolean isSlideShown() {
        return slideNavigator.isEnabled();
    }

    /**
     * The side area counts as wide enough at more than 104 px (119 - 15).
     */
    private boolean isWideEnough() {
        if (ImageIo.clampToWidth(splitPosition, getWidth()) > 119 - 15) {
            return true;
        }
        return false;
    }

    private void collapseOutline() {
        outlinePanel.start();
    }

    private void expandOutline() {
        outlinePanel.attach(hostComponent);
    }

    protected boolean isNotesShown() {
        return notesPanel.isEnabled();
    }

    /**
     * Checks that more than 104 px remain to the right of the divider. Before the pane has a real
     * width, the presentation view's width is used as the total instead.
     */
    private boolean hasRoom() {
        if (getSize().width == 0) {
              int outSize = 0;
              if (getEditor()!=null)
                  outSize = presentation == null ? 0 : presentation.getSize().width; // the editor view is hosted by the presentation view
            if (ImageIo.clampToWidth(outSize - splitPosition, outSize) > 119 -15) {// 当前最小宽度
                  return true;
            }
              return false;
        } else {
            if (ImageIo.clampToWidth(getWidth() - splitPosition, getWidth()) > 119 - 15) {
                return true;
            }
            return false;
        }
    }

    private void hideNotes() {
        notesPanel.start();
    }

    private void showNotes() {
        notesPanel.attach(hostComponent);
    }

    /**
     * Chooses which panels are shown from the selected tab and the widths. The panel of the other
     * tab is always dropped first. A wide side area shows the tab's panel and hides notes. A
     * narrow one drops that panel and shows notes if there is room. Otherwise notes follow
     * hasRoom. attach(hostComponent) is called only on a panel that is not enabled, and start()
     * only on one that is.
     */
    public void rebalance() {
        if (tabs.getSelectedIndex() == 0) {
            if (isSlideShown()) {
                slideNavigator.start();
            }
            if (isWideEnough() && !isOutlineShown()) {
                if (isNotesShown()) {
                    hideNotes();
                }
                expandOutline();
            } else if (!isWideEnough() && isOutlineShown()) {
                collapseOutline();
                if (!isNotesShown() && hasRoom()) {
                    showNotes();
                }
            } else if (!hasRoom() && isNotesShown()) {
                hideNotes();
            } else if (hasRoom() && !isNotesShown() && !isWideEnough()) {
                showNotes();
            }
        } else if (tabs.getSelectedIndex() == 1) {
            if (isOutlineShown()) {
                collapseOutline();
            }
            if (isWideEnough() && !isSlideShown()) {
                if (isNotesShown()) {
                    hideNotes();
                }
                slideNavigator.attach(hostComponent);
            } else if (!isWideEnough() && isSlideShown()) {

                slideNavigator.start();
                if (!isNotesShown() && hasRoom()) {
                    showNotes();
                }
            } else if (!hasRoom() && isNotesShown()) {
                hideNotes();
            } else if (hasRoom() && !isNotesShown() && !isWideEnough()) {
                showNotes();
            }
        }

        // Runs after the tab logic so that a context that disallows notes overrides any showNotes
        // above.
        OfficeContext ctx = appContext.getActiveContext();
        if (ctx != null) {
            if (!ctx.isNotesAllowed() && isNotesShown()) // 如果不支持备注面板，那么将其隐藏
            {
                hideNotes();
            }
        }
    }

    /**
     * Takes out the first shown panel in the order outline, slide navigator, notes; at most one of
     * them per call.
     */
    protected void restoreLower() {
        if (isOutlineShown()) {
            collapseOutline();
        } else if (isSlideShown()) {
            slideNavigator.start();
        } else if (isNotesShown()) {
            hideNotes();
        }
    }

    /**
     * Re-reads the notes divider, then clamps it or locks resizing. Example: height 600, notes
     * shown and divider at 590 (600 <= 612) moves it to 578. Without notes, a divider exactly 22
     * or 7 px from the bottom is handled specially. Finally the notes minimum height is set to
     * match whether notes are shown.
     */
    private void adjustLowerBar() {
        dividerPos = getLowerHeight();
        if (totalHeight <= dividerPos + 22 && isNotesShown()) {
            setLowerHeight(totalHeight - 22);
        } else if (totalHeight == dividerPos + 22 && !isNotesShown()) {
            setLowerHeight(totalHeight);
        } else if (totalHeight == dividerPos + 7 && !isNotesShown()) {
            setSplitAdjustable(false);
        } else if (totalHeight == dividerPos + 22 && isNotesShown()) {
            setSplitAdjustable(false);
        }

        if (isNotesShown()) {
            setOutlineMinHeight();
        } else {
            minimizeOutline();
        }
    }

    /**
     * Before a divider drag, stops table editing when the view is in edit mode 3.
     */
    public void mousePressed(MouseEvent e) {
        IShapeMediator view = appContext.getActiveContext().getMediator();
        int editMode = view.getView().getEditMode();
        if (editMode == 3) {
            view.stopTableEdit();
        }
    }

    /**
     * 鼠标释放事件。根据拖动位置设置最大化与侧边栏。
     *
     */
    public void mouseReleased(MouseEvent e) {
        // A non-interactive context consumes the release, so neither divider change is recorded.
        OfficeContext ctx = appContext.getActiveContext();
        if (ctx != null && !ctx.isInteractive()) {
            e.consume();
            return;
        }
        Object obj = e.getSource();

        if (obj == ((SplitPaneView) this.getView()).getComponent()) { // 如果是侧边栏分割面板拖动

            // Outline tab: the divider position picks a state. Between the minimum and
            // getMaxDividerX it is normal (state 0, ratio = splitPosition / totalWidth). Below
            // half the minimum it is state 1. From half the minimum up to the minimum it is
            // snapped (state 2). At or beyond the maximum it is maximized with ratio 0.75. Example
            // with minimum 120: pos 50 gives state 1, pos 90 gives state 2.
            if (tabs.getSelectedIndex() == 0) { // 识别大纲面板动作
                outlinePos = splitPosition;
                int pos = ImageIo.clampToWidth(splitPosition, getWidth());
                if (pos < getMaxDividerX() && pos > getMinDividerX()) {
                    maximized = false;

                    if (isFolded()) {
                        applyOutlining(false);
                        outlinePanel.getGrid().revalidate();
                    }
                    setZoomRatio((double) splitPosition / totalWidth);
                    setViewState(0);

                    // A pending split from the collapse button is recorded as lowerHeight / height
                    // and then cleared, so it is written only once.
                    if (appContext.isSplitPending() && pos > 0) {
                        setSplitValue((double) getLowerHeight() / getHeight());
                        appContext.setSplitPending(false);
                    }
                }
                if (pos <= getMinDividerX()) {
                    maximized = false;
                    int w = getMinDividerX();
                    if (pos < w / 2) {
                        if (isFolded()) {
                            applyOutlining(false);
                            outlinePanel.getGrid().revalidate();
                        }
                        setViewState(1);

                    }
                    if (pos <= w && pos >= w / 2) {
                        if (!isFolded()) {
                            // Snapping into state 2 also turns on document outlining; every other
                            // outline-tab state turns it off again if isFolded.
                            applyOutlining(true);
                            outlinePanel.getGrid().revalidate();
                        }
                        setViewState(2);
                        setZoomRatio((double) ImageIo.clampToWidth(w, getWidth()) /
                                totalWidth);

                        if (appContext.isSplitPending()) {
                            setSplitValue((double) getLowerHeight() / getHeight());
                            appContext.setSplitPending(false);
                        }
                    }
                }

                if (pos >= (int) ((0.75) * totalWidth - 6)) {
                    maximized = true;
                    setViewState(0);
                    setZoomRatio(0.75);

                    if (appContext.isSplitPending()) {
                        setSplitValue((double) getLowerHeight() / getHeight());
                        appContext.setSplitPending(false);
                    }

                    if (isFolded()) {
                        applyOutlining(false);
                        outlinePanel.getGrid().revalidate();
                    }

                }
            } else if (tabs.getSelectedIndex() == 1) { // 识别幻灯片预览动作
                slideBarPos = splitPosition;

                int pos = ImageIo.clampToWidth(splitPosition, getWidth());
                // Slides tab: the normal range ends where the document pane's minimum width would
                // be violated, not at getMaxDividerX. The ratio subtracts the 4 px gap, so
                // slideBarPos 244 on width 800 gives 0.3.
                if (pos <= totalWidth - leftPane.getScrollPane().getMinimumSize().width && pos > getMinDividerX()) {
                    maximized = false;
                    setViewState(0);

                    setZoomRatio(((double) slideBarPos - 4.0) / (double) totalWidth);

                    if (appContext.isSplitPending() && pos > 0) {
                        setSplitValue((double) getLowerHeight() / getHeight());
                        appContext.setSplitPending(false);
                    }
                }
                if (pos <= getMinDividerX()) {
                    maximized = false;
                    int w = getMinDividerX();
                    if (pos < w / 2) {
                        setViewState(1);
                    }
                    if (pos <= w && pos >= w / 2) {
                        setViewState(2);
                        setZoomRatio((double) ImageIo.clampToWidth(w, getWidth()) /
                                totalWidth);

                        if (appContext.isSplitPending()) {
                            setSplitValue((double) getLowerHeight() / getHeight());
                            appContext.setSplitPending(false);
                        }
                    }
                }
            }

            // The order matters: refreshLayout resizes children from the new divider, rebalance
            // then uses those widths to choose panels, and adjustLowerBar fixes the notes divider
            // last.
            refreshLayout();
            repaint();
            rebalance();
            adjustLowerBar();
            revalidate();
        } else if (obj == ((SplitPaneView) bottomPane.getView()).getComponent()) {
            lowerDragged = true;
            // Only panes taller than 33 px with notes, or 10 px without, record a new ratio. A
            // divider within 5 px (no notes) or 23 px (notes) of the bottom is stored as 0.995
            // instead of its raw ratio. Example: height 600, divider 580, notes shown gives 0.995.
            if (totalHeight > 33 && isNotesShown() || totalHeight > 10 && !
                    isNotesShown()) {
                dividerPos = getLowerHeight();
                if (totalHeight - dividerPos < 5 && !isNotesShown()) {
                    splitRatio = 0.995;
                } else if (totalHeight - dividerPos < 23 && isNotesShown()) {
                    splitRatio = 0.995;
                } else {
                    splitRatio = (double) dividerPos / totalHeight;
                }

                setSplitValue(splitRatio);
                if (appContext.isSplitPending() && dividerPos < getHeight() - 22) {
                    setViewState(1);
                    appContext.setSplitPending(false);
                }
            }
            // Records the ratio again unless the divider sits exactly 4 or 19 px from the bottom
            // or in the top third plus 10 px.
            if (dividerPos + 4 != getHeight() && dividerPos > getHeight() / 3 + 10 && dividerPos + 19 != getHeight()) {
                setSplitValue(splitRatio);
                if (appContext.isSplitPending() && dividerPos < getHeight() - 22) {
                    setViewState(1);
                    appContext.setSplitPending(false);
                }
            }
            refreshLayout();
            adjustLowerBar();
        }
        // Every release, from either divider, marks the document model as changed.
        appContext.setChanged(true);
    }

    public void mouseClicked(MouseEvent e) {

    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }

    /**
     * Pushes the current positions to every child. The slide zoom is the slide space over the
     * scaled page width, rounded to two decimals and floored at 0.05. Example: 150 / 240 = 0.625,
     * plus 0.005 is 0.63. The navigator's resulting percent is copied into appContext, and also
     * into the view zoom in edit state 0.
     */
    public void refreshLayout() {
        dividerPos = getLowerHeight();
        outlinePanel.onMove(ImageIo.clampToWidth(outlinePos, getWidth()), totalHeight);

        float zoom =
                (int) ((getSlideSpace() / (int) getScaledWidth() + 0.005F) * 100f) /
                        100f;// 小数点后两位4舍5入
        if (zoom < 0.05) {
            zoom = (float) 0.05;
        } // 不得小于 5%
        getNavigator().setZoomFactor(zoom);
        int percent = getNavigator().getZoomPercent();
        appContext.setZoomPercent(percent);

        if (appContext.getActiveContext() != null) {
            if (appContext.getActiveContext().getEditState() == 0) {
                appContext.getActiveContext().setViewZoom(percent);
            }
        }
        slideNavigator.setPosition(ImageIo.clampToWidth(slideBarPos, getWidth()) - 4 -
                sideInset, totalHeight);
        // layoutChildren runs before the document pane and notes are sized, so the tabs always
        // match the current divider.
        layoutChildren();
        leftPane.setViewport(ImageIo.clampToWidth(totalWidth - splitPosition, getWidth()) -
                GAP, dividerPos);
        notesPanel.paintAt(ImageIo.clampToWidth(totalWidth - splitPosition, getWidth()),
                totalHeight - dividerPos);
        revalidate();
        repaint();
    }

    /**
     * The smallest useful side width. Outline: 25 + 78 * sizeRatio, plus 18 for a visible scroll
     * bar; a ratio of 1 with the bar gives 121. Slides: 5% of the scaled page width + GAP + button
     * width + 16, plus 18 for a visible scroll bar.
     */
    public int getMinDividerX() {
        if (appContext.getViewIndex() == 0) {
            int offset = 0;

            if (outlinePanel.getDragger().getScrollBar().isVisible()) offset = 18;

            return (int) (25 + 78 * presentation.getSizeRatio() + offset);
        } else {
            int offset = 0;

            if (slideNavigator.getDragger().getScrollBar().isVisible()) offset = 18;
            return (int) (0.05f * getScaledWidth()) + GAP + getNavigator().getButtonWidth() +
                    16 + offset;
        }

    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Three quarters of the stored width minus 6, for example 594 for width 800. mouseReleased
     * treats this as the maximize threshold.
     */
    public int getMaxDividerX() {
        return (int) (0.75 * totalWidth - 6);
    }

    /**
     * Reacts to tab switches. It saves the tab index, restores that tab's divider and notes ratio,
     * and relays out. It then moves the editing context into the mode for the tab, but only from
     * edit states 0 or 1. Branching is on appContext.getViewIndex() rather than the tab's own
     * index.
     */
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == tabs) {
            appContext.getChangeLog().getSettings().setRefreshEnabled(true);
            if (tabs.getTabCount() > 1) {
                appContext.setTabIndex(tabs.getSelectedIndex());
                refreshToggle();
            }
            if (appContext.getViewIndex() == 0) {
                setDividerPosition(outlinePos);
                bottomPane.setDividerPosition((int) (totalHeight * getSplitRatio()));
                refreshLayout();
                TextDocumentView presentation = appContext.getActiveContext().getToolView();
                if (!appContext.isDetached()) {
                    ((ViewLayer) presentation.getToolContext().getMediator().getLayer()).setLayerVisible(true);
                }
                OfficeContext ctx = appContext.getActiveContext();
                if (ctx != null) {
                    int state = ctx.getEditState();
                    if (state == 1 || state == 0) {
                        ctx.enterDefaultMode();
                        SidePaneLayout.applyAttachedLayout(appContext);
                    } else {
                        SidePaneLayout.applyDetachedLayout(appContext);
                    }
                }

            } else if (appContext.getViewIndex() == 1) {
                setDividerPosition(slideBarPos);
                bottomPane.setDividerPosition((int) (totalHeight * getSplitRatio()));
                refreshLayout();

                OfficeContext ctx = appContext.getActiveContext();
                if (ctx != null) {
                    int state = ctx.getEditState();

                    // For the Slides tab, the navigator range is reset and the last selected slide
                    // path is scrolled into view in both edit-state branches.
                    getNavigator().resetRange();

                    if (state == 1 || state == 0) {
                        ctx.enterAltMode();

                        Vector path = getNavigator().getSelectedPath();
                        if (path != null && path.size() > 0) {
                            Rectangle rect = getNavigator().getItemBounds((Integer) path.elementAt(path.size() - 1));

                            getNavigator().scrollToRect(rect);
                        }

                    } else {
                        Vector path = getNavigator().getSelectedPath();
                        if (path != null && path.size() > 0) {
                            Rectangle rect = getNavigator().getItemBounds((Integer) path.elementAt(path.size() - 1));

                            getNavigator().scrollToRect(rect);
                        }
                    }
                }
            }

            rebalance();
            updateMinSizes();
        }
    }

    public void setOutlineMode(int outlineMode) {
        this.outlineMode = outlineMode;
    }

    public int getOutlineMode() {
        return outlineMode;
    }

    /**
     * Zoom ratio, split ratio and view state are kept separately per view index (0 outline, 1
     * slides) in appContext. These accessors route each read or write to the current index.
     */
    private void setZoomRatio(double ratio) {
        if (appContext.getViewIndex() == 0) {
            appContext.setOutlineZoom((float) ratio);
        } else if (appContext.getViewIndex() == 1) {
            appContext.setSlideZoom((float) ratio);
        }
    }

    /**
     * The getter falls back to the slide value for any index other than 0, while the setter
     * ignores indexes other than 0 and 1.
     */
    protected double getSplitValue() {
        if (appContext.getViewIndex() == 0) {
            return appContext.getOutlineZoom();
        }
        return appContext.getSlideZoom();
    }

    protected void setSplitValue(double value) {
        if (appContext.getViewIndex() == 0) {
            appContext.setOutlineSplit((float) value);
        } else if (appContext.getViewIndex() == 1) {
            appContext.setSlideSplit((float) value);
        }
    }

    protected double getSplitRatio() {
        if (appContext.getViewIndex() == 0) {
            return appContext.getOutlineSplit();
        }
        return appContext.getSlideSplit();
    }

    protected void setPendingPos(int pos) {
        pendingPos = pos;
    }

    public int getPendingPos() {
        return pendingPos;
    }

    /**
     * Besides storing the state, in layout mode 0 it mirrors it into settings option 59 and the
     * selection mode: 1 for state 1, 0 for anything else.
     */
    public void setViewState(int viewState) {
        if (appContext.getViewIndex() == 0) {
            appContext.setOutlineViewState(viewState);
        } else if (appContext.getViewIndex() == 1) {
            appContext.setSlideViewState(viewState);
        }
        if (appContext.getLayoutMode() == 0) {
            if (viewState == 1) {
                if (appContext.getActiveContext() != null) {
                    appContext.getActiveContext().getDocumentSettings().getSettingsStore().setOption(59, 1);
                    appContext.getActiveContext().setSelectionMode(1);
                }
            } else {
                if (appContext.getActiveContext() != null) {
                    appContext.getActiveContext().getDocumentSettings().getSettingsStore().setOption(59, 0);
                    appContext.getActiveContext().setSelectionMode(0);
                }
            }
        }

    }

    public int getViewState() {
        if (appContext.getViewIndex() == 0) {
            return appContext.getOutlineViewState();
        }
        return appContext.getSlideViewState();
    }

    protected void setFlag(boolean b) {
        outlineHidden = b;
    }

    protected boolean isFlag() {
        return outlineHidden;
    }


    /**
     * Re-applies ThemeManager colors to the outline, document, notes and slide panels and to the
     * tab container.
     */
    public void applyTheme(){
        this.getOutlinePanel().getDragger().refreshTheme();
        this.getLeftPane().getScrollPane().refreshTheme();
        this.getNotesPanel().getDragger().refreshTheme();
        this.getSlideViewPanel().getDragger().refreshTheme();
        container.setBackground(ThemeManager.controlColor);
    }


    @Override
    public void dispose() {
        document = null;

        if (outlinePanel != null) {
            outlinePanel.release();
            outlinePanel = null;
        }

        if (slideNavigator != null) {
            slideNavigator.release();
            slideNavigator = null;
        }

        tabs = null;
        editor = null;

        if (leftPane != null) {
            leftPane.release();
            leftPane = null;
        }
        sidebar = null;
        appContext = null;

        if (notesPanel != null) {
            notesPanel.release();
            notesPanel = null;
        }

        hostComponent = null;
        host = null;

        bottomPane.dispose();
        bottomPane = null;


        container = null;
        super.dispose();
    }

    @Override
    public int getHeight() {
        return totalHeight;
    }

    protected void setTotalHeight(int height) {
        totalHeight = height;
    }

    @Override
    public int getWidth() {
        return totalWidth;
    }

    protected void setTotalWidth(int wth) {
        totalWidth = wth;
    }

    /**
     * The id argument is not read. A snapped tab (state 2) has its divider moved back to the
     * current minimum width.
     */
    public void restoreView(int id) {
        refreshToggle();

        if (getViewState() == 2 && splitPosition <= getWidth() - 1) {
            setDividerPosition(ImageIo.clampToWidth(getMinDividerX(), getWidth()));
            updateMinSizes();
            refreshLayout();
        }
    }

    /**
     * Maps a zoom percent to a divider position: zoom * getMaxWidth plus GAP, inset, button width
     * and 16. Example: 50% with a 240 px max width gives 120 + 4 + sideInset + buttonWidth + 16.
     * An unchanged percent does nothing.
     */
    public void setZoom(int value) {
        float zoom = value / 100.0f;
        if (value != getNavigator().getZoomPercent()) {
            // 加上左面板分隔条的宽度 GAP
            setDividerPosition(ImageIo.clampToWidth((int) (zoom * getMaxWidth()) +
                    GAP + sideInset + getNavigator().getButtonWidth() + 16, getWidth()));

            slideBarPos = splitPosition;
            setZoomRatio(((double) slideBarPos - 4.0) / (double) totalWidth);
            refreshLayout();
        }
    }

    public void replaceSlidePanel(RulerHandler panel) {
        // Index 1 is the Slides tab, so the new panel takes the same slot and is sized 4 px inside
        // the divider.
        tabs.remove(1); // 删除原滑动面板，重新设置实例。
        tabs.add(panel.getDragger(), 1);
        tabs.setTitleAt(1, "slide");

        panel.setPosition(ImageIo.clampToWidth(splitPosition - 4, getWidth()), totalHeight);
    }

    /**
     * Share of the scaled page width covered by the slide space plus the scroll bar inset.
     */
    public float getRatio() {
        return (getSlideSpace() + (float) sideInset) / getScaledWidth();
    }


    /**
     * Width left for slide previews after the gap, scroll bar inset, navigator button and 16 px
     * padding. getFullWidth adds the same terms back to the scaled page width.
     */
    private float getSlideSpace() {
        return ImageIo.clampToWidth(slideBarPos, getWidth()) - GAP - sideInset -
                getNavigator().getButtonWidth() - 16;
    }

    public float getFullWidth() {
        return getScaledWidth() + (float) GAP + sideInset + getNavigator().getButtonWidth() +
                16;
    }

    private float getScaledWidth() {
        return appContext.getPageSize().width * 0.25f;
    }

    /**
     * A quarter of the page width, capped at two thirds of the pane. Example: page 1200, pane 600
     * gives min(300, 400) = 300.
     */
    private int getMaxWidth() {

        float temp = appContext.getPageSize().width * 0.25f;
        if (temp > 2 * totalWidth / 3) {
            return 2 * totalWidth / 3;
        }
        return (int) temp;
    }

    private void setSideInset(int i) {
        sideInset = i;
    }

    public FocusTabbedPane getTabs() {
        return tabs;
    }

    public void setSlideBarPos(int slideBarPos) {
        this.slideBarPos = slideBarPos;
    }

    public int getSlideBarPos() {
        return slideBarPos;
    }

    public void setOutlinePos(int newPos) {
        outlinePos = newPos;
    }

    public float getOutlinePos() {
        return outlinePos;
    }

    public int getGap() {
        return GAP;
    }

    public RulerModel getNavigator() {
        if (slideNavigator == null) {
            return null;
        }
        return slideNavigator.getModel();
    }

    // 点击按钮收起侧边栏
    public void actionPerformed(ActionEvent e) {
        // The collapse button moves the side divider to x=0 and the notes divider to 22 px above
        // the bottom. It sets the split pending flag, so the next divider release records a split
        // value and clears the flag.
        if (e.getSource() == toggleButton) {
            appContext.setSplitPending(true);
            setDividerPosition(ImageIo.clampToWidth(0, getWidth()));
            bottomPane.setDividerPosition(getHeight() - 22);
            setViewState(0);
            rebalance();
            refreshLayout();
            if (appContext.getLayoutMode() == 0 && appContext.getActiveContext() != null) {
                appContext.getActiveContext().getDocumentSettings().getSettingsStore().setOption(59, 1);
                appContext.getActiveContext().setSelectionMode(1);
            }
            // A selection marker active on the navigator is switched off when the side pane
            // collapses.
            if (getNavigator().getSelectionMarker().isActive()) {
                getNavigator().getSelectionMarker().setActive(false);
            }
        }
    }

    public RulerHandler getSlideViewPanel() {
        return slideNavigator;
    }

    /**
     * Passes the current minimum width to the divider view, so it must be called again whenever
     * getMinDividerX changes, as after scroll bar visibility changes.
     */
    public void refreshToggle() {
        ((SplitPaneView) this.getView()).setSideWidth(getMinDividerX());
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Outlining is switched on only if the context is not already outlined, and marked with
     * outlineFolded. Switching off happens only if this class turned it on. Each change is wrapped
     * in beginUpdate/endUpdate and also sets the expand-all option to 0 or 1.
     */
    public void applyOutlining(boolean flag) {
        folded = flag;
        OfficeContext ctx = appContext.getActiveContext();
        TextDocumentView view = ctx.getToolView();
        CalcContext context = view.getContext();
        if (folded) {
            if (!OutlineHelper.isOutlined(context)) {
                view.beginUpdate();
                OutlineHelper.setOutlined(context, true);
                view.endUpdate();
                outlineFolded = true;
                ctx.getDocumentSettings().getOutlining().setOutliningExpandAll(0);
            }
        } else if (outlineFolded) {
            view.beginUpdate();
            OutlineHelper.setOutlined(context, false);
            outlineFolded = false;
            view.endUpdate();
            ctx.getDocumentSettings().getOutlining().setOutliningExpandAll(1);
        }

    }

    public boolean isFolded() {
        return folded;
    }

    public SplitPaneBase getBottomPane() {
        return bottomPane;
    }

    /**
     * Puts the document scroll bars into the VSB and HSB slots, puts the notes dragger under the
     * document, and seeds the slide tab with a zoom of 1/6 and a split of 8/9. For example, height
     * 900 gives 800.
     */
    protected void enterSlideMode() {
        sidebar.sideView.setVisibleState(false);

        DragHelper helper = leftPane.getScrollPane();
        helper.add(helper.getVerticalBar(), "VSB");
        helper.add(helper.getHorizontalBar(), "HSB");

        bottomPane.setLowerComponent(notesPanel.getDragger());
        bottomPane.setDividerSize(GAP);

        appContext.setSlideZoom((float) 1 / 6);
        appContext.setSlideSplit((float) 8 / 9);
        setLowerHeight((int) (((float) 8 / 9) * getHeight()));
    }

    /**
     * Undoes enterSlideMode. The scroll bars and the notes slot are removed, and the slide split
     * is set to 1 so the document takes the full height.
     */
    protected void exitSlideMode() {
        sidebar.sideView.setVisibleState(true);

        DragHelper helper = leftPane.getScrollPane();
        helper.remove(helper.getVerticalBar());
        helper.remove(helper.getHorizontalBar());

        bottomPane.setLowerComponent(null);
        appContext.setSlideZoom(0F);
        appContext.setSlideSplit(1F);

        setLowerHeight((int) (1F * getHeight()));
    }
}

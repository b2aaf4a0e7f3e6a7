package app.editor2;

import app.editor.CellEditor;
import emo.ss1.Sheet;
import app.paste.CellRange;
import app.editor.IWorkbook;
import app.editor.content.ContentSource;
import app.dialog3.FileCopier;
import emo.text.input.CellEditorComponent;
import app.comment.SheetShapeView;
import app.ui.layout3.ScrollLayout;
import sheet.outline.GroupBar;
import sheet.outline.GroupHeader;
import sheet.outline.OutlineManager;
import app.sheet.ui.scroll.ScrollBar;
import app.ui.splitter.SheetTabBar;
import app.sheet.util.EmbedHelper;
import emo.chart.control.ChartControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

/**
 * 工作表窗格的布局管理器：按名称登记子组件，并排布分组栏、表头、滚动条、拆分条和工作表标签栏。
 */
public class SheetLayout implements LayoutManager2 {

    /**
     * One past the last column the text of the cell at (row, col) covers when printed (its
     * overflow into empty neighbours). STAND-IN: the text layout that measures the overflow is
     * not in this tree, so the text is taken to stay in its own column (col + 1).
     */
    public static int getTextEndColumn(Sheet sheet, app.editor.StyleTable styles, app.editor.ExtendedAttribute cell,
            Object value, int col, int row, boolean wrap, app.render.cell.CellPainter painter) {
        return col + 1;
    }

    /** The hand cursor shown over links. */
    public static final java.awt.Cursor handCursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR);

    /** The normal cursor of the sheet, set again when a pick or an edit mode ends. */
    public static final java.awt.Cursor defaultCursor = java.awt.Cursor.getDefaultCursor();

    /** The cursor over a drawn object that can be moved. */
    public static final java.awt.Cursor moveCursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.MOVE_CURSOR);

    private GroupHeader topGroupHead;
    private GroupHeader leftGroupHead;
    private GroupBar lhGroup;
    private GroupBar tvGroup;
    private GroupBar rhGroup;
    private GroupBar bvGroup;
    private SheetTabBar sheetTab;
    private ScrollBar tvScrollBar;
    private ScrollBar bvScrollBar;
    private ScrollBar rhScrollBar;
    private ScrollBar lhScrollBar;
    private SheetShapeView drawCanvas;

    private SheetView sheetPane;
    private int sheetIndex;

    private int containerWidth;
    private int containerHeight;

    /**
     * Constraints that are not Strings are ignored, so such a component is never laid out.
     */
    public void addLayoutComponent(Component comp, Object constraints) {
        if (constraints instanceof String) {
            addLayoutComponent((String) constraints, comp);
        }
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Unknown names are ignored. A known name with a component of the wrong type throws
     * ClassCastException. A second component under the same name replaces the first.
     */
    public void addLayoutComponent(String name, Component comp) {
        synchronized (comp.getTreeLock()) {
            if (name.equals("topGroupHead")) topGroupHead = (GroupHeader) comp;
            else if (name.equals("leftGroupHead")) leftGroupHead = (GroupHeader) comp;
            else if (name.equals("lhGroup")) lhGroup = (GroupBar) comp;
            else if (name.equals("rhGroup")) rhGroup = (GroupBar) comp;
            else if (name.equals("tvGroup")) tvGroup = (GroupBar) comp;
            else if (name.equals("bvGroup")) bvGroup = (GroupBar) comp;
            else if (name.equals("SheetTab")) sheetTab = (SheetTabBar) comp;
            else if (name.equals("TVScrollBar")) tvScrollBar = (ScrollBar) comp;
            else if (name.equals("BVScrollBar")) bvScrollBar = (ScrollBar) comp;
            else if (name.equals("LHScrollBar")) lhScrollBar = (ScrollBar) comp;
            else if (name.equals("RHScrollBar")) rhScrollBar = (ScrollBar) comp;
            else if (name.equals("drawCanvas")) drawCanvas = (SheetShapeView) comp;
        }
    }

    /**
     * Caches the container's size, sheet index and pane on every pass; the private layout helpers
     * read these fields, so they are only valid after this assignment. The cast requires every
     * container using this layout to implement SyncedSheetPane.
     */
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            this.sheetPane = (SheetView) target;
            containerWidth = sheetPane.getWidth();
            containerHeight = sheetPane.getHeight();
            sheetIndex = sheetPane.getSheetIndex();
            Sheet sheet = sheetPane.getSheet();
            IWorkbook wb = sheet.getWorkbook();
            // With no workbook nothing is positioned, and the components keep their previous
            // bounds.
            if (wb == null) return;
            ScrollLayout scrollDpane = sheetPane.getScrollLayout();

            sheetPane.setLayoutState(false, 0, -1);

            float scale = sheetPane.getScale();

            // Header group sizes
            int lhGroupSize = lhGroup == null ? 0 : lhGroup.getScaledHeight(scale > 1.0f ? 1.0f : scale);
            int topMargin = sheetPane.getTopMargin();

            // Top edge of the cell viewport: the group band height plus the top margin.
            int tvGroupSize = lhGroupSize + topMargin;
            // 可用高度：扣除底部的水平滚动条/工作表标签栏
            int availHeight = containerHeight;
            // The bottom 16-pixel strip is shared by the horizontal scroll bar and the sheet tabs.
            // It is reserved if either is shown, and availHeight becomes the y of that strip.
            if (wb.hasHorizontalScrollBar(sheetIndex) || wb.hasSheetTabs(sheetIndex)) {
                availHeight -= 16;
            }

            int cvHeight = availHeight - tvGroupSize;
            // This first call only fixes the vertical extent. It is replaced further down once the
            // left edge and width are known.
            scrollDpane.setViewport(0, tvGroupSize, containerWidth, cvHeight);
            sheetPane.getRowHeaderLayer().invalidate();

            int tvGroupWidth = tvGroup == null ? 0 : tvGroup.getScaledWidth(scale > 1.0f ? 1.0f : scale);

            int leftMargin = sheetPane.getLeftMargin();
            int tvGroupLeft = tvGroupWidth + leftMargin;

            // 垂直滚动条的 x 位置
            int scrollBarX = containerWidth;
            int vScrollBarSize = 0;
            // A vertical bar takes space only when the workbook enables it and a TVScrollBar
            // component is registered. For example, with width 800, a group width of 20 and a left
            // margin of 30, the bar sits at x 784 and cvWidth is 734.
            if (wb.hasVerticalScrollBar(sheetIndex) && tvScrollBar != null) {
                vScrollBarSize = 16;
                scrollBarX = containerWidth - vScrollBarSize;
            }
            int cvWidth = scrollBarX - tvGroupLeft;
            scrollDpane.setViewport(tvGroupLeft, tvGroupSize, cvWidth, cvHeight);
            scrollDpane.setOffset(tvGroupWidth, lhGroupSize);

            layoutHeaderBars(sheet, tvGroupWidth, lhGroupSize, leftMargin, topMargin, cvHeight, cvWidth);

            boolean mirror = sheetPane.isMirrored();
            boolean chartOnly = sheet.isChartSheet();
            // In mirrored layout, the vertical bar moves to x 0 and tvGroupLeft becomes the right
            // edge of the cells. With the numbers above, tvGroupLeft is 750 and cvWidth is 750 - 0
            // - 16 = 734, the same width as unmirrored. Chart-only sheets keep the unmirrored
            // values.
            if (mirror && !chartOnly) {
                scrollBarX = 0;
                int rightscrollBarSize = 0;
                if (wb.hasVerticalScrollBar(sheetIndex) && tvScrollBar != null) {
                    rightscrollBarSize = 16;
                }
                tvGroupLeft = containerWidth - tvGroupLeft;
                cvWidth = tvGroupLeft - scrollBarX - rightscrollBarSize;
            }

            layoutGroups(sheet, tvGroupWidth, lhGroupSize, leftMargin, topMargin, tvGroupLeft, tvGroupSize, cvWidth, cvHeight, mirror);

            if (drawCanvas != null) {
                if (mirror && !chartOnly) {
                    drawCanvas.setBounds(scrollBarX + vScrollBarSize, tvGroupSize, cvWidth, cvHeight);
                } else {
                    drawCanvas.setBounds(tvGroupLeft, tvGroupSize, cvWidth, cvHeight);
                }
            }

            // availHeight is passed as the scroll-bar height, so inside layoutScrollBars cvHeight
            // means the top of the bottom strip, not the viewport height.
            layoutScrollBars(availHeight, scrollBarX, vScrollBarSize, containerWidth, mirror, chartOnly);
            if (chartOnly) {
                sheetPane.sendCommand(33);
                layoutChart(cvWidth, cvHeight);
            }

            sheetPane.sendCommand(33);

            // Only a CellEditorComponent editor is committed here. The copying flag is turned off
            // For the commit and then set back to its earlier value. The content source stays
            // locked while the view is refreshed and the edit committed.
            if (sheetPane.hasActiveEditor()) {
                CellEditor editor = sheetPane.getCellEditor();
                if (editor instanceof CellEditorComponent) {
                    FileCopier fc = sheetPane.getWorkbook().getFileCopier();
                    boolean oldCopy = fc.isCopying();
                    fc.setCopying(false);
                    CellEditorComponent component = (CellEditorComponent) editor;
                    component.commitPending();
                    ContentSource src = component.getContentSource();
                    src.lock();
                    sheetPane.refreshView();
                    sheetPane.commitEdit();
                    src.unlock();
                    fc.setCopying(oldCopy);
                }
            }
        }
    }

    /**
     * Auto-size charts fill the viewport. Fixed-size charts are centered and then shifted by the
     * scroll offset of row and column 0.
     */
    private void layoutChart(int cvWidth, int cvHeight) {
        ChartControl cc = sheetPane.getChartControl();
        if (cc == null) return;
        ScrollBar hBar = sheetPane.getHorizontalScrollBar();
        ScrollBar vBar = sheetPane.getVerticalScrollBar();
        int minX = sheetPane.getHorizontalOffset(0, hBar == null ? 0 : hBar.getPosition(), false);
        int minY = sheetPane.getVerticalOffset(0, vBar == null ? 0 : vBar.getPosition(), false);

        if (cc.isAutoSize()) {
            // While an embed selection is in progress, an auto-size chart keeps its current
            // bounds.
            if (EmbedHelper.isSelecting()) return;
            cc.setBounds(0, 0, cvWidth, cvHeight);
        } else {
            int cw = cc.getChartWidth();
            int ch = cc.getChartHeight();
            // Centering example: with a viewport 600 wide and a chart 400 wide, x is 100. With mih
            // >= 0 and minX 0 it stays 100, and a larger minX is added on top.
            int x = (cvWidth - cw) / 2;
            int y = (cvHeight - ch) / 2;
            int mih = sheetPane.getMinHorizontal(0);
            int miv = sheetPane.getMinVertical(0);
            // A negative minimum means the chart is wider than the view. It stays centered only
            // while the bar is at position 0 and the centered x is positive; otherwise it is
            // pinned to mih.
            if (mih < 0) {
                if (x > 0 && hBar != null && hBar.getPosition() == 0) {
                    ;//x 不变
                } else {
                    x = mih;
                }
            } else {
                if (x <= minX) {
                    x = minX;
                } else {
                    x += minX;
                }
            }
            if (miv < 0) {
                if (y > 0 && vBar != null && vBar.getPosition() == 0) {
                    ;//y 不变
                } else {
                    y = miv;
                }
            } else {
                if (y <= minY) {
                    y = minY;
                } else {
                    y += minY;
                }
            }
            cc.setBounds(x, y, cc.getChartWidth(), cc.getChartHeight());
        }
    }

    private void layoutGroups(Sheet sheet,
                              int groupWidth, int groupHeight,
                              int leftMargin,
                              int topMargin,
                              int tvGroupLeft,
                              int tvGroupSize,
                              int cvWidth,
                              int cvHeight,
                              boolean mirror) {
        // Any bit under mask 0xc marks the pane as frozen. The frozen edge is then moved by one
        // pixel so the group bars meet the freeze line.
        int freeze = sheet.getDisplayFlags() & 0xc;
        boolean frozen = freeze != 0;
        if (mirror) {
            if (lhGroup != null) {
                // leftGroupHead must be registered whenever lhGroup is, and topGroupHead whenever
                // tvGroup is, because they are not null-checked.
                leftGroupHead.setBounds(tvGroupLeft, 0, leftMargin, groupHeight);

                if (OutlineManager.canShowRightHeader(sheetPane)) {
                    int frozenWidth = sheetPane.getFrozenWidth();
                    if (frozen) ++frozenWidth;
                    lhGroup.setBounds(frozenWidth, 0, tvGroupLeft - frozenWidth, groupHeight);

                    if (rhGroup != null) {
                        // The second group bar starts past the split: 5 pixels when the header
                        // flag bit is set, otherwise 1. For example, frozen width 300 gives 299,
                        // and with the bit set rightX is 304 and the width is cvWidth - (304 -
                        // tvGroupLeft).
                        int inset = (sheetPane.getHeaderFlags() & 2) != 0 ? 5 : 1;
                        rhGroup.setBounds(tvGroupLeft - cvWidth, 0, frozenWidth - inset, groupHeight);
                    }
                } else {
                    lhGroup.setBounds(tvGroupLeft - cvWidth, 0, cvWidth, groupHeight);
                }
            }

            if (tvGroup != null) {
                topGroupHead.setBounds(tvGroupLeft + leftMargin - 1, groupHeight, groupWidth, topMargin);

                if (OutlineManager.canShowBottomHeader(sheetPane)) {
                    int frozenHeight = sheetPane.getFrozenHeight();

                    if (frozen) --frozenHeight;
                    tvGroup.setBounds(tvGroupLeft + leftMargin, tvGroupSize, groupWidth, frozenHeight - tvGroupSize);

                    if (bvGroup != null) {
                        int bottomY = frozenHeight + (((sheetPane.getHeaderFlags() & 1) != 0) ? 5 : 1);
                        bvGroup.setBounds(tvGroupLeft + leftMargin, bottomY, groupWidth, cvHeight - (bottomY - tvGroupSize));
                    }
                } else {
                    tvGroup.setBounds(tvGroupLeft + leftMargin, tvGroupSize, groupWidth, cvHeight);
                }
            }
        } else {
            if (lhGroup != null) {
                leftGroupHead.setBounds(groupWidth, 0, leftMargin, groupHeight);

                if (OutlineManager.canShowRightHeader(sheetPane)) {
                    int frozenWidth = sheetPane.getFrozenWidth();
                    if (frozen) --frozenWidth;
                    lhGroup.setBounds(tvGroupLeft, 0, frozenWidth - tvGroupLeft, groupHeight);

                    if (rhGroup != null) {
                        int rightX = frozenWidth + (((sheetPane.getHeaderFlags() & 2) != 0) ? 5 : 1);
                        rhGroup.setBounds(rightX, 0, cvWidth - (rightX - tvGroupLeft), groupHeight);
                    }
                } else {
                    lhGroup.setBounds(tvGroupLeft, 0, cvWidth, groupHeight);
                }
            }

            if (tvGroup != null) {
                topGroupHead.setBounds(0, groupHeight, groupWidth, topMargin);
                if (OutlineManager.canShowBottomHeader(sheetPane)) {
                    int frozenHeight = sheetPane.getFrozenHeight();
                    if (frozen) --frozenHeight;
                    tvGroup.setBounds(0, tvGroupSize, groupWidth, frozenHeight - tvGroupSize);

                    if (bvGroup != null) {
                        int bottomY = frozenHeight + (((sheetPane.getHeaderFlags() & 1) != 0) ? 5 : 1);
                        bvGroup.setBounds(0, bottomY, groupWidth, cvHeight - (bottomY - tvGroupSize));
                    }
                } else {
                    tvGroup.setBounds(0, tvGroupSize, groupWidth, cvHeight);
                }
            }
        }
    }

    /**
     * At the call site the arguments are the group width, the group height, the left margin, the
     * top margin, cvHeight and cvWidth, in that order. The corner spans both group bands plus both
     * margins.
     */
    private void layoutHeaderBars(Sheet sheet, int groupWidth, int groupHeight, int columnHeaderWidth, int rowHeaderHeight, int rowHeaderWidth, int columnHeaderHeight) {
        if (sheet.isHeaderVisible(sheetIndex)) {
            sheetPane.getCornerLayer().setRect(0, 0, groupWidth + columnHeaderWidth, groupHeight + rowHeaderHeight);
            sheetPane.getRowHeaderLayer().setRect(groupWidth, groupHeight + rowHeaderHeight, columnHeaderWidth, rowHeaderWidth);
            sheetPane.getColumnHeaderLayer().setRect(groupWidth + columnHeaderWidth, groupHeight, columnHeaderHeight, rowHeaderHeight);
        } else {
            // Hidden headers collapse all three layers to empty rectangles rather than leaving
            // stale bounds.
            sheetPane.getCornerLayer().setRect(0, 0, 0, 0);
            sheetPane.getRowHeaderLayer().setRect(0, 0, 0, 0);
            sheetPane.getColumnHeaderLayer().setRect(0, 0, 0, 0);
        }
    }

    /**
     * Bounds of (-1, -1, -1, -1) hide a bar or split layer. vWidth is the vertical bar's x and
     * vScrollBar is its width, 0 or 16.
     */
    private void layoutScrollBars(int cvHeight, int vWidth, int vScrollBar,
                                  int cx, boolean mirror, boolean chartOnly) {
        Sheet sheet = sheetPane.getSheet();
        IWorkbook workbook = sheet.getWorkbook();
        int sm = sheet.getSplitMode(sheetIndex);
        int p1 = sheetPane.getFrozenHeight();
        if (workbook.hasVerticalScrollBar(sheetIndex)) {
            if ((sm & 1) == 1) {
                // Horizontal split: if the split line plus its 5-pixel bar reaches the bottom, the
                // split bar is parked at the bottom and the lower bar is hidden. Otherwise, with
                // cvHeight 500 and p1 200, the top bar covers 0–200, the split 200–205, and the
                // lower bar starts at 205 with height 295.
                if (p1 + 5 >= cvHeight) {
                    if (tvScrollBar != null)
                        tvScrollBar.setBounds(vWidth, 0, vScrollBar, cvHeight - 5);
                    if (chartOnly) {
                        sheetPane.getVerticalSplitLayer().setRect(-1, -1, -1, -1);
                    } else if (mirror) {
                        sheetPane.getVerticalSplitLayer().setRect(cx - vWidth - vScrollBar, cvHeight - 5, vScrollBar, 5);
                    } else {
                        sheetPane.getVerticalSplitLayer().setRect(vWidth, cvHeight - 5, vScrollBar, 5);
                    }
                    if (bvScrollBar != null)
                        bvScrollBar.setBounds(-1, -1, -1, -1);
                } else {
                    if (tvScrollBar != null)
                        tvScrollBar.setBounds(vWidth, 0, vScrollBar, p1);
                    if (chartOnly) {
                        sheetPane.getVerticalSplitLayer().setRect(-1, -1, -1, -1);
                    } else {
                        sheetPane.getVerticalSplitLayer().setRect(0, p1, cx, 5);
                    }
                    if (bvScrollBar != null)
                        bvScrollBar.setBounds(vWidth, p1 + 5, vScrollBar, cvHeight - p1 - 5);
                }
            } else if ((sm & 0xc) != 0) {
                sheetPane.getVerticalSplitLayer().setRect(-1, -1, -1, -1);
                if (tvScrollBar != null) {
                    tvScrollBar.setBounds(vWidth, 0, vScrollBar, cvHeight);
                }
                if (bvScrollBar != null) {
                    bvScrollBar.setBounds(-1, -1, -1, -1);
                }
            } else {
                if (chartOnly) {
                    sheetPane.getVerticalSplitLayer().setRect(-1, -1, -1, -1);
                    if (tvScrollBar != null)
                        tvScrollBar.setBounds(vWidth, 0, vScrollBar, cvHeight);
                } else {
                    // With no split, a 5-pixel split box sits at the top of the bar column, and
                    // the bar starts at y 6.
                    if (mirror) {
                        sheetPane.getVerticalSplitLayer().setRect(cx - vWidth - vScrollBar, 1, vScrollBar, 5);
                    } else
                        sheetPane.getVerticalSplitLayer().setRect(vWidth, 1, vScrollBar, 5);
                    if (tvScrollBar != null)
                        tvScrollBar.setBounds(vWidth, 6, vScrollBar, cvHeight - 6);
                }
                if (bvScrollBar != null) {
                    bvScrollBar.setBounds(-1, -1, -1, -1);
                }
            }
        } else {
            // Without a vertical bar the bars are shrunk to 0×0, and the split line is still
            // placed for split modes 1 and 3.
            if (tvScrollBar != null) {
                tvScrollBar.setSize(0, 0);
            }
            if (bvScrollBar != null) {
                bvScrollBar.setSize(0, 0);
            }
            if (sm == 3 || sm == 1) {
                sheetPane.getVerticalSplitLayer().setRect(0, p1, cx, 5);
            } else {
                sheetPane.getVerticalSplitLayer().setRect(-1, -1, -1, -1);
            }
        }
        // The tab bar shows its tabs and its horizontal scroller independently, following the
        // workbook settings.
        if (sheetTab != null) {
            sheetTab.setTabsVisible(workbook.hasSheetTabs(sheetIndex));
            sheetTab.setScrollVisible(workbook.hasHorizontalScrollBar(sheetIndex));
        }
        int p0 = sheetPane.getFrozenWidth();
        if (workbook.hasSheetTabs(sheetIndex)) {
            // p2 is the left edge of the vertical bar's column. In mirrored layout it is measured
            // from the right with the 16-pixel bar removed.
            int p2 = vWidth;
            if (mirror) {
                p2 = cx - p2 - 16;
            }

            // A vertical split is used only when it fits before that column. For example, cx 800,
            // vWidth 784 and p0 300 give tabs over 0–300, the split over 300–305, and the right
            // bar at x 305 with width 479.
            if ((sm & 2) == 2
                    && p0 + 5 < p2) {
                if (sheetTab != null) {
                    if (mirror) {
                        sheetTab.setBounds(cx - p0, cvHeight, p0,
                                16);
                    } else {
                        sheetTab.setBounds(0, cvHeight, p0,
                                16);
                    }
                    sheetTab.doLayout();
                }
                if (chartOnly) {
                    sheetPane.getHorizontalSplitLayer().setRect(-1, -1, -1, -1);
                } else
                    sheetPane.getHorizontalSplitLayer().setRect(p0, 0, 5, sheetPane.getHeight());
                if (rhScrollBar != null) {
                    if (mirror) {
                        rhScrollBar.setBounds(16, cvHeight,
                                cx - (p0 + 5 + 16), 16);
                    } else {
                        rhScrollBar.setBounds(p0 + 5, cvHeight,
                                vWidth - (p0 + 5), 16);
                    }
                }
            } else if ((sm & 0xc) != 0) {

                if (sheetTab != null) {
                    if (mirror) {
                        sheetTab.setBounds(vScrollBar, cvHeight,
                                cx - vScrollBar, 16);
                    } else {
                        sheetTab.setBounds(0, cvHeight, vWidth,
                                16);
                    }
                    sheetTab.doLayout();
                }
                sheetPane.getHorizontalSplitLayer().setRect(-1, -1, -1, -1);
                if (rhScrollBar != null)
                    rhScrollBar.setBounds(-1, -1, -1, -1);
            } else {
                if (chartOnly) {
                    sheetPane.getHorizontalSplitLayer().setRect(-1, -1, -1, -1);
                    if (sheetTab != null) {
                        sheetTab.setBounds(0, cvHeight, vWidth,
                                16);
                        sheetTab.doLayout();
                    }
                } else {
                    // In mirrored layout the tabs sit to the right of the vertical bar and the
                    // split box; otherwise they end 5 pixels before the bar.
                    int temp = mirror ? vScrollBar : vWidth;
                    if (mirror) {
                        sheetPane.getHorizontalSplitLayer().setRect(cx - temp - 5, cvHeight, 5, 16);
                    } else {
                        sheetPane.getHorizontalSplitLayer().setRect(vWidth - 5, cvHeight, 5, 16);
                    }
                    if (sheetTab != null) {
                        if (mirror) {
                            sheetTab.setBounds(temp + 5, cvHeight,
                                    cx - vScrollBar - 5, 16);
                        } else {
                            sheetTab.setBounds(0, cvHeight, vWidth - 5,
                                    16);
                        }
                        sheetTab.doLayout();
                    }
                }
                if (rhScrollBar != null) {
                    rhScrollBar.setBounds(-1, -1, -1, -1);
                }
            }
        } else {
            if (sheetTab != null) {
                // Without tabs the strip extends under the vertical bar's 16 pixels, and the tabs
                // are hidden while the bar still hosts the horizontal scroller.
                if (workbook.hasVerticalScrollBar(sheetIndex)) {
                    vWidth += 16;
                }
                if (mirror) {
                    sheetTab.setBounds(vScrollBar, cvHeight,
                            cx - vScrollBar, 16);
                } else {
                    sheetTab.setBounds(0, cvHeight, vWidth,
                            16);
                }
                sheetTab.setTabsVisible(false);
                sheetTab.doLayout();
            }
            if (sm == 3 || sm == 2) {
                if (mirror) {
                    sheetPane.getHorizontalSplitLayer().setRect(cx - p0 - 5, 0,
                            5, sheetPane.getHeight());
                } else {
                    sheetPane.getHorizontalSplitLayer().setRect(p0, 0, 5,
                            sheetPane.getHeight());
                }
            } else {
                sheetPane.getHorizontalSplitLayer().setRect(-1, -1, -1, -1);
            }
        }
    }

    public Dimension minimumLayoutSize(Container target) {
        return new Dimension(0, 0);
    }

    public Dimension preferredLayoutSize(Container target) {
        // A fixed size: the preferred size never depends on the children.
        return new Dimension(50, 50);
    }

    public void removeLayoutComponent(Component comp) {
        // Matching is by identity, and only the first matching slot is cleared.
        synchronized (comp.getTreeLock()) {
            if (comp == topGroupHead) {
                topGroupHead = null;
            } else if (comp == leftGroupHead) {
                leftGroupHead = null;
            } else if (comp == lhGroup) {
                lhGroup = null;
            } else if (comp == rhGroup) {
                rhGroup = null;
            } else if (comp == tvGroup) {
                tvGroup = null;
            } else if (comp == bvGroup) {
                bvGroup = null;
            } else if (comp == sheetTab) {
                sheetTab = null;
            } else if (comp == tvScrollBar) {
                tvScrollBar = null;
            } else if (bvScrollBar == comp) {
                bvScrollBar = null;
            } else if (comp == lhScrollBar) {
                lhScrollBar = null;
            } else if (comp == rhScrollBar) {
                rhScrollBar = null;
            } else if (comp == drawCanvas) {
                drawCanvas = null;
            }
        }
    }

// ---------------- Getters ----------------

    public GroupHeader getTopGroupHead() {
        return topGroupHead;
    }

    public GroupHeader getLeftGroupHead() {
        return leftGroupHead;
    }

    public GroupBar getLhGroup() {
        return lhGroup;
    }

    public GroupBar getRhGroup() {
        return rhGroup;
    }

    public GroupBar getTvGroup() {
        return tvGroup;
    }

    public GroupBar getBvGroup() {
        return bvGroup;
    }

    /**
     * 释放分组组件并清空引用
     */
    public void clear() {
        // Only the group components are disposed. The other components are only dereferenced, and
        // sheetPane is set again by the next layoutContainer.
        if (topGroupHead != null) topGroupHead.dispose();
        topGroupHead = null;
        if (leftGroupHead != null) leftGroupHead.dispose();
        leftGroupHead = null;
        if (lhGroup != null) lhGroup.dispose();
        lhGroup = null;
        if (tvGroup != null) tvGroup.dispose();
        tvGroup = null;
        if (rhGroup != null) rhGroup.dispose();
        rhGroup = null;
        if (bvGroup != null) bvGroup.dispose();
        bvGroup = null;
        sheetTab = null;
        tvScrollBar = null;
        bvScrollBar = null;
        rhScrollBar = null;
        lhScrollBar = null;
        drawCanvas = null;
        sheetPane = null;
    }

    /** The windows (of any view mode) that show the book. */
    /**
     * The edges of the cell that lie on the outline of its merged range (all four when it is not
     * merged): 1 left, 16 right, 256 a horizontal edge (top or bottom), 4096 a vertical edge (left
     * or right). Border widths count only these edges.
     */
    public static int getMergeEdgeFlags(Sheet sheet, int row, int col) {
        CellRange merged = sheet == null ? null : sheet.getMergedRange(row, col);
        if (merged == null) {
            return 1 | 16 | 256 | 4096;
        }
        int flags = 0;
        if (col == merged.getStartColumn()) {
            flags |= 1 | 4096;
        }
        if (col == merged.getEndColumn()) {
            flags |= 16 | 4096;
        }
        if (row == merged.getStartRow() || row == merged.getEndRow()) {
            flags |= 256;
        }
        return flags;
    }

    /**
     * Widens each range of the list in place so that it covers whole merged cells of the sheets
     * (the selected sheets; merged cells are read from the first).
     */
    public static void unionMergeRanges(Sheet[] sheets, java.util.Vector ranges) {
        Sheet sheet = sheets == null || sheets.length == 0 ? null : sheets[0];
        if (sheet == null || ranges == null) {
            return;
        }
        for (int i = 0; i < ranges.size(); i++) {
            if (ranges.get(i) instanceof CellRange) {
                CellRange r = (CellRange) ranges.get(i);
                CellRange m = emo.ss1.cellops.CellArrayUtil.coverMergedCells(sheet, r.getStartRow(), r.getStartCol(),
                        r.getEndRow(), r.getEndCol());
                if (m != null) {
                    ranges.set(i, m);
                }
            }
        }
    }

    /**
     * Merges the new ranges into the range list: each one the list does not hold yet is added.
     * Gives the list (a new one when null was given).
     */
    public static java.util.Vector unionMergeRanges(java.util.Vector newRanges, java.util.Vector ranges) {
        if (ranges == null) {
            ranges = new java.util.Vector();
        }
        for (int i = 0; newRanges != null && i < newRanges.size(); i++) {
            Object range = newRanges.get(i);
            if (range != null && !holdsRange(ranges, range)) {
                ranges.add(range);
            }
        }
        return ranges;
    }

    /** Whether the list holds the range (a CellRange of the same bounds counts). */
    private static boolean holdsRange(java.util.Vector ranges, Object range) {
        for (int i = 0; i < ranges.size(); i++) {
            Object r = ranges.get(i);
            if (r == range) {
                return true;
            }
            if (r instanceof CellRange && range instanceof CellRange) {
                CellRange a = (CellRange) r;
                CellRange b = (CellRange) range;
                if (a.getStartRow() == b.getStartRow() && a.getStartCol() == b.getStartCol()
                        && a.getEndRow() == b.getEndRow() && a.getEndCol() == b.getEndCol()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Cuts each range of the list in place to the bounds; ranges wholly outside are dropped. */
    public static void clipRanges(CellRange bounds, java.util.Vector ranges) {
        if (bounds == null || ranges == null) {
            return;
        }
        for (int i = ranges.size() - 1; i >= 0; i--) {
            if (!(ranges.get(i) instanceof CellRange)) {
                continue;
            }
            CellRange r = (CellRange) ranges.get(i);
            int r1 = Math.max(r.getStartRow(), bounds.getStartRow());
            int c1 = Math.max(r.getStartCol(), bounds.getStartCol());
            int r2 = Math.min(r.getEndRow(), bounds.getEndRow());
            int c2 = Math.min(r.getEndCol(), bounds.getEndCol());
            if (r1 > r2 || c1 > c2) {
                ranges.remove(i);
            } else if (r1 != r.getStartRow() || c1 != r.getStartCol() || r2 != r.getEndRow() || c2 != r.getEndCol()) {
                ranges.set(i, new CellRange(r1, c1, r2, c2));
            }
        }
    }

    /** True while the sheet's layout is rebuilt: drawn objects then take no mouse input. */
    public static boolean layoutLocked;
    /** Set while a range is being selected for a dialog's reference; a failed picture fill clears it. */
    public static boolean rangeSelectionLocked;

    /**
     * The pivot-table state of the selection that the tool states were last updated for: the
     * book, the pivot table (door) at the selection or null, the first selected range and the
     * active cell. Kept for the pivot commands, which read it back.
     */
    private static IWorkbook nameStateBook;

    private static app.editor.EditorContext nameStateTable;

    private static CellRange nameStateRange;

    private static int nameStateRow = -1;

    private static int nameStateColumn = -1;

    public static void updateNameState(IWorkbook book, app.system.ActionTable actions, app.editor.EditorContext table,
            CellRange range, int row, int column) {
        nameStateBook = book;
        nameStateTable = table;
        nameStateRange = range;
        nameStateRow = row;
        nameStateColumn = column;
    }

    /** The cursor over the sheet while the format painter (format brush) is on. */
    /**
     * Converts obj for the request id of a sheet's document window (ReviewController.convert).
     * No request of the sheet window needs a conversion in this program: obj is given back as it is.
     */
    public static Object handleAction(app.system.AppSystem system, int id, Object obj) {
        return obj;
    }

    public static final java.awt.Cursor formatBrushCursor = java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.CROSSHAIR_CURSOR);

    /** Drops the selection state kept for the system's books (when the status bar is reset). */
    public static void disposeCaches(app.system.AppSystem system) {
        nameStateBook = null;
        nameStateTable = null;
        nameStateRange = null;
        nameStateRow = -1;
        nameStateColumn = -1;
    }

    public static IWorkbook getNameStateBook() {
        return nameStateBook;
    }

    /** The pivot table at the selection when the state was last updated, or null. */
    public static app.editor.EditorContext getNameStateTable() {
        return nameStateTable;
    }

    public static CellRange getNameStateRange() {
        return nameStateRange;
    }

    public static int getNameStateRow() {
        return nameStateRow;
    }

    public static int getNameStateColumn() {
        return nameStateColumn;
    }

    /**
     * The pane of the view under the point (view pixels). The view lays its panes over its whole
     * area (getPaneWidth/Height), so it is the active pane.
     */
    public static int getPaneAt(SheetView view, boolean includeHeaders, int x, int y) {
        return view == null ? 0 : view.getActivePane();
    }

    /**
     * The point (view pixels) in the coordinates of the pane under it, those of
     * getColumnX/getRowY(pane, ..., false): from the first cell's corner, right of the row header and
     * below the column header.
     */
    public static java.awt.Point getCellOffsetPoint(SheetView view, int x, int y) {
        return new java.awt.Point(x - view.getOriginX(), y - view.getOriginY());
    }

    public static app.system.DocumentWindow[] getWindows(app.editor.IWorkbook book) {
        app.system.AppSystem system = book == null ? null : book.getSystem();
        if (system == null || system.getDocumentState() == null) {
            return new app.system.DocumentWindow[0];
        }
        return system.getDocumentState().getFrames(book.getDocument(), -1, null);
    }

    /** The merged range that holds the cell, or null when the cell is not merged. */
    public static CellRange findMergeAt(Sheet sheet, int row, int col) {
        return sheet.getMergedRange(row, col);
    }

    public static CellRange getMergedRange(Sheet sheet, int row, int col) {
        return findMergeAt(sheet, row, col);
    }

    /** The merged ranges of the sheet that overlap the cells r1..r2 x c1..c2 (an empty array when none). */
    public static CellRange[] findMergesInRange(Sheet sheet, int r1, int c1, int r2, int c2) {
        java.util.ArrayList<CellRange> found = new java.util.ArrayList<CellRange>();
        java.util.Vector merged = sheet == null ? null : sheet.getMergedRanges();
        for (int i = 0, n = merged == null ? 0 : merged.size(); i < n; i++) {
            Object o = merged.get(i);
            if (o instanceof CellRange) {
                CellRange r = (CellRange) o;
                if (r.getStartRow() <= r2 && r.getEndRow() >= r1 && r.getStartCol() <= c2 && r.getEndCol() >= c1) {
                    found.add(r);
                }
            }
        }
        return found.toArray(new CellRange[found.size()]);
    }

    /** The width of the columns first to last (both counted); 0 when last is before first. */
    public static int getColumnsWidth(Sheet sheet, int first, int last) {
        return last < first ? 0 : sheet.getColumnsWidth(first, last + 1, 1.0F);
    }

    /** The height of the rows first to last (both counted); 0 when last is before first. */
    public static int getRowsHeight(Sheet sheet, int first, int last) {
        return last < first ? 0 : sheet.getRowsHeight(first, last + 1, 1.0F);
    }

    /** The height of the rows first to last (both counted): the bottom of last when first is 0. */
    public static int getRowY(Sheet sheet, int first, int last) {
        return getRowsHeight(sheet, first, last);
    }

    /** The width of the columns first to last (both counted): the right of last when first is 0. */
    public static int getColumnX(Sheet sheet, int first, int last) {
        return getColumnsWidth(sheet, first, last);
    }

    /**
     * The point (at zoom 1) that lies horScale of the width and verScale of the height into the
     * cell (row, col) of the sheet, from the sheet's top-left corner.
     */
    public static java.awt.geom.Point2D getPoint(Sheet sheet, int row, int col, float horScale, float verScale) {
        double x = getColumnsWidth(sheet, 0, col - 1) + horScale * (double) sheet.getColumnWidth(col);
        double y = getRowsHeight(sheet, 0, row - 1) + verScale * (double) sheet.getRowHeight(row);
        return new java.awt.geom.Point2D.Double(x, y);
    }

    /** The width of the columns first to last (both counted), at zoom 1. */
    public static int getColumnRangeWidth(Sheet sheet, int first, int last) {
        return getColumnsWidth(sheet, first, last);
    }

    /** The height of the rows first to last (both counted), at zoom 1. */
    public static int getColumnRangeWidthZoomless(Sheet sheet, int first, int last) {
        return getRowsHeight(sheet, first, last);
    }

    /**
     * How far the text of the cell (row, col) reaches to the right: the index after the last
     * column it runs into (col + 1 when it fits its own column, 0 for an empty cell). Stand-in
     * measure: 7 pixels per character.
     */
    public static float computeAutoFitRange(Sheet sheet, app.editor.StyleTable styles, Object cellData, Object format,
            int row, int col, boolean wrap, app.table.render.CellRenderer renderer) {
        Object value = sheet.getValueAt(row, col);
        if (value == null) {
            return 0;
        }
        int width = 7 * String.valueOf(value).length();
        int last = col;
        int reach = sheet.getColumnWidth(col);
        while (!wrap && reach < width && last < 16383 && sheet.getValueAt(row, last + 1) == null) {
            last++;
            reach += sheet.getColumnWidth(last);
        }
        return last + 1;
    }

    // The formula name completion of the cell editor (app.editor.replace.WordReplacer)

    /** Whether a cell text starting with c is a formula ('=', '+' or '-'). */
    public static boolean isFormulaStart(char c) {
        return c == '=' || c == '+' || c == '-' || c == '\uff1d';
    }

    /** Whether c ends a name in a formula (operators, brackets, separators, spaces, quotes). */
    public static boolean isSeparator(char c) {
        return " \t\r\n+-*/^&=<>(),;:!%\"'{}[]".indexOf(c) >= 0 || c == '\u3000';
    }

    /**
     * The point (in sheet units, from the top left of the sheet) at the fractions horScale of
     * the width and verScale of the height into the cell row, col.
     */
    public static java.awt.geom.Point2D getCellOrigin(Sheet sheet, int row, int col, float horScale, float verScale) {
        float x = 0f;
        float y = 0f;
        for (int c = 0; c < col; c++) {
            x += sheet.getColumnWidth(c);
        }
        for (int r = 0; r < row; r++) {
            y += sheet.getRowHeight(r);
        }
        x += horScale * sheet.getColumnWidth(col);
        y += verScale * sheet.getRowHeight(row);
        return new java.awt.geom.Point2D.Float(x, y);
    }
    // Members callers use that the class lacked: the cursor images callers set and read
    /** The middle button's scroll (CellEventHandler): arrows left, right, down and up, and the resting cursor (up and down). */
    public static java.awt.Image colResizeImage = cursorImage(false, false, Math.PI / 2);
    public static java.awt.Image copyImage = cursorImage(true, false, 0);
    public static java.awt.Image fillImage = cursorImage(false, false, -Math.PI / 2);
    /** The hot spot of the cursor images: the middle of their 32 x 32 pixels. */
    public static java.awt.Point hotSpot = new java.awt.Point(15, 15);
    public static java.awt.Image moveDisabledImage = cursorImage(false, false, 0);
    public static java.awt.Image moveImage = cursorImage(false, false, Math.PI);
    public static java.awt.Cursor pictureClipCursor;
    /** The row header's cursors: unhide a row, resize a row, select a row (left to right, right to left). */
    public static final java.awt.Image rightBorderImage = cursorImage(true, true, 0);
    public static final java.awt.Image bottomBorderImage = cursorImage(true, false, 0);
    public static final java.awt.Image autoFillImage = cursorImage(false, false, -Math.PI / 2);
    public static final java.awt.Image autoFillDisabledImage = cursorImage(false, false, Math.PI / 2);
    /** The column header's cursors: unhide a column, resize a column, select a column. */
    public static final java.awt.Image showHideImage = cursorImage(true, true, Math.PI / 2);
    public static final java.awt.Image resizeImage = cursorImage(true, false, Math.PI / 2);
    public static final java.awt.Image arrowImage = cursorImage(false, false, 0);

    /**
     * A cursor image turned by the angle from its upright form: for resize, a bar across the hot
     * spot (two bars with split) between arrows up and down; else an arrow pointing down at it.
     */
    private static java.awt.Image cursorImage(boolean resize, boolean split, double turn) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.rotate(turn, 15.5, 15.5);
        g.setColor(java.awt.Color.black);
        if (resize) {
            g.fillRect(6, split ? 13 : 15, 20, split ? 1 : 2);
            if (split) {
                g.fillRect(6, 17, 20, 1);
            }
            g.fillPolygon(new int[] { 15, 10, 21 }, new int[] { 4, 10, 10 }, 3);
            g.fillPolygon(new int[] { 15, 10, 21 }, new int[] { 27, 21, 21 }, 3);
        } else {
            g.fillRect(14, 5, 3, 10);
            g.fillPolygon(new int[] { 9, 22, 15 }, new int[] { 15, 15, 22 }, 3);
        }
        g.dispose();
        return image;
    }
    /** The merged range holding the cell, or null (Sheet.getMergedRange). */
    public static app.paste.CellRange findMergedRange(emo.ss1.Sheet a0, int a1, int a2) {
        return a0 == null ? null : a0.getMergedRange(a1, a2);
    }
    /** Whether a text starting with the character is typed as a formula ('=', '+', '-'). */
    public static boolean isFormulaPrefix(char a0) {
        return a0 == '=' || a0 == '+' || a0 == '-';
    }
    /** Keys that type nothing into a cell: function keys and the lock/print/pause keys. */
    public static boolean isIgnoredKey(java.awt.event.KeyEvent a0) {
        int k = a0.getKeyCode();
        return (k >= java.awt.event.KeyEvent.VK_F1 && k <= java.awt.event.KeyEvent.VK_F12)
                || (k >= java.awt.event.KeyEvent.VK_F13 && k <= java.awt.event.KeyEvent.VK_F24)
                || k == java.awt.event.KeyEvent.VK_PAUSE || k == java.awt.event.KeyEvent.VK_PRINTSCREEN
                || k == java.awt.event.KeyEvent.VK_SCROLL_LOCK || k == java.awt.event.KeyEvent.VK_META
                || k == java.awt.event.KeyEvent.VK_ALT_GRAPH;
    }
}

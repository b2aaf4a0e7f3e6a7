/*
 * A panel with a grid of 16 style icons for the active chart's type; choosing an icon applies that
 * style to the chart. It registers as a listener with the shared ChartStyleState and takes its
 * first icon set and selection from it. setState swaps the icons only when the type changes and
 * selects an entry, while resetState goes back to the default set and disables the panel.
 * willBeRemoved unregisters and drops every part, and hasBeenAdded registers again and gives the
 * state the active chart.
 */
package emo.chart.control;

import app.editor.CommandReceiver;
import app.editor.LayoutHandler;
import emo.ss1.Workbook;
import app.sheet.action.CellObjectEditAction;
import app.sheet.cellvalue.DataAccess;
import app.ui.BasePanel;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.grid.CellProvider;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionGrid;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ChartFinder;
import app.sheet.util.EmbedHelper;
import app.system.AppSystem;
import app.system.IconLoader;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class ChartTaskPanel extends BasePanel implements PanelItem, CellProvider, ActionListener {

    private MnemonicLabel label;

    /**
     * One label is reused to render every grid cell, with only its icon changed.
     */
    private MnemonicLabel iconLabel;

    private SelectionGrid list;

    private JScrollPane pane;

    private ChartStyleState manager;

    /**
     * The array is allocated once and refilled in place each time the chart type changes.
     */
    private Icon[] icon;

    /**
     * The chart type whose icons are loaded; it starts at 0, the default set.
     */
    private int chartType;

    private AppSystem mainControl;

    public ChartTaskPanel(AppSystem mainControl) {
        super(null);
        this.mainControl = mainControl;
        manager = ChartStyleState.forSystem(mainControl);
        manager.addListener(this);
        // The icons must be loaded before the grid is built, because the grid's cell size is taken
        // from the first icon.
        initIcon(manager.getChartType());
        iconLabel = new MnemonicLabel();
        label = new MnemonicLabel("应用图表样式:");
        add(label);
        int w = icon[0].getIconWidth();
        int h = icon[0].getIconHeight();
        list = new SelectionGrid(1, this, w, h, 10, 3);
        list.setItems(null, 16, icon, null);
        pane = list.getScrollPane();
        add(pane);
        list.setListener(this);
        list.setSelectedIndex(manager.getState());
    }

    /**
     * The label sits at (5, 0) at its preferred size, and the grid fills the space below y = 20,
     * 10 pixels narrower and 26 pixels shorter than the panel.
     */
    public void doLayout() {
        ComponentUtil2.setPreferredBounds(label, this, 5, 0, 0, 0);
        ComponentUtil2.setPreferredBounds(pane, this, 5, 20, getWidth() - 10, getHeight() - 20 - 6);
    }

    /**
     * Icons are reloaded only when the type changes; a second call with the same type only enables
     * the panel and moves the selection.
     */
    public void setState(int type, int select) {
        if (label != null) {
            label.setEnabled(true);
        }
        if (chartType != type) {
            initIcon(type);
            if (list != null) {
                list.updateItems(0, null, 16, icon, null);
            }
            chartType = type;
        }
        if (list != null) {
            list.setEnabled(true);
            list.setSelectedIndex(select);
            repaint();
        }
    }

    /**
     * Goes back to type 0 icons, clears the selection and disables the label and the grid.
     */
    public void resetState() {
        if (label != null) {
            label.setEnabled(false);
        }
        if (chartType != 0) {
            initIcon(0);
            if (list != null) {
                list.updateItems(0, null, 16, icon, null);
            }
            chartType = 0;
        }
        if (list != null) {
            list.setSelectedIndex(-1);
            list.setEnabled(false);
            repaint();
        }
    }

    /**
     * Types 1 to 9 start at 2201 in steps of 16, for example type 3 at 2233; types 10 to 12 start
     * at 2432 in steps of 16; every other type, 0 included, starts at 2185.
     */
    private void initIcon(int niceChartT) {
        if (icon == null) icon = new Icon[16];
        switch (niceChartT) {
            case 1:
                loadIcon(2201);
                break;
            case 2:
                loadIcon(2217);
                break;
            case 3:
                loadIcon(2233);
                break;
            case 4:
                loadIcon(2249);
                break;
            case 5:
                loadIcon(2265);
                break;
            case 6:
                loadIcon(2281);
                break;
            case 7:
                loadIcon(2297);
                break;
            case 8:
                loadIcon(2313);
                break;
            case 9:
                loadIcon(2329);
                break;
            case 10:
                loadIcon(2432);
                break;
            case 11:
                loadIcon(2448);
                break;
            case 12:
                loadIcon(2464);
                break;
            default:
                loadIcon(2185);
        }
    }

    /**
     * Loads 16 consecutive ids from the given start, for example 2201 to 2216, and then swaps the
     * icons as noted below.
     */
    private void loadIcon(int niceChartStyleOneT) {
        int len = icon.length;
        for (int i = 0; i < len; i++) {
            icon[i] = IconLoader.load(niceChartStyleOneT);
            niceChartStyleOneT++;
        }
        // 交换第 5、7 项和第 13、15 项图标
        Icon tmp = icon[5];
        icon[5] = icon[7];
        icon[7] = tmp;
        tmp = icon[13];
        icon[13] = icon[15];
        icon[15] = tmp;
    }

    public JComponent getComponent() {
        return this;
    }

    /**
     * Always 50, whatever the argument.
     */
    public int getMinHeight(int a) {
        return 50;
    }

    /**
     * The listener is removed from the grid before the grid is emptied, and manager is set to
     * null, so a later hasBeenAdded does nothing.
     */
    public void willBeRemoved() {
        label = null;
        manager.release();
        manager = null;
        if (list != null) {
            list.removeListener(this);
            list.removeAll();
        }
        list = null;
        pane = null;
        iconLabel = null;
        icon = null;
        ComponentUtil2.disposeTree(this);
    }

    public void hasBeenAdded() {
        if (manager != null) {
            manager.addListener(this);
            manager.setChart(ChartEditHelper.getActiveChart(mainControl, false, true));
        }
    }

    public Object checkInfo(int i, Object o) {
        return null;
    }

    /**
     * The same label object is returned for every cell, so it shows only the icon set by the
     * latest call.
     */
    public Component getCellRenderer(Component cmp, Object val, int row, boolean selected, boolean focusable) {
        iconLabel.setIcon((Icon) val);
        return iconLabel;
    }

    public Object getCellToolTip(Component component, Object o1, int l) {
        return null;
    }

    public boolean hasPopupMenu(Component comp, Object val, int row) {
        return false;
    }

    public Component[] getPopupMenus(Component comp, Object val, int row) {
        return null;
    }

    public void actionPerformed(ActionEvent event) {
        // Without an active chart the grid choice is ignored.
        ChartControl chart = ChartEditHelper.getActiveChart(mainControl, false, true);
        if (chart != null) {
            Workbook book = chart.getWorkbook();
            // A protected active sheet whose protection flags lack bit 8192 blocks the style
            // change.
            if (book != null && book.getActiveSheet() != null && book.getActiveSheet().isProtected() && (book.getActiveSheet().getProtectionFlags() & 8192) == 0) {
                return;
            }

            // The command data is built from the chart before the chosen style is applied, and it
            // is passed on below as the command to record.
            CellObjectEditAction action = ChartDialogs.createDefaultDialogData(chart);
            // The grid's selected index is applied as the style to the chart's document page and
            // selection range.
            DataAccess.applySelection(chart.document, chart.pageIndex, list.getSelectedIndex(), chart.getSelectionRange());
            // The chart stays locked and marked as refreshing during the update, until endUpdate
            // at the end.
            chart.setLocked(true);
            chart.setRefreshing(true);
            chart.refreshView();
            CellAttributeUtil.clearAttributes(chart.document, chart.pageIndex, true);
            chart.setViewMode(0);
            ChartPartNames.setLabel(mainControl, chart, "图表区");
            ChartHelper.refreshChart(mainControl, book, true);

            // When ChartFinder reports support, the command is applied through addChartStyle on
            // the chart data; otherwise it is embedded into the book's selection, and only when
            // there is a book.
            if (ChartFinder.isSupported()) {
                ChartHelper.addChartStyle(mainControl, chart.getChartData(),
                        action, "图表样式");
            } else if (book != null) {
                EmbedHelper.embedCells(mainControl, action, "图表样式",
                        book.getDisplayName(), book.getSelectionIndexes(), true, true, true);
            }

            // Only a current page that answers action 27 has its layout handler queried with
            // isActive.
            CommandReceiver cdp2 = mainControl.getCurrentPage();
            if (cdp2 != null && cdp2.queryAction(27, null) != null) {
                ((LayoutHandler) cdp2.queryAction(27, null)).isActive();
            }
            chart.endUpdate();
        }
    }
}

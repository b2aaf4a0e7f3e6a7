/*
 * Task-pane panel that shows the slide layouts as icons in a grouped SelectionGrid, with a heading
 * label and a check box for showing the panel when a slide is inserted. A grid index packs the
 * group in its high 16 bits and the item in its low 16 bits; tooltips, popup commands and
 * layoutTypeCode all use this form. The panel follows the current editor and its presentation,
 * registering as a listener so that selection events call refreshState. refreshState enables or
 * disables the grid, sets layoutLocked and highlights the shared layout of the selected slides.
 * Clicks and popup commands pass the index to the editor's ObjectEditor and then update the view.
 */
package emo.pg.taskpane;

import app.collab.DocumentModel;
import app.collab.ImageIo;
import app.dnd2.OfficeContext;
import app.dnd2.ObjectEditor;
import app.event.model.SelectionModel;
import app.event.model.SelectionEvent;
import app.event.model.SelectionListener;
import app.resources.LayoutResources;
import app.solid.image.layout.LayoutSpec;
import app.ui.IconCheckBox;
import app.ui.MenuButton;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.grid.CellProvider;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionGrid;

import app.system.AppSystem;
import app.system.IconLoader;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class SlideLayoutPanel extends JPanel implements ActionListener, CellProvider, PanelItem, SelectionListener {
    private MnemonicLabel layoutLabel;
    private IconCheckBox insertPanelBox;
    private SelectionGrid layoutList;
    private Icon[] icons;
    /**
     * One row per grid group, in the same order and of the same lengths (6, 2, 4, 8) as the groups
     * added in the constructor; getCellToolTip indexes it by group and item.
     */
    private String[][] tooltips = new String[][] {{"标题幻灯片", "只有标题", "项目清单", "两栏文本", "竖排文本", "竖排文本与标题"},
                                                  {"空白", "剪贴画"},
                                                  {"文本与剪贴画", "剪贴画与文本", "剪贴画与竖排文本", "竖排文本与剪贴画"},
                                                  {"表格", "媒体剪辑", "文本与媒体剪辑", "媒体剪辑与文本", "文本与图表", "图表与文本", "竖排标题且文本在图表之上", "图表"}};
    private JScrollPane scrollPane;

    private int iconWidth;
    private int iconHeight;
    private MnemonicLabel renderLabel;
    /**
     * Presentation of the current editor. The panel is registered as its listener while this is
     * non-null, and every place that replaces or clears it removes that listener first.
     */
    private DocumentModel _Presentation;
    private OfficeContext editor;
    /**
     * Set by refreshState; when true, the popup disables its first two commands and a grid click
     * is ignored while slides are selected.
     */
    private boolean layoutLocked;

    /**
     * Index of the cell whose popup was opened last; actionPerformed uses it for the popup
     * commands.
     */
    private int popupIndex;
    private AppSystem app;

    public SlideLayoutPanel(AppSystem app) {
        super(null);
        this.app = app;
        // The editor may be null when no document is active; the panel is then built disabled and
        // attaches no listener.
        this.editor = (OfficeContext)app.getActionRouterState();
        renderLabel = new MnemonicLabel();
        loadIcons();
        // Every icon is assumed to share the size of icons[0], which sets the grid's cell size and
        // the minimum height.
        iconWidth = icons[0].getIconWidth();
        iconHeight = icons[0].getIconHeight();

        layoutLabel = new MnemonicLabel("应用幻灯片版式:");
        add(layoutLabel);

        int count = LayoutResources.groupNames.length;
        layoutList = new SelectionGrid(count, this, iconWidth, iconHeight, 10, 3);
        // The four groups take 6, 2, 4 and 8 icons, 20 in all, matching the 20 slots filled by
        // loadIcons.
        layoutList.addGroup(LayoutResources.groupNames[0], 6,
                new Icon[] {icons[0], icons[1], icons[2], icons[3], icons[4], icons[5]}, null);
        layoutList.addGroup(LayoutResources.groupNames[1], 2, new Icon[] {icons[6], icons[7]}, null);
        layoutList.addGroup(LayoutResources.groupNames[2], 4, new Icon[] {icons[8], icons[9], icons[10], icons[11]}, null);
        layoutList.addGroup(LayoutResources.groupNames[3], 8,
                new Icon[] {icons[12], icons[13], icons[14], icons[15], icons[16], icons[17], icons[18], icons[19]}, null);
        scrollPane = layoutList.getScrollPane();
        add(scrollPane);

        layoutList.setProvider(this);

        insertPanelBox = new IconCheckBox();
        insertPanelBox.setText("插入新幻灯片时显示此面板");
        insertPanelBox.setSelected(app.getLayoutHelper().isPanelOnInsert());
        insertPanelBox.addActionListener(this);
        add(insertPanelBox);


        if (editor != null) {
            this._Presentation = editor.getPresentation();
            this._Presentation.addListener(this);
        } else {
            layoutLabel.setEnabled(false);
            layoutList.setSelectedIndex(-1);
            layoutList.repaint();
            layoutList.setEnabled(false);
        }
    }

    @Override
    public void doLayout() {
        layoutChildren(getWidth(), true);
    }

    private void layoutChildren(int width, boolean setScroll) {
        // Label at (5, 0) and check box 26 pixels above the bottom; for a height of 300 the box
        // sits at y = 274.
        ComponentUtil2.setPreferredBounds(layoutLabel, this, 5, 0, 0, 0);
        ComponentUtil2.setPreferredBounds(insertPanelBox, this, 5, getHeight() - 20 - 6, 0, 0);
        // getMinHeight passes false, so it places only the label and check box and leaves the
        // scroll pane's bounds unchanged.
        if (!setScroll)
            return;
        // The scroll pane fills the space between them: from y = 20 with height minus 46, e.g. 254
        // for a height of 300, and 5 pixels of margin on each side.
        ComponentUtil2.setPreferredBounds(scrollPane, this, 5, 20, width - 10, getHeight() - 40 - 6);
    }

    private void loadIcons() {
        // Icon slots follow grid order: slots 0 to 5 form group 0, 6 and 7 group 1, 8 to 11 group
        // 2, and 12 to 19 group 3.
        icons = new Icon[20];
        icons[0] = IconLoader.loadIcon(1601);
        icons[1] = IconLoader.loadIcon(1631);

        icons[2] = IconLoader.loadIcon(1602);
        icons[3] = IconLoader.loadIcon(1603);
        icons[4] = IconLoader.loadIcon(1615);
        icons[5] = IconLoader.loadIcon(1617);
        icons[6] = IconLoader.loadIcon(1616);
        icons[7] = IconLoader.loadIcon(1605);
        icons[8] = IconLoader.loadIcon(1611);
        icons[9] = IconLoader.loadIcon(1612);
        icons[10] = IconLoader.loadIcon(1613);
        icons[11] = IconLoader.loadIcon(1614);
        icons[12] = IconLoader.loadIcon(1604);
        icons[13] = IconLoader.loadIcon(1610);
        icons[14] = IconLoader.loadIcon(1622);
        icons[15] = IconLoader.loadIcon(1623);
        icons[16] = IconLoader.loadIcon(1632);
        icons[17] = IconLoader.loadIcon(1608);
        icons[18] = IconLoader.loadIcon(1606);
        icons[19] = IconLoader.loadIcon(1633);
    }

    public Component getCellRenderer(Component renderer, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // One label is shared by all cells; only its icon changes per cell, so the returned
        // component must not be kept after rendering.
        renderLabel.setIcon((Icon)value);
        return renderLabel;
    }

    public Object getCellToolTip(Component renderer, Object value, int index) {
        // Unpacks the grid index: the high 16 bits pick the group row and the low 16 bits, cast to
        // short, pick the item; 196615 gives tooltips[3][7].
        return tooltips[(index >> 16)][((short)index)];
    }

    public boolean hasPopupMenu(Component component, Object value, int index) {
        return true;
    }

    public Component[] getPopupMenus(Component component, Object value, int index) {
        // Stored before the menu is built so actionPerformed knows which cell the chosen command
        // refers to.
        this.popupIndex = index;
        MenuButton _MenuItem1 = MenuButton.createWithListener(LayoutResources.commands[0], 'S', 0, this);
        MenuButton _MenuItem2 = MenuButton.createWithListener(LayoutResources.commands[1], 'L', 1, this);
        MenuButton _MenuItem3 = MenuButton.createWithListener(LayoutResources.commands[2], 'N', 2, this);
        if (layoutLocked) {
            _MenuItem1.setEnabled(false);
            _MenuItem2.setEnabled(false);
        } else {
            _MenuItem1.setEnabled(true);
            // The second command is enabled only when the current slide's layout equals the layout
            // for the popup's index.
            _MenuItem2.setEnabled(_Presentation.getCurrentSlide().getLayout().equals(ImageIo.codeToLayout(index)));
        }
        // slot 2 is left empty
        return new Component[] {_MenuItem1, _MenuItem2, null, _MenuItem3};
    }

    public JComponent getComponent() {
        return this;
    }

    public int getMinHeight(int width) {
        layoutChildren(width, false);
        // Room for the label and check box (40 pixels) plus one row of icons and 10 pixels; an
        // iconHeight of 50 gives 100.
        return 40 + iconHeight + 10;
    }

    /**
     * Tears the panel down: detaches from the grid and the presentation and drops every child
     * reference. After this, any method that touches the children throws NullPointerException.
     */
    public void willBeRemoved() {
        layoutLabel = null;
        insertPanelBox = null;
        if (layoutList != null) {
            layoutList.removeProvider(this);
            layoutList.removeAll();
        }
        layoutList = null;
        icons = null;
        tooltips = null;
        renderLabel = null;
        scrollPane = null;
        ComponentUtil2.disposeTree(this);
        if (_Presentation != null) {
            _Presentation.removeListener(this);
            _Presentation = null;
        }
    }

    public void hasBeenAdded() {
        // Without an editor or presentation the grid is cleared and disabled, the same state the
        // constructor sets up.
        if (editor == null || _Presentation == null) {
            layoutLabel.setEnabled(false);
            layoutList.setSelectedIndex(-1);
            layoutList.repaint();
            layoutList.setEnabled(false);
            return;
        }


        // While the presentation is busy or loading, the state is left as it is; a later event or
        // call refreshes it.
        if (_Presentation.isBusy() || _Presentation.isLoading())
            return;
        refreshState();
        if (insertPanelBox == null) {
            return;
        }
        // Resyncs the check box with the stored preference, which may have been changed elsewhere
        // while the panel was hidden.
        insertPanelBox.setSelected(app.getLayoutHelper().isPanelOnInsert());
    }

    public Object checkInfo(int key, Object value) {
        switch (key) {
            case 0:
                // Key 0: when the routed editor differs from the one held, the listener moves to
                // the new editor's presentation and the state is refreshed. vc must not be null
                // here, since its presentation is read at once.
                OfficeContext vc = (OfficeContext)app.getActionRouterState();
                if (editor != vc) {
                    if (_Presentation != null) {
                        _Presentation.removeListener(this);
                    }
                    editor = vc;
                    _Presentation = editor.getPresentation();
                    _Presentation.addListener(this);
                    refreshState();
                }
            break;
            // Keys 18 and 19 disable the label, grid and check box but keep the editor and
            // listener, so a later key 0 or 4 can enable them again.
            case 18:
            case 19:
                layoutLabel.setEnabled(false);
                layoutList.setSelectedIndex(-1);
                layoutList.repaint();
                layoutList.setEnabled(false);
                insertPanelBox.setEnabled(false);
            break;
            // Key 1 disables the controls in the same way and also drops the editor and
            // presentation, so a later hasBeenAdded leaves the panel disabled.
            case 1:
                layoutLabel.setEnabled(false);
                layoutList.setSelectedIndex(-1);
                layoutList.repaint();
                layoutList.setEnabled(false);
                insertPanelBox.setEnabled(false);
                editor = null;
                if (_Presentation != null) {
                    _Presentation.removeListener(this);
                    _Presentation = null;
                }
            break;
            case 4:
                hasBeenAdded();
            break;
        }
        // Every key, handled or not, returns null.
        return null;
    }

    public void actionPerformed(ActionEvent e) {
        String commandStr = e.getActionCommand();
        Object src = e.getSource();
        if (src == insertPanelBox) {
            // The check box only stores the preference and stops; none of the layout handling
            // below runs for it.
            app.getLayoutHelper().setPanelOnInsert(app, insertPanelBox.isSelected());
            return;
        }
        // Every path from here dereferences editor, so it is assumed non-null whenever a grid or
        // menu action can fire.
        ObjectEditor selector = editor.getObjectEditor();

        if(commandStr == LayoutResources.commands[0])
        {
            // When the editor has its own selection model, it is told first, with the same index
            // and mode that the object editor then receives.
            if(editor.hasSelectionModel())
                editor.getSelector().selectAt(editor, popupIndex, SelectionModel.Select);
            selector.selectItem(popupIndex, SelectionModel.Select);
            layoutList.setSelectedIndex(popupIndex);
        }
        else if(commandStr == LayoutResources.commands[1])
        {
            if(editor.hasSelectionModel())
                editor.getSelector().selectAt(editor, popupIndex, SelectionModel.ReApply);
            selector.reapply();
        }
        else if(commandStr == LayoutResources.commands[2])
        {
            selector.selectItemOnly(popupIndex);
            layoutList.setSelectedIndex(popupIndex);
        }
        // A click on the grid itself uses the grid's active index instead of popupIndex.
        if(src == layoutList)
        {
            int index = layoutList.getActiveIndex();
            // With slides selected and the layout locked, the click returns before the view is
            // updated or any tool is committed.
            if(_Presentation.selectionCount() > 0 && layoutLocked)
                return;
            int selectionCount = selector.getModel().selectionCount();
            // With items selected in the object editor's model, the index goes to them through
            // selectItem. Otherwise selectItemOnly is used.
            if(selectionCount > 0)
            {
                if(editor.hasSelectionModel())
                    editor.getSelector().selectAt(editor, index, SelectionModel.Select);
                selector.selectItem(index, SelectionModel.Select);
            }
            else
            {
                selector.selectItemOnly(index);
            }
        }
        // Runs for every command that reaches this point, then commits any active tool so its
        // pending work is not left open.
        editor.updateView(editor.getViewState(), true);
        if(editor.getActiveTool() != null)
        {
            editor.getActiveTool().commit();
        }
    }

    private void refreshState() {
        if (insertPanelBox != null)
            insertPanelBox.setEnabled(true);
        // Only view types 0 to 3 enable the panel; any other value disables it and leaves
        // layoutLocked as it was.
        int viewType = _Presentation.getViewType();
        if ((viewType < 0) || (viewType >= 4)) {
            layoutLabel.setEnabled(false);
            layoutList.setEnabled(false);
            return;
        }
        layoutLabel.setEnabled(true);
        layoutList.setEnabled(true);
        // With no slide selected, the layout is locked and the highlight cleared.
        if (_Presentation.selectionCount() == 0) {
            this.layoutLocked = true;
            layoutList.setSelectedIndex(-1);
            layoutList.repaint();
            return;
        }
        // View type 3 locks only while the editor's active tool is active. The other view types
        // lock while the selector's state is locked.
        if (viewType == 3) {
            if ((editor.getActiveTool() != null) && (editor.getActiveTool().isActive())) {
                this.layoutLocked = true;
                layoutList.setSelectedIndex(-1);
                layoutList.repaint();
                return;
            }
            this.layoutLocked = false;
            updateSelection();
            return;
        }
        if ((editor.getSelector() != null) && (editor.getSelector().getState().isLocked())) {
            this.layoutLocked = true;
            layoutList.setSelectedIndex(-1);
            layoutList.repaint();
            return;
        }
        this.layoutLocked = false;
        updateSelection();
    }

    private void updateSelection() {
        int[] selSlideNos = _Presentation.getSelectedSlideIndexes();
        // A null result leaves the highlight as it was.
        if (selSlideNos == null) {
            return;
        }
        int seletedSlideCount = selSlideNos.length;
        int layoutCode = -1;
        // Several slides are highlighted only when every one has the first slide's layout. The
        // loop stops at the first mismatch, and a null slide is skipped without being counted. For
        // layouts A, A, B, sameCount ends at 2, not 3, so the code stays -1 and the highlight is
        // cleared.
        if (seletedSlideCount > 1) {
            int sameCount = 0;
            for (int i = 0; i < seletedSlideCount; i++) {
                if (_Presentation.getSlide(selSlideNos[0]) == null || _Presentation.getSlide(selSlideNos[i]) == null)
                    continue;
                if (_Presentation.getSlide(selSlideNos[0]).getLayout().equals(_Presentation.getSlide(selSlideNos[i]).getLayout()))
                {
                    sameCount++;
                } else {
                    break;
                }
            }
            if (sameCount == seletedSlideCount)
            {
                layoutCode = layoutTypeCode(_Presentation.getSlide(selSlideNos[0]).getLayout());
            }
        } else {
            // One selected slide, or an empty array, takes the layout of getSelectedSlide instead.
            layoutCode = layoutTypeCode(_Presentation.getSelectedSlide().getLayout());
        }
        layoutList.setSelectedIndex(layoutCode);
        layoutList.repaint();
    }

    // The returned code holds the group index in its high 16 bits and the item index in its low 16 bits.
    public static int layoutTypeCode(LayoutSpec layoutType)
    {
        // Each known layout type, and for types 1 and 8 its params 1 and 2, maps to one grid cell.
        // For example, type 8 with params 22 and 14 returns 131073, which is group 2 and item 1.
        // Any combination not listed returns -1, which clears the grid's selection.
        int type = layoutType.getType();
        switch(type)
        {
            case 0:
                return 0;
            case 1:
            {
                int torContent = layoutType.getParam(1);
                if(torContent == 14)
                    return 2;
                if(torContent == 18)
                    return 4;
                if(torContent == 22)
                    return 65537;
                if(torContent == 21)
                    return 196608;
                if(torContent == 24)
                    return 196609;
                if(torContent == 20)
                    return 196615;
                return -1;
            }
            case 7:
                return 1;
            case 8:
            {
                int torContent0 = layoutType.getParam(1);
                int torContent1 = layoutType.getParam(2);
                if(torContent0 == 14 && torContent1 == 14)
                    return 3;
                if(torContent0 == 14 && torContent1 == 22)
                    return 131072;
                if(torContent0 == 22 && torContent1 == 14)
                    return 131073;
                if(torContent0 == 22 && torContent1 == 18)
                    return 131074;
                if(torContent0 == 18 && torContent1 == 22)
                    return 131075;
                if(torContent0 == 14 && torContent1 == 24)
                    return 196610;
                if(torContent0 == 24 && torContent1 == 14)
                    return 196611;
                if(torContent0 == 14 && torContent1 == 20)
                    return 196612;
                if(torContent0 == 20 && torContent1 == 14)
                    return 196613;
                return -1;
            }
            case 16:
                return 65536;
            case 17:
                return 5;
            case 18:
                return 196614;
            default:
                return -1;
        }
    }

    public void modelChanged(SelectionEvent e)
    {
        int eventType = e.getKind();
        // Only these four event kinds trigger a refresh; every other selection event is ignored.
        if (eventType == 105
                || eventType == 103
                || eventType == 104
                || eventType == 119) {
            refreshState();
        }
    }
}

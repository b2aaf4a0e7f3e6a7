/*
 * Builds the chart-type page of the wizard: a list of chart types on the left and a grid of
 * sub-type thumbnails on the right, kept in step with the dialog's model. Choosing a row runs
 * valueChanged, which builds or reuses that type's thumbnail panel through showChartType, has the
 * model check the type and sub-type, and shows the card and its description through refreshCard.
 * Choosing a thumbnail comes back through propertyChange, which updates subType and checks again.
 * Holding the preview button swaps the thumbnails for a chart preview. chartType, subType and
 * currentPanel are shared by all of these handlers.
 */
package emo.chart.dialog.wizard;

import app.chart.wizard.text.ChartWizardText;
import app.sheet.cellvalue.DataAccess;
import app.sheet.util.CellAttributeUtil;
import app.system.ShellMethods;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ChartTypePanel extends JPanel
        implements PropertyChangeListener,
        ChangeListener,
        MouseListener,
        ListSelectionListener,
        ActionListener {
    /**
     * Icon ids for the type list; ListItemModel reads the id at the same index as each label and
     * passes it to IconLoader.getIcon.
     */
    private final int[] typeCodes = new int[]{20, 18, 24, 1259,
            1260, 16, 27, 22,
            1264, 1265, 2403, 2411,
            2419, 2427};
    /**
     * Per chart type, indexed by chartType: {thumbnail count, grid rows, grid columns}. For type
     * 4, {5, 3, 2} gives a 3 by 2 grid of six cells: thumbnail 0, an empty spacer, then thumbnails
     * 1 to 4.
     */
    private static final int[][] gridSizes = new int[][]{{7, 3, 3}, {6, 2, 3},
            {6, 2, 3}, {6, 2, 3},
            {5, 3, 2}, {3, 1, 3},
            {2, 2, 1}, {3, 1, 3},
            {1, 1, 1}, {4, 2, 2},
            {7, 3, 3}, {7, 3, 3},
            {7, 3, 3}};
    /**
     * CardLayout names for each type's thumbnail panel. showChartType adds a panel under its name
     * and refreshCard shows it by the same name, so the two stay aligned by index.
     */
    private final String[] cardNames = new String[]{"Column", "Bar", "Line",
            "Pie", "XY(Scatter)",
            "Area", "Doughnut",
            "Radar", "Bubble", "Stock",
            "Cone", "Cylinder",
            "Surface"};
    /**
     * Index of the selected list row, used to index gridSizes, cardNames and subTypePanels; it
     * starts as the model's chart type.
     */
    private int chartType;
    /**
     * Type whose thumbnail panel is in cardPanel now; -1 until showChartType first runs, so
     * nothing is removed on that first call.
     */
    private int lastType = -1;
    /**
     * Selected thumbnail index for the current type, re-read from currentPanel whenever a card is
     * shown and set from the panels' index property events.
     */
    private int subType = 0;
    private PushButton previewButton;
    private ChartWizardDialog dialog;
    /**
     * The dialog's default button, clicked when a thumbnail is double clicked.
     */
    JButton defaultButton;

    private MnemonicLabel typeLabel;

    private MnemonicLabel subTypeLabel;

    private SearchableList typeList;

    private BasePanel listPanel;

    private BasePanel cardPanel;

    private BasePanel previewPanel;

    private BasePanel optionsPanel;

    private BasePanel detailPanel;

    /**
     * Holds either the help lines or, while the preview button is held, the chart preview
     * component.
     */
    private MultiLineTextPanel previewHolder;
    /**
     * Vertical bar of the list's scroll pane, used in the constructor to set its range and
     * position.
     */
    private JScrollBar scrollBar;
    private TextLabel previewText;
    private IconCheckBox applyCheckBox;
    private IconCheckBox defaultCheckBox;
    private String[] listLabels;
    private ImageChoicePanel currentPanel;
    /**
     * Thumbnails of the panel being built, taken from ImageChoicePanel.getThumbnails.
     */
    private TexturedImagePanel[] currentItems;
    /**
     * One cached thumbnail panel per type, built on first visit, so a type's sub-type choice
     * survives switching away and back.
     */
    private ImageChoicePanel[] subTypePanels = new ImageChoicePanel[13];

    /**
     * Lays out every child at fixed pixel bounds (this panel has no layout manager), then selects
     * the model's chart type unless the data forms a combination chart, in which case no row is
     * selected and the preview button stays off until a type is picked.
     */
    public ChartTypePanel(KeyNavDialog parent) {
        listLabels = ChartWizardText.chartTypeNames;

        setLayout(null);

        setFont(ThemeManager.defaultFont);

        // The parent must be a ChartWizardDialog; any other KeyNavDialog makes this cast throw
        // ClassCastException.
        dialog = (ChartWizardDialog) parent;

        chartType = dialog.getModel().getChartType();
        subType = dialog.getModel().getSubType();

        defaultButton = ((KeyNavDialog) dialog).defaultButton;

        listPanel = new BasePanel();
        listPanel.setLayout(new BorderLayout());
        listPanel.setBorder(null);

        ComponentUtil2.addPreferred(listPanel, this, 5, 29, 142, 180);

        cardPanel = new NoFocusPanel();
        cardPanel.setTitle("");
        cardPanel.setLayout(new CardLayout());

        previewPanel = new BasePanel();
        previewPanel.setLayout(null);
        previewPanel.setBorder(BorderFactory.createLoweredBevelBorder());

        ComponentUtil2.addPreferred(previewPanel, this, 154, 230, 215, 64);

        previewHolder = new MultiLineTextPanel();
        previewHolder.setFont(ThemeManager.defaultFont);
        previewHolder.setBounds(1, 1, 213, 178);

        detailPanel = new BasePanel();
        detailPanel.setLayout(null);
        detailPanel.setBorder(null);

        ComponentUtil2.addPreferred(detailPanel, this, 154, 29, 215, 196);

        // Combination mode holds when applyScope is not 6 and the data sheet and range form a
        // combination chart.
        boolean canCombinate = dialog.getModel().applyScope != 6 &&
                DataAccess.isCombinationChart(dialog.getModel().dataSheet,
                        dialog.getModel().dataRange);

        // In combination mode cardPanel is not put into detailPanel here; valueChanged adds it
        // once a type is chosen.
        if (canCombinate == false) {
            ComponentUtil2.addPreferred(cardPanel, detailPanel, 0, 0, 215, 196);
        }

        typeLabel = new MnemonicLabel(ChartWizardText.chartTypeLabels[1], 'C');
        typeLabel.layoutIn(this, 5, 10);
        subTypeLabel = new MnemonicLabel(ChartWizardText.chartTypeLabels[2], 't');

        subTypeLabel.layoutIn(this, 154, 10);
        optionsPanel = new BasePanel("\u9009\u9879", 142, 64);

        ComponentUtil2.addPreferred(optionsPanel, this, 5, 230, 142, 64);

        applyCheckBox = new IconCheckBox("\u5e94\u7528\u4e8e\u9009\u5b9a\u533a\u57df(S)", false, 'S', dialog, this);

        ComponentUtil2.addPreferred(applyCheckBox, optionsPanel, 3, 20, 142, 22);

        // The apply box starts ticked only when applyScope is 6 and the range is not the default
        // one, and stays enabled only when applyScope is 6.
        if (dialog.getModel().applyScope == 6 &&
                !DataAccess.isDefaultRange(dialog.getModel().dataSheet,
                        dialog.getModel().dataRange)) {
            applyCheckBox.setSelected(true);
        }
        if (dialog.getModel().applyScope != 6) {
            applyCheckBox.setEnabled(false);
        }

        // Writes the box state back to the model. Example: applyScope 6 with the default range
        // leaves the box enabled but unticked, so applyScope becomes 0.
        if (applyCheckBox.isEnabled()) {
            dialog.getModel().applyScope = (applyCheckBox.isSelected() ? 6 : 0);
        }
        defaultCheckBox = new IconCheckBox("\u9ed8\u8ba4\u683c\u5f0f(D)", false, 'D');

        ComponentUtil2.addPreferred(defaultCheckBox, optionsPanel, 3, 40, 142, 22);
        // Nothing in this class enables this box again.
        defaultCheckBox.setEnabled(false);
        // In combination mode the label gets a fixed string; otherwise the first column
        // description, which refreshCard replaces with the text for the actual type.
        previewText = new TextLabel(canCombinate ? "\u5f53\u524d\u56fe\u8868\u4e3a\u7ec4\u5408\u56fe\uff0c\u5e76\u4e14\u4e0d\u5c5e\u4e8e\u4efb\u4f55\u5df2\u77e5\u56fe\u8868\u7c7b\u578b\u3002" : ChartWizardText.columnChartDescriptions[0], previewPanel, 3, 3, 209, 58);

        // The button's y position is 10 pixels below the description label, so it moves with that
        // label's height.
        previewButton = new PushButton(ChartWizardText.chartTypeLabels[3], 'V', this, 154, 230 + previewText.getHeight() + 10, 215, dialog);

        previewButton.addChangeListener(this);

        // Disabled in combination mode; valueChanged enables it once a type is picked.
        previewButton.setEnabled(!canCombinate);

        typeList = new SearchableList(new ListItemModel(this,
                listLabels,
                typeCodes));

        // Mode 0 is single selection, so getSelectedIndex names the one chosen type.
        typeList.setSelectionMode(0);

        IconListRenderer renderer = new IconListRenderer(this);
        // In combination mode the renderer draws the highlight border on row 0 although no row is
        // selected; valueChanged turns this off.
        renderer.setHighlightFirst(canCombinate);

        typeList.setCellRenderer(renderer);
        typeList.setBackground(ThemeManager.frameBackgroundColor);
        typeList.setForeground(ThemeManager.windowTextColor);

        subTypeLabel.setLabelFor(cardPanel);
        typeList.setItem(typeLabel);
        typeList.setTarget(dialog);

        ShellMethods.enableInputMethods(typeList, false);
        // The selection is set before the listener is added, so this initial choice does not run
        // valueChanged; showChartType and refreshCard are called directly instead.
        if (canCombinate) {
            typeList.setSelectedIndex(-1);
        } else {
            typeList.setSelectedIndex(chartType);
            showChartType();
            refreshCard();
        }

        typeList.addListSelectionListener(this);

        JScrollPane scrollPane = new JScrollPane(typeList);
        listPanel.add(scrollPane, "Center");

        scrollBar = scrollPane.getVerticalScrollBar();
        scrollBar.setFocusable(false);
        scrollBar.setMinimum(0);
        // The bar is given the range 0 to 9 and set to the type index below; ensureIndexIsVisible
        // then scrolls the list so the chosen row shows.
        scrollBar.setMaximum(9);

        if (!canCombinate) {
            scrollBar.setValue(chartType);
            typeList.ensureIndexIsVisible(chartType);
        } else {
            scrollBar.setValue(0);
            typeList.ensureIndexIsVisible(0);
        }
        // In combination mode showChartType has not run, so currentPanel is still null at this
        // point.
        subTypeLabel.setLabelFor(currentPanel);
    }

    /**
     * Puts the current type's thumbnail panel into cardPanel, building it on first use, and sets
     * subType from that panel's selection. Does nothing when the type is the same as on the last
     * call.
     */
    public void showChartType() {
        if (chartType == lastType) {
            return;
        }

        // Only one type's panel is kept in cardPanel at a time; the removed panel stays cached in
        // subTypePanels.
        if (lastType != -1) {
            cardPanel.remove(subTypePanels[lastType]);
        }

        // Sizes cardPanel for the type's grid. Types 1, 2 and 3 have no case and keep the previous
        // bounds. refreshCard sets the bounds again afterwards, so its values are the ones left in
        // place.
        switch (chartType) {
            case 0:
            case 10:
            case 11:
            case 12:
                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 70, 195);
                break;
            case 4:
                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 140, 195);
                break;
            case 6:
                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 70, 130);
                break;
            case 5:
            case 7:
                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 210, 65);
                break;
            case 8:
                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 70, 65);
                break;
            case 9:
                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 140, 130);
        }

        lastType = chartType;

        // The first visit builds the panel from gridSizes (count and rows) and the type; later
        // visits reuse the cached panel with its earlier selection.
        if (subTypePanels[chartType] == null) {
            currentPanel = new ImageChoicePanel(gridSizes[chartType][0],
                    gridSizes[chartType][1],
                    chartType);

            ShellMethods.enableInputMethods(currentPanel, false);

            currentItems = currentPanel.getThumbnails();

            currentPanel.setLayout(new GridLayout(gridSizes[chartType][1],
                    gridSizes[chartType][2]));

            // the XY (scatter) grid keeps its second cell empty
            if (chartType == 4) {
                currentPanel.add(currentItems[0]);
                currentItems[0].addMouseListener(this);

                BasePanel spacer = new BasePanel();
                spacer.setBorder(BorderFactory.createLoweredBevelBorder());
                currentPanel.add(spacer);
            }

            // Starts at 1 for type 4 because thumbnail 0 and the spacer were added above. Each
            // thumbnail gets this panel as mouse listener for the double click.
            for (int i = chartType == 4 ? 1 : 0; i < gridSizes[chartType][0]; i++) {
                currentPanel.add(currentItems[i]);
                currentItems[i].addMouseListener(this);
            }
            // Restores the model's sub-type when this is the model's own type; otherwise a
            // per-type default: 1 for types 5 and 7, 3 for type 2, 0 for all others.
            if ((chartType == 5) || (chartType == 7)) {
                currentPanel.setSelectedIndex(chartType == dialog.getModel().getChartType() ?
                        subType : 1);
            } else if (chartType == 2) {
                currentPanel.setSelectedIndex(chartType == dialog.getModel().getChartType() ?
                        subType : 3);
            } else if (chartType == 9) {
                currentPanel.setSelectedIndex(chartType == dialog.getModel().getChartType() ?
                        subType : 0);
            } else {
                currentPanel.setSelectedIndex(chartType == dialog.getModel().getChartType() ?
                        subType : 0);
            }

            // Thumbnail picks reach propertyChange through this listener.
            currentPanel.addPropertyChangeListener(this);
            subTypePanels[chartType] = currentPanel;
            ShellMethods.enableInputMethods(subTypePanels[chartType], false);
        } else {
            currentPanel = subTypePanels[chartType];
            ShellMethods.enableInputMethods(currentPanel, false);
        }
        // Read after the branch, so it holds for both new and cached panels.
        subType = currentPanel.getSelectedIndex();
        // Added under the type's card name, the key refreshCard passes to CardLayout.show.
        cardPanel.add(cardNames[chartType], currentPanel);
        cardPanel.repaint();
    }

    /**
     * Runs on every change of the preview button's model. While the button is pressed and armed
     * the sub-type area shows the chart preview; otherwise it shows the thumbnails again with help
     * lines for the data status.
     */
    @Override
    public void stateChanged(ChangeEvent event) {
        ButtonModel buttonModel = previewButton.getModel();
        Component previewComponent = dialog.getModel().getPreviewComponent();

        // Cleared on every call, so the preview component is added at most once.
        previewHolder.removeAll();

        // while the preview button is held down the chart preview replaces the sub-type choices
        if ((buttonModel.isPressed()) && (buttonModel.isArmed())) {
            subTypeLabel.setText(ChartWizardText.chartTypeLabels[4]);
            previewComponent.setBounds(1, 1, 211, 176);

            // The preview is added only when dataStatus is 0, or when it is -1 with preview data
            // present and the type is neither 8 nor 9; otherwise the holder stays empty.
            if ((dialog.getModel().dataStatus == 0) ||
                    ((dialog.getModel().dataStatus == -1) &&
                            (dialog.getModel().hasPreviewData()) &&
                            (chartType != 8) &&
                            (chartType != 9))) {
                previewHolder.add(previewComponent);
            }
            detailPanel.removeAll();
            detailPanel.add(previewHolder);

            // The preview chart's cell attributes are reset and the chart rebuilt before the
            // holder is repainted.
            CellAttributeUtil.reset(((ChartContainer) previewComponent).getChart().changeLog,
                    ((ChartContainer) previewComponent).getChart().cellIndex, true);

            ((ChartContainer) previewComponent).getChart().rebuild();

            previewHolder.repaint();
            detailPanel.repaint();
        } else {
            subTypeLabel.setText(ChartWizardText.chartTypeLabels[2]);
            // Released: the preview component gets its larger 354 by 153 bounds back and the
            // sub-type label its normal text.
            previewComponent.setBounds(1, 1, 354, 153);

            // Help lines are picked by status and indexed by subType: 1, or -1 with model type 8,
            // gives bubble help; 3, or -1 with model type 9, gives stock help; 2, 4, 5 or 6 give
            // the combination warning; any other status leaves messages null.
            String[] messages = (String[]) null;
            int status = dialog.getModel().dataStatus;
            if ((status == 1) ||
                    ((status == -1) &&
                            (dialog.getModel().getChartType() == 8))) {
                messages = ChartWizardText.bubbleChartUsageHelp[subType];
            } else if ((status == 3) ||
                    ((status == -1) &&
                            (dialog.getModel().getChartType() == 9))) {
                messages = ChartWizardText.stockChartHelp[subType];
            } else if ((status == 2) ||
                    (status == 4) ||
                    (status == 5) ||
                    (status == 6)) {
                messages = ChartWizardText.chartCombinationWarning;
            }
            previewHolder.setLines(messages);

            detailPanel.removeAll();
            detailPanel.add(cardPanel);
            detailPanel.repaint();
        }
    }

    /**
     * Handles index changes from the thumbnail panels: stores the new sub-type, shows its
     * description for the current type, then has the model check the pair again and updates the
     * help lines. Other property names are ignored.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("index")) {
            // The new value is parsed from its string form, so it must print as an integer.
            subType = Integer.parseInt(event.getNewValue().toString());

            String[] messages = (String[]) null;
            if (chartType == 0) {
                previewText.setText(ChartWizardText.columnChartDescriptions[subType]);
            } else if (chartType == 1) {
                previewText.setText(ChartWizardText.barChartDescriptions[subType]);
            } else if (chartType == 2) {
                previewText.setText(ChartWizardText.lineChartDescriptions[subType]);
            } else if (chartType == 3) {
                previewText.setText(ChartWizardText.pieChartDescriptions[subType]);
            } else if (chartType == 4) {
                previewText.setText(ChartWizardText.scatterChartDescriptions[subType]);
            } else if (chartType == 5) {
                previewText.setText(ChartWizardText.areaChartDescriptions[subType]);
            } else if (chartType == 6) {
                previewText.setText(ChartWizardText.doughnutChartDescriptions[subType]);
            } else if (chartType == 7) {
                previewText.setText(ChartWizardText.radarChartDescriptions[subType]);
            } else if (chartType == 8) {
                previewText.setText(ChartWizardText.bubbleChartDescription[subType]);
            } else if (chartType == 9) {
                previewText.setText(ChartWizardText.stockSeriesOrderHelp[subType]);
            } else if (chartType == 10) {
                previewText.setText(ChartWizardText.cylinderChartTypeNames[subType]);
            } else if (chartType == 11) {
                previewText.setText(ChartWizardText.coneChartTypeNames[subType]);
            } else if (chartType == 12) {
                previewText.setText(ChartWizardText.pyramidChartTypeNames[subType]);
            }

            // resetStatus runs before every checkChartType call in this class.
            dialog.getModel().resetStatus();

            // The returned code is mapped to help lines the same way stateChanged maps dataStatus.
            int i = dialog.getModel().checkChartType(chartType, subType);
            if ((i == 1) ||
                    ((i == -1) &&
                            (dialog.getModel().getChartType() == 8))) {
                messages = ChartWizardText.bubbleChartUsageHelp[subType];
            } else if ((i == 3) ||
                    ((i == -1) &&
                            (dialog.getModel().getChartType() == 9))) {
                messages = ChartWizardText.stockChartHelp[subType];
            } else if ((i == 2) ||
                    (i == 4) ||
                    (i == 5) ||
                    (i == 6)) {
                messages = ChartWizardText.chartCombinationWarning;
            }
            previewHolder.setLines(messages);

            subTypeLabel.setLabelFor(currentPanel);
        }
    }

    /**
     * Runs when a list row is picked; adjusting events are skipped. Turns off the row-0 highlight,
     * puts cardPanel into detailPanel, enables the preview and dialog buttons, shows the type's
     * thumbnails, checks the choice with the model and refreshes the card.
     */
    @Override
    public void valueChanged(ListSelectionEvent event) {
        if (event.getValueIsAdjusting()) {
            return;
        }

        IconListRenderer renderer =
                (IconListRenderer) typeList.getCellRenderer();

        renderer.setHighlightFirst(false);

        chartType = typeList.getSelectedIndex();

        typeList.repaint();

        // Needed in combination mode, where the constructor left cardPanel out of detailPanel;
        // otherwise the panel is added again at the same bounds.
        ComponentUtil2.addPreferred(cardPanel, detailPanel, 0, 0, 215, 196);

        previewButton.setEnabled(true);

        dialog.setButtonEnable(true);

        String[] messages = (String[]) null;

        int i = 0;
        // showChartType must run before the check, because it sets subType from the chosen type's
        // panel.
        showChartType();

        dialog.getModel().resetStatus();

        // For type 9 the model is checked with sub-type -1 instead of the stored one.
        i = dialog.getModel().checkChartType(chartType, chartType == 9 ? -1 : subType);
        if ((i == 1) ||
                ((i == -1) &&
                        (dialog.getModel().getChartType() == 8))) {
            messages = ChartWizardText.bubbleChartUsageHelp[subType];
        } else if ((i == 3) ||
                ((i == -1) &&
                        (dialog.getModel().getChartType() == 9))) {
            messages = ChartWizardText.stockChartHelp[subType];
        } else if ((i == 2) ||
                (i == 4) ||
                (i == 5) ||
                (i == 6)) {
            messages = ChartWizardText.chartCombinationWarning;
        }
        previewHolder.setLines(messages);

        // For type 9 the thumbnail is chosen from the model's series count: 3 selects 0, 4 selects
        // 1, 5 selects 3; other counts keep the current one. refreshCard then copies it into
        // subType.
        if (chartType == 9) {
            int seriesCount = dialog.getModel().getSeriesCount();
            if (seriesCount == 3) {
                currentPanel.setSelectedIndex(0, false);
            } else if (seriesCount == 4) {
                currentPanel.setSelectedIndex(1, false);
            } else if (seriesCount == 5) {
                currentPanel.setSelectedIndex(3, false);
            }
        }
        refreshCard();
        subTypeLabel.setLabelFor(currentPanel);

        // Focus goes back to the list after the card update.
        typeList.requestFocus();
    }

    /**
     * Shows the current type's card, resizes cardPanel for its grid, copies the panel's selection
     * into subType and shows that sub-type's description. It relies on currentPanel having been
     * set by showChartType for the same type; for a type outside 0 to 12 nothing happens.
     */
    private void refreshCard() {
        switch (chartType) {
            case 0:
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, cardNames[0]);

                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 210, 196);

                // The panel is invalidated before and cardPanel validated after, so the resized
                // card is laid out again.
                currentPanel.invalidate();
                subType = currentPanel.getSelectedIndex();
                previewText.setText(ChartWizardText.columnChartDescriptions[subType]);
                cardPanel.validate();

                break;
            case 1:
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, cardNames[1]);

                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 210, 130);

                currentPanel.invalidate();
                subType = currentPanel.getSelectedIndex();
                previewText.setText(ChartWizardText.barChartDescriptions[subType]);
                cardPanel.validate();
                break;
            case 2:
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, cardNames[2]);

                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 210, 130);

                currentPanel.invalidate();
                subType = currentPanel.getSelectedIndex();
                previewText.setText(ChartWizardText.lineChartDescriptions[subType]);
                cardPanel.validate();
                break;
            case 3:
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, cardNames[3]);

                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 210, 130);

                currentPanel.invalidate();
                subType = currentPanel.getSelectedIndex();
                previewText.setText(ChartWizardText.pieChartDescriptions[subType]);
                cardPanel.validate();
                break;
            case 4:
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, cardNames[4]);

                // Type 4's 3 by 2 grid gets 140 by 196, narrower than the 210 used for
                // three-column grids.
                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 140, 196);

                currentPanel.invalidate();
                subType = currentPanel.getSelectedIndex();
                previewText.setText(ChartWizardText.scatterChartDescriptions[subType]);
                cardPanel.validate();
                break;
            case 5:
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, cardNames[5]);

                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 210, 65);

                currentPanel.invalidate();
                subType = currentPanel.getSelectedIndex();
                previewText.setText(ChartWizardText.areaChartDescriptions[subType]);
                cardPanel.validate();
                break;
            case 6:
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, cardNames[6]);

                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 70, 130);

                currentPanel.invalidate();
                subType = currentPanel.getSelectedIndex();
                previewText.setText(ChartWizardText.doughnutChartDescriptions[subType]);
                cardPanel.validate();
                break;
            case 7:
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, cardNames[7]);

                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 210, 65);

                currentPanel.invalidate();
                subType = currentPanel.getSelectedIndex();
                previewText.setText(ChartWizardText.radarChartDescriptions[subType]);
                cardPanel.validate();
                break;
            case 8:
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, cardNames[8]);

                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 70, 65);

                currentPanel.invalidate();
                subType = currentPanel.getSelectedIndex();
                previewText.setText(ChartWizardText.bubbleChartDescription[subType]);
                cardPanel.validate();
                break;
            case 9:
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, cardNames[9]);

                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 140, 130);

                currentPanel.invalidate();
                subType = currentPanel.getSelectedIndex();
                previewText.setText(ChartWizardText.stockSeriesOrderHelp[subType]);
                cardPanel.validate();
                break;
            case 10:
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, cardNames[chartType]);

                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 210, 196);

                currentPanel.invalidate();
                subType = currentPanel.getSelectedIndex();
                previewText.setText(ChartWizardText.cylinderChartTypeNames[subType]);
                cardPanel.validate();
                break;
            case 11:
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, cardNames[chartType]);

                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 210, 196);

                currentPanel.invalidate();
                subType = currentPanel.getSelectedIndex();
                previewText.setText(ChartWizardText.coneChartTypeNames[subType]);
                cardPanel.validate();
                break;
            case 12:
                ((CardLayout) cardPanel.getLayout()).show(cardPanel, cardNames[chartType]);

                ComponentUtil2.setPreferredBounds(cardPanel, detailPanel, 0, 0, 210, 196);

                currentPanel.invalidate();
                subType = currentPanel.getSelectedIndex();
                previewText.setText(ChartWizardText.pyramidChartTypeNames[subType]);
                cardPanel.validate();
                break;
        }
    }

    /**
     * Each thumbnail has this panel as mouse listener, so a double click on a thumbnail acts like
     * pressing the dialog's default button.
     */
    @Override
    public void mouseClicked(MouseEvent event) {
        // a double click with the left button (0x10) triggers the default button
        if (((event.getModifiers() & 0x10) != 0) &&
                (event.getClickCount() >= 2)) {
            defaultButton.doClick();
        }
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    /**
     * Reports whether the preview button is held down, and moves focus to it when it is.
     */
    protected boolean isPreviewPressed() {
        boolean pressed = previewButton.getModel().isPressed();
        if (pressed) {
            previewButton.requestFocus();
        }
        return pressed;
    }

    protected SearchableList getTypeList() {
        return typeList;
    }

    /**
     * Clicks on the apply box arrive here; the new scope is written to the model and the choice
     * checked again, with the returned code not used.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == applyCheckBox) {
            dialog.getModel().applyScope = (applyCheckBox.isSelected() ? 6 : 0);

            dialog.getModel().resetStatus();
            dialog.getModel().checkChartType(chartType, subType);
        }
    }

    protected int getSubType() {
        return subType;
    }

    protected int getChartType() {
        return chartType;
    }

    /**
     * Takes this panel off the listeners it joined, releases the description label, disposes every
     * cached thumbnail panel and drops all children. Afterwards the getters return null components
     * and the panel cannot be shown again.
     */
    public void dispose() {
        if (previewHolder != null) {
            previewHolder = null;
        }
        if (previewButton != null) {
            previewButton.removeChangeListener(this);
            previewButton = null;
        }
        if (typeLabel != null) {
            typeLabel.setLabelFor(null);
            typeLabel = null;
        }

        if (subTypeLabel != null) {
            subTypeLabel.setLabelFor(null);
            subTypeLabel = null;
        }

        if (typeList != null) {
            typeList.setCellRenderer(null);
            typeList.removeListSelectionListener(this);
            typeList = null;
        }

        if (listPanel != null) {
            listPanel = null;
        }
        if (cardPanel != null) {
            cardPanel.removeAll();
            cardPanel = null;
        }
        if (previewPanel != null) {
            previewPanel = null;
        }
        if (optionsPanel != null) {
            optionsPanel = null;
        }
        if (detailPanel != null) {
            detailPanel = null;
        }
        if (scrollBar != null) {
            scrollBar = null;
        }
        if (previewText != null) {
            previewText.release(false);
            previewText = null;
        }
        if (currentPanel != null) {
            currentPanel.removePropertyChangeListener(this);
            currentPanel.dispose();
            currentPanel = null;
        }
        currentItems = null;

        int length = subTypePanels.length;
        for (int i = 0; i < length; i++) {
            if (subTypePanels[i] != null) {
                subTypePanels[i].removePropertyChangeListener(this);
                subTypePanels[i].dispose();
                subTypePanels[i] = null;
            }
        }
        subTypePanels = null;
        removeAll();
    }

    /** True where no type is chosen outside combination mode: the page cannot go on. */
    public boolean isInvalid() {
        // After dispose has cleared typeList this returns false.
        return typeList != null && typeList.getSelectedIndex() < 0 && dialog.getModel().applyScope != 6;
    }
}

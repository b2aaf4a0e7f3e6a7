/*
 * Modal dialog for formatting a chart axis, building its tabs from the chart type, the cell-mode
 * flag and skipDetails. The possible tabs are pattern, font, number and alignment, plus one of
 * three scale panels inserted at a fixed position. Scale settings reach the chart model when the
 * user leaves a tab, or on OK while the scale tab is selected. Font and number settings are
 * written only on OK, after any custom number code passes section-by-section parsing. The selected
 * tab index lives in a static field, so the next dialog of this class reopens on the same tab.
 */
package app.chart.axis;

import app.editor.NumberFormatPanel;
import app.font.dialog.FontFormatPanel;
import app.sheet.cellvalue.CellValues;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.DialogFactory;
import app.sheet.util.SheetUtil;
import app.sheet.util.format.NumberFormatParser;
import b.g.format.Formatter;
import app.solid.image.CellStyle;
import app.solid.image.FormatAttributes;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.TabbedPane;
import emo.chart.control.AxisGrid;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AxisFormatDialog extends KeyNavDialog implements ActionListener, ChangeListener {

    private AppSystem application;

    private TabbedPane tabs;

    private TickLinePanel patternPanel;

    private AxisSettingsPanel categoryScalePanel;

    private ValueAxisScalePanel valueScalePanel;

    private NumberFormatPanel numberPanel;

    private TextAlignDirectionPanel alignmentPanel;

    private int initResult;

    /**
     * Set only when OK passes every check and the dialog closes; read through isConfirmed.
     */
    private boolean confirmed;

    /**
     * Static, so it is shared by every instance and survives between openings; restoreTab resets
     * it to 0 when the new dialog has fewer tabs.
     */
    private static int lastTabIndex;

    /**
     * When true, no font, number or alignment tab is built, and OK skips the font and number
     * write-back.
     */
    private boolean skipDetails;

    private boolean isCellMode = true;

    private AxisSettingsSource chartModel;

    /**
     * Working copy handed to the number tab, seeded from the chart model's current number settings
     * and the caller's format code.
     */
    private FormatAttributes formatSettings;

    /**
     * Number settings of the source cell found in the data range, or category 0 with no pattern
     * when none is found.
     */
    private FormatAttributes originalSettings;

    private FontFormatPanel fontPanel;

    /**
     * 刻度面板，useAltScale 时使用
     */
    private AxisPanel scalePanel;

    /**
     * Outside cell mode, chooses AxisPanel instead of AxisSettingsPanel for the scale tab.
     */
    private boolean useAltScale;

    public AxisFormatDialog(AppSystem application, Frame parent, AxisSettingsSource chartModel,
                              boolean skipDetails, boolean isCellMode, String formatCode, int axisType,
                              boolean useAltScale, AxisGrid grid, boolean markPos) {
        super(parent, true);
        this.application = application;
        this.chartModel = chartModel;
        this.skipDetails = skipDetails;
        this.isCellMode = isCellMode;
        this.useAltScale = useAltScale;
        buildUi(formatCode, axisType, grid, markPos);
        // Runs after buildUi because it needs the final tab count to clamp the saved index.
        restoreTab();
    }

    private void buildUi(String formatCode, int axisType, AxisGrid grid, boolean markPos) {
        // Chart type 7 outside cell mode gets a different title and neither the pattern tab nor a
        // scale tab.
        int chartType = chartModel.getChartType();
        setTitle(chartType == 7 && !isCellMode ? "\u5206\u7c7b\u6807\u5fd7\u683c\u5f0f" // 分类标志格式
                : "\u5750\u6807\u8f74\u683c\u5f0f"); // 坐标轴格式
        tabs = new TabbedPane();

        if (chartType != 7 || isCellMode) {
            patternPanel = new TickLinePanel(this, chartModel, 0, skipDetails);
            patternPanel.setOpaque(false);
            tabs.add("\u56fe\u6848", patternPanel);
            // 图案
        }

        if (!skipDetails) {
            fontPanel = new FontFormatPanel(this, chartModel.getFontAttributes(), 8);
            fontPanel.buildControls();
            fontPanel.setOpaque(false);
            fontPanel.setAutoScale((byte) chartModel.getAutoScale()); // 自动缩放
            tabs.add("\u5b57\u4f53", // 字体
                    fontPanel);

            formatSettings = new FormatAttributes(application);

            // In cell mode, a secondary grid of axis type 1 without a fixed range previews the
            // axis maximum divided by 100 instead of the maximum itself, e.g. 250 becomes 2.5.
            boolean isDospointYaxis = grid.getAxisType() == 1 && grid.isSecondary();
            if (isCellMode && isDospointYaxis && !grid.isFixedRange()) {
                formatSettings.setSampleValue(chartModel.getAxisMax() / 100.0);
            } else {
                formatSettings.setSampleValue(chartModel.getAxisMax());
            }

            formatSettings.setNumberCategory(chartModel.getNumberCategory());
            formatSettings.setNumberPattern(chartModel.getNumberFormat());
            formatSettings.setCodeText(formatCode); // 格式代码

            originalSettings = new FormatAttributes(application);

            // The two flags are true for axis types 1 and 3, and for types 1 and 0 respectively;
            // hasCellFormat below receives the same pair.
            CellStyle codeStyle = CellValues.findCellLocation(chartModel.dataSource, chartModel.dataRange,
                    axisType == 1 || axisType == 3, axisType == 1 || axisType == 0);

            if (codeStyle != null) {
                originalSettings.setNumberCategory(codeStyle.formatType);
                originalSettings.setNumberPattern(codeStyle.formatCode);
            } else {
                originalSettings.setNumberCategory(0);
                originalSettings.setNumberPattern(null);
            }
            // The format code is offered only when the data range has no cell format and the axis
            // type is not 4; in that case a getAttribute result of -1 sets the working category to
            // -1.
            boolean showFcode = !CellValues.hasCellFormat(chartModel.dataSource, chartModel.dataRange, axisType == 1 || axisType == 3,
                    axisType == 1 || axisType == 0, -1, false, false) && axisType != 4;
            int slType = CellAttributeUtil.getAttribute(chartModel.dataSource, chartModel.dataRange, 131072, axisType, 0x19);
            if (showFcode) {
                if (slType == -1) {
                    formatSettings.setNumberCategory(-1);
                }
            }
            // 数字页按类名创建
            numberPanel = (NumberFormatPanel) DialogFactory.create("emo.ss.dialog.format.l", this, //$NON-NLS-1$
                    application.getDoorManager().getActiveDocument().getBook(), formatSettings, originalSettings, chartModel.isSourceLinked(),
                    isDospointYaxis, useAltScale, showFcode, !showFcode);

            numberPanel.setOpaque(false);
            tabs.add("\u6570\u5b57", // 数字
                    numberPanel);

            // The alignment tab gets mode 2 in cell mode and 1 otherwise; its last flag is true
            // when the grid range is not fixed.
            alignmentPanel = new TextAlignDirectionPanel(this, chartModel, isCellMode ? 2
                    : 1, !grid.isFixedRange());
            alignmentPanel.setOpaque(false);
            tabs.add("\u5bf9\u9f50", // 对齐
                    alignmentPanel);
        }

        // Pattern and font occupy indexes 0 and 1, so the scale tab goes in at 2, ahead of number
        // and alignment. With skipDetails only the pattern tab precedes it, so categoryScalePanel goes
        // at 1.
        if (chartType != 7 || isCellMode) {
            if (!isCellMode) {// 坐标轴

                if (useAltScale) {
                    scalePanel = new AxisPanel(this, chartModel);
                    scalePanel.setOpaque(false);
                    tabs.insertTab("\u523b\u5ea6", null, // 刻度
                            scalePanel, null, 2);
                } else {
                    categoryScalePanel = new AxisSettingsPanel(this, chartModel, skipDetails, markPos, grid.isFixedRange(),
                            grid.getAxisType());
                    categoryScalePanel.setOpaque(false);
                    tabs.insertTab("\u523b\u5ea6", null, // 刻度
                            categoryScalePanel, null, skipDetails ? 1 : 2);
                }

            } else {
                int chartTypeL = chartModel.getChartType();
                // Outside chart types 4 and 8 the flag is always true; for those two types it is
                // true only for axis types 1 and 3.
                valueScalePanel = new ValueAxisScalePanel(this, chartModel, ((chartTypeL == 4 || chartTypeL == 8)
                        && (axisType == 1 || axisType == 3)
                        ) || (chartTypeL != 4 && chartTypeL != 8));
                valueScalePanel.setOpaque(false);
                tabs.insertTab("\u523b\u5ea6", null, // 刻度
                        valueScalePanel, null, 2);
            }
        }

        // UI modes 1 and 2 get 60 extra pixels of tab height. The buttons sit 8 px below the tabs,
        // and init sizes the dialog to 405 wide and 22 px past the button top.
        int h = 390;
        if (application.getLayoutHelper().getUiMode() == 1 || application.getLayoutHelper().getUiMode() == 2) {
            h += 60;
        }

        tabs.setBounds(0, 0, 405, h);
        tabs.addChangeListener(this);

        contentPanel.add(tabs);

        defaultButton = new PushButton("\u786e\u5b9a", // 确定
                contentPanel, 250, h + 8, this);
        defaultButton.addActionListener(this);
        altButton = new PushButton("\u53d6\u6d88", // 取消
                contentPanel, 331, defaultButton.getY(), this);
        initResult = init(initResult, 405, defaultButton.getY() + 22);

        // In cell mode the branch above always creates valueScalePanel. Key events on both buttons are
        // forwarded to it.
        if (isCellMode) {
            defaultButton.addKeyListener(valueScalePanel);
            altButton.addKeyListener(valueScalePanel);
        }
    }

    /**
     * The change listener is already attached, so selecting the saved tab calls stateChanged with
     * the selected index equal to lastTabIndex, and no scale panel is applied while opening.
     */
    private void restoreTab() {
        if (lastTabIndex >= tabs.getTabCount()) {
            lastTabIndex = 0;
        }
        tabs.setSelectedIndex(lastTabIndex);
    }

    /**
     * Events from any source other than the OK button do nothing here.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source.equals(defaultButton)) {
            // Font checks come first: a true result from either validation aborts OK before
            // anything is written to the chart model.
            if (!skipDetails) {
                // 字体
                if (fontPanel.validateSizeText() || fontPanel.validateStyleText()) {
                    return;
                }
                fontPanel.commitAttributes();
                chartModel.setAutoScale(fontPanel.getAutoScale());
                chartModel.setFontAttributes(fontPanel.getAttributes());
            }

            // Only the scale panel on the selected tab is applied here; if another tab is
            // selected, stateChanged already applied the scale values when the scale tab was left.
            if (isCellMode) {
                if (tabs.getSelectedComponent() == valueScalePanel) {
                    if (!valueScalePanel.applyValues()) {
                        return;
                    }
                }
            } else {
                if (useAltScale) {
                    if (tabs.getSelectedComponent() == scalePanel) {
                        if (!scalePanel.apply()) {
                            return;
                        }
                    }
                } else {
                    if (tabs.getSelectedComponent() == categoryScalePanel) {
                        if (!categoryScalePanel.applyValues()) {
                            return;
                        }
                    }
                }

            }

            if (!skipDetails) {
                // 自定义格式：按 ';' 分段校验，最多四段
                if (numberPanel.getCategory() == 11) {
                    // Category 11 is a custom code. It is checked as a whole first, then split at
                    // each ';' that isValidAt accepts, and every section is parsed with a zero
                    // sample value.
                    NumberFormatParser vadidator = new NumberFormatParser();
                    boolean india = application.getLayoutHelper().isIndianNumbering(
                            application.getDoorManager().getActiveDocument());
                    String codetmp = numberPanel.getCodeField()
                                                                                     .getText();
                    int slen = codetmp.length(),
                            state = 0;
                    int start = 0, sch = 0;
                    // An empty code is checked as "General"; slen was taken beforehand, so the
                    // split loop runs zero times and only the final parse sees "General".
                    if (codetmp == null
                            || codetmp != null && codetmp.length() == 0) {
                        codetmp = "General"; //$NON-NLS-1$
                    }

                    if (!NumberFormatParser.isValidAt(codetmp, codetmp
                            .length())) {
                        MessageDialog.showErrorCode("w10846"); //$NON-NLS-1$
                        return;
                    }

                    // state counts accepted separators. For "a;b;c;d;e" the fourth ';' still
                    // parses d and raises state to 4, so the check after the loop rejects five
                    // sections, while four sections with three separators pass.
                    for (int i = 0; i < slen; i++) {
                        sch = codetmp.charAt(i);
                        if (sch == ';') {
                            if (NumberFormatParser.isValidAt(
                                    codetmp, i)) {
                                if (state > 3) {
                                    MessageDialog.showErrorCode("w10846"); //$NON-NLS-1$
                                    return;
                                }

                                vadidator.parse(
                                        codetmp.substring(start, i),
                                        0.0,
                                        Formatter.getInstance(),
                                        SheetUtil.getCleanFormatState(),
                                        0,
                                        india,
                                        0, false, 0);
                                if (vadidator.hasError()) {
                                    MessageDialog.showErrorCode("w10846"); //$NON-NLS-1$
                                    return;
                                }
                                start = i + 1;
                                state++;
                            }
                        }
                    }
                    if (state > 3) {
                        MessageDialog.showErrorCode("w10846"); //$NON-NLS-1$
                        return;
                    }

                    // The text after the last accepted separator is the final section; a trailing
                    // ';' leaves it empty, and it is then not parsed.
                    codetmp = codetmp.substring(start);
                    if (codetmp != null
                            && codetmp.length() > 0) {
                        vadidator.parse(codetmp,
                                0.0,
                                Formatter.getInstance(),
                                SheetUtil.getCleanFormatState(),
                                0, india, 0, false, 0);
                        if (vadidator.hasError()) {
                            MessageDialog.showErrorCode("w10846"); //$NON-NLS-1$
                            return;
                        }
                    }
                }

                // The model's number settings are replaced when the category changed, or when the
                // code differs from the model's, with a null model code counting as "General".
                // They are also replaced whenever the panel is not linked to the source.
                if (numberPanel.getCategory() != chartModel.getNumberCategory()
                        || (numberPanel.getFormatCode() != null && (chartModel.getNumberFormat() == null
                        && !numberPanel.getFormatCode().equals("General") //$NON-NLS-1$
                        || chartModel.getNumberFormat() != null && !chartModel
                        .getNumberFormat()
                        .equals(numberPanel.getFormatCode())))
                        || !numberPanel.isSourceLinked()) {
                    chartModel.setNumberCategory(numberPanel.getCategory());
                    chartModel.setNumberFormat(numberPanel
                            .getFormatCode());
                }

                // The linked flag is written even when the format itself is left unchanged.
                chartModel.setSourceLinked(numberPanel.isSourceLinked());

                numberPanel.release();
            }

            confirmed = true;
            super.close();
        }
    }

    public void show() {
        super.show();
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * True only in cell mode with the value scale tab selected; every other case returns false.
     */
    protected boolean isLabelTabSelected() {
        if (isCellMode) {
            if (tabs.getSelectedComponent() == valueScalePanel) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each check below runs on any change of selection, not only when leaving the scale tab,
     * because it compares just the new index with lastTabIndex. If applying fails, the previous
     * tab is reselected; that re-entrant call sees equal indexes and passes straight through, so
     * lastTabIndex keeps its old value.
     */
    public void stateChanged(ChangeEvent e) {
        TabbedPane pane = (TabbedPane) e.getSource();
        if (valueScalePanel != null && isCellMode) {// 存在刻度标签面板时
            // 切换前进行数据校验以及回写
            int lastIndex = lastTabIndex;
            if (lastIndex != pane.getSelectedIndex()) {
                if (!valueScalePanel.applyValues()) {
                    tabs.setSelectedIndex(lastTabIndex);
                    return;
                }
            }
        }
        if (categoryScalePanel != null && !isCellMode) {// 存在刻度面板时
            // 切换前进行数据校验以及回写
            int lastIndex = lastTabIndex;
            if (lastIndex != pane.getSelectedIndex()) {
                if (!categoryScalePanel.applyValues()) {
                    tabs.setSelectedIndex(lastTabIndex);
                    return;
                }
            }
        }
        // scalePanel exists only outside cell mode with useAltScale, so at most one of the three
        // checks applies to any one dialog.
        if (scalePanel != null) { // 自定义
            int lastIndex = lastTabIndex;
            if (lastIndex != pane.getSelectedIndex()) {
                if (!scalePanel.apply()) {
                    tabs.setSelectedIndex(lastTabIndex);
                    return;
                }
            }
        }
        // Reached only when no scale panel rejected the switch.
        lastTabIndex = pane.getSelectedIndex();
    }

    /**
     * fontPanel is cleared after its listeners are removed, so a second call skips it.
     */
    protected void extraAction() {
        if (fontPanel != null) {
            fontPanel.removeListeners();
            fontPanel = null;
        }
        if (patternPanel != null) {
            patternPanel.dispose();
        }
    }
}

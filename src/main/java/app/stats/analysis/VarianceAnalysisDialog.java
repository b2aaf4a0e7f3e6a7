/*
 * Collects the inputs for one of six spreadsheet statistics runs chosen by analysisType (0 one-way
 * ANOVA, 1 two-factor ANOVA with replication, 2 two-factor without replication, 3 correlation, 4
 * two-sample F-test for variances, 5 regression) and hands them to StatisticalAnalysis. The
 * constructor builds the shared output panel and a type-specific input layout that sets the panel
 * sizes. It then either restores the last successful settings for that type from a static field or
 * prefills the fields from the selected cells. On OK, actionPerformed validates the fields,
 * saveAndRun packs them into an AnalysisSettings, and checkAndRun runs it and turns its result
 * codes into messages. Only a -1 result saves the settings and closes this dialog and its owner;
 * Cancel or closing the window shows the owner again.
 */
package app.stats.analysis;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.dialog.wizard.AutoFill;
import app.formula2.FormulaEvaluator;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.FormulaField;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.sheet.util.SheetUtil;
import b.g.format.NumberFormatter;
import app.ui.toolbar.ToolbarMetrics;
import app.paste.CellRange;
import emo.doors.event.DoorEvent;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

public class VarianceAnalysisDialog extends KeyNavDialog implements ActionListener, SelectionListener {
    /**
     * Input panel width and height, set by whichever build*Layout method the constructor calls;
     * the constructor then sizes both panels and places the buttons from these values.
     */
    private int panelWidth;
    private int panelHeight;
    /**
     * Output panel height starts at 84 (38 + 6 + 40) and is grown only by the regression layout
     * for its two extra sub-panels; panelBottom is the lower edge of the button row passed to
     * init.
     */
    private int outputPanelHeight;
    private int panelBottom;

    private BasePanel inputPanel;
    private BasePanel outputPanel;
    private BasePanel residualPanel;
    private BasePanel normalPanel;

    /**
     * Which controls exist depends on the layout: secondaryInput only for types 4 and 5,
     * rowCountField only for 1, alphaField for all but 3. The others stay null, and the code
     * reaches them only behind matching analysisType tests.
     */
    FormulaField primaryInput;
    private FormulaField secondaryInput;
    FormulaField outputRangeField;
    InputField newSheetNameField;
    InputField alphaField;
    InputField rowCountField;

    /**
     * markCheckBox exists for every type except 1; constantZeroBox and the four residual boxes
     * plus the normal-plot box exist only for regression.
     */
    private IconCheckBox markCheckBox;
    private IconCheckBox constantZeroBox;
    private IconCheckBox residualBox;
    private IconCheckBox residualPlotBox;
    private IconCheckBox standardResidualBox;
    private IconCheckBox linearFitPlotBox;
    private IconCheckBox normalProbPlotBox;

    /**
     * The grouping radios exist only for types 0 and 3, and columnOption is added to groupOptions
     * first, so it is index 0. outputGroup indexes are 0 output range, 1 new sheet, 2 new
     * document.
     */
    private RadioIconButton rowOption;
    private RadioIconButton columnOption;
    private RadioGroup groupOptions;
    private RadioIconButton outputAreaOption;
    private RadioIconButton newSheetOption;
    private RadioIconButton newDocOption;
    private RadioGroup outputGroup;

    /**
     * The dialog this one was opened from: it is shown again on cancel and closed together with
     * this one after a successful run. Its appContext and bookContext are compared against the
     * range's workbook and sheet and used to parse typed ranges.
     */
    private VarianceDialog owner;
    private StatisticalAnalysis dataHelper;

    // Last used settings per analysis type, restored when the dialog is opened again
    private static AnalysisSettings singleFactorResult;
    private static AnalysisSettings repeatableResult;
    private static AnalysisSettings twoFactorResult;
    private static AnalysisSettings correlationResult;
    private static AnalysisSettings ftestResult;
    private static AnalysisSettings regressionResult;
    /**
     * Passed to init and replaced by its return value each time a dialog is built, so the value is
     * shared by all instances.
     */
    public static int openDialogCount;

    /**
     * Chooses layout, validation and saved-settings slot; the orientation written on OK is always
     * analysisType + 1.
     */
    int analysisType;
    AppSystem appContext;

    public VarianceAnalysisDialog(AppSystem appContext, Frame frame, boolean modal, VarianceDialog owner, int analysisType, CellRange range) {
        super(frame, modal);

        this.appContext = appContext;
        this.analysisType = analysisType;
        this.owner = owner;
        dataHelper = new StatisticalAnalysis(appContext);

        // The input panel goes at the top of contentPanel before any layout adds fields to it; the
        // output panel is placed only after the switch, once panelHeight is known.
        inputPanel = new BasePanel();
        inputPanel.setTitle("输入");
        inputPanel.added(contentPanel, 0, 0);

        outputPanel = new BasePanel();
        outputPanel.setTitle("输出选项");

        outputAreaOption = new RadioIconButton("输出区域(O):", false, 'O');
        outputAreaOption.placeIn(outputPanel, 6, 15);

        newSheetOption = new RadioIconButton("新工作表(P):", false, 'P');
        // The three output radios sit at y 15, 38 and 61; the range field shares the first row and
        // the sheet-name field the second, both starting just right of the label column.
        int rowY = 38;
        newSheetOption.placeIn(outputPanel, 6, rowY);

        newDocOption = new RadioIconButton("新电子表格文档(W)", false, 'W');
        newDocOption.placeIn(outputPanel, 6, rowY + 3 + 20);

        outputGroup = new RadioGroup();
        outputGroup.addButton(outputAreaOption);
        outputGroup.addButton(newSheetOption);
        outputGroup.addButton(newDocOption);
        outputGroup.addSelectionListener(this);

        outputRangeField = new FormulaField("", 118, true);
        int fieldX = ToolbarMetrics.labelWidth + 7;
        outputRangeField.bindTo(outputPanel, fieldX, 15, null, 0, this);

        newSheetNameField = new InputField("", 118);
        newSheetNameField.added(outputPanel, fieldX, rowY);

        // Must be set before the switch: buildRegressionLayout places its sub-panels at this
        // height and then adds to it.
        outputPanelHeight = rowY + 6 + 40;

        // Each case builds its layout first, because loadResult and fillInputs write into the
        // fields it creates. Saved settings are restored only when they hold an input range;
        // otherwise, including the first opening, where an empty settings object is created, the
        // fields come from range. Types 0, 2 and 3 share buildSingleLayout.
        switch (analysisType) {
            case 4:
                buildTwoSampleLayout();
                if (ftestResult != null) {
                    if (ftestResult.getLeftLabel() != null) {
                        loadResult(ftestResult);
                        break;
                    }
                } else {
                    ftestResult = new AnalysisSettings();
                }
                fillInputs(range);
                break;
            case 1:
                buildRepeatableLayout();
                if (repeatableResult != null) {
                    if (repeatableResult.getLeftLabel() != null) {
                        loadResult(repeatableResult);
                        break;
                    }
                } else {
                    repeatableResult = new AnalysisSettings();
                }
                fillInputs(range);
                break;
            case 2:
                buildSingleLayout();
                if (twoFactorResult != null) {
                    if (twoFactorResult.getLeftLabel() != null) {
                        loadResult(twoFactorResult);
                        break;
                    }
                } else {
                    twoFactorResult = new AnalysisSettings();
                }
                fillInputs(range);
                break;
            case 0:
                buildSingleLayout();
                if (singleFactorResult != null) {
                    if (singleFactorResult.getLeftLabel() != null) {
                        loadResult(singleFactorResult);
                        break;
                    }
                } else {
                    singleFactorResult = new AnalysisSettings();
                }
                fillInputs(range);
                break;
            case 5:
                buildRegressionLayout();
                if (regressionResult != null) {
                    if (regressionResult.getLeftLabel() != null) {
                        loadResult(regressionResult);
                        break;
                    }
                } else {
                    regressionResult = new AnalysisSettings();
                }
                fillInputs(range);
                break;
            case 3:
                buildSingleLayout();
                if (correlationResult != null) {
                    if (correlationResult.getLeftLabel() != null) {
                        loadResult(correlationResult);
                        break;
                    }
                } else {
                    correlationResult = new AnalysisSettings();
                }
                fillInputs(range);
                break;
        }

        // Sizes come from the layout just built; for type 0 panelHeight is 113, so the output
        // panel starts at y 119.
        inputPanel.setSize(panelWidth, panelHeight);
        outputPanel.setSize(panelWidth, outputPanelHeight);
        outputPanel.added(contentPanel, 0, panelHeight + 6);

        // OK sits 155 left of the right edge and Cancel 81 to its right, both 12 below the output
        // panel. For type 0 (input 113, output 84) the button row is at y 209.
        defaultButton = new PushButton("确定");
        int okX = panelWidth - 148 - 7;
        int buttonY = panelHeight + outputPanelHeight + 6 + 6;
        defaultButton.added(contentPanel, okX, buttonY, this);
        defaultButton.addActionListener(this);

        int cancelX = okX + 74 + 7;
        altButton = new PushButton("取消");
        altButton.added(contentPanel, cancelX, buttonY, this);

        // panelBottom is 22 below the button row and, with panelWidth, gives the content size
        // passed to init.
        panelBottom = buttonY + 22;
        add(contentPanel);
        setButton(defaultButton, altButton);
        openDialogCount = init(openDialogCount, panelWidth, panelBottom);
    }

    /**
     * Prefills from the cells selected when the dialog opened; used when no saved settings with an
     * input range exist for this type.
     */
    private void fillInputs(CellRange range) {
        int startCol = range.getStartColumn();
        int startRow = range.getStartRow();
        int width = range.getColumnCount();
        int height = range.getRowCount();
        // Regression: the first column is the Y range, the remaining columns the X range
        if (analysisType == 5 && width != 1) {
            // Example: a 3-column, 10-row selection gives a 1 by 10 Y range at its first column
            // and a 2 by 10 X range starting one column to the right.
            primaryInput.setText(SheetUtil.formatRange(startCol, startRow, 1, height));
            secondaryInput.setText(SheetUtil.formatRange(startCol + 1, startRow, width - 1, height));
        } else {
            // Every other case, including a one-column regression selection, puts the whole
            // selection in the first field; the F-test's second field stays empty.
            primaryInput.setText(SheetUtil.formatRange(startCol, startRow, width, height));
        }

        // Correlation has no alpha field, so only the other types get the default 0.05.
        if (analysisType != 3) {
            alphaField.setText("0.05");
        }
        // Grouping defaults to columns, and output defaults to a new sheet, which is why the range
        // field is disabled.
        if (analysisType == 0 || analysisType == 3) {
            columnOption.setSelected(true);
        }
        outputGroup.selectIndex(1);
        outputRangeField.setEnabled(false);
    }

    /**
     * Lays out types 0, 2 and 3. For type 0 the grouping rows are at 38 and 53, the checkbox at 65
     * and alpha at 85, so panelHeight is 85 + 28 = 113; correlation ends at 65 + 28 = 93 and type
     * 2, without radios, at 58 + 28 = 86.
     */
    private void buildSingleLayout() {
        if (analysisType == 0) {
            setTitle("方差分析：单因素方差分析");
            columnOption = new RadioIconButton("列(C)", true, 'C');
            rowOption = new RadioIconButton("行(R)", false, 'R');
        } else if (analysisType == 3) {
            setTitle("相关系数");
            rowOption = new RadioIconButton("逐行(R)", false, 'R');
            columnOption = new RadioIconButton("逐列(C)", true, 'C');
        } else {
            setTitle("方差分析：无重复双因素分析");
        }
        buildInputArea();

        int fieldX = 6 + ToolbarMetrics.labelWidth;
        int rowY = 38;
        // Group label in the first column, radios stacked in the field column; the checkbox
        // caption chosen here is later switched by selected() when the grouping changes.
        if (analysisType == 0 || analysisType == 3) {
            MnemonicLabel label = new MnemonicLabel("分组方式:");
            label.layoutIn(inputPanel, 6, rowY);
            columnOption.placeIn(inputPanel, fieldX, rowY);
            rowY += 15;
            rowOption.placeIn(inputPanel, fieldX, rowY);
            groupOptions = new RadioGroup();
            groupOptions.addButton(columnOption);
            groupOptions.addButton(rowOption);
            groupOptions.addSelectionListener(this);
            rowY += 12;
            markCheckBox = new IconCheckBox("标志位于第一行(L)", false, 'L', this);
        } else {
            markCheckBox = new IconCheckBox("标志(L)", false, 'L', this);
        }
        markCheckBox.showAt(inputPanel, 6, rowY);

        // Only one-way ANOVA and type 2 get alpha here; the label width is the measured caption
        // width plus 8, so the field sits just right of its label.
        if (analysisType == 0) {
            rowY += 20;
            alphaField = new InputField("", 52);
            alphaField.addWithLabel(inputPanel, 6, rowY,
                    new MnemonicLabel("α(A):", 'A'),
                    ComponentUtil2.measureAndTruncate("α(A):", ThemeManager.defaultFont, 0, 0) + 8, this);
        }
        if (analysisType == 2) {
            rowY += 20;
            alphaField = new InputField("", 52);
            alphaField.addWithLabel(inputPanel, 6, rowY,
                    new MnemonicLabel("α(A):", 'A'),
                    ComponentUtil2.measureAndTruncate("α(A):", ThemeManager.defaultFont, 0, 0) + 8, this);
        }
        // Height leaves 22 for the last row and a 6 margin; width is the label column plus the
        // 118-wide field plus 8.
        panelHeight = rowY + 22 + 6;
        panelWidth = fieldX + 118 + 8;
    }

    /**
     * Type 1 has no label checkbox: saveAndRun always marks labels on for it and loadResult
     * restores the row count instead. Rows at 38 and 61 give panelHeight 61 + 29 = 90.
     */
    private void buildRepeatableLayout() {
        setTitle("方差分析：可重复双因素分析");
        buildInputArea();

        rowCountField = new InputField("", 52);
        int rowY = 38;
        rowCountField.addWithLabel(inputPanel, 6, rowY,
                new MnemonicLabel("每一样本的行数(R):", 'R'),
                ToolbarMetrics.labelWidth, this);

        alphaField = new InputField("", 52);
        int nextY = offsetY(rowY, 0);
        alphaField.addWithLabel(inputPanel, 6, nextY,
                new MnemonicLabel("α(A):", 'A'),
                ToolbarMetrics.labelWidth, this);

        panelHeight = offsetY(nextY, 2);
        panelWidth = 6 + ToolbarMetrics.labelWidth + 118 + 8;
    }

    /**
     * Two range fields at y 15 and 38, label checkbox at 61 and alpha at 81, so panelHeight is
     * 110. Alpha is preset here, before loadResult or fillInputs may overwrite it.
     */
    private void buildTwoSampleLayout() {
        setTitle("F- 检验 双样本方差");
        int rowY = 38;

        primaryInput = new FormulaField("", 118, 48);
        primaryInput.bindTo(inputPanel, 6, 15,
                new MnemonicLabel("变量 1 的区域(1):", '1'),
                ToolbarMetrics.labelWidth, this);

        secondaryInput = new FormulaField("", 118, true);
        secondaryInput.bindTo(inputPanel, 6, rowY,
                new MnemonicLabel("变量 2 的区域(2):", '2'),
                ToolbarMetrics.labelWidth, this);

        int nextY = offsetY(rowY, 0);
        markCheckBox = new IconCheckBox("标志(L)", false, 'L', this);
        markCheckBox.showAt(inputPanel, 6, nextY);

        int alphaY = offsetY(nextY, 1);
        alphaField = new InputField("", 52);
        alphaField.addWithLabel(inputPanel, 6, alphaY,
                new MnemonicLabel("α(A):", 'A'),
                ComponentUtil2.measureAndTruncate("α(A):", ThemeManager.defaultFont, 0, 0) + 8, this);
        alphaField.setText("0.05");

        panelHeight = offsetY(alphaY, 2);
        panelWidth = 6 + ToolbarMetrics.labelWidth + 118 + 8;
    }

    /**
     * Same two range rows as the F-test, plus a constant-is-zero box on the label row and alpha at
     * 84, giving panelHeight 113. It also adds residual and normal-distribution sub-panels inside
     * the output panel below its current height.
     */
    private void buildRegressionLayout() {
        setTitle("回归");
        int rowY = 38;
        int fieldX = 6 + ToolbarMetrics.labelWidth;

        primaryInput = new FormulaField("", 118, 48);
        primaryInput.bindTo(inputPanel, 6, 15,
                new MnemonicLabel("Y 值输入区域(Y):", 'Y'),
                ToolbarMetrics.labelWidth, this);

        secondaryInput = new FormulaField("", 118, true);
        secondaryInput.bindTo(inputPanel, 6, rowY,
                new MnemonicLabel("X 值输入区域(X):", 'X'),
                ToolbarMetrics.labelWidth, this);

        int afterCheckY = offsetY(rowY, 0);
        markCheckBox = new IconCheckBox("标志(L)", false, 'L', this);
        markCheckBox.showAt(inputPanel, 6, afterCheckY);

        // The constant-zero box and the alpha field are shifted right by the measured width of the
        // linear-fit-plot caption plus 8.
        constantZeroBox = new IconCheckBox("常数为零(Z)", false, 'Z', this);
        constantZeroBox.showAt(inputPanel, 6 + ComponentUtil2.measureAndTruncate(
                "线性拟合图(I)", ThemeManager.defaultFont, 0, 0) + 8, afterCheckY);

        int alphaY = offsetY(afterCheckY, 0);
        alphaField = new InputField("", 44);
        alphaField.added(inputPanel,
                6 + ComponentUtil2.measureAndTruncate("线性拟合图(I)", ThemeManager.defaultFont, 0, 0) + 8,
                alphaY);
        alphaField.addWithLabel(inputPanel, 6, alphaY,
                new MnemonicLabel("α(A):", 'A'),
                ComponentUtil2.measureAndTruncate("α(A):", ThemeManager.defaultFont, 0, 0) + 8, this);

        panelHeight = offsetY(alphaY, 2);
        panelWidth = fieldX + 118 + 8;

        // Sub-panels span label column plus field width. With the starting height of 84, the
        // residual panel sits at y 84 and the normal panel at 148 (84 + 61 + 3), and
        // outputPanelHeight grows by 111 to 195.
        int columnWidth = ToolbarMetrics.labelWidth + 118;
        int residualHeight = 61;
        residualPanel = new BasePanel("残差", columnWidth, residualHeight);
        residualPanel.added(outputPanel, 6, outputPanelHeight);

        // Residual options form a 2 by 2 grid: left column at x 6, right column at 6 + labelWidth,
        // rows at y 15 and 32.
        residualBox = new IconCheckBox("残差(R)", false, 'R', this);
        residualBox.showAt(residualPanel, 6, 15);
        residualPlotBox = new IconCheckBox("残差图(D)", false, 'D', this);
        residualPlotBox.showAt(residualPanel, 6 + ToolbarMetrics.labelWidth, 15);
        standardResidualBox = new IconCheckBox("标准残差(T)", false, 'T', this);
        standardResidualBox.showAt(residualPanel, 6, 32);
        linearFitPlotBox = new IconCheckBox("线性拟合图(I)", false, 'I', this);
        linearFitPlotBox.showAt(residualPanel, 6 + ToolbarMetrics.labelWidth, 32);

        int normalHeight = 38;
        normalPanel = new BasePanel("正态分布", columnWidth, normalHeight);
        normalPanel.added(outputPanel, 6, outputPanelHeight + residualHeight + 3);
        normalProbPlotBox = new IconCheckBox("正态概率图(N)", false, 'N', this);
        normalProbPlotBox.showAt(normalPanel, 6, 15);

        outputPanelHeight += residualHeight + normalHeight + 12;
    }


    /**
     * One input-range field at y 15, shared by types 0 to 3; their layouts continue at y 38.
     */
    private void buildInputArea() {
        primaryInput = new FormulaField("", 118, 48);
        primaryInput.bindTo(inputPanel, 6, 15,
                new MnemonicLabel("输入区域(I):", 'I'),
                ToolbarMetrics.labelWidth, this);
    }

    /**
     * Steps 0, 1 and 2 add 23, 20 and 29 pixels; any other step returns y unchanged. Step 2 is
     * used to turn the last row into the panel height.
     */
    private int offsetY(int y, int step) {
        switch (step) {
            case 0:
                y += 23;
                break;
            case 1:
                y += 20;
                break;
            case 2:
                y += 29;
                break;
        }
        return y;
    }

    /**
     * Restores settings saved by saveAndRun. Each getter here pairs with a setter there, so a new
     * option must be written and read in both places.
     */
    private void loadResult(AnalysisSettings settings) {
        DoorEvent leftLabel = settings.getLeftLabel();
        if (leftLabel == null) {
            primaryInput.setText("");
        } else {
            primaryInput.setText(describeRange(this.appContext, leftLabel, settings, 1));
        }

        // isAutoFit records row grouping, so columnOption is selected for the opposite value.
        if (analysisType == 4 || analysisType == 5) {
            DoorEvent rightLabel = settings.getRightLabel();
            secondaryInput.setText(describeRange(this.appContext, rightLabel, settings, 2));
        } else if (analysisType == 0 || analysisType == 3) {
            columnOption.setSelected(!settings.isAutoFit());
            rowOption.setSelected(settings.isAutoFit());
        }

        // Type 1 keeps rows-per-sample in lineWidth; the value is cut to an int, so 4.0 shows as
        // 4.
        if (analysisType == 1) {
            rowCountField.setText(Integer.toString((int) settings.getLineWidth()));
        } else {
            markCheckBox.setSelected(settings.isBordered());
        }

        if (analysisType != 3) {
            alphaField.setText(NumberFormatter.format(settings.getScale()));
        }

        // The output choice is decided in order: an output range selects index 0, the new-document
        // flag then overrides it with index 2, and only when neither is set is the new sheet
        // (index 1) chosen with its saved name. Field enable states match those selected() sets
        // for the same index.
        DoorEvent topLabel = settings.getTopLabel();
        if (topLabel != null) {
            outputGroup.selectIndex(0);
            outputRangeField.setText(describeRange(this.appContext, topLabel, settings, 3));
            outputRangeField.setEnabled(true);
            newSheetNameField.setEnabled(false);
        }

        if (settings.isHeaderVisible()) {
            outputGroup.selectIndex(2);
            outputRangeField.setEnabled(false);
            newSheetNameField.setEnabled(false);
        }

        if (settings.getTopLabel() == null && !settings.isHeaderVisible()) {
            outputGroup.selectIndex(1);
            outputRangeField.setEnabled(false);
            newSheetNameField.setEnabled(true);
            if (settings.getCaption() != null) {
                newSheetNameField.setText(settings.getCaption());
            }
        }

        // Regression flags reuse general settings properties: grid visible is constant zero,
        // legend is residuals, axis is residual plot, ticks are standard residuals, labels are the
        // line-fit plot and highlighted is the normal plot.
        if (analysisType == 5) {
            constantZeroBox.setSelected(settings.isGridVisible());
            residualBox.setSelected(settings.isShowLegend());
            residualPlotBox.setSelected(settings.isShowAxis());
            standardResidualBox.setSelected(settings.isShowTicks());
            linearFitPlotBox.setSelected(settings.isShowLabels());
            normalProbPlotBox.setSelected(settings.isHighlighted());
        }
    }

    // Builds the reference text, qualified with book or sheet name when the range lies outside the current sheet;
    // falls back to the saved text when the workbook or sheet is no longer available
    private String describeRange(AppSystem appSystem, DoorEvent range, AnalysisSettings settings, int index) {
        // The workbook is looked up through StatisticalAnalysis and the sheet only when a workbook
        // was found; both must exist to rebuild the text.
        IWorkbook workbook = dataHelper.findWorkbook(appSystem, range);
        Sheet sheet = null;

        if (workbook != null) {
            sheet = workbook.getSheet(range.getSheetIndex(appSystem));
        }

        if (workbook != null && sheet != null) {
            String bookName = range.getBookName();
            String fileName = range.getFilePath();
            String sheetName = sheet.getName();
            // Width and height are inclusive spans: columns 2 to 4 and rows 0 to 9 give 3 by 10.
            String rangeText = SheetUtil.formatRange(range.getStartColumn(), range.getStartRow(),
                    range.getEndColumn() - range.getStartColumn() + 1,
                    range.getEndRow() - range.getStartRow() + 1);

            // Identity comparisons: a range in another workbook gets its path, its book name in
            // brackets and its sheet name quoted before '!'; a range on another sheet of the
            // owner's workbook gets only the quoted sheet name; one on the owner's current sheet
            // gets the bare range.
            if (workbook != this.owner.appContext) {
                StringBuffer buffer = new StringBuffer("'");
                buffer.append(fileName);
                buffer.append("[");
                buffer.append(bookName);
                buffer.append("]");
                buffer.append(sheetName);
                buffer.append("'!");
                buffer.append(rangeText);
                return buffer.toString();
            }

            if (sheet != this.owner.bookContext) {
                StringBuffer buffer = new StringBuffer("'");
                buffer.append(sheetName);
                buffer.append("'!");
                buffer.append(rangeText);
                return buffer.toString();
            }

            return rangeText;
        }

        // Picks the text saved on the last successful run: 1 the first input, 2 the second input,
        // anything else the output range.
        switch (index) {
            case 1:
                return settings.getPattern();
            case 2:
                return settings.getLegend();
            default:
                return settings.getNote();
        }
    }

    /**
     * Cancel returns to the owner dialog. OK checks input range, row count and alpha in that
     * order, and each failure leaves the dialog open on the offending field. It then hides the
     * dialog and runs the type-specific checks before saveAndRun.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == altButton) {
            close();
            this.owner.setVisible(true);
        }

        if (source == defaultButton) {
            DoorEvent targetRange;
            AnalysisSettings settings = new AnalysisSettings();
            targetRange = null;

            // The text is parsed against the owner's current sheet; if parsing fails, this method
            // only refocuses the field and shows no message. A null text leaves targetRange null
            // for saveAndRun.
            if (primaryInput.getText() != null) {
                targetRange = AutoFill.fromFormulaQuiet(primaryInput.editor.getText(), this.owner.bookContext);
                if (targetRange == null) {
                    primaryInput.editor.requestFocus();
                    return;
                }
                // A range typed without a book is tied to the owner's workbook before it is
                // checked and saved.
                applyCurrentSheet(targetRange);

                if (dataHelper.isInvalidRange(targetRange)) {
                    MessageDialog.showErrorCode("w11376");
                    primaryInput.editor.requestFocus();
                    return;
                }
            }

            // A non-blank row count is checked as number text; result 13 is the value treated as
            // rejected here and for alpha.
            if (analysisType == 1 && !isBlank(rowCountField.getText())) {
                int checkResult = dataHelper.checkNumericText(this.owner.appContext.getDocument().getAppSystem(), rowCountField.getText());
                if (checkResult == 13) {
                    MessageDialog.showErrorCode("w11333");
                    rowCountField.requestFocus();
                    return;
                }
            }

            // A blank alpha is checked as 0.05, the same default saveAndRun stores.
            if (analysisType != 3) {
                String alphaText = alphaField.getText();
                if (isBlank(alphaText)) {
                    alphaText = "0.05";
                }

                if (dataHelper.checkNumericText(this.owner.appContext.getDocument().getAppSystem(), alphaText) == 13) {
                    MessageDialog.showErrorCode("w11331");
                    alphaField.requestFocus();
                    return;
                }
            }

            // From here the dialog is hidden: each later failure path calls setVisible(true) to
            // bring it back, while success closes it in saveAndRun.
            setVisible(false);
            switch (analysisType) {
                case 0:
                    // Orientation is analysisType + 1 in every case; regression (5) stores 6.
                    settings.setOrientation(1);
                    saveAndRun(this.owner.appContext.getDocument().getAppSystem(), settings, targetRange);
                    break;
                case 1:
                    settings.setOrientation(2);
                    // Row count is required for type 1. A null text and a whitespace-only text get
                    // different messages, and the whitespace case queues a focus task to run after
                    // the message.
                    if (rowCountField.getText() == null) {
                        MessageDialog.showErrorCode("w11335");
                        setVisible(true);
                        return;
                    } else if (rowCountField.getText().trim().length() == 0) {
                        MessageDialog.showErrorCode("w11406");
                        SwingUtilities.invokeLater(new FocusPrimaryInput(this));
                        setVisible(true);
                        return;
                    }
                    saveAndRun(this.appContext, settings, targetRange);
                    break;
                case 2:
                    settings.setOrientation(3);
                    saveAndRun(this.appContext, settings, targetRange);
                    break;
                case 4:
                    settings.setOrientation(5);
                    saveAndRun(this.appContext, settings, targetRange);
                    break;
                case 5:
                    settings.setOrientation(6);
                    // Regression refuses overlapping Y and X ranges, using the values the two
                    // fields evaluate to; if either is null, rangesOverlap reports no overlap.
                    if (rangesOverlap((DoorEvent) primaryInput.evaluate(), (DoorEvent) secondaryInput.evaluate())) {
                        MessageDialog.showErrorCode("w11382");
                        SwingUtilities.invokeLater(new FocusTitlePanel(this));
                        setVisible(true);
                        return;
                    }

                    saveAndRun(this.appContext, settings, targetRange);
                    break;
                case 3:
                    settings.setOrientation(4);
                    saveAndRun(this.appContext, settings, targetRange);
                    break;
            }
        }
    }

    private boolean rangesOverlap(DoorEvent first, DoorEvent second) {
        // Two ranges overlap only when they share file path, book name and sheet index and their
        // row and column spans intersect, with bounds inclusive. Example: A1:B5 and B3:C8 share
        // B3:B5 and overlap; A1:B5 and C1:D5 do not.
        // (a book not saved yet has no path: null paths are equal)
        if (first != null && second != null
                && java.util.Objects.equals(first.getFilePath(), second.getFilePath())
                && java.util.Objects.equals(first.getBookName(), second.getBookName())
                && first.getSheetIndex(this.appContext) == second.getSheetIndex(this.appContext)
                && first.getStartRow() <= second.getEndRow()
                && first.getStartColumn() <= second.getEndColumn()
                && first.getEndRow() >= second.getStartRow()
                && first.getEndColumn() >= second.getStartColumn()) {
            return true;
        }
        return false;
    }

    /**
     * When the range names no book (null or empty), fills in file path and book name from the
     * owner's workbook. The range is changed in place, and a null range is ignored.
     */
    private void applyCurrentSheet(DoorEvent range) {
        if (range != null && isBlank(range.getBookName())) {
            range.setFilePath(this.owner.appContext.getFilePath());
            range.setBookName(this.owner.appContext.getBookName());
        }
    }

    /**
     * Packs the dialog into settings and runs them through checkAndRun. Only on -1 does it keep
     * the raw field texts for describeRange's fallback, store the settings for the next opening
     * and close both dialogs. On any other result nothing is stored, so the next opening still
     * shows the previous successful settings.
     */
    private void saveAndRun(AppSystem appSystem, AnalysisSettings settings, DoorEvent range) {
        settings.setLeftLabel(range);

        // columnIndex records the choice as 1 range, 2 new sheet, 3 new document; loadResult
        // restores the choice from the output range, caption and new-document flag, not from this
        // index.
        if (outputAreaOption.isSelected()) {
            settings.setColumnIndex(1);
            // read as the input range is (sheets by id, as StatisticalAnalysis looks them up)
            DoorEvent topLabel = AutoFill.fromFormulaQuiet(outputRangeField.getText(), this.owner.bookContext);
            applyCurrentSheet(topLabel);
            settings.setTopLabel(topLabel);
        } else if (newSheetOption.isSelected()) {
            settings.setColumnIndex(2);
            settings.setCaption(newSheetNameField.getText());
        } else if (newDocOption.isSelected()) {
            settings.setColumnIndex(3);
            settings.setHeaderVisible(true);
        }

        settings.setFormat(this.owner.appContext);
        // Type 1 stores its row count as an evaluated number and always marks labels on.
        if (analysisType == 1) {
            settings.setLineWidth(FormulaEvaluator.evaluateText(rowCountField.getText()));
            settings.setBordered(true);
        } else {
            settings.setBordered(markCheckBox.isSelected());
        }

        // Types 0 and 3 store row grouping as autoFit; types 4 and 5 need a parsed second range
        // before anything runs.
        if (analysisType == 0 || analysisType == 3) {
            settings.setAutoFit(rowOption.isSelected());
        } else if (analysisType == 4 || analysisType == 5) {
            DoorEvent rightLabel = AutoFill.fromFormulaQuiet(secondaryInput.getText(), this.owner.bookContext);
            // A second range left empty or not parsed has had its message: the dialog comes back.
            if (rightLabel == null) {
                SwingUtilities.invokeLater(() -> secondaryInput.editor.requestFocus());
                setVisible(true);
                return;
            }
            applyCurrentSheet(rightLabel);
            settings.setRightLabel(rightLabel);

            if (analysisType == 5) {
                settings.setGridVisible(constantZeroBox.isSelected());
                settings.setShowAxis(residualPlotBox.isSelected());
                settings.setShowLegend(residualBox.isSelected());
                settings.setShowTicks(standardResidualBox.isSelected());
                settings.setShowLabels(linearFitPlotBox.isSelected());
                settings.setHighlighted(normalProbPlotBox.isSelected());
            }
        }

        // A blank alpha becomes 0.05; otherwise the text is evaluated as a value.
        if (analysisType != 3) {
            settings.setScale(isBlank(alphaField.getText()) ? 0.05 : FormulaEvaluator.evaluateWith(alphaField.getText(), null, 1));
        }

        // The active sheet index is taken before the run so checkAndRun can switch the view back
        // to that sheet afterwards.
        int activeSheet = this.owner.appContext.getActiveSheetIndex();
        if (checkAndRun(appSystem, settings, activeSheet) == -1) {
            dataHelper.prepareRun();
            // Raw texts are kept so loadResult can still show them when the ranges' workbook or
            // sheet is no longer found.
            settings.setPattern(primaryInput.getText());
            if (analysisType == 4 || analysisType == 5) {
                settings.setLegend(secondaryInput.getText());
            }
            settings.setNote(outputRangeField.getText());
            setSavedResult(settings);
            this.owner.close();
            close();
        }
    }

    /**
     * Only null and the empty string count as blank; a text of spaces does not, so it goes on to
     * the numeric checks.
     */
    private boolean isBlank(String text) {
        if (text != null && !text.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * Stores into the slot for the current type; any value outside 0 to 4 lands in the regression
     * slot.
     */
    protected void setSavedResult(AnalysisSettings result) {
        switch (analysisType) {
            case 0:
                singleFactorResult = result;
                break;
            case 1:
                repeatableResult = result;
                break;
            case 2:
                twoFactorResult = result;
                break;
            case 3:
                correlationResult = result;
                break;
            case 4:
                ftestResult = result;
                break;
            default:
                regressionResult = result;
                break;
        }
    }

    // Runs the analysis and reports its result code; -1 means it completed and the dialog may close
    private int checkAndRun(AppSystem appSystem, AnalysisSettings settings, int sheetIndex) {
        // The view is switched back to the saved sheet right after validateRun, before any message
        // is shown.
        int resultCode = dataHelper.validateRun(appSystem, settings);
        appSystem.getViewManager().activateSheet(this.owner.appContext.getDocument(), this.owner.appContext.getSheet(sheetIndex));
        int messageResult = -1;
        // Cases that break keep the message's return value, and the code after the switch reopens
        // the dialog when that value is not -1. Cases that return reopen the dialog themselves
        // with a queued focus task. A code not listed, such as 0, leaves -1 and counts as a
        // completed run.
        switch (resultCode) {
            case 1: {
                int answer = MessageDialog.showErrorCode("w11321");
                SwingUtilities.invokeLater(new FocusOptionalPanel(this));
                setVisible(true);
                return answer;
            }
            case 2:
                messageResult = MessageDialog.showErrorCode("w11322");
                break;
            case 3:
                messageResult = MessageDialog.showErrorCode("w11323");
                break;
            case 4:
                messageResult = MessageDialog.showErrorCode("w11324");
                break;
            case 5:
                MessageDialog.showErrorCode("w11389");
                SwingUtilities.invokeLater(new FocusA1Panel(this));
                setVisible(true);
                return 1;
            // This case returns -1 after its message, so saveAndRun treats the run as complete and
            // closes both dialogs.
            case 6:
                MessageDialog.showErrorCode("w11390");
                return messageResult;
            // The answer decides the outcome: 1 reopens the dialog for editing, 0 becomes -1 so
            // the run counts as complete, and any other answer is returned unchanged.
            case 7:
                int choice = MessageDialog.showErrorCode("w21325");
                if (choice == 1) {
                    SwingUtilities.invokeLater(new FocusEditorTwo(this));
                    setVisible(true);
                } else if (choice == 0) {
                    choice = -1;
                }
                return choice;
            case 8: {
                int answer = MessageDialog.showErrorCode("w11326");
                SwingUtilities.invokeLater(new FocusEditorThree(this));
                setVisible(true);
                return answer;
            }
            case 9:
                messageResult = MessageDialog.showErrorCode("w11327");
                break;
            case 10:
                messageResult = MessageDialog.showErrorCode("w11328");
                break;
            case 11:
                messageResult = MessageDialog.showErrorCode("w11329");
                break;
            case 12:
                messageResult = MessageDialog.showErrorCode("w11330");
                break;
            case 13:
                messageResult = MessageDialog.showErrorCode("w11331");
                break;
            case 14: {
                int answer = MessageDialog.showErrorCode("w11332");
                SwingUtilities.invokeLater(new FocusA2Panel(this));
                setVisible(true);
                return answer;
            }
            case 15: {
                int answer = MessageDialog.showErrorCode("w11333");
                SwingUtilities.invokeLater(new FocusA3Panel(this));
                setVisible(true);
                return answer;
            }
            case 16: {
                int answer = MessageDialog.showErrorCode("w11334");
                SwingUtilities.invokeLater(new FocusA3Alternate(this));
                setVisible(true);
                return answer;
            }
            case 17: {
                int answer = MessageDialog.showErrorCode("w11335");
                SwingUtilities.invokeLater(new FocusSecondaryInput(this));
                setVisible(true);
                return answer;
            }
            case 18:
                messageResult = MessageDialog.showErrorCode("w11336");
                break;
            case 19:
                messageResult = MessageDialog.showErrorCode("w11337");
                break;
            case 20:
                messageResult = MessageDialog.showErrorCode("w11338");
                break;
            case 21:
                messageResult = MessageDialog.showErrorCode("w11342");
                break;
            case 22:
                messageResult = MessageDialog.showErrorCode("w11383");
                break;
            case 23:
                messageResult = MessageDialog.showErrorCode("w11386");
                break;
            case 24:
                messageResult = MessageDialog.showErrorCode("w11384");
                break;
            case 25:
                messageResult = MessageDialog.showErrorCode("w11385");
                break;
            case 26:
                messageResult = MessageDialog.showErrorCode("w11388");
                break;
            case 27:
                messageResult = MessageDialog.showErrorCode("w11391");
                break;
            case 28: {
                int answer = MessageDialog.showErrorCode("w11409");
                SwingUtilities.invokeLater(new FocusEditorOne(this));
                setVisible(true);
                return answer;
            }
            case 29:
                messageResult = MessageDialog.showErrorCode("w11414");
                break;
        }

        // A break case whose message returned -1 leaves the dialog hidden and lets saveAndRun
        // close it.
        if (messageResult != -1) {
            SwingUtilities.invokeLater(new FocusTitleEditor(this));
            setVisible(true);
        }
        return messageResult;
    }

    /**
     * Runs when either radio group changes. Focus first moves to the input field, then the current
     * fields are re-checked so errors show as soon as the user moves on. The checks only show
     * messages; the selection change still goes through.
     */
    @Override
    public void selected(RadioGroup radioGroup, int index) {
        primaryInput.editor.requestFocus();
        int messageResult = -1;

        // For type 1, an empty row count is skipped and a whitespace-only one becomes "0". A
        // rejected one (result 13) shows its message and suppresses the range and alpha checks.
        if (analysisType == 1) {
            String rowCountText = rowCountField.getText();
            if (rowCountText != null && rowCountText.length() > 0) {
                if (rowCountText.trim().length() == 0) {
                    rowCountField.setText("0");
                } else if (dataHelper.checkNumericText(this.owner.appContext.getDocument().getAppSystem(), rowCountText) == 13) {
                    messageResult = MessageDialog.showErrorCode("w11333");
                    rowCountField.requestFocus();
                }
            }
        }

        if (messageResult == -1) {
            // The input is flagged only when its text evaluates to a range; alpha here is rejected
            // on any nonzero check result.
            if (primaryInput.getText() != null && primaryInput.evaluate() != null && dataHelper.isInvalidRange((DoorEvent) primaryInput.evaluate())) {
                MessageDialog.showErrorCode("w11376");
                primaryInput.editor.requestFocus();
            }

            if (analysisType != 3
                    && !isBlank(alphaField.getText())
                    && dataHelper.checkNumericText(this.owner.appContext.getDocument().getAppSystem(), alphaField.getText()) != 0) {
                MessageDialog.showErrorCode("w11331");
                alphaField.requestFocus();
            }
        }

        // Index 0 is the column option, so column grouping labels the first row and row grouping
        // the first column. The box is placed again at its own y after the caption changes.
        if ((analysisType == 0
                || analysisType == 3)
                && radioGroup == groupOptions) {
            markCheckBox.setText(radioGroup.getSelectedIndex() == 0 ? "标志位于第一行(L)" : "标志位于第一列(L)");
            markCheckBox.showAt(inputPanel, 6, markCheckBox.getY());
        }

        // Enable states follow the chosen output: the range field for index 0, the sheet-name
        // field for index 1, neither for a new document.
        if (radioGroup == outputGroup) {
            switch (radioGroup.getSelectedIndex()) {
                case 0:
                    outputRangeField.setEnabled(true);
                    newSheetNameField.setEnabled(false);
                    outputRangeField.editor.requestFocus();
                    break;
                case 1:
                    outputRangeField.setEnabled(false);
                    newSheetNameField.setEnabled(true);
                    newSheetNameField.requestFocus();
                    break;
                default:
                    outputRangeField.setEnabled(false);
                    newSheetNameField.setEnabled(false);
                    break;
            }
        }
    }

    @Override
    protected void processWindowEvent(WindowEvent event) {
        super.processWindowEvent(event);
        // 201 is WindowEvent.WINDOW_CLOSING, so closing the window from its frame acts like Cancel
        // and shows the owner dialog again.
        if (event.getID() == 201) {
            close();
            this.owner.setVisible(true);
        }
    }
}

/*
 * Runs the spreadsheet's data analysis commands. It reads the numeric input ranges named by the
 * settings into per-group arrays and checks them and the output target. It then writes a one-way
 * ANOVA, a two-factor ANOVA with or without replication, a correlation matrix, a two-sample F-test
 * or a linear regression report as cell values with borders. For regression it can add residual
 * and percentile tables and charts. A caller first runs analyze (or validateRun), which fills
 * matrixA and matrixB, sizes the output block and picks the target sheet and origin; only when
 * that returns 0 should writeOutput (or prepareRun) run, because it reads all of that state.
 * Problems are reported as integer codes, with 0 meaning success.
 */
package app.stats.analysis;

import app.sheet.cellvalue.ChartContent;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.dialog3.FileCopier;
import app.dnd.ChangeEventFactory;
import app.formula.shared.SharedFormula;
import app.door.check.DoorCheck;
import app.formula.eval.DoorHitUtil;
import app.calc.Recalc;
import app.formula2.FormulaEvaluator;
import app.stats.analysis.StatFunctions;
import app.editor2.SheetLayout;
import app.editor2.SheetView;
import app.solid.image.CellStyle;
import app.sheet.util.BooleanConverter;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import emo.chart.dialog.wizard.ChartBuilder;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.event.DoorEvent;
import emo.doors.value.ErrorValue;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.cellops.SheetServices;
import emo.ss1.cellops.StyleOps;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * Writes the data analysis reports (ANOVA, correlation, F-test, regression) to a sheet.
 * The checking methods return 0 or an error code for the caller.
 */
public class StatisticalAnalysis {

    /**
     * Analysis kinds matched against getOrientation of the settings. As final fields with constant
     * initialisers they are constant variables, so the switches can use them as case labels.
     * loadData compares the literals 2 and 3, which equal TYPE_TWO_WAY_REPLICATED and
     * TYPE_TWO_WAY_ANOVA.
     */
    public final int TYPE_ONE_WAY_ANOVA = 1;
    public final int TYPE_TWO_WAY_REPLICATED = 2;
    public final int TYPE_TWO_WAY_ANOVA = 3;
    public final int TYPE_CORRELATION = 4;
    public final int TYPE_VARIANCE_TEST = 5;
    public final int TYPE_REGRESSION = 6;

    /**
     * Application passed to the constructor. The style factories and placeChart use it, while most
     * other methods take an AppSystem argument instead.
     */
    private AppSystem app;
    /**
     * Settings of the current run, stored by analyze and read by every later step; loadData also
     * writes its auto-fit flag back into it.
     */
    private AnalysisSettings options;
    /**
     * Analysis kind chosen by analyze; it selects the sizing rules in checkInputs and the writer
     * in writeOutput.
     */
    private int analysisType;
    // one row per group; the last element of a row is the count of numeric cells
    private double[][] matrixA;
    /**
     * Second input, filled by loadData only for the F-test (the second sample) and for regression
     * (one group per X column); same layout as matrixA.
     */
    private double[][] matrixB;
    /**
     * Workbook that receives the report, chosen by selectSource; drawLine, the selection and the
     * recalculation in writeOutput all go through it.
     */
    private IWorkbook sheetModel;
    /**
     * The output sheet and the report's top-left cell (startRow, startCol) are all set together by
     * selectSource, before validateSheetRange and the writers use them.
     */
    private Sheet sheet;
    private int startRow;
    private int startCol;
    /**
     * Height and width of the report block, set by checkInputs per analysis type; writeOutput
     * derives the last row and column as start plus span minus one.
     */
    private int outputRowSpan;
    private int outputColSpan;
    /**
     * Distribution and fitting routines (fDist, fInv, tDist, tInv, linest, trend) shared by all
     * the writers.
     */
    private StatFunctions calculator;

    /**
     * Only app and the calculator are set here; every other field waits for analyze.
     */
    public StatisticalAnalysis(AppSystem app) {
        this.app = app;
        calculator = new StatFunctions();
    }

    /**
     * Validates one run. It loads the input ranges into matrixA and, where needed, matrixB, then
     * checks shapes and the output target. Returns 0 when writeOutput may run, else the first
     * error code met.
     */
    public int analyze(AppSystem app, AnalysisSettings options) {
        int result = 0;
        this.options = options;
        analysisType = this.options.getOrientation();

        switch (analysisType) {
            case TYPE_ONE_WAY_ANOVA:
            case TYPE_TWO_WAY_REPLICATED:
            case TYPE_TWO_WAY_ANOVA:
            case TYPE_CORRELATION:
                result = loadData(app, true);
                break;
            case TYPE_VARIANCE_TEST:
            case TYPE_REGRESSION:
                // The F-test and regression need a second range. It is read only when the first
                // load succeeded, so an error from the left range is never hidden by one from the
                // right.
                result = loadData(app, true);
                if (result == 0) {
                    result = loadData(app, false);
                }
                break;
        }

        // checkInputs reads matrixA and matrixB, so it runs only after every load returned 0.
        return result != 0 ? result : checkInputs(app);
    }

    /**
     * Sizes the output block for the analysis type and applies that type's shape rules to the
     * loaded matrices. It then picks the target through selectSource and checks it with
     * validateSheetRange; the spans must be set first because that check uses them.
     */
    private int checkInputs(AppSystem app) {
        // Correlation is the only type that ignores the significance level from getScale; every
        // other type rejects values outside 0 to 1 with 14. The ends 0 and 1 themselves pass.
        if (analysisType != TYPE_CORRELATION && isAlphaOutOfRange()) {
            return 14;
        }

        int groupCount = matrixA.length;
        switch (analysisType) {
            case TYPE_ONE_WAY_ANOVA:
                // One-way layout: a title, the summary header at +3, one row per group, then the
                // ANOVA table ending 11 rows after the first group's header. Example: 3 groups
                // give 15 rows starting at startRow.
                outputColSpan = 7;
                outputRowSpan = 12 + groupCount;
                break;
            case TYPE_TWO_WAY_ANOVA: {
                // Index of the count slot, which equals the number of value positions in each row.
                int countColumn = matrixA[0].length - 1;
                for (int i = groupCount - 1; i >= 0; i--) {
                    // Without replication every row must be full. A count below the number of
                    // positions means a blank cell, reported as 2.
                    if (matrixA[i][countColumn] != countColumn) {
                        return 2;
                    }
                }
                // Two-factor layout with one summary row per data row and per value column.
                // Example: 3 rows and 4 value columns give 13 + 3 + 4 = 20 rows, the last being
                // the total row of the ANOVA table.
                outputColSpan = 7;
                outputRowSpan = 13 + groupCount + countColumn;
                break;
            }
            case TYPE_TWO_WAY_REPLICATED: {
                int countColumn = matrixA[0].length - 1;
                // Rows per sample come from getLineWidth and must be a positive whole number: zero
                // or less gives 16, a fraction gives 15.
                double rowsPerSample = options.getLineWidth();
                if (rowsPerSample <= 0.0d) {
                    return 16;
                }
                if (((long) rowsPerSample) != rowsPerSample) {
                    return 15;
                }
                // The data rows must split evenly into samples. Example: 6 rows at 2 per sample
                // give 3 samples; at 4 per sample the quotient 1.5 is rejected with 17.
                double sampleCount = groupCount / rowsPerSample;
                if (((long) sampleCount) != sampleCount) {
                    return 17;
                }
                for (int i = 0; i < groupCount; i++) {
                    if (matrixA[i][countColumn] != countColumn) {
                        return 2;
                    }
                }
                // The width is a label column, the value columns and a total column, but never
                // less than the 7 columns of the ANOVA table. The height is 18 fixed rows plus 6
                // per sample block, so 3 samples give 36 rows.
                outputColSpan = Math.max(7, countColumn + 2);
                outputRowSpan = 18 + 6 * (int) sampleCount;
                break;
            }
            case TYPE_CORRELATION:
                // Correlation output is square: one label row and column plus one per group, so 4
                // groups give a 5 by 5 block.
                outputColSpan = groupCount + 1;
                outputRowSpan = outputColSpan;
                break;
            case TYPE_VARIANCE_TEST:
                // Fixed F-test block: a title, a blank row, the label row and seven statistic
                // rows, over a label column and one column per sample.
                outputColSpan = 3;
                outputRowSpan = 10;
                break;
            case TYPE_REGRESSION: {
                // Regression: matrixA holds the single Y group, so the slot after its values is
                // its numeric count. That count must equal the number of observations, which means
                // no blank Y cells.
                double[] yValues = matrixA[0];
                int observationCount = yValues.length - 1;
                if (yValues[observationCount] != observationCount) {
                    return 2;
                }
                // matrixB has one group per X variable. Its count-slot index is the number of X
                // rows, which must match the Y rows, else 24.
                int variableCount = matrixB.length;
                int xCountColumn = matrixB[0].length - 1;
                if (observationCount != xCountColumn) {
                    return 24;
                }
                // A square X block is rejected with 25 when the isGridVisible flag is off; that
                // flag also selects the constant argument passed to linest later.
                if (variableCount == xCountColumn && !options.isGridVisible()) {
                    return 25;
                }
                // There must be at least as many observations as variables, plus one more when the
                // flag is off and an intercept is fitted. Example: 3 variables with an intercept
                // need 4 or more rows, else 20.
                if (observationCount < variableCount + (options.isGridVisible() ? 0 : 1)) {
                    return 20;
                }
                // Every X column must be full, checked from the last variable back.
                for (int i = variableCount - 1; i >= 0; i--) {
                    if (matrixB[i][xCountColumn] != observationCount) {
                        return 2;
                    }
                }
                // 17 rows cover the summary statistics, the ANOVA table, the coefficient header
                // and the intercept, plus one row per variable. Any residual or percentile option
                // adds 6 rows (spacing, caption and header) plus one per observation. Example: 2
                // variables and 10 observations give 19 rows, or 35 with those tables.
                outputRowSpan = 17 + variableCount + ((options.isShowLegend() || options.isShowAxis() || options.isShowTicks()
                        || options.isShowLabels() || options.isHighlighted()) ? 6 + observationCount : 0);
                outputColSpan = 9;
                break;
            }
        }

        // Target selection comes last because it may insert a sheet or create a document;
        // validateSheetRange then needs both the spans and the origin that selectSource sets.
        int returnValue = selectSource(app);
        return returnValue == 0 ? validateSheetRange(app) : returnValue;
    }

    /**
     * Writes the report that analyze prepared into the chosen target, adds borders, shows and
     * selects the result, recalculates the block and records the change for undo. It reads
     * matrixA, matrixB, the spans and the origin, so it must follow a successful analyze.
     */
    public int writeOutput() {
        CompoundEdit ce = new CompoundEdit();
        int result = 0;
        int rowEnd = startRow + outputRowSpan - 1;
        int colEnd = startCol + outputColSpan - 1;
        // The range edit over the whole output block joins the compound edit before any cell is
        // written, so it is created while the block still holds its earlier contents.
        ce.addEdit(sheet.createRangeEdit(startRow, startCol, rowEnd, colEnd, 4));
        switch (analysisType) {
            case TYPE_ONE_WAY_ANOVA:
                result = writeOneWayAnova(app);
                break;
            case TYPE_TWO_WAY_REPLICATED:
                result = writeReplicatedAnova(app);
                break;
            case TYPE_TWO_WAY_ANOVA:
                result = writeTwoWayAnova(app);
                break;
            case TYPE_CORRELATION:
                result = writeCorrelationMatrix(app);
                break;
            case TYPE_VARIANCE_TEST:
                result = writeVarianceTest();
                break;
            case TYPE_REGRESSION:
                result = writeRegressionReport();
                break;
        }
        // Only the regression writer can fail here, with 20 when linest gives no result. The
        // method then returns at once, before the borders and the selection.
        if (result != 0) {
            return result;
        }

        // Regression draws its own borders inside writeRegressionReport. For the other types the
        // border rows below are offsets from rowEnd that mirror the writers' layouts.
        if (analysisType != TYPE_REGRESSION) {
            CellStyle style1 = createGridStyle();
            CellStyle style2 = createPlainStyle();
            switch (analysisType) {
                case TYPE_ONE_WAY_ANOVA:
                    // One-way example at startRow 0 with 3 groups: rowEnd is 14, so borders fall
                    // under the header row 3, the last group row 6, the ANOVA header row 10 and
                    // the total row 14.
                    drawLine(startRow + 3, startCol, startRow + 3, startCol + 4, style1);
                    drawLine(rowEnd - 8, startCol, rowEnd - 8, startCol + 4, style2);
                    drawLine(rowEnd - 4, startCol, rowEnd - 4, colEnd, style1);
                    drawLine(rowEnd, startCol, rowEnd, colEnd, style2);
                    break;
                case TYPE_TWO_WAY_REPLICATED: {
                    CellStyle markStyle = createHighlightStyle();
                    // lastCol is the summary's total column, one past the last value column,
                    // because matrixA rows also carry the count slot.
                    int lastCol = startCol + matrixA[0].length;
                    int limit = outputRowSpan - 15;
                    // Offsets 3, 9, 15 and so on hit the label row of each sample block. The limit
                    // outputRowSpan - 15 equals 3 + 6 per sample, so the loop stops after the last
                    // sample.
                    for (int offset = 3; offset < limit; offset += 6) {
                        drawLine(startRow + offset, startCol, startRow + offset, lastCol, markStyle);
                    }
                    // rowEnd - 14 is the label row of the overall total block, which has no total
                    // column, hence lastCol - 1.
                    drawLine(rowEnd - 14, startCol, rowEnd - 14, lastCol - 1, markStyle);
                    drawLine(startRow + 2, startCol, startRow + 2, lastCol, style1);
                    // rowEnd - 6 is the ANOVA header row of the replicated layout; that table is 7
                    // columns wide whatever the data width.
                    drawLine(rowEnd - 6, startCol, rowEnd - 6, startCol + 6, style1);
                    drawLine(rowEnd, startCol, rowEnd, startCol + 6, style2);
                    break;
                }
                case TYPE_TWO_WAY_ANOVA:
                    // Two-factor example with 3 rows and 4 value columns at startRow 0: rowEnd is
                    // 19, so borders go under the header row 2, the last column-summary row 10,
                    // the ANOVA header row 14 and the total row 19.
                    drawLine(startRow + 2, startCol, startRow + 2, startCol + 4, style1);
                    drawLine(rowEnd - 9, startCol, rowEnd - 9, startCol + 4, style2);
                    drawLine(rowEnd - 5, startCol, rowEnd - 5, colEnd, style1);
                    drawLine(rowEnd, startCol, rowEnd, colEnd, style2);
                    break;
                case TYPE_CORRELATION:
                    drawLine(startRow, startCol, startRow, colEnd, style1);
                    drawLine(rowEnd, startCol, rowEnd, colEnd, style2);
                    break;
                case TYPE_VARIANCE_TEST:
                    drawLine(startRow + 2, startCol, startRow + 2, colEnd, style1);
                    drawLine(rowEnd, startCol, rowEnd, colEnd, style2);
                    break;
            }
        }

        Vector<CellRange> pasteRanges = new Vector<>();
        Sheet endedSheet;
        // When the output sheet is inactive, the view falls back to the sheet of the left input
        // range and selects that range. If that sheet is inactive too, the active sheet of the
        // settings' workbook is shown with cell 0,0 selected. Otherwise the new report block is
        // selected.
        if (sheet.isInactive()) {
            DoorEvent ruDoor = options.getLeftLabel();
            endedSheet = getSheet(app, ruDoor);
            if (endedSheet.isInactive()) {
                endedSheet = options.getFormat().getActiveSheet();
                pasteRanges.add(new CellRange(0, 0, 0, 0));
            } else {
                pasteRanges.add(new CellRange(ruDoor.getFirstRow(), ruDoor.getFirstColumn(), ruDoor.getLastRow(), ruDoor.getLastColumn()));
            }
        } else {
            endedSheet = sheet;
            pasteRanges.add(new CellRange(startRow, startCol, rowEnd, colEnd));
        }
        // The shown sheet is flagged in the output workbook, made active and given the selection
        // before the view manager displays it.
        sheetModel.setSheetFlags(new int[]{sheetModel.indexOf(endedSheet)}, 1048576L);
        sheetModel.setActiveSheet(endedSheet.getIndex());
        sheetModel.setSelection(pasteRanges, true);
        app.getViewManager().showSheet(sheetModel.getDocument(), endedSheet);
        // Recalculation covers the report block on the output sheet, whichever sheet ended up
        // shown.
        Recalc.fillRange(sheetModel, sheet, startRow, startCol, rowEnd, colEnd);
        // The compound edit is closed only after all writes, borders and the recalculation, so it
        // spans the whole operation.
        ce.end();
        // These three options are the ones that place charts (residual, fitted-line and normal
        // probability). When any is set, the undo manager's edits are discarded instead of
        // embedding the compound edit under the analysis name.
        if (analysisType == TYPE_REGRESSION &&
                (options.isShowLabels() ||
                        options.isHighlighted() ||
                        options.isShowAxis())) {
            EmbedHelper.resolveUndoManager(app).discardEdits();
        } else {
            EmbedHelper.embedInto(ce, sheetModel, "数据分析");
        }
        sheet.markModified(2L);
        return 0;
    }

    /**
     * Writes the regression report. It fits Y on the X columns with linest and writes summary
     * statistics, the ANOVA table, and a coefficient table with two-tailed p-values and two
     * confidence intervals. Then, depending on the options, it adds the residual table, the
     * percentile table and the charts. Returns 20 when linest yields no result, else 0.
     */
    private int writeRegressionReport() {
        double[] yValues = matrixA[0];
        int totalCount = yValues.length - 1;
        int dataCount = matrixB.length;
        boolean hasResidualOutput = options.isShowLegend() ||
                options.isShowAxis() ||
                options.isShowTicks() ||
                options.isShowLabels() ||
                options.isHighlighted();
        int rowEnd = startRow + outputRowSpan - 1;
        int colEnd = startCol + outputColSpan - 1;
        CellStyle gridStyle = createGridStyle();
        CellStyle plainStyle = createPlainStyle();

        // Layout from startRow: the caption at +0, regression statistics at +3 to +7, the ANOVA
        // header at +10 with rows +11 to +13, and the coefficient header at +15 with the intercept
        // at +16 and one row per variable after it.
        drawLine(startRow + 2, startCol, startRow + 2, startCol + 1, createLineStyle());
        drawLine(startRow + 7, startCol, startRow + 7, startCol + 1, plainStyle);
        drawLine(startRow + 10, startCol, startRow + 10, startCol + 5, gridStyle);
        drawLine(startRow + 13, startCol, startRow + 13, startCol + 5, plainStyle);
        drawLine(startRow + 15, startCol, startRow + 15, startCol + 8, gridStyle);
        drawLine(startRow + 16 + dataCount, startCol, startRow + 16 + dataCount, startCol + 8, plainStyle);
        sheet.setCellValue(startRow, startCol, "概要分析");
        sheet.setCellValue(startRow + 2, startCol, "回归分析");
        sheet.setCellValue(startRow + 3, startCol, "复相关系数 R");
        sheet.setCellValue(startRow + 4, startCol, "R 平方");
        sheet.setCellValue(startRow + 5, startCol, "调整后的 R 平方");
        sheet.setCellValue(startRow + 6, startCol, "标准误差");
        sheet.setCellValue(startRow + 7, startCol, "观测数");
        sheet.setCellValue(startRow + 9, startCol, "方差分析");
        int row = startRow + 10;
        sheet.setCellValue(row, startCol + 1, "自由度");
        sheet.setCellValue(row, startCol + 2, "平方和");
        sheet.setCellValue(row, startCol + 3, "均方");
        sheet.setCellValue(row, startCol + 4, "统计量");
        sheet.setCellValue(row, startCol + 5, "F 显著性检验");
        sheet.setCellValue(row + 1, startCol, "回归分析");
        sheet.setCellValue(row + 2, startCol, "残差");
        sheet.setCellValue(row + 3, startCol, "总计");
        row += 5;
        sheet.setCellValue(row, startCol + 1, "系数");
        sheet.setCellValue(row, startCol + 2, "标准误差");
        sheet.setCellValue(row, startCol + 3, "t 检验");
        sheet.setCellValue(row, startCol + 4, "P 值");
        // confidence level is 95.0
        writeConfidenceLimits(95.0, row, startCol + 5);
        // The second interval uses the level from the settings. getScale holds a significance, so
        // 0.05 turns into 95 and 0.1 into 90 before rounding.
        writeConfidenceLimits(roundConfidence(options.getScale()), row, startCol + 7);
        row++;
        sheet.setCellValue(row, startCol, "截距");
        String[] variableNames = new String[dataCount];
        // With labels, variable names come from the first row of the X range, one cell per column.
        // A blank label is written to the sheet as null but kept as a single space in
        // variableNames, which feeds the chart titles.
        if (options.isBordered()) {
            DoorEvent ruDoor = options.getRightLabel();
            Sheet xSheet = getSheet(app, ruDoor);
            int labelRow = ruDoor.getStartRow();
            int labelCol = ruDoor.getStartColumn();
            for (int i = 1; i <= dataCount; i++) {
                Object label = xSheet.getCellValue(labelRow, labelCol + i - 1);
                variableNames[i - 1] = label == null ? " " : label.toString();
                sheet.setCellValue(row + i, startCol, label);
            }
        } else {
            // Without labels, each name is a fixed prefix plus the 1-based variable number.
            for (int i = 1; i <= dataCount; i++) {
                String name = new StringBuilder("自变量 X").append(i).toString();
                variableNames[i - 1] = name;
                sheet.setCellValue(row + i, startCol, name);
            }
        }
        // yData is the Y group without its count slot.
        double[] yData = new double[totalCount];
        int xSize = dataCount * totalCount;
        double[] xData = new double[xSize];
        for (int i = totalCount - 1; i >= 0; i--) {
            yData[i] = yValues[i];
        }
        // xData is filled from the end, so the X value of observation o and variable v lands at
        // index o * dataCount + v. Example with 2 variables and 3 observations: x1 o1, x2 o1, x1
        // o2, x2 o2, x1 o3, x2 o3.
        int filled = 1;
        for (int observation = totalCount - 1; observation >= 0; observation--) {
            for (int variable = dataCount - 1; variable >= 0; variable--) {
                xData[xSize - filled++] = matrixB[variable][observation];
            }
        }
        // The constant argument is 0 (no intercept) when isGridVisible is on and 1 otherwise; the
        // dimension array gives rows, then variables.
        double[] stats = calculator.linest(yData, xData, options.isGridVisible() ? 0 : 1, new int[]{totalCount, dataCount});
        if (stats == null) {
            return 20;
        }
        // row goes back to the coefficient header so that offset 1 is the intercept row. The
        // coefficients come out of stats in reverse order: stats[dataCount] is the intercept and
        // stats[0] belongs to the last variable.
        row--;
        int index = dataCount;
        int offset = 1;
        while (index >= 0) {
            sheet.setCellValue(row + offset, startCol + 1, toCellValue(stats[index]));
            index--;
            offset++;
        }
        // Standard errors follow the coefficients in stats, again reversed. stats[2 * dataCount]
        // goes to the first variable's row and stats[dataCount + 1] to the last; stats[2 *
        // dataCount + 1], the intercept's error, is handled below.
        index = 2 * dataCount;
        offset = 2;
        while (index > dataCount) {
            sheet.setCellValue(row + offset, startCol + 2, toCellValue(stats[index]));
            index--;
            offset++;
        }

        // The last six entries are read from the end of stats, so only their order from the tail
        // matters: R squared, standard error, F, residual degrees of freedom, then regression and
        // residual sums of squares.
        int last = stats.length - 1;
        double residualSs = stats[last];
        double regressionSs = stats[last - 1];
        double residualDf = stats[last - 2];
        // Total degrees of freedom are the residual ones reported by linest plus one per variable.
        double totalDf = residualDf + dataCount;
        double fStatistic = stats[last - 3];
        double standardError = stats[last - 4];
        double rSquare = stats[last - 5];
        // The fixed 95 percent columns use the t quantile at 0.05; the second pair uses the level
        // from the settings.
        double tCritical = calculator.tInv(0.05, residualDf);
        double tCriticalLevel = calculator.tInv(options.getScale(), residualDf);
        row++;
        // Without an intercept, the intercept row keeps only its coefficient. The standard error,
        // t, p and all four bounds get the error value for code 9.
        if (options.isGridVisible()) {
            ErrorValue naValue = ErrorValue.forCode(9);
            for (int col = 2; col < 9; col++) {
                sheet.setCellValue(row, startCol + col, naValue);
            }
        } else {
            double intercept = stats[dataCount];
            double interceptError = stats[dataCount + dataCount + 1];
            // t is the coefficient over its standard error. The p-value uses tDist with 2.0 tails,
            // and the bounds are the coefficient plus or minus the error times the critical t.
            double tValue = intercept / interceptError;
            sheet.setCellValue(row, startCol + 2, toCellValue(interceptError));
            sheet.setCellValue(row, startCol + 3, toCellValue(tValue));
            sheet.setCellValue(row, startCol + 4, toCellValue(calculator.tDist(tValue, residualDf, 2.0)));
            double margin = interceptError * tCritical;
            sheet.setCellValue(row, startCol + 5, toCellValue(intercept - margin));
            sheet.setCellValue(row, startCol + 6, toCellValue(intercept + margin));
            double levelMargin = interceptError * tCriticalLevel;
            sheet.setCellValue(row, startCol + 7, toCellValue(intercept - levelMargin));
            sheet.setCellValue(row, startCol + 8, toCellValue(intercept + levelMargin));
        }

        // Multiple R is the square root of R squared.
        sheet.setCellValue(startRow + 3, startCol + 1, toCellValue(Math.sqrt(rSquare)));
        sheet.setCellValue(startRow + 4, startCol + 1, toCellValue(rSquare));
        // Adjusted R squared is 1 - (1 - R²)(n - 1)/(n - 1 - k). Example: R² of 0.8 with 10
        // observations and 2 variables gives 1 - 0.2 * 9 / 7, about 0.743.
        sheet.setCellValue(startRow + 5, startCol + 1, toCellValue(1.0 - (1.0 - rSquare) * (totalCount - 1) / (totalCount - 1 - dataCount)));
        sheet.setCellValue(startRow + 6, startCol + 1, toCellValue(standardError));
        sheet.setCellValue(startRow + 7, startCol + 1, toCellValue(totalCount));
        // ANOVA: the regression df is the variable count, total SS is regression plus residual SS,
        // mean squares are SS over df, and the significance is fDist of the linest F with those
        // degrees of freedom.
        sheet.setCellValue(startRow + 11, startCol + 1, toCellValue(dataCount));
        sheet.setCellValue(startRow + 12, startCol + 1, toCellValue(residualDf));
        sheet.setCellValue(startRow + 13, startCol + 1, toCellValue(totalDf));
        sheet.setCellValue(startRow + 11, startCol + 2, toCellValue(regressionSs));
        sheet.setCellValue(startRow + 12, startCol + 2, toCellValue(residualSs));
        sheet.setCellValue(startRow + 13, startCol + 2, toCellValue(regressionSs + residualSs));
        sheet.setCellValue(startRow + 11, startCol + 3, toCellValue(regressionSs / dataCount));
        sheet.setCellValue(startRow + 12, startCol + 3, toCellValue(residualSs / residualDf));
        sheet.setCellValue(startRow + 11, startCol + 4, toCellValue(fStatistic));
        sheet.setCellValue(startRow + 11, startCol + 5, toCellValue(calculator.fDist(fStatistic, dataCount, residualDf)));

        // Per-variable rows start one below the intercept row, and index dataCount - 1 is the
        // first variable. Its standard error sits at index + dataCount + 1, which matches the
        // error column written earlier.
        index = dataCount - 1;
        offset = 1;
        while (index >= 0) {
            int coefRow = row + offset;
            double coefficient = stats[index];
            double coefError = stats[index + dataCount + 1];
            sheet.setCellValue(coefRow, startCol + 1, toCellValue(stats[index]));
            double tValue = coefficient / coefError;
            sheet.setCellValue(coefRow, startCol + 3, toCellValue(tValue));
            sheet.setCellValue(coefRow, startCol + 4, toCellValue(calculator.tDist(tValue, residualDf, 2.0)));
            double margin = coefError * tCritical;
            sheet.setCellValue(coefRow, startCol + 5, toCellValue(coefficient - margin));
            sheet.setCellValue(coefRow, startCol + 6, toCellValue(coefficient + margin));
            double levelMargin = coefError * tCriticalLevel;
            sheet.setCellValue(coefRow, startCol + 7, toCellValue(coefficient - levelMargin));
            sheet.setCellValue(coefRow, startCol + 8, toCellValue(coefficient + levelMargin));
            index--;
            offset++;
        }

        if (hasResidualOutput) {
            int percentileCol = startCol;
            // The residual table's header sits 6 rows below the last coefficient row, with its
            // caption two rows above the header and one row per observation below it.
            int tableRow = startRow + 22 + dataCount;
            boolean hasLabels = options.isBordered();
            DoorEvent yRange = options.getLeftLabel();
            // The Y label is the first cell of the Y range, or a space when that cell is blank; it
            // appears in headers only when labels are on.
            Object yLabel = getSheet(app, yRange).getCellValue(yRange.getStartRow(), yRange.getStartColumn());
            if (yLabel == null) {
                yLabel = " ";
            }
            boolean showStandardResiduals = options.isShowTicks();
            // charts are placed to the right of the report, one step down for each chart
            int chartCol = colEnd + 1;
            int chartRow = startRow;
            // The residual table is written for any of these four options. The percentile table
            // then moves 4 columns right, or 5 when standardized residuals add a column; with only
            // isHighlighted set, it starts at startCol.
            if (options.isShowLegend() ||
                    options.isShowAxis() ||
                    showStandardResiduals ||
                    options.isShowLabels()) {
                drawLine(tableRow, startCol, tableRow, startCol + (showStandardResiduals ? 3 : 2), gridStyle);
                drawLine(rowEnd, startCol, rowEnd, startCol + (showStandardResiduals ? 3 : 2), plainStyle);
                percentileCol += 4;
                sheet.setCellValue(tableRow - 2, startCol, "残差分析");
                sheet.setCellValue(tableRow, startCol, "观测值");
                sheet.setCellValue(tableRow, startCol + 1, new StringBuilder("预测 ").append(hasLabels ? yLabel : "Y").toString());
                sheet.setCellValue(tableRow, startCol + 2, "残差");
                double residualScale = 0.0;
                double[] residuals = new double[totalCount];
                if (showStandardResiduals) {
                    percentileCol++;
                    sheet.setCellValue(tableRow, startCol + 3, "标准残差");
                    // Standardized residuals divide by the square root of residual SS over total
                    // df. Example: residual SS 18 with total df 9 gives about 1.414, so a residual
                    // of 2.828 shows as 2.0.
                    residualScale = Math.sqrt(residualSs / totalDf);
                }
                for (int i = 1; i <= totalCount; i++) {
                    // trend returns the predictions for all observations under the same fit
                    // settings. Element i - 1 is this row's fitted value, and the residual is
                    // observed minus fitted.
                    double predicted = calculator.trend(yData, xData, options.isGridVisible() ? 0 : 1,
                            new int[]{totalCount, dataCount, totalCount})[i - 1];
                    double residual = yData[i - 1] - predicted;
                    residuals[i - 1] = residual;
                    sheet.setCellValue(tableRow + i, startCol, new Double(i));
                    sheet.setCellValue(tableRow + i, startCol + 1, new Double(predicted));
                    sheet.setCellValue(tableRow + i, startCol + 2, new Double(residual));
                    if (showStandardResiduals) {
                        sheet.setCellValue(tableRow + i, startCol + 3, toCellValue(residual / residualScale));
                    }
                }

                // Residual charts: the X range skips its label row when labels are on, and the
                // residual column of the table is the Y series. There is one chart per variable,
                // each one column right and two rows below the previous one.
                if (options.isShowAxis()) {
                    int sheetIndex = sheet.getIndex();
                    int firstRow = tableRow + 1;
                    int lastRow = rowEnd;
                    int residualCol = startCol + 2;
                    String bookName = sheetModel.getBookName();
                    String bookPath = sheetModel.getBookPath();
                    drawResidualCharts(app, shiftedRange(options.getRightLabel()),
                            new DoorEvent(sheetIndex, sheetIndex, firstRow, lastRow, residualCol, residualCol, true, true, true, true, bookName, bookPath),
                            variableNames, chartCol, chartRow);
                    // The chart origin moves past the whole batch, so the next batch continues the
                    // same stagger.
                    chartCol += dataCount;
                    chartRow += 2 * dataCount;
                }

                // Fitted-line charts plot the actual Y and the predicted column against each X
                // column, placed like the residual charts.
                if (options.isShowLabels()) {
                    int sheetIndex = sheet.getIndex();
                    int firstRow = tableRow + 1;
                    int lastRow = rowEnd;
                    int predictedCol = startCol + 1;
                    String bookName = sheetModel.getBookName();
                    String bookPath = sheetModel.getBookPath();
                    drawFittedLineCharts(app, shiftedRange(options.getRightLabel()), shiftedRange(yRange),
                            new DoorEvent(sheetIndex, sheetIndex, firstRow, lastRow, predictedCol, predictedCol, true, true, true, true, bookName, bookPath),
                            variableNames, chartCol, chartRow);
                    chartCol += dataCount;
                    chartRow += 2 * dataCount;
                }
            }
            // Percentile table: ranks are the midpoints of n equal bands. Example with 4
            // observations: step 25 gives 12.5, 37.5, 62.5 and 87.5 against the Y values in
            // ascending order.
            if (options.isHighlighted()) {
                drawLine(tableRow, percentileCol, tableRow, percentileCol + 1, gridStyle);
                drawLine(rowEnd, percentileCol, rowEnd, percentileCol + 1, plainStyle);
                sheet.setCellValue(tableRow - 2, percentileCol, "概要分析");
                sheet.setCellValue(tableRow, percentileCol, "百分比排位");
                sheet.setCellValue(tableRow, percentileCol + 1, hasLabels ? yLabel : "Y");
                double step = 100.0 / totalCount;
                double half = step / 2.0;
                // Sorting a clone keeps yData in observation order.
                double[] sorted = (double[]) yData.clone();
                Arrays.sort(sorted);
                for (int k = 1; k <= totalCount; k++) {
                    sheet.setCellValue(tableRow + k, percentileCol, new Double(half + step * (k - 1)));
                    sheet.setCellValue(tableRow + k, percentileCol + 1, new Double(sorted[k - 1]));
                }

                int sheetIndex = sheet.getIndex();
                int firstRow = tableRow + 1;
                int lastRow = rowEnd;
                int col = percentileCol;
                String bookName = sheetModel.getBookName();
                String bookPath = sheetModel.getBookPath();
                // Both series are one-column ranges over the table just written; the list has the
                // same four-slot shape as the residual chart series.
                DoorEvent percentRange = new DoorEvent(sheetIndex, sheetIndex, firstRow, lastRow, col, col, true, true, true, true, bookName, bookPath);
                DoorEvent valueRange = new DoorEvent(sheetIndex, sheetIndex, firstRow, lastRow, col + 1, col + 1, true, true, true, true, bookName,
                        bookPath);
                String yTitle = options.isBordered() ? getCellText(app, yRange) : "Y";
                ArrayList list = new ArrayList<>(4);
                list.add(null);
                list.add(percentRange);
                list.add(valueRange);
                list.add(null);
                String[] seriesNames = new String[1];
                placeChart(ChartBuilder.createChart(sheet.getModel(), 4, 0, false, list, seriesNames, "正态概率图",
                        "样本百分位数", yTitle, false, false), chartCol, chartRow);
                return 0;
            }
        }

        return 0;
    }

    /**
     * Writes the two-sample F-test for the first group of matrixA and of matrixB. loadData accepts
     * only a single row or column for this type, so each matrix holds exactly one group. Fixed
     * layout: a title, the label row at +2 and statistics at +3 to +9.
     */
    private int writeVarianceTest() {
        sheet.setCellValue(startRow, startCol, "F- 检验 双样本方差分析");
        sheet.setCellValue(startRow + 3, startCol, "平均");
        sheet.setCellValue(startRow + 4, startCol, "方差");
        sheet.setCellValue(startRow + 5, startCol, "观测数");
        sheet.setCellValue(startRow + 6, startCol, "自由度");
        sheet.setCellValue(startRow + 7, startCol, "统计量");
        sheet.setCellValue(startRow + 8, startCol, "P 值");
        sheet.setCellValue(startRow + 9, startCol, "F 分布值");
        if (options.isBordered()) {
            // labels come from the first cell of each input range
            writeCellValue(app, options.getLeftLabel(), startRow + 2, startCol + 1);
            writeCellValue(app, options.getRightLabel(), startRow + 2, startCol + 2);
        } else {
            sheet.setCellValue(startRow + 2, startCol + 1, "变量 1");
            sheet.setCellValue(startRow + 2, startCol + 2, "变量 2");
        }

        // average
        sheet.setCellValue(startRow + 3, startCol + 1, toCellValue(rowMean(matrixA[0])));
        sheet.setCellValue(startRow + 3, startCol + 2, toCellValue(rowMean(matrixB[0])));
        double variance_0 = rowVariance(matrixA[0]);
        double variance_1 = rowVariance(matrixB[0]);
        // variance
        sheet.setCellValue(startRow + 4, startCol + 1, toCellValue(variance_0));
        sheet.setCellValue(startRow + 4, startCol + 2, toCellValue(variance_1));
        // Counts come from the count slot. The post-decrements write the counts first and the
        // degrees of freedom after: 8 and 6 values give counts 8 and 6 and df 7 and 5.
        int count_0 = (int) matrixA[0][matrixA[0].length - 1];
        int count_1 = (int) matrixB[0][matrixB[0].length - 1];
        // observation count
        sheet.setCellValue(startRow + 5, startCol + 1, new Double(count_0--));
        sheet.setCellValue(startRow + 5, startCol + 2, new Double(count_1--));
        // degree of freedom
        sheet.setCellValue(startRow + 6, startCol + 1, new Double(count_0));
        sheet.setCellValue(startRow + 6, startCol + 2, new Double(count_1));
        // F statistic
        double staticValue = variance_0 / variance_1;
        sheet.setCellValue(startRow + 7, startCol + 1, toCellValue(staticValue));
        // P
        sheet.setCellValue(startRow + 8, startCol + 1, toCellValue(calculator.fDist(staticValue, count_0, count_1)));
        sheet.setCellValue(startRow + 9, startCol + 1, toCellValue(calculator.fInv(options.getScale(), count_0, count_1)));
        return 0;
    }

    /**
     * Reads the left range (left true) or the right range of the settings into matrixA or matrixB,
     * after the type's shape rules and label trimming. Returns 0 on success and 27 when the
     * range's workbook is not found; other codes mark shape, label or content problems.
     */
    private int loadData(AppSystem system, boolean left) {
        DoorEvent ruDoor = left ? options.getLeftLabel() : options.getRightLabel();
        if (findWorkbook(system, ruDoor) == null) {
            return 27;
        }
        boolean isRange = ruDoor.isRange();
        // These locals shadow the output-origin fields, which only selectSource sets. A single
        // cell counts as a one-cell range.
        int startRow = ruDoor.getStartRow();
        int startCol = ruDoor.getStartColumn();
        int endRow = isRange ? ruDoor.getEndRow() : startRow;
        int endCol = isRange ? ruDoor.getEndColumn() : startCol;

        // The F-test accepts one row or one column, else 18. Auto-fit is switched on for a row, so
        // readNumericRange treats rows as groups.
        if (analysisType == TYPE_VARIANCE_TEST) {
            if (startRow == endRow || startCol == endCol) {
                this.options.setAutoFit(startRow == endRow);
            } else {
                return 18;
            }
        }
        // Regression: Y must be one column (19) and X at most 16 columns wide (22). Auto-fit is
        // forced off so each column becomes a group.
        if (analysisType == TYPE_REGRESSION) {
            if (!left || startCol == endCol) {
                if (!left && (endCol - startCol) > 15) {
                    return 22;
                }
                this.options.setAutoFit(false);
            } else {
                return 19;
            }
        }

        // With labels, the two-factor types drop both the first row and the first column. Other
        // types drop the first column when groups are rows and the first row when groups are
        // columns. Nothing left after trimming gives 1.
        if (this.options.isBordered()) {
            if (analysisType == 2 || analysisType == 3) {
                startCol++;
                startRow++;
                if (startCol > endCol || startRow > endRow) {
                    return 1;
                }
            } else if (this.options.isAutoFit()) {
                startCol++;
                if (startCol > endCol) {
                    return 1;
                }
            } else {
                startRow++;
                if (startRow > endRow) {
                    return 1;
                }
            }
        }
        // Two-factor types need at least two rows and two columns of data after trimming, else 26.
        if (!((analysisType == 2 || analysisType == 3) &&
                (startRow == endRow || startCol == endCol))) {

            double[][] readNumericRange = readNumericRange(getSheet(system, ruDoor),
                    startRow, startCol, endRow, endCol);
            if (readNumericRange == null) {
                return 2;
            }
            // Scans groups from the last one back and stops at the first that has a numeric cell;
            // 3 is returned only when every group is empty.
            int r = readNumericRange.length - 1;
            while (true) {
                if (r < 0) {
                    break;
                } else if (readNumericRange[r][readNumericRange[r].length - 1] > 0.0d) {
                    break;
                } else if (r == 0) {
                    return 3;
                } else {
                    r--;
                }
            }

            // One-way ANOVA needs at least two groups, else 4.
            if (readNumericRange.length < 2 && analysisType == 1) {
                return 4;
            }
            if (left) {
                matrixA = readNumericRange;
            } else {
                matrixB = readNumericRange;
            }
            return 0;
        }
        return 26;
    }

    /**
     * Writes the two-factor ANOVA without replication: a summary row per data row and per value
     * column, then the ANOVA table. checkInputs has already ensured every cell is numeric.
     */
    private int writeTwoWayAnova(AppSystem app) {
        int totalCount = matrixA.length;
        int columnCount = matrixA[0].length;
        int headerRow = startRow + 2;
        sheet.setCellValue(startRow, startCol, "方差分析：无重复双因素分析");
        sheet.setCellValue(headerRow, startCol, "概要");
        sheet.setCellValue(headerRow, startCol + 1, "观测数");
        sheet.setCellValue(headerRow, startCol + 2, "求和");
        sheet.setCellValue(headerRow, startCol + 3, "平均");
        sheet.setCellValue(headerRow, startCol + 4, "方差");
        // With labels, row labels come from the range's first column under its corner cell, and
        // column labels from its first row to the right of it. The data itself starts one row and
        // one column in.
        if (this.options.isBordered()) {
            DoorEvent ruDoor = this.options.getLeftLabel();
            Sheet source = getSheet(app, ruDoor);
            int labelRow = ruDoor.getStartRow();
            int labelCol = ruDoor.getStartColumn();
            for (int i = 1; i <= totalCount; i++) {
                sheet.setCellValue(startRow + i + 2, startCol, source.getCellValue(labelRow + i, labelCol));
            }
            for (int i = 1; i < columnCount; i++) {
                sheet.setCellValue(startRow + i + 3 + totalCount, startCol, source.getCellValue(labelRow, labelCol + i));
            }
        } else {
            for (int i = 1; i <= totalCount; i++) {
                sheet.setCellValue(startRow + i + 2, startCol, "行 " + i);
            }
            for (int i = 1; i < columnCount; i++) {
                sheet.setCellValue(startRow + i + 3 + totalCount, startCol, "列 " + i);
            }
        }

        // rowMeans keeps each row's mean for the row SS. An empty row stores NaN with error 8, and
        // an infinite sum stores infinity with error 12.
        double[] rowMeans = new double[totalCount];
        for (int i = 0; i < totalCount; i++) {
            double[] rowData = matrixA[i];
            int count = (int) rowData[columnCount - 1];
            double sum = rowSum(rowData);
            int outRow = startRow + 3 + i;
            sheet.setCellValue(outRow, startCol + 1, new Double(count));
            sheet.setCellValue(outRow, startCol + 2, toCellValue(sum));
            Object mean;
            if (count == 0) {
                rowMeans[i] = Double.NaN;
                mean = ErrorValue.forCode(8);
            } else if (Double.isInfinite(sum)) {
                rowMeans[i] = Double.POSITIVE_INFINITY;
                mean = ErrorValue.forCode(12);
            } else {
                double value = sum / count;
                rowMeans[i] = value;
                mean = toCellValue(value);
            }
            sheet.setCellValue(outRow, startCol + 3, mean);
            sheet.setCellValue(outRow, startCol + 4, toCellValue(rowVariance(rowData)));
        }

        double[] columnMeans = new double[columnCount - 1];
        for (int i = 0; i < columnCount - 1; i++) {
            // Each column is copied into a fresh array with a count slot at the end, so
            // rowVariance can be reused on it.
            double[] columnData = new double[totalCount + 1];
            int count = 0;
            double sum = 0.0;
            for (int k = 0; k < totalCount; k++) {
                double value = matrixA[k][i];
                columnData[k] = value;
                if (!Double.isNaN(value)) {
                    count++;
                    sum += value;
                }
            }
            columnData[totalCount] = count;
            int outRow = startRow + 4 + i + totalCount;
            sheet.setCellValue(outRow, startCol + 1, new Double(count));
            sheet.setCellValue(outRow, startCol + 2, toCellValue(sum));
            Object mean;
            if (count == 0) {
                columnMeans[i] = Double.NaN;
                mean = ErrorValue.forCode(8);
            } else if (Double.isInfinite(sum)) {
                columnMeans[i] = Double.POSITIVE_INFINITY;
                mean = ErrorValue.forCode(12);
            } else {
                double value = sum / count;
                columnMeans[i] = value;
                mean = toCellValue(value);
            }
            sheet.setCellValue(outRow, startCol + 3, mean);
            sheet.setCellValue(outRow, startCol + 4, toCellValue(rowVariance(columnData)));
        }

        // The ANOVA header sits 4 rows below the last column-summary row. columnCount includes the
        // count slot, so 6 + rows + columnCount equals 7 + rows + value columns.
        int anovaRow = startRow + 6 + totalCount + columnCount;
        sheet.setCellValue(anovaRow - 1, startCol, "方差分析");
        sheet.setCellValue(anovaRow, startCol, "差异源");
        sheet.setCellValue(anovaRow + 1, startCol, "行");
        sheet.setCellValue(anovaRow + 2, startCol, "列");
        sheet.setCellValue(anovaRow + 3, startCol, "误差");
        sheet.setCellValue(anovaRow + 5, startCol, "总计");
        int col = startCol + 1;
        sheet.setCellValue(anovaRow, col, "平方和");
        sheet.setCellValue(anovaRow, col + 1, "自由度");
        sheet.setCellValue(anovaRow, col + 2, "均方");
        sheet.setCellValue(anovaRow, col + 3, "统计量");
        sheet.setCellValue(anovaRow, col + 4, "P 值");
        sheet.setCellValue(anovaRow, col + 5, "F 分布值");
        double mean = grandMean();
        // Row SS weights the squared deviations of the row means by the number of value columns,
        // and column SS weights those of the column means by the number of rows. The error SS is
        // what remains of the total.
        double rowSs = calcGroupSumSquares(rowMeans, columnCount - 1, mean);
        double columnSs = calcGroupSumSquares(columnMeans, totalCount, mean);
        double totalSs = calcTotalSumSquares(mean);
        anovaRow++;
        sheet.setCellValue(anovaRow, col, toCellValue(rowSs));
        sheet.setCellValue(anovaRow + 1, col, toCellValue(columnSs));
        sheet.setCellValue(anovaRow + 2, col, toCellValue(totalSs - rowSs - columnSs));
        sheet.setCellValue(anovaRow + 4, col, toCellValue(totalSs));
        // Degrees of freedom are rows - 1, value columns - 1 (columnCount - 2 because of the count
        // slot), and their product for error. Example: 3 rows by 4 columns give 2, 3, 6 and a
        // total of 11.
        double rowDf = totalCount - 1;
        double columnDf = columnCount - 2;
        double errorDf = rowDf * columnDf;
        col++;
        sheet.setCellValue(anovaRow, col, new Double(rowDf));
        sheet.setCellValue(anovaRow + 1, col, new Double(columnDf));
        sheet.setCellValue(anovaRow + 2, col, new Double(errorDf));
        sheet.setCellValue(anovaRow + 4, col, new Double(rowDf + columnDf + errorDf));
        double rowMs = rowSs / rowDf;
        double columnMs = columnSs / columnDf;
        double errorMs = (totalSs - rowSs - columnSs) / errorDf;
        col++;
        sheet.setCellValue(anovaRow, col, toCellValue(rowMs));
        sheet.setCellValue(anovaRow + 1, col, toCellValue(columnMs));
        sheet.setCellValue(anovaRow + 2, col, toCellValue(errorMs));
        double rowF = rowMs / errorMs;
        double columnF = columnMs / errorMs;
        col++;
        sheet.setCellValue(anovaRow, col, toCellValue(rowF));
        sheet.setCellValue(anovaRow + 1, col, toCellValue(columnF));
        col++;
        sheet.setCellValue(anovaRow, col, toCellValue(calculator.fDist(rowF, rowDf, errorDf)));
        sheet.setCellValue(anovaRow + 1, col, toCellValue(calculator.fDist(columnF, columnDf, errorDf)));
        col++;
        sheet.setCellValue(anovaRow, col, toCellValue(calculator.fInv(options.getScale(), rowDf, errorDf)));
        sheet.setCellValue(anovaRow + 1, col, toCellValue(calculator.fInv(options.getScale(), columnDf, errorDf)));
        return 0;
    }

    /**
     * Writes the two-factor ANOVA with replication. Each sample spans rowsPerSample consecutive
     * data rows and is summarised in its own block, followed by an overall block. An ANOVA table
     * for samples, columns, interaction and within comes last. Captions come from the label row
     * and column of the left range.
     */
    private int writeReplicatedAnova(AppSystem app) {
        int grandTotal = this.matrixA.length;
        int columnCount = this.matrixA[0].length;
        double rowsPerSample = this.options.getLineWidth();
        int sampleCount = (int) (grandTotal / rowsPerSample);
        int valueColumns = columnCount - 1;
        int replicates = (int) rowsPerSample;
        DoorEvent ruDoor = this.options.getLeftLabel();
        Sheet source = getSheet(app, ruDoor);
        int labelRow = ruDoor.getStartRow();
        int labelCol = ruDoor.getStartColumn();
        int headerRow = startRow + 2;
        sheet.setCellValue(startRow, startCol, "方差分析：可重复双因素分析");
        sheet.setCellValue(headerRow, startCol, "概要");
        for (int i = 1; i < columnCount; i++) {
            sheet.setCellValue(headerRow, startCol + i, source.getCellValue(labelRow, labelCol + i));
        }
        sheet.setCellValue(headerRow, startCol + columnCount, "总计");
        // one row of column sums per sample, plus a last row for all samples
        double[][] sums = new double[sampleCount + 1][valueColumns];
        // writeReplicateBlocks fills sums while writing the blocks, so it must run before the sums
        // are read below.
        writeReplicateBlocks(source, labelRow, labelCol, startRow + 3, startCol, replicates, sampleCount, sums);
        int anovaRow = startRow + outputRowSpan - 7;
        sheet.setCellValue(anovaRow - 1, startCol, "方差分析");
        sheet.setCellValue(anovaRow, startCol, "差异源");
        sheet.setCellValue(anovaRow + 1, startCol, "样本");
        sheet.setCellValue(anovaRow + 2, startCol, "列");
        sheet.setCellValue(anovaRow + 3, startCol, "交互");
        sheet.setCellValue(anovaRow + 4, startCol, "内部");
        sheet.setCellValue(anovaRow + 6, startCol, "总计");
        sheet.setCellValue(anovaRow, startCol + 1, "平方和");
        sheet.setCellValue(anovaRow, startCol + 2, "自由度");
        sheet.setCellValue(anovaRow, startCol + 3, "均方");
        sheet.setCellValue(anovaRow, startCol + 4, "统计量");
        sheet.setCellValue(anovaRow, startCol + 5, "P 值");
        sheet.setCellValue(anovaRow, startCol + 6, "F 分布值");
        double columnTotal = 0.0;
        double columnSquares = 0.0;
        for (int i = 0; i < valueColumns; i++) {
            double value = sums[sampleCount][i];
            columnTotal += value;
            columnSquares += value * value;
        }
        // Sums of squares from totals. correction is T²/N with N = samples × columns × replicates.
        // columnTerm sums the squared column totals over samples × replicates, cellTerm the
        // squared cell totals over replicates, sampleTerm the squared sample totals over columns ×
        // replicates, and rawSquares the squares of all values.
        double correction = columnTotal * columnTotal / (sampleCount * valueColumns * replicates);
        double columnTerm = columnSquares / (sampleCount * replicates);
        double cellSquares = 0.0;
        double sampleSquares = 0.0;
        for (int i = 0; i < sampleCount; i++) {
            double sampleTotal = 0.0;
            for (int k = 0; k < valueColumns; k++) {
                double value = sums[i][k];
                sampleTotal += value;
                cellSquares += value * value;
            }
            sampleSquares += sampleTotal * sampleTotal;
        }
        double cellTerm = cellSquares / replicates;
        double sampleTerm = sampleSquares / (valueColumns * replicates);
        double rawSquares = 0.0;
        for (int i = grandTotal - 1; i >= 0; i--) {
            for (int k = columnCount - 2; k >= 0; k--) {
                double value = this.matrixA[i][k];
                rawSquares += value * value;
            }
        }
        // Interaction SS is cellTerm - sampleTerm - columnTerm + correction, within SS is
        // rawSquares - cellTerm, and total SS is rawSquares - correction.
        double sampleSs = sampleTerm - correction;
        double columnSs = columnTerm - correction;
        double interactionSs = cellTerm - sampleTerm - columnTerm + correction;
        double withinSs = rawSquares - cellTerm;
        int col = startCol + 1;
        sheet.setCellValue(anovaRow + 1, col, toCellValue(sampleSs));
        sheet.setCellValue(anovaRow + 2, col, toCellValue(columnSs));
        sheet.setCellValue(anovaRow + 3, col, toCellValue(interactionSs));
        sheet.setCellValue(anovaRow + 4, col, toCellValue(withinSs));
        sheet.setCellValue(anovaRow + 6, col, toCellValue(rawSquares - correction));
        // Example with 2 samples, 2 columns and 2 replicates: df of 1, 1 and 1, within df of 2 × 2
        // × 1 = 4, and a total of 7.
        int sampleDf = sampleCount - 1;
        int columnDf = valueColumns - 1;
        int interactionDf = sampleDf * columnDf;
        int withinDf = sampleCount * valueColumns * (replicates - 1);
        col++;
        sheet.setCellValue(anovaRow + 1, col, toCellValue(sampleDf));
        sheet.setCellValue(anovaRow + 2, col, toCellValue(columnDf));
        sheet.setCellValue(anovaRow + 3, col, toCellValue(interactionDf));
        sheet.setCellValue(anovaRow + 4, col, toCellValue(withinDf));
        sheet.setCellValue(anovaRow + 6, col, toCellValue(sampleCount * valueColumns * replicates - 1));
        double sampleMs = sampleSs / sampleDf;
        double columnMs = columnSs / columnDf;
        double interactionMs = interactionSs / interactionDf;
        double withinMs = withinSs / withinDf;
        col++;
        sheet.setCellValue(anovaRow + 1, col, toCellValue(sampleMs));
        sheet.setCellValue(anovaRow + 2, col, toCellValue(columnMs));
        sheet.setCellValue(anovaRow + 3, col, toCellValue(interactionMs));
        sheet.setCellValue(anovaRow + 4, col, toCellValue(withinMs));
        col++;
        double sampleF = sampleMs / withinMs;
        double columnF = columnMs / withinMs;
        double interactionF = interactionMs / withinMs;
        sheet.setCellValue(anovaRow + 1, col, toCellValue(sampleF));
        sheet.setCellValue(anovaRow + 2, col, toCellValue(columnF));
        sheet.setCellValue(anovaRow + 3, col, toCellValue(interactionF));
        col++;
        // p-values and critical values pass true, so NaN results also show error 12 instead of 8.
        sheet.setCellValue(anovaRow + 1, col, toCellValueChecked(calculator.fDist(sampleF, sampleDf, withinDf), true));
        sheet.setCellValue(anovaRow + 2, col, toCellValueChecked(calculator.fDist(columnF, columnDf, withinDf), true));
        sheet.setCellValue(anovaRow + 3, col, toCellValueChecked(calculator.fDist(interactionF, interactionDf, withinDf), true));
        col++;
        double scale = this.options.getScale();
        sheet.setCellValue(anovaRow + 1, col, toCellValueChecked(calculator.fInv(scale, sampleDf, withinDf), true));
        sheet.setCellValue(anovaRow + 2, col, toCellValueChecked(calculator.fInv(scale, columnDf, withinDf), true));
        sheet.setCellValue(anovaRow + 3, col, toCellValueChecked(calculator.fInv(scale, interactionDf, withinDf), true));
        return 0;
    }

    /**
     * Writes one 6-row block per sample, then a total block. Column sums are stored in sums: row s
     * for sample s, and the last row for all data rows together.
     */
    private void writeReplicateBlocks(Sheet source, int labelRow, int labelCol,
                                      int firstRow, int col, int replicates, int sampleCount,
                                      double[][] sums) {
        int valueColumns = this.matrixA[0].length - 1;
        int blockCount = replicates * valueColumns;
        int blockEnd = 0;
        for (int sample = 0; sample < sampleCount; sample++) {
            int blockRow = firstRow + 6 * sample + 1;
            // The sample label is read from the first column of the left range at the sample's
            // first data row, one below the label row.
            sheet.setCellValue(blockRow - 1, col, source.getCellValue(labelRow + sample * replicates + 1, labelCol));
            sheet.setCellValue(blockRow, col, "观测数");
            sheet.setCellValue(blockRow + 1, col, "求和");
            sheet.setCellValue(blockRow + 2, col, "平均");
            sheet.setCellValue(blockRow + 3, col, "方差");
            for (int k = 1; k <= valueColumns; k++) {
                sheet.setCellValue(blockRow, col + k, new Double(replicates));
            }
            // The total column's count is every cell of the block: replicates × value columns.
            sheet.setCellValue(blockRow, col + valueColumns + 1, new Double(blockCount));
            // blockStart and blockEnd give the sample's rows in matrixA. Example with 2
            // replicates: sample 0 covers rows 0 and 1, and sample 1 covers rows 2 and 3.
            int blockStart = blockEnd;
            blockEnd = (sample + 1) * replicates;
            blockRow++;
            for (int k = 0; k < valueColumns; k++) {
                writeGroupStats(blockStart, blockEnd, blockRow, col + k + 1, k, replicates, sums, sample);
            }
            writeTotalStats(blockStart, blockEnd, blockRow, col + valueColumns + 1, blockCount);
        }

        // The total block repeats the statistics over all rows and writes its sums into the last
        // row of sums; it has no total column.
        int totalRow = firstRow + 6 * sampleCount + 1;
        sheet.setCellValue(totalRow - 1, col, "总计");
        sheet.setCellValue(totalRow, col, "观测数");
        sheet.setCellValue(totalRow + 1, col, "求和");
        sheet.setCellValue(totalRow + 2, col, "平均");
        sheet.setCellValue(totalRow + 3, col, "方差");
        int rowCount = this.matrixA.length;
        for (int k = 1; k <= valueColumns; k++) {
            sheet.setCellValue(totalRow, col + k, new Double(rowCount));
        }
        for (int k = 0; k < valueColumns; k++) {
            writeGroupStats(0, replicates * sampleCount, totalRow + 1, col + k + 1, k, rowCount, sums, sampleCount);
        }
    }

    /**
     * Computes the sum, mean and sample variance of one value column over rows from to to, written
     * at row, row + 1 and row + 2. count must equal the number of rows summed. NaN cells are not
     * skipped, since checkInputs requires full rows for this type. A count of 1 gives a NaN
     * variance.
     */
    private void writeGroupStats(int from, int to, int row, int col,
                                 int column, int count, double[][] sums, int sumRow) {
        double sum = 0.0;
        for (int i = from; i < to; i++) {
            sum += this.matrixA[i][column];
        }
        sums[sumRow][column] = sum;
        sheet.setCellValue(row, col, toCellValue(sum));
        double mean = sum / count;
        sheet.setCellValue(row + 1, col, toCellValue(mean));
        double squares = 0.0;
        double variance;
        if (count != 1) {
            for (int i = from; i < to; i++) {
                double diff = this.matrixA[i][column] - mean;
                squares += diff * diff;
            }
            variance = squares / (count - 1);
        } else {
            variance = Double.NaN;
        }
        sheet.setCellValue(row + 2, col, toCellValue(variance));
    }

    /**
     * Computes the same statistics over every value column of rows from to to, where count is the
     * number of cells in that block.
     */
    private void writeTotalStats(int from, int to, int row, int col, int count) {
        double sum = 0.0;
        for (int i = from; i < to; i++) {
            for (int k = this.matrixA[0].length - 2; k >= 0; k--) {
                sum += this.matrixA[i][k];
            }
        }
        sheet.setCellValue(row, col, toCellValue(sum));
        double mean = sum / count;
        sheet.setCellValue(row + 1, col, toCellValue(mean));
        double squares = 0.0;
        double variance;
        if (count != 1) {
            for (int i = from; i < to; i++) {
                for (int k = this.matrixA[0].length - 2; k >= 0; k--) {
                    double diff = this.matrixA[i][k] - mean;
                    squares += diff * diff;
                }
            }
            variance = squares / (count - 1);
        } else {
            variance = Double.NaN;
        }
        sheet.setCellValue(row + 2, col, toCellValue(variance));
    }

    /**
     * Writes the one-way ANOVA: one summary row per group, then the between-groups and
     * within-groups rows.
     */
    private int writeOneWayAnova(AppSystem system) {
        int totalCount = matrixA.length;
        int headerRow = startRow + 3;
        sheet.setCellValue(startRow, startCol, "方差分析：单因素方差分析");
        sheet.setCellValue(headerRow - 1, startCol, "概要");
        sheet.setCellValue(headerRow, startCol, "组");
        sheet.setCellValue(headerRow, startCol + 1, "观测数");
        sheet.setCellValue(headerRow, startCol + 2, "求和");
        sheet.setCellValue(headerRow, startCol + 3, "平均");
        sheet.setCellValue(headerRow, startCol + 4, "方差");
        // Groups are rows when auto-fit is on, so their labels come from the range's first column;
        // otherwise they come from its first row.
        if (options.isBordered()) {
            DoorEvent ruDoor = options.getLeftLabel();
            Sheet source = getSheet(system, ruDoor);
            int labelRow = ruDoor.getStartRow();
            int labelCol = ruDoor.getStartColumn();
            for (int j = 1; j <= totalCount; j++) {
                sheet.setCellValue(startRow + j + 3, startCol, options.isAutoFit()
                        ? source.getCellValue(labelRow + j - 1, labelCol) : source.getCellValue(labelRow, labelCol + j - 1));
            }
        } else {
            String str = options.isAutoFit() ? "行 " : "列 ";
            for (int j = 1; j <= totalCount; j++) {
                sheet.setCellValue(startRow + j + 3, startCol, str + j);
            }
        }

        // total accumulates the numeric cells of all groups; blank cells are left out of every
        // count.
        int total = 0;
        for (int i = 0; i < totalCount; i++) {
            double[] group = matrixA[i];
            int count = (int) group[group.length - 1];
            total += count;
            double sum = rowSum(group);
            sheet.setCellValue(startRow + 4 + i, startCol + 1, new Double(count));
            sheet.setCellValue(startRow + 4 + i, startCol + 2, toCellValue(sum));
            Object obj;
            if (count == 0) {
                obj = ErrorValue.forCode(8);
            } else if (Double.isInfinite(sum)) {
                obj = ErrorValue.forCode(12);
            } else {
                obj = toCellValue(sum / count);
            }
            sheet.setCellValue(startRow + 4 + i, startCol + 3, obj);
            sheet.setCellValue(startRow + 4 + i, startCol + 4, toCellValue(rowVariance(group)));
        }

        int anovaRow = startRow + 7 + totalCount;
        sheet.setCellValue(anovaRow - 1, startCol, "方差分析");
        sheet.setCellValue(anovaRow, startCol, "差异源");
        sheet.setCellValue(anovaRow, startCol + 1, "平方和");
        sheet.setCellValue(anovaRow, startCol + 2, "自由度");
        sheet.setCellValue(anovaRow, startCol + 3, "均方");
        sheet.setCellValue(anovaRow, startCol + 4, "统计量");
        sheet.setCellValue(anovaRow, startCol + 5, "P 值");
        sheet.setCellValue(anovaRow, startCol + 6, "F 分布值");
        anovaRow++;
        sheet.setCellValue(anovaRow, startCol, "组间");
        sheet.setCellValue(anovaRow + 1, startCol, "组内");
        sheet.setCellValue(anovaRow + 3, startCol, "总计");
        // Between SS is the sum of T_i²/n_i minus T²/N, and within SS is the sum of squares minus
        // the sum of T_i²/n_i. Example: groups 1,2,3 and 4,5,6 give 87 - 73.5 = 13.5 and 91 - 87 =
        // 4, with df 1 and 4 and an F of 13.5.
        double betweenSs = sumRowSquaredTotals(matrixA) - correctionFactor(matrixA);
        double withinSs = sumRowSquares(matrixA) - sumRowSquaredTotals(matrixA);
        sheet.setCellValue(anovaRow, startCol + 1, toCellValue(betweenSs));
        sheet.setCellValue(anovaRow + 1, startCol + 1, toCellValue(withinSs));
        sheet.setCellValue(anovaRow + 3, startCol + 1, toCellValue(betweenSs + withinSs));
        sheet.setCellValue(anovaRow, startCol + 2, new Double(totalCount - 1));
        sheet.setCellValue(anovaRow + 1, startCol + 2, new Double(total - totalCount));
        sheet.setCellValue(anovaRow + 3, startCol + 2, new Double(total - 1));
        double betweenMs = betweenSs / (totalCount - 1);
        double withinMs = withinSs / (total - totalCount);
        sheet.setCellValue(anovaRow, startCol + 3, toCellValue(betweenMs));
        sheet.setCellValue(anovaRow + 1, startCol + 3, toCellValue(withinMs));
        double fValue = betweenMs / withinMs;
        // An infinite F fills the F, p-value and critical-value cells with error 12. A 0/0 F
        // becomes NaN and shows as error 8 through toCellValue.
        if (Double.isInfinite(fValue)) {
            ErrorValue error = ErrorValue.forCode(12);
            sheet.setCellValue(anovaRow, startCol + 4, error);
            sheet.setCellValue(anovaRow, startCol + 5, error);
            sheet.setCellValue(anovaRow, startCol + 6, error);
        } else {
            sheet.setCellValue(anovaRow, startCol + 4, toCellValue(fValue));
            sheet.setCellValue(anovaRow, startCol + 5, toCellValue(calculator.fDist(fValue, totalCount - 1, total - totalCount)));
            sheet.setCellValue(anovaRow, startCol + 6, toCellValue(calculator.fInv(options.getScale(), totalCount - 1, total - totalCount)));
        }
        return 0;
    }

    /**
     * Writes the correlation matrix: group labels along both edges, Pearson coefficients below the
     * diagonal and 1 on it. Cells above the diagonal are not written.
     */
    private int writeCorrelationMatrix(AppSystem system) {
        int grandTotal = matrixA.length;

        if (options.isBordered()) {
            DoorEvent ruDoor = options.getLeftLabel();
            Sheet source = getSheet(system, ruDoor);
            int labelRow = ruDoor.getStartRow();
            int labelCol = ruDoor.getStartColumn();
            for (int j = 1; j <= grandTotal; j++) {
                Object label = this.options.isAutoFit() ?
                        source.getCellValue(labelRow + j - 1, labelCol) : source.getCellValue(labelRow, labelCol + j - 1);
                sheet.setCellValue(startRow + j, startCol, label);
                sheet.setCellValue(startRow, startCol + j, label);
            }
        } else {
            String str = this.options.isAutoFit() ? "行 " : "列 ";
            for (int j = 1; j <= grandTotal; j++) {
                String label = str + j;
                sheet.setCellValue(startRow + j, startCol, label);
                sheet.setCellValue(startRow, startCol + j, label);
            }
        }

        Double one = new Double(1.0);
        // Cell (j, i) with i < j holds the correlation between groups i - 1 and j - 1.
        for (int j = 1; j <= grandTotal; j++) {
            for (int i = 1; i < j; i++) {
                sheet.setCellValue(startRow + j, startCol + i,
                        toCellValue(correlation(matrixA[i - 1], matrixA[j - 1])));
            }
            sheet.setCellValue(startRow + j, startCol + j, one);
        }

        return 0;
    }

    /**
     * Checks the output block against the sheet limits. When writing into an existing range, it
     * also checks against the inputs, locks, arrays and existing contents. Returns 0 when the
     * block can be written, 7 when it holds data, and other codes for failures.
     */
    private int validateSheetRange(AppSystem system) {
        // The last row index must not pass 1048575 and the last column index must not pass 16383,
        // else 9.
        if (startRow + outputRowSpan - 1 <= 1048575
                && startCol + outputColSpan - 1 <= 16383) {

            // Charts need room to the right of and below the report; if that room would pass the
            // limits, the code is 21. Example: 2 variables with residual and fitted-line charts
            // plus the percentile chart count 5 charts.
            if (analysisType == TYPE_REGRESSION) {
                int variableCount = matrixB.length;
                int chartCount = 0;
                if (this.options.isShowAxis()) {
                    chartCount += variableCount;
                }
                if (this.options.isShowLabels()) {
                    chartCount += variableCount;
                }
                if (this.options.isHighlighted()) {
                    chartCount++;
                }
                if (chartCount > 0 && (startRow + 8 + chartCount > 1048575
                        || startCol + outputColSpan + 3 + chartCount > 16383)) {
                    return 21;
                }
            }

            // Only output into an existing range needs the remaining checks; a new sheet or new
            // document returns 0 here.
            if (this.options.getColumnIndex() != 1) {
                return 0;
            }
            // The output block expressed as a range in the target workbook, used for the overlap
            // test against the inputs.
            DoorEvent ruDoor = new DoorEvent(sheet.getIndex(), sheet.getIndex(), startRow,
                    startRow + outputRowSpan - 1,
                    startCol, startCol + outputColSpan - 1,
                    this.options.getTopLabel().getBookName(),
                    this.options.getTopLabel().getBookPath());
            if (conflictsWithSource(system, ruDoor)) {
                return 23;
            }
            if (sheetModel.isRangeLocked(sheet, startRow, startCol, outputRowSpan, outputColSpan)) {
                return 10;
            }
            if (DoorCheck.isArrayLocked(sheet, startRow, startCol,
                    startRow + outputRowSpan - 1,
                    startCol + outputColSpan - 1)) {
                return 11;
            }
            if (DoorHitUtil.cutsArray(sheet, startRow, startCol, startRow + outputRowSpan - 1,
                    startCol + outputColSpan - 1)) {
                return 12;
            }
            // Each cell is inspected. An unrecognised content kind stops the check with 8, and any
            // recognised value marks the block as holding data.
            boolean hasData = false;
            for (int i2 = 0; i2 < outputRowSpan; i2++) {
                for (int i3 = 0; i3 < outputColSpan; i3++) {
                    Object content = sheet.getCellContent(startRow + i2, startCol + i3);
                    if (content != null) {
                        if (!((content instanceof Number) ||
                                (content instanceof String) ||
                                (content instanceof FormulaValue) ||
                                (content instanceof Boolean) ||
                                (content instanceof ErrorValue) ||
                                (content instanceof SharedFormula))) {
                            return 8;
                        }
                        hasData = true;
                    }
                }
            }
            return hasData ? 7 : 0;
        }
        return 9;
    }

    /**
     * True when both ranges sit on the same sheet of the same workbook and their rectangles share
     * at least one cell. Bounds are inclusive, so rows 0–4 and 4–9 overlap.
     */
    private boolean overlaps(AppSystem system, DoorEvent ruDoor_1, DoorEvent ruDoor_2) {
        return findWorkbook(system, ruDoor_1) == findWorkbook(system, ruDoor_2) &&
                ruDoor_1.getSheetId(system) == ruDoor_2.getSheetId(system) &&
                ruDoor_1.getFirstRow() <= ruDoor_2.getLastRow() &&
                ruDoor_1.getFirstColumn() <= ruDoor_2.getLastColumn() &&
                ruDoor_1.getLastRow() >= ruDoor_2.getFirstRow() &&
                ruDoor_1.getLastColumn() >= ruDoor_2.getFirstColumn();
    }

    /**
     * The right range is compared only for the F-test and regression, the only types that load it.
     */
    private boolean conflictsWithSource(AppSystem system, DoorEvent ruDoor) {
        return overlaps(system, ruDoor, options.getLeftLabel()) ||
                (((analysisType == TYPE_VARIANCE_TEST) || (analysisType == TYPE_REGRESSION)) &&
                        overlaps(system, ruDoor, options.getRightLabel()));
    }

    /**
     * Pearson correlation over positions where both values are numeric. It returns NaN when either
     * group has fewer than 2 numeric cells, when there are fewer than 2 common pairs, or when the
     * spread is zero. Example: 1,2,3 against 2,4,6 gives 12 / (√6 × √24) = 1. Both arrays come
     * from one range, so they have the same length.
     */
    private double correlation(double[] xValues, double[] yValues) {
        if (xValues[xValues.length - 1] < 2.0d || yValues[yValues.length - 1] < 2.0d) {
            return Double.NaN;
        }

        double sumX = 0.0d;
        double sumY = 0.0d;
        double sumXY = 0.0d;
        double sumXX = 0.0d;
        double sumYY = 0.0d;
        int count = 0;
        for (int i = xValues.length - 2; i >= 0; i--) {
            double x = xValues[i];
            double y = yValues[i];
            if (!Double.isNaN(x) && !Double.isNaN(y)) {
                count++;
                sumX += x;
                sumY += y;
                sumXY += x * y;
                sumXX += x * x;
                sumYY += y * y;
            }
        }

        if (count < 2) {
            return Double.NaN;
        }
        double denominator = Math.sqrt(count * sumXX - sumX * sumX) * Math.sqrt(count * sumYY - sumY * sumY);
        if (denominator == 0.0d) {
            return Double.NaN;
        }
        double r = (count * sumXY - sumX * sumY) / denominator;
        return Double.isInfinite(r) ? Double.POSITIVE_INFINITY : r;
    }

    /**
     * Returns 13 when the text evaluates to NaN in the sheet, else 0.
     */
    public int checkNumericText(AppSystem app, String obj_string) {
        return Double.isNaN(FormulaEvaluator.evaluateInSheet(app, obj_string))
                ? 13
                : 0;
    }

    private boolean isAlphaOutOfRange() {
        double scale = options.getScale();

        return (scale > 1.0) || (scale < 0.0);
    }

    public boolean isSpanning(DoorEvent door) {
        return (door.getFirstSheet() != door.getLastSheet());
    }

    /**
     * Builds one array per group: rows when auto-fit is on, columns otherwise. Each array holds
     * the cells in order, with NaN for blank cells, and ends with a count of the numeric cells.
     * Any non-numeric value makes the whole read return null.
     */
    private double[][] readNumericRange(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
        // 通过几行几列 建立矩阵
        int outRows;
        int outCols;
        // Example: a range of 3 rows by 2 columns with auto-fit off gives 2 groups of length 4,
        // three values plus the count.
        if (options.isAutoFit()) {
            outRows = (endRow - startRow) + 1;
            outCols = (endCol - startCol) + 2;
        } else {
            outRows = (endCol - startCol) + 1;
            outCols = (endRow - startRow) + 2;
        }
        // double 型表格
        double[][] values = new double[outRows][outCols];
        if (options.isAutoFit()) {
            for (int i = startRow; i <= endRow; i++) {
                int count = 0;
                for (int k = startCol; k <= endCol; k++) {
                    Object data = sheet.getCellValue(i, k);
                    if (data == null) {
                        values[i - startRow][k - startCol] = Double.NaN;
                    } else if (data instanceof Number) {
                        values[i - startRow][k - startCol] = ((Number) data).doubleValue();
                        count++;
                    } else {
                        return null;
                    }
                }
                values[i - startRow][outCols - 1] = count;
            }
        } else {
            for (int i = startCol; i <= endCol; i++) {
                int count = 0;
                for (int k = startRow; k <= endRow; k++) {
                    Object data = sheet.getCellValue(k, i);
                    if (data == null) {
                        values[i - startCol][k - startRow] = Double.NaN;
                    } else if (data instanceof Number) {
                        values[i - startCol][k - startRow] = ((Number) data).doubleValue();
                        count++;
                    } else {
                        return null;
                    }
                }
                values[i - startCol][outCols - 1] = count;
            }
        }

        return values;
    }

    /**
     * T²/N over all groups: the sum of all numeric cells squared, divided by their total count.
     * Null groups are skipped, and an infinite total or square returns infinity.
     */
    private double correctionFactor(double[][] groups) {
        double count = 0.0d;
        double total = 0.0d;
        for (int i = groups.length - 1; i >= 0; i--) {
            double[] group = groups[i];
            if (group != null) {
                total += rowSum(group);
                if (Double.isInfinite(total)) {
                    return Double.POSITIVE_INFINITY;
                }
                count += group[group.length - 1];
            }
        }

        double result = total * total;
        if (Double.isInfinite(result)) {
            return Double.POSITIVE_INFINITY;
        }
        return result / count;
    }

    /**
     * Sum over all groups of each group's total squared over its count; empty groups add 0.
     */
    private double sumRowSquaredTotals(double[][] groups) {
        double result = 0.0d;
        for (int i = groups.length - 1; i >= 0; i--) {
            double[] group = groups[i];
            if (group != null) {
                result += rowSquaredOverCount(group);
                if (Double.isInfinite(result)) {
                    return Double.POSITIVE_INFINITY;
                }
            }
        }

        return result;
    }

    /**
     * Sum of the squares of every numeric cell in all groups.
     */
    private double sumRowSquares(double[][] groups) {
        double result = 0.0d;
        for (int i = groups.length - 1; i >= 0; i--) {
            double[] group = groups[i];
            if (group != null) {
                result += rowSumOfSquares(group);
                if (Double.isInfinite(result)) {
                    return Double.POSITIVE_INFINITY;
                }
            }
        }

        return result;
    }

    /**
     * weight times the summed squared deviations of the means from grandMean. Example: means 2 and
     * 4 with grand mean 3 and weight 3 give 3 × (1 + 1) = 6. A NaN mean makes the result NaN.
     */
    private double calcGroupSumSquares(double[] means, int weight, double grandMean) {
        double result = 0;
        for (int i = means.length - 1; i >= 0; i--) {
            double diff = means[i] - grandMean;
            result += diff * diff;
        }

        return weight * result;
    }

    /**
     * Squared deviations of all value cells of matrixA from mean, skipping the count slot; NaN
     * cells are not filtered here.
     */
    private double calcTotalSumSquares(double mean) {
        double result = 0;
        int lastColumn = matrixA[0].length - 2;
        for (int i = matrixA.length - 1; i >= 0; i--) {
            for (int k = lastColumn; k >= 0; k--) {
                double diff = matrixA[i][k] - mean;
                result += diff * diff;
            }
        }

        return result;
    }

    /**
     * Mean of every numeric value cell of matrixA; with none, the result is 0/0, which is NaN.
     */
    private double grandMean() {
        double result = 0;
        int total_count = 0;
        int lastColumn = matrixA[0].length - 2;
        for (int i = matrixA.length - 1; i >= 0; i--) {
            for (int k = lastColumn; k >= 0; k--) {
                double value = matrixA[i][k];
                if (!Double.isNaN(value)) {
                    result += value;
                    total_count++;
                }
            }
        }

        return result / total_count;
    }

    /**
     * Sum of a group's numeric values, leaving out the trailing count slot and any NaN.
     */
    private double rowSum(double[] values) {
        double sum = 0.0d;
        for (int i = values.length - 2; i >= 0; i--) {
            double value = values[i];
            if (!Double.isNaN(value)) {
                sum += value;
            }
        }

        return sum;
    }

    private double rowSumOfSquares(double[] values) {
        double sum = 0.0d;
        for (int i = values.length - 2; i >= 0; i--) {
            double value = values[i];
            if (!Double.isNaN(value)) {
                sum += value * value;
            }
        }

        return sum;
    }

    /**
     * T²/n for one group, or 0 when it has no numeric cells.
     */
    private double rowSquaredOverCount(double[] values) {
        double rowSum = rowSum(values);
        double count = values[values.length - 1];

        return count == 0.0 ? 0.0 : rowSum * rowSum / count;
    }

    /**
     * Mean of the group's numeric values, or 0 for an empty group.
     */
    private double rowMean(double[] values) {
        double count = values[values.length - 1];

        return count == 0.0 ? 0.0 : rowSum(values) / count;
    }

    /**
     * Sample variance with divisor n - 1; fewer than 2 numeric cells give NaN. Example: 2, 4 and a
     * blank give mean 3, squares 2 and variance 2.
     */
    private double rowVariance(double[] values) {
        double count = values[values.length - 1];
        if (count < 2.0) {
            return Double.NaN;
        }

        double mean = rowMean(values);
        double squares = 0.0d;
        for (int i = values.length - 2; i >= 0; i--) {
            double value = values[i];
            if (!Double.isNaN(value)) {
                double diff = value - mean;
                squares += diff * diff;
            }
        }

        return Double.isInfinite(squares) ? Double.POSITIVE_INFINITY : squares / (count - 1.0d);
    }

    /**
     * Thick top border and thin bottom border; it differs from createGridStyle only in its border
     * mask.
     */
    private CellStyle createLineStyle() {
        CellStyle cellStyle = new CellStyle(app);
        cellStyle.topBorder = true;
        cellStyle.topBorderType = 0;
        cellStyle.topBorderWidth = 1.5f;
        cellStyle.topBorderColor = null;
        cellStyle.bottomBorder = true;
        cellStyle.bottomBorderType = 0;
        cellStyle.bottomBorderWidth = 0.25f;
        cellStyle.bottomBorderColor = null;
        cellStyle.hasBorderMask = true;
        cellStyle.borderMask = 6;
        return cellStyle;
    }

    private CellStyle createGridStyle() {
        CellStyle cellStyle = new CellStyle(app);
        cellStyle.topBorder = true;
        cellStyle.topBorderType = 0;
        cellStyle.topBorderWidth = 1.5f;
        cellStyle.topBorderColor = null;
        cellStyle.bottomBorder = true;
        cellStyle.bottomBorderType = 0;
        cellStyle.bottomBorderWidth = 0.25f;
        cellStyle.bottomBorderColor = null;
        cellStyle.hasBorderMask = true;
        cellStyle.borderMask = 2;
        return cellStyle;
    }

    /**
     * A single thick bottom border, used under the last row of a table.
     */
    private CellStyle createPlainStyle() {
        CellStyle cellStyle = new CellStyle(app);
        cellStyle.bottomBorder = true;
        cellStyle.bottomBorderType = 0;
        cellStyle.bottomBorderWidth = 1.5f;
        cellStyle.bottomBorderColor = null;
        return cellStyle;
    }

    /**
     * A thick dark blue bottom border, used for the sample label rows of the replicated ANOVA.
     */
    private CellStyle createHighlightStyle() {
        CellStyle cellStyle = new CellStyle(app);
        cellStyle.bottomBorder = true;
        cellStyle.bottomBorderType = 0;
        cellStyle.bottomBorderWidth = 1.5f;
        cellStyle.bottomBorderColor = Color.BLUE.darker().darker();
        cellStyle.hasBorderMask = true;
        cellStyle.borderMask = 3;
        return cellStyle;
    }

    /**
     * Chooses the output target by getColumnIndex. 1 writes at the start of the range from
     * getTopLabel, 2 appends a new sheet to the settings' workbook, and any other value creates a
     * new document. Sets sheetModel, sheet and the origin.
     */
    private int selectSource(AppSystem system) {
        switch (options.getColumnIndex()) {
            case 1: {
                DoorEvent ruDoor = options.getTopLabel();
                sheetModel = findWorkbook(system, ruDoor);
                if (sheetModel == null) {
                    return 27;
                }
                sheet = sheetModel.getSheetById(ruDoor.getSheetId(system));
                // A protected target sheet is refused with 28.
                if (sheet.isProtected()) {
                    return 28;
                }
                startRow = ruDoor.getStartRow();
                startCol = ruDoor.getStartColumn();
                return 0;
            }
            case 2: {
                sheetModel = options.getFormat();
                if (sheetModel.isUnavailable()) {
                    return 29;
                }
                String caption = this.options.getCaption();
                // A non-empty caption must be a valid sheet name (else 5), and the rename must
                // succeed (else 6); the sheet is already inserted when the rename is tried.
                if (caption != null && !caption.equals("")) {
                    if (!SheetUtil.isValidNameString(caption)) {
                        return 5;
                    }
                    sheet = sheetModel.insertSheets(sheetModel.getSheetCount(), 1)[0];
                    startCol = 0;
                    startRow = 0;
                    return sheetModel.renameSheet(sheet, caption) ? 0 : 6;
                }
                sheet = sheetModel.insertSheets(sheetModel.getSheetCount(), 1)[0];
                startCol = 0;
                startRow = 0;
                return 0;
            }
            default:
                // output goes to a new document
                sheetModel = system.getDoorManager().createDocument(FileCopier.createDocumentName(system),
                        system.getLayoutHelper().getDefaultTemplate()).getWorkbook();
                // The new document's view is initialised and registered before its first sheet is
                // used.
                sheetModel.getBookView().initialize();
                sheetModel.getViewManager().addView(sheetModel.getBookView());
                sheet = sheetModel.getSheetAt(0);
                startCol = 0;
                startRow = 0;
                return 0;
        }
    }

    /**
     * Copies the value of the range's first cell to the output at row, col.
     */
    private void writeCellValue(AppSystem system, DoorEvent ruDoor, int row, int col) {
        Sheet source = getSheet(system, ruDoor);
        sheet.setCellValue(row, col, source.getCellValue(ruDoor.getStartRow(),
                ruDoor.getStartColumn()));
    }

    /**
     * Resolves the range's workbook, then its sheet by id. It expects findWorkbook to succeed,
     * which loadData and selectSource check first for the ranges they use.
     */
    Sheet getSheet(AppSystem system, DoorEvent ruDoor) {
        return findWorkbook(system, ruDoor).getSheetById(ruDoor.getSheetId(system));
    }

    IWorkbook findWorkbook(AppSystem system, DoorEvent ruDoor) {
        // 通过key名找到 AppDocument , 再通过 AppDocument 找到 IWorkbook
        // The document key is the book's file path (the whole path of a saved book), else its name
        // for a book not saved yet. A null result is reported as 27 by loadData and selectSource.
        AppDocument document = system.getDoorManager().findDocument(
                ruDoor.getBookPath() != null ? ruDoor.getBookPath() : ruDoor.getBookName());
        return document == null ? null : document.getWorkbook();
    }

    /**
     * Applies the style to the rectangle; every call here passes a single row, so it marks a
     * horizontal strip.
     */
    private void drawLine(int row1, int col1, int row2, int col2, CellStyle cellStyle) {
        StyleOps.applyStyleToRange(sheetModel, sheet, row1, col1, row2, col2, cellStyle, 0);
    }

    /**
     * Converts a significance into a percent level: 0.05 becomes 95 before BooleanConverter.round
     * is applied.
     */
    private double roundConfidence(double d) {
        return BooleanConverter.round((1.0 - d) * 100.0, 2.0);
    }

    /**
     * Writes the lower and upper bound headers for one level. Example: 95.0 becomes the text 95.0%
     * after each header word.
     */
    private void writeConfidenceLimits(double level, int row, int col) {
        String str = new StringBuilder(String.valueOf(level)).append("%").toString();
        sheet.setCellValue(row, col, new StringBuilder("下限 ").append(str).toString());
        sheet.setCellValue(row, col + 1, new StringBuilder("上限 ").append(str).toString());
    }

    private Object toCellValue(double d) {
        return toCellValueChecked(d, false);
    }

    /**
     * Turns a double into a cell value. Infinity becomes error 12 and a finite number becomes a
     * Double. NaN becomes error 8, unless nanAsOverflow asks for 12.
     */
    private Object toCellValueChecked(double d, boolean nanAsOverflow) {
        if (Double.isInfinite(d)) {
            return ErrorValue.forCode(12);
        }
        if (!Double.isNaN(d)) {
            return new Double(d);
        }
        if (nanAsOverflow) {
            return ErrorValue.forCode(12);
        }
        return ErrorValue.forCode(8);
    }

    /**
     * Draws one residual chart per variable, pairing each X column of the range with the residual
     * column. The sheet index and book come from the X range. Each chart steps one column right
     * and two rows down from the previous one.
     */
    private void drawResidualCharts(AppSystem system, DoorEvent xRange, DoorEvent residualRange, String[] names, int col, int row) {
        int sheetId = getSheet(system, xRange).getIndex();
        int firstRow = xRange.getFirstRow();
        int firstCol = xRange.getFirstColumn();
        int lastRow = xRange.getLastRow();

        String s = xRange.getBookName();
        String s1 = xRange.getBookPath();

        int count = names.length;
        for (int i = 0; i < count; i++) {
            int c = firstCol + i;
            DoorEvent variableRange = new DoorEvent(sheetId, sheetId,
                    firstRow, lastRow,
                    c, c,
                    true, true, true, true,
                    s, s1);

            drawResidualChart(variableRange, residualRange, names[i], col, row);
            col++;
            row += 2;
        }
    }

    private void drawFittedLineCharts(AppSystem system, DoorEvent xRange, DoorEvent yRange, DoorEvent predictedRange,
                                      String[] names, int col, int row) {
        int sheetId = getSheet(system, xRange).getIndex();
        int firstRow = xRange.getFirstRow();
        int firstCol = xRange.getFirstColumn();
        int lastRow = xRange.getLastRow();
        String str = xRange.getBookName();
        String str2 = xRange.getBookPath();
        int count = names.length;
        for (int i = 0; i < count; i++) {
            int c = firstCol + i;
            drawFittedLineChart(system,
                    new DoorEvent(sheetId, sheetId, firstRow, lastRow, c, c, true, true, true, true, str, str2),
                    yRange, predictedRange,
                    names[i],
                    col,
                    row);
            col++;
            row += 2;
        }
    }

    /**
     * Puts two series into one chart: actual Y against X and predicted Y against X. The eight
     * slots form two groups of four, in the same shape as the single-series charts. The series
     * names and axis title use the Y label when labels are on.
     */
    private void drawFittedLineChart(AppSystem system, DoorEvent xRange, DoorEvent yRange, DoorEvent predictedRange,
                                     String name, int col, int row) {
        ArrayList arrayList = new ArrayList<>(8);
        arrayList.add(null);
        arrayList.add(xRange);
        arrayList.add(yRange);
        arrayList.add(null);
        arrayList.add(null);
        arrayList.add(xRange);
        arrayList.add(predictedRange);
        arrayList.add(null);

        String str = this.options.isBordered() ? getCellText(system, this.options.getLeftLabel()) : "Y";
        String[] seriesNames = {str, new StringBuilder("预测 ").append(str).toString()};
        placeChart(ChartBuilder.createChart(sheet.getModel(), 4, 0, false, arrayList, seriesNames,
                new StringBuilder(String.valueOf(name)).append("线性拟合图").toString(), name, str, false,
                true), col, row);
    }

    /**
     * Single-series chart of residuals against one X column, titled with the variable name.
     */
    private void drawResidualChart(DoorEvent xRange, DoorEvent residualRange, String name, int col, int row) {
        ArrayList arrayList = new ArrayList<>(4);
        arrayList.add(null);
        arrayList.add(xRange);
        arrayList.add(residualRange);
        arrayList.add(null);
        String[] seriesNames = new String[1];
        placeChart(ChartBuilder.createChart(sheet.getModel(), 4, 0, false, arrayList, seriesNames,
                new StringBuilder(String.valueOf(name)).append("残差图").toString(), name, "残差", false,
                false), col, row);
    }

    /**
     * Anchors the chart from cell (row, col) to (row + 9, col + 5), using the end cell's scales as
     * offsets. It computes the corner points from those cells, adds the chart to the sheet's shape
     * layer, and repaints the current page when there is one.
     */
    private void placeChart(ChartContent chartData, int col, int row) {
        ISolidObject solidObject = this.app.getShapeMediator().getSolidObject(chartData);
        int endRow = row + 9;
        int endCol = col + 5;
        float horScale = this.sheet.getColumnScale(endCol);
        float verScale = this.sheet.getRowScale(endRow);
        solidObject.setStartRow(row);
        solidObject.setStartColumn(col);
        solidObject.setStartCellHorScale(0.0f);
        solidObject.setStartCellVerScale(0.0f);
        solidObject.setEndRow(endRow);
        solidObject.setEndColumn(endCol);
        solidObject.setEndCellHorScale(horScale);
        solidObject.setEndCellVerScale(verScale);
        Point2D.Float startCellOrigin = (Point2D.Float)
                SheetLayout.getCellOrigin(this.sheet, row, col, 0.0f, 0.0f);
        Point2D.Float endCellOrigin = (Point2D.Float)
                SheetLayout.getCellOrigin(this.sheet, endRow, endCol, horScale, verScale);
        solidObject.setSSRC(false);
        solidObject.setStartEnd(startCellOrigin.x, startCellOrigin.y, endCellOrigin.x, endCellOrigin.y, true);
        solidObject.setSSRC(true);

        ((app.comment.CellExtension) this.sheet.getShapeLayer()).addObject(solidObject);

        SheetView currentPage = (SheetView) this.app.getCurrentPage();
        if (currentPage != null) {
            currentPage.repaint();
        }
    }

    /**
     * Text of the range's first cell, or a space when that cell is blank.
     */
    private String getCellText(AppSystem system, DoorEvent ruDoor) {
        Object value = getSheet(system, ruDoor).getCellValue(ruDoor.getFirstRow(), ruDoor.getFirstColumn());
        return value == null ? " " : value.toString();
    }

    /**
     * Returns a clone when labels are on, so the range held by the settings is not changed.
     */
    private DoorEvent shiftedRange(DoorEvent dr) {
        // skip the label row when the input includes labels
        if (options.isBordered()) {
            DoorEvent dr2 = (DoorEvent) dr.clone();
            dr2.setFirstRow(dr2.getFirstRow() + 1);
            return dr2;
        }
        return dr;
    }

    /** Checks the inputs and loads the data for the options (analyze); 0 when the analysis can run. */
    public int validateRun(AppSystem app, AnalysisSettings options) {
        return analyze(app, options);
    }

    /** True when the range cannot be used: it spans more than one sheet (isSpanning). */
    public boolean isInvalidRange(DoorEvent door) {
        // A null range is not reported as invalid.
        return door != null && isSpanning(door);
    }

    /** Writes the analysis checked by validateRun into the output range (writeOutput). */
    public int prepareRun() {
        // Call only after validateRun returned 0, since writeOutput reads the state that
        // validateRun filled.
        return writeOutput();
    }
}

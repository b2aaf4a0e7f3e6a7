/*
 * Builds the trendline-type panel: six PatternButtons in two rows with captions, an order spinner
 * and a cycle spinner, and a list of data series unless the series is locked. Choosing a series
 * reruns updateAvailability, which scans that series' values to decide whether types 3, 4 and 5
 * may be chosen. It then reruns refreshTypeStates, which enables the buttons and keeps or resets
 * trendType. Choosing a type goes through the RadioGroup to selectType, which enables the matching
 * spinner or starts a thread that blinks the active button. Each change ends in reportStatus,
 * which gives the owning TrendLinePanel a trend name; validateInput checks the spinner text before
 * the getters are read.
 */
package app.chart.axis;

import app.sheet.cellvalue.CellValues;
import app.sheet.util.CellAttributeUtil;
import app.chart.wizard.text.ChartOptionTables;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.SearchableList;
import app.ui.SelectionListener;
import app.system.MessageDialog;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TrendDialog extends BasePanel implements ListSelectionListener, Runnable, SelectionListener {
    private boolean blinkState;
    /**
     * Index into typeButtons of the button the blink thread toggles; it starts at 0.
     */
    private int activeIndex;
    /**
     * Non-null while a blink thread is recorded; startBlink and selectType start a thread only
     * when it is null, and stopBlink and dispose interrupt it and clear it.
     */
    public Thread blinkThread;
    /**
     * Type index 0 to 5, used both as a typeButtons index and as an index into
     * ChartOptionTables.trendlineTypes; type 2 uses polyOrder and type 5 uses cycleDays.
     */
    private int trendType;
    private int cycleDays = 2;
    private int polyOrder = 2;
    /**
     * Name of the current type as last built; reportStatus adds the series name to it.
     */
    private String statusText;
    private PatternButton[] typeButtons = new PatternButton[6];
    /**
     * Series codes passed to the CellValues calls; list row i corresponds to seriesCodes[i].
     */
    private int[] seriesCodes;
    private DefaultComboBoxModel seriesModel;
    private int selectedSeries;
    private SearchableList seriesList;
    private TrendLinePanel owner;
    private MnemonicLabel[] typeOptions = new MnemonicLabel[6];
    private NumberSpinner orderSpinner;
    private NumberSpinner cycleSpinner;
    /**
     * Set by updateAvailability from the current series' values and read by refreshTypeStates to
     * enable buttons 3, 4 and 5.
     */
    private boolean powerEnabled = true;
    private boolean expEnabled = true;
    private boolean movingAvgEnabled = true;
    /**
     * When true, no series list is built and the series name comes from the cell text of
     * selectedSeries.
     */
    private boolean seriesLocked;
    private RadioGroup typeGroup;
    private MnemonicLabel orderLabel;
    private MnemonicLabel cycleLabel;
    private AxisSettingsSource source;

    public TrendDialog(int[] seriesCodes, int selectedSeries, AxisSettingsSource settings, TrendLinePanel owner, boolean seriesLocked, KeyNavDialog keyNavDialog) {
        this.source = settings;
        this.seriesCodes = seriesCodes;
        this.selectedSeries = selectedSeries;
        this.owner = owner;
        // The initial type, cycle and order come from the settings source, and the spinners are
        // seeded from the same getters.
        this.trendType = settings.getTrendType();
        this.cycleDays = settings.getTrendPeriod();
        this.polyOrder = settings.getTrendOrder();
        this.seriesLocked = seriesLocked;
        BasePanel container = new BasePanel("趋势预测/回归分析类型", 340, 150);
        container.added(this, 5, 3);
        // Each button gets its index and mnemonic; the index later reaches selectType through the
        // RadioGroup.
        this.typeButtons[0] = new PatternButton(this, 0, keyNavDialog, 'L');
        this.typeButtons[1] = new PatternButton(this, 1, keyNavDialog, 'O');
        this.typeButtons[2] = new PatternButton(this, 2, keyNavDialog, 'P');
        this.typeButtons[3] = new PatternButton(this, 3, keyNavDialog, 'W');
        this.typeButtons[4] = new PatternButton(this, 4, keyNavDialog, 'X');
        this.typeButtons[5] = new PatternButton(this, 5, keyNavDialog, 'M');
        // Buttons 0 to 2 form the top row at y 20 and buttons 3 to 5 the bottom row at y 85,
        // spaced 90 pixels apart from x 10.
        for (int i = 0; i < 3; i++) {
            this.typeButtons[i].setCellSize(85, 40);
            this.typeButtons[i].placeIn(container, 10 + (i * 90), 20, 83, 42, keyNavDialog);
        }
        for (int i2 = 3; i2 < 6; i2++) {
            this.typeButtons[i2].setCellSize(85, 40);
            this.typeButtons[i2].placeIn(container, 10 + ((i2 - 3) * 90), 85, 85, 40, keyNavDialog);
        }
        this.typeGroup = new RadioGroup(this.typeButtons, keyNavDialog, null);
        this.typeGroup.addSelectionListener(this);
        this.typeOptions[0] = new MnemonicLabel("线性(L)", 'L');
        this.typeOptions[0].layoutIn(container, 10, 60);
        this.typeOptions[1] = new MnemonicLabel("对数(O)", 'O');
        this.typeOptions[1].layoutIn(container, 100, 60);
        this.typeOptions[2] = new MnemonicLabel("多项式(P)", 'P');
        this.typeOptions[2].layoutIn(container, 190, 60);
        this.typeOptions[3] = new MnemonicLabel("乘幂(W)", 'W');
        this.typeOptions[3].layoutIn(container, 10, 125);
        this.typeOptions[4] = new MnemonicLabel("指数(X)", 'X');
        this.typeOptions[4].layoutIn(container, 100, 125);
        this.typeOptions[5] = new MnemonicLabel("移动平均(M)", 'M');
        this.typeOptions[5].layoutIn(container, 190, 125);
        for (int i3 = 0; i3 < 6; i3++) {
        }
        this.orderLabel = new MnemonicLabel("阶数(D):", 'D');
        // The label sits 40 pixels above the bottom of the first button and the spinner 20 pixels
        // below the label, which aligns the order controls with the top row; the cycle controls do
        // the same for the bottom row.
        this.orderLabel.layoutIn(container, 283, (this.typeButtons[0].getY() + this.typeButtons[0].getHeight()) - 20 - 20);
        this.orderSpinner = new NumberSpinner(settings.getTrendOrder(), 1, 47);
        // Order bounds are 2 to 6, the same range validateInput enforces.
        this.orderSpinner.setLimit(2.0d, 6.0d, true, false, 2.0d);
        this.orderSpinner.addWithLabel(container, 283, this.orderLabel.getY() + 20);
        this.orderSpinner.bind(keyNavDialog);
        // Both spinners and their labels start disabled; refreshTypeStates or selectType enables
        // the one the current type needs.
        this.orderSpinner.setEnabled(false);
        this.orderLabel.setEnabled(false);
        this.orderLabel.setLabelFor(this.orderSpinner);
        this.cycleLabel = new MnemonicLabel("周期(E):", 'E');
        this.cycleLabel.layoutIn(container, 283, (this.typeButtons[3].getY() + this.typeButtons[3].getHeight()) - 20 - 20);
        this.cycleSpinner = new NumberSpinner(settings.getTrendPeriod(), 1, 47);
        this.cycleSpinner.addWithLabel(container, 283, this.cycleLabel.getY() + 20);
        this.cycleSpinner.bind(keyNavDialog);
        this.cycleSpinner.setEnabled(false);
        this.cycleLabel.setEnabled(false);
        this.cycleLabel.setLabelFor(this.cycleSpinner);
        if (!seriesLocked) {
            String[] seriesNames = seriesNames();
            this.seriesModel = new DefaultComboBoxModel(seriesNames);
            this.seriesList = new SearchableList(this.seriesModel, 148, 56, true);
            this.seriesList.added(this, 5, 170);
            // Preselects the row whose code equals selectedSeries; if no code matches, no row is
            // selected.
            for (int i4 = 0; i4 < seriesCodes.length; i4++) {
                if (seriesCodes[i4] == selectedSeries) {
                    this.seriesList.setSelectedIndex(i4);
                    this.seriesList.ensureIndexIsVisible(i4);
                    break;
                }
            }
            // The listener is added after the preselection, so setting the initial row does not
            // run valueChanged.
            this.seriesList.addListSelectionListener(this);
            this.seriesList.setTarget(keyNavDialog);
            this.seriesList.setAutoscrolls(true);
            MnemonicLabel seriesLabel = new MnemonicLabel("选择数据系列(S):", 'S');
            seriesLabel.layoutIn(this, 5, 150);
            seriesLabel.setLabelFor(this.seriesList);
        }
        // updateAvailability must run before refreshTypeStates, which reads the flags it sets. In
        // unlocked mode the series list must exist by then, because refreshTypeStates ends in
        // reportStatus.
        updateAvailability(this.selectedSeries);
        refreshTypeStates();
    }

    /**
     * Sends text to the owner as the trend name, with the series name appended in parentheses when
     * one is known: status A and series B give "A (B)", and an empty or missing series name leaves
     * just A. A locked dialog takes the name from the cell text of selectedSeries; otherwise it
     * uses the list's selected row.
     */
    private void reportStatus(String text) {
        if (this.seriesLocked) {
            String cellText = CellValues.getCellText(this.source.document, this.source.sheetIndex, this.selectedSeries);
            if (cellText == null || cellText.length() == 0) {
                this.owner.setTrendName(text);
                return;
            } else {
                this.owner.setTrendName(new StringBuffer().append(text).append(" (").append(cellText).append(")").toString());
                return;
            }
        }
        if (this.seriesList.getSelectedValue() == null || ((String) this.seriesList.getSelectedValue()).length() == 0) {
            this.owner.setTrendName(text);
        } else {
            this.owner.setTrendName(new StringBuffer().append(text).append(" (").append((String) this.seriesList.getSelectedValue()).append(")").toString());
        }
    }

    /**
     * Returns an empty string when there is no list (locked series) or no row is selected.
     */
    public String selectedSeriesName() {
        if (this.seriesList != null) {
            return this.seriesList.getSelectedValue() != null ? (String) this.seriesList.getSelectedValue() : "";
        }
        return "";
    }

    @Override // javax.swing.event.ListSelectionListener
    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        if (listSelectionEvent.getSource() == this.seriesList) {
            // The name is reported before selectedSeries changes, but in unlocked mode
            // reportStatus reads the list's selected row, so the name already shows the new
            // series.
            reportStatus(this.statusText);
            // The list index maps back to a series code through the parallel seriesCodes array.
            this.selectedSeries = this.seriesCodes[this.seriesList.getSelectedIndex()];
            updateAvailability(this.selectedSeries);
            refreshTypeStates();
        }
    }

    @Override // app.ui.SelectionListener
    public void selected(RadioGroup group, int selection) {
        selectType(selection);
    }

    /**
     * Every 500 ms the loop flips blinkState and applies it to typeButtons[activeIndex]. An
     * interrupt during sleep throws and clears the interrupt flag, so the catch interrupts the
     * thread again and the next Thread.interrupted check ends the loop.
     */
    @Override // java.lang.Runnable
    public void run() {
        while (!Thread.interrupted()) {
            repaint();
            try {
                Thread.sleep(500L);
                this.blinkState = !this.blinkState;
                this.typeButtons[this.activeIndex].setHighlighted(this.blinkState);
            } catch (Exception e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public int getTrendType() {
        return this.trendType;
    }

    /**
     * Returns the stored cycle only while the cycle spinner is enabled, which selectType and
     * refreshTypeStates do only for type 5; otherwise it returns 2. cycleDays is read from the
     * text only by validateInput.
     */
    public int getCycleDays() {
        if (this.cycleSpinner.isEnabled()) {
            return this.cycleDays;
        }
        return 2;
    }

    /**
     * Same rule for the order: the stored value while the order spinner is enabled, else 2.
     */
    public int getPolyOrder() {
        if (this.orderSpinner.isEnabled()) {
            return this.polyOrder;
        }
        return 2;
    }

    public int getSelectedSeries() {
        return this.selectedSeries;
    }

    /**
     * Builds the list captions from the cell text of each series code, in seriesCodes order, so
     * row i names seriesCodes[i].
     */
    private String[] seriesNames() {
        int length = this.seriesCodes.length;
        String[] names = new String[length];
        for (int i = 0; i < length; i++) {
            names[i] = CellValues.getCellText(this.source.document, this.source.sheetIndex, this.seriesCodes[i]);
        }
        return names;
    }

    /**
     * Checks the spinner text for the current type before the dialog's values are used. On failure
     * it shows an error code, selects the text, focuses the spinner and returns false. Types other
     * than 2 and 5 need no input and reset both spinners to 2.
     */
    protected boolean validateInput() {
        if (this.trendType == 2) {
            try {
                // The value is parsed from the text field and stored in polyOrder before the range
                // check, so an out-of-range entry still overwrites polyOrder.
                this.polyOrder = Integer.parseInt(this.orderSpinner.getTextField().getText());
                if (this.polyOrder < 2 || this.polyOrder > 6) {
                    MessageDialog.showErrorCode("w10793");
                    this.orderSpinner.getTextField().selectAll();
                    this.orderSpinner.requestFocus();
                    return false;
                }
                return true;
            } catch (NumberFormatException e) {
                if (this.trendType != 2) {
                    this.orderSpinner.setValue(2.0d);
                    return true;
                }
                MessageDialog.showErrorCode("w10085");
                this.orderSpinner.getTextField().selectAll();
                this.orderSpinner.requestFocus();
                return false;
            }
        } else if (this.trendType != 5) {
            this.orderSpinner.setValue(2.0d);
            this.cycleSpinner.setValue(2.0d);
            return true;
        } else {
            try {
                // The cycle must be 2 to 255 and also no greater than the series length minus one:
                // for a series of 10 values, 9 passes and 10 shows the second error.
                this.cycleDays = Integer.parseInt(this.cycleSpinner.getTextField().getText());
                if (this.cycleDays <= 1 || this.cycleDays >= 256) {
                    MessageDialog.showErrorCode("w10770");
                    this.cycleSpinner.getTextField().selectAll();
                    this.cycleSpinner.requestFocus();
                    return false;
                } else if (this.cycleDays > CellValues.getCellDoubles(this.source.document, this.source.sheetIndex, this.selectedSeries, -1).length - 1) {
                    MessageDialog.showErrorCode("w10771");
                    this.cycleSpinner.getTextField().selectAll();
                    this.cycleSpinner.requestFocus();
                    return false;
                } else {
                    // On success the status is rebuilt with the new cycle, so the owner's trend
                    // name shows it.
                    this.statusText = new StringBuffer().append(this.cycleDays).append(" 天").append(ChartOptionTables.trendlineTypes[5]).toString();
                    reportStatus(this.statusText);
                    return true;
                }
            } catch (NumberFormatException e) {
                MessageDialog.showErrorCode("w10085");
                this.cycleSpinner.getTextField().selectAll();
                this.cycleSpinner.requestFocus();
                return false;
            }
        }
    }

    /**
     * Decides which types the series' data supports: moving average needs more than two points,
     * and power and exponential need every counted value above zero. All three flags are set true
     * at the start of each call and cleared only here.
     */
    private void updateAvailability(int series) {
        double[] xValues;
        this.movingAvgEnabled = true;
        this.powerEnabled = true;
        this.expEnabled = true;
        int chartType = this.source.getChartType();
        // Chart types 4 and 8 take x values from the series' cells, and a point counts only if its
        // x is also a number; other types use CellValues.createOneBasedSequence(length).
        boolean usesXValues = chartType == 4 || chartType == 8;
        // When this sheet attribute is 1, blank (NaN) values become 0 and every point is kept, so
        // count starts at length and the loop does not increment it.
        boolean blanksAsZero = CellAttributeUtil.getIntAttribute(this.source.document, this.source.sheetIndex, 196608, -196) == 1;
        boolean chartTypeThree = this.source.getChartType() == 3;
        int maxLength = CellValues.getMaxLength(this.source.document, this.source.sheetIndex, chartTypeThree);
        double[] cellDoubles = CellValues.getCellDoubles(this.source.document, this.source.sheetIndex, series, maxLength);
        int length = cellDoubles.length;
        if (this.source.getChartType() == 4 || this.source.getChartType() == 8) {
            xValues = CellValues.getCellNumbers(this.source.document, this.source.sheetIndex, series, length);
        } else {
            xValues = CellValues.createOneBasedSequence(length);
        }
        int count = 0;
        if (blanksAsZero) {
            count = length;
        }
        boolean[] valid = new boolean[length];
        double[] values = new double[length];
        int xLength = xValues.length;
        for (int i = 0; i < length; i++) {
            // Missing x values, where the x array is shorter than the values, are taken as 0.
            double x = i < xLength ? xValues[i] : 0.0d;
            double value = cellDoubles[i];
            if (blanksAsZero && Double.isNaN(value)) {
                value = 0.0d;
            }
            if (blanksAsZero) {
                valid[i] = true;
            } else if (!Double.isNaN(value) && (!usesXValues || !Double.isNaN(x))) {
                valid[i] = true;
                count++;
            }
            values[i] = value;
        }
        // Drops invalid points while keeping their order. Example without blanksAsZero: values 3,
        // NaN, -1 give count 2 and values {3, -1}; the -1 then clears powerEnabled and expEnabled,
        // while the raw length 3 keeps moving average allowed.
        if (count != length) {
            double[] compacted = new double[count];
            int next = 0;
            for (int i = 0; i < length; i++) {
                if (valid[i]) {
                    compacted[next] = values[i];
                    next++;
                }
            }
            values = compacted;
        }
        // This test uses the raw length, not the count of valid points.
        if (length <= 2) {
            this.movingAvgEnabled = false;
        }
        // With blanks counted as zero, any blank becomes a 0 value and so disables power and
        // exponential.
        for (int i = 0; i < count; i++) {
            if (values[i] <= 0.0d) {
                this.powerEnabled = false;
                this.expEnabled = false;
            }
        }
    }

    /**
     * Applies the availability flags to buttons 3 to 5 and their captions. It selects trendType in
     * the RadioGroup if that type is still allowed and sets the owner's option states for it, then
     * reports the name.
     */
    private void refreshTypeStates() {
        this.typeButtons[3].setColored(this.powerEnabled);
        this.typeButtons[4].setColored(this.expEnabled);
        this.typeButtons[5].setColored(this.movingAvgEnabled);
        this.typeButtons[3].setEnabled(this.powerEnabled);
        this.typeButtons[4].setEnabled(this.expEnabled);
        this.typeButtons[5].setEnabled(this.movingAvgEnabled);
        if (this.movingAvgEnabled) {
            // The cycle limit follows the selected series: at most its length minus one, matching
            // validateInput.
            int length = CellValues.getCellDoubles(this.source.document, this.source.sheetIndex, this.selectedSeries, -1).length;
            this.cycleSpinner.setLimit(2.0d, length - 1, true, false, 2.0d);
        }
        this.typeOptions[3].setEnabled(this.powerEnabled);
        this.typeOptions[4].setEnabled(this.expEnabled);
        this.typeOptions[5].setEnabled(this.movingAvgEnabled);
        // Types 0 to 2 are always allowed, 3 and 4 only with their flag, and 5 only with
        // movingAvgEnabled; a type no longer allowed, or out of range, falls back to 0 and
        // disables the cycle controls.
        if (this.trendType <= 2 && this.trendType >= 0) {
            this.typeGroup.selectIndex(this.trendType);
            this.statusText = ChartOptionTables.trendlineTypes[this.trendType];
        } else if ((this.trendType == 3 && this.powerEnabled) || (this.trendType == 4 && this.expEnabled)) {
            this.typeGroup.selectIndex(this.trendType);
            this.statusText = ChartOptionTables.trendlineTypes[this.trendType];
        } else if (this.trendType != 5 || !this.movingAvgEnabled) {
            this.trendType = 0;
            this.cycleSpinner.setEnabled(false);
            this.cycleLabel.setEnabled(false);
            this.typeGroup.selectIndex(this.trendType);
            this.statusText = ChartOptionTables.trendlineTypes[this.trendType];
        } else {
            this.typeGroup.selectIndex(this.trendType);
            this.cycleSpinner.setEnabled(true);
            this.cycleLabel.setEnabled(true);
            // Moving average turns off all three owner options and the intercept.
            this.owner.setEnabledStates(false, false, false);
            this.owner.setInterceptEnabled(false);
            this.statusText = new StringBuffer().append(this.cycleDays).append(" 天").append(ChartOptionTables.trendlineTypes[5]).toString();
        }
        // Type 2 only enables the order controls and leaves the owner's states unchanged. Types 1
        // and 3 disable the first owner option and 0 and 4 enable all three; all four of these
        // turn the intercept off.
        if (this.trendType == 2) {
            this.orderSpinner.setEnabled(true);
            this.orderLabel.setEnabled(true);
        } else if (this.trendType == 1 || this.trendType == 3) {
            this.owner.setEnabledStates(false, true, true);
            this.owner.setInterceptEnabled(false);
        } else if (this.trendType == 0 || this.trendType == 4) {
            this.owner.setEnabledStates(true, true, true);
            this.owner.setInterceptEnabled(false);
        }
        reportStatus(this.statusText);
    }

    /**
     * Moves the blink to button index and clears the highlight on the old one; a new thread starts
     * only if none is recorded, and a running thread simply picks up the new activeIndex.
     */
    protected void startBlink(int index) {
        if (this.activeIndex != index) {
            this.typeButtons[this.activeIndex].setHighlighted(false);
            this.activeIndex = index;
        }
        if (this.blinkThread == null) {
            this.blinkThread = new Thread(this);
            this.blinkThread.start();
        }
    }

    /**
     * Clears the highlight on button index and interrupts the blink thread, which ends at its next
     * sleep or loop check.
     */
    protected void stopBlink(int index) {
        this.typeButtons[index].setHighlighted(false);
        if (this.blinkThread != null) {
            this.blinkThread.interrupt();
            this.blinkThread = null;
        }
    }

    /**
     * Reached from the RadioGroup; a disabled button is ignored, so a type that updateAvailability
     * ruled out cannot be chosen.
     */
    protected void selectType(int type) {
        if (!this.typeButtons[type].isEnabled()) {
            return;
        }
        // Any blink is stopped first; types 2 and 5 leave it stopped and focus their spinner,
        // while the other types start a new blink on their own button.
        stopBlink(this.activeIndex);
        this.trendType = type;
        if (type == 2) {
            this.cycleSpinner.setEnabled(false);
            this.orderSpinner.setEnabled(true);
            this.orderLabel.setEnabled(true);
            this.cycleLabel.setEnabled(false);
            this.orderSpinner.requestFocus();
            this.statusText = ChartOptionTables.trendlineTypes[this.trendType];
            this.owner.setEnabledStates(true, true, true);
            stopBlink(this.trendType);
        } else if (type == 5) {
            this.orderSpinner.setEnabled(false);
            this.cycleSpinner.setEnabled(true);
            this.orderLabel.setEnabled(false);
            this.cycleLabel.setEnabled(true);
            this.cycleSpinner.requestFocus();
            // Uses the stored cycleDays, the value last parsed by validateInput or read from
            // settings, not the current spinner text.
            this.statusText = new StringBuffer().append(this.cycleDays).append(" 天").append(ChartOptionTables.trendlineTypes[this.trendType]).toString();
            this.owner.setEnabledStates(false, false, false);
            stopBlink(this.trendType);
        } else {
            // Setting activeIndex before the thread starts makes the new blink target this button.
            this.activeIndex = this.trendType;
            this.orderSpinner.setEnabled(false);
            this.cycleSpinner.setEnabled(false);
            this.orderLabel.setEnabled(false);
            this.cycleLabel.setEnabled(false);
            this.statusText = ChartOptionTables.trendlineTypes[this.trendType];
            if (this.blinkThread == null) {
                this.blinkThread = new Thread(this);
                this.blinkThread.start();
            }
            if (this.trendType == 1 || this.trendType == 3) {
                this.owner.setEnabledStates(false, true, true);
            } else {
                this.owner.setEnabledStates(true, true, true);
            }
        }
        this.typeButtons[this.trendType].setSelected(true);
        reportStatus(this.statusText);
    }

    /**
     * Stops the blink thread, releases each spinner's text document, disposes the spinner and then
     * releases the owner. The spinner fields become null, so getCycleDays, getPolyOrder and
     * validateInput must be called before this.
     */
    public void dispose() {
        if (this.blinkThread != null) {
            this.blinkThread.interrupt();
            this.blinkThread = null;
        }
        if (this.orderSpinner != null) {
            this.orderSpinner.getTextField().getOwnerDocument().release();
            this.orderSpinner.dispose();
            this.orderSpinner = null;
        }
        if (this.cycleSpinner != null) {
            this.cycleSpinner.getTextField().getOwnerDocument().release();
            this.cycleSpinner.dispose();
            this.cycleSpinner = null;
        }
        if (this.owner != null) {
            this.owner.release();
        }
    }
}

/*
 * Panel for a chart trend line: its name (default or custom), forward and backward forecast
 * periods, an intercept, and whether the formula and R squared are shown. buildUi creates the
 * widgets from options and disables parts depending on the trend type; afterwards document
 * listeners and validateInput keep the fields trendName, interceptValue, forwardValue and
 * backwardValue up to date. Formula and R-squared clicks go to options at once, while the other
 * values are read by the caller through the getters, which return 0 or null when their control is
 * disabled or the default name is chosen. validateInput should pass before those getters are
 * trusted, since it is what reads the forecast spinners into the fields.
 */
package app.chart.axis;

import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.ComponentUtil2;
import emo.chart.dialog.wizard.LimitedTextField;
import app.system.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TrendLinePanel
    extends BasePanel
    implements DocumentChangeListener, ActionListener {

    /**
     * Trend type for which buildUi disables every option and zeroes the inputs.
     */
    private static final int TREND_TYPE_POLYNOMIAL = 5;

    /**
     * Trend type for which buildUi disables only the intercept, fixed at 0.
     */
    private static final int TREND_TYPE_LINEAR = 1;

    /**
     * Compared with the chart type in buildUi and validateInput, and with the dialog's trend type
     * in validateInput.
     */
    private static final int POINT_TYPE_POWER = 4;

    private static final int POINT_TYPE_EXPONENTIAL = 8;

    private MnemonicLabel nameLabel;

    private LimitedTextField nameInput;

    private LimitedTextField interceptInput;

    private IconCheckBox interceptCheck;

    private IconCheckBox formulaCheck;

    private IconCheckBox rSquaredCheck;

    private MnemonicLabel forwardLabel;

    private MnemonicLabel backwardLabel;

    private NumberSpinner forwardInput;

    private NumberSpinner backwardInput;

    private MnemonicLabel forwardUnitLabel;

    private MnemonicLabel backwardUnitLabel;

    private RadioIconButton[] nameRadios = new RadioIconButton[2];

    private RadioGroup nameGroup;

    private boolean interceptEnabled;

    /**
     * Last intercept that parsed; text that fails to parse leaves it unchanged.
     */
    private double interceptValue;

    private boolean defaultName;

    private String trendName;

    /**
     * Start from options in buildUi and are replaced with the spinner text by validateInput.
     */
    private double forwardValue;

    private double backwardValue;

    private AxisSettingsSource options;

    /**
     * Set only for trend type 5; makes the next setEnabledStates call zero the spinners and
     * intercept text once, then is cleared.
     */
    private boolean resetPending;

    public void updateStructure(DocumentChangeEvent e) {
    }

    public TrendLinePanel(KeyNavDialog owner, AxisSettingsSource options) {
        this.options = options;
        buildUi(owner);
    }

    private void buildUi(KeyNavDialog owner) {
        BasePanel namePanel = new BasePanel("趋势线名称", 375, 65);
        namePanel.added(this, 5, 0);
        nameRadios[0] = new RadioIconButton("默认名称(D):", true, 'D');
        nameRadios[0].placeIn(namePanel, 10, 17);
        nameRadios[1] = new RadioIconButton("自定义(C):", true, 'C');
        nameRadios[1].placeIn(namePanel, 10, 37);
        nameRadios[1].addActionListener(this);
        nameGroup = new RadioGroup(nameRadios, owner, null);
        // The radio starts from options; nameLabel beside the first radio is filled through
        // setTrendName.
        nameGroup.selectIndex(options.isDefaultTrendName() ? 0 : 1);
        nameLabel = new MnemonicLabel();
        ComponentUtil2.addPreferred(nameLabel, namePanel, 122, 17, 245, 20);
        nameInput = new LimitedTextField("", 245);
        nameInput.added(namePanel, 122, 37);
        nameInput.getTextDocument().addDocumentChangeListener(this);
        BasePanel forecastPanel = new BasePanel("趋势预测", 215, 65);
        forecastPanel.added(this, 5, namePanel.getHeight());
        forwardLabel = new MnemonicLabel("前推(F):", 'F');
        forwardLabel.layoutIn(forecastPanel, 10, 15);
        backwardLabel = new MnemonicLabel("倒推(B):", 'B');
        backwardLabel.layoutIn(forecastPanel, 10, 38);
        forwardInput = new NumberSpinner(options.getForwardPeriods(), 0.5, 55, 14, null, null);
        forwardInput.addWithLabel(forecastPanel, 10, 15, forwardLabel, 80, owner);
        double backwardDefault = options.getBackwardPeriods();
        int axisType = options.getChartType();
        // 1 when the chart type equals one of the two point types; then backward is not capped and
        // both units read 单位, otherwise 周期. Example: a stored backward value of 2 for another type
        // starts the spinner at 0.5.
        int flagged = (axisType == POINT_TYPE_POWER || axisType == POINT_TYPE_EXPONENTIAL) ? 1 : 0;
        // Other chart types count backwards in periods and allow at most 0.5
        if (flagged == 0 && backwardDefault > 0.5) {
            backwardDefault = 0.5;
        }
        backwardInput = new NumberSpinner(backwardDefault, 0.5, 55, 14, null, null);
        if (flagged == 0) {
            backwardInput.setMaximum(0.5);
            forwardUnitLabel = new MnemonicLabel("周期");
            backwardUnitLabel = new MnemonicLabel("周期");
        } else {
            forwardUnitLabel = new MnemonicLabel("单位");
            backwardUnitLabel = new MnemonicLabel("单位");
        }
        backwardInput.addWithLabel(forecastPanel, 10, backwardLabel.getY(), backwardLabel, 80, owner);
        forwardUnitLabel.layoutIn(forecastPanel, 155, 15);
        backwardUnitLabel.layoutIn(forecastPanel, 155, backwardLabel.getY());
        interceptCheck = new IconCheckBox("设置截距(S)=", options.hasIntercept(), 'S', owner);
        // Below both group panels plus a 5-pixel gap.
        int radioY = forecastPanel.getHeight() + namePanel.getHeight() + 5;
        interceptCheck.showAt(this, 5, radioY);
        interceptCheck.addActionListener(this);
        interceptInput = new LimitedTextField("", 70);
        interceptInput.added(this, 124, interceptCheck.getY());
        formulaCheck = new IconCheckBox("显示公式(E)", options.isShowFormula(), 'E', owner);
        formulaCheck.showAt(this, 5, radioY + 20);
        formulaCheck.addActionListener(this);
        rSquaredCheck = new IconCheckBox("显示 R 平方值(R)", options.isShowRSquared(), 'R', owner);
        rSquaredCheck.showAt(this, 5, radioY + 20 + 20);
        rSquaredCheck.addActionListener(this);
        // Because resetPending is set just before the call, this very call zeroes both spinners,
        // writes "0" into the intercept field and unticks the intercept box.
        if (options.getTrendType() == TREND_TYPE_POLYNOMIAL) {
            resetPending = true;
            interceptEnabled = false;
            setEnabledStates(false, false, false);
        } else if (options.getTrendType() == TREND_TYPE_LINEAR) {
            interceptEnabled = false;
            interceptCheck.setSelected(false);
            interceptCheck.setEnabled(false);
            try {
                // Inserted before the document listener is attached below, so it does not tick the
                // intercept box through insertUpdate; a failed insert is ignored.
                interceptInput.getTextDocument().insertString(0L, "0", null);
            } catch (Exception ignore) {
            }
            interceptInput.setEnabled(false);
            formulaCheck.setSelected(options.isShowFormula());
            rSquaredCheck.setSelected(options.isShowRSquared());
        } else {
            // For other trend types the intercept box is ticked only when the stored intercept is
            // non-zero; the value is formatted with 15 as the first argument.
            if (options.getIntercept() != 0.0) {
                interceptCheck.setSelected(true);
            }
            interceptInput.setText(NumberSpinner.formatNumber(15, options.getIntercept()));
            formulaCheck.setSelected(options.isShowFormula());
            rSquaredCheck.setSelected(options.isShowRSquared());
        }
        // Attached only now, so the text set during setup above does not tick the intercept box.
        interceptInput.getTextDocument().addDocumentChangeListener(this);
        forwardValue = options.getForwardPeriods();
        backwardValue = options.getBackwardPeriods();
        defaultName = options.isDefaultTrendName();
        if (!defaultName) {
            trendName = options.getTrendName();
            nameInput.setText(trendName);
        }
        interceptEnabled = options.hasIntercept();
        if (interceptEnabled) {
            interceptValue = options.getIntercept();
        }
    }

    /**
     * interceptOn drives the intercept box and field, optionsOn the formula, R-squared and
     * forecast controls; the third argument is not read here.
     */
    public void setEnabledStates(boolean interceptOn, boolean optionsOn, boolean reserved) {
        if (resetPending) {
            forwardInput.setValue(0.0);
            backwardInput.setValue(0.0);
            try {
                interceptInput.getTextDocument().insertString(0L, "0", null);
            } catch (Exception ignore) {
            }
            interceptCheck.setSelected(interceptOn);
        }
        resetPending = false;
        interceptCheck.setEnabled(interceptOn);
        formulaCheck.setEnabled(optionsOn);
        rSquaredCheck.setEnabled(optionsOn);
        interceptInput.setEnabled(interceptOn);
        forwardLabel.setEnabled(optionsOn);
        backwardLabel.setEnabled(optionsOn);
        forwardInput.setEnabled(optionsOn);
        backwardInput.setEnabled(optionsOn);
        forwardUnitLabel.setEnabled(optionsOn);
        backwardUnitLabel.setEnabled(optionsOn);
    }

    public void setInterceptEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }

    /**
     * Shows the given name next to the default-name radio and invalidates the panel so it is laid
     * out again.
     */
    public void setTrendName(String trendName) {
        nameLabel.setText(trendName);
        this.trendName = trendName;
        this.invalidate();
    }

    /**
     * Typing in the name field selects the custom radio; typing in the intercept field ticks the
     * intercept box and reparses it, so "-" keeps the previous value while "1." gives 1.0.
     */
    public void insertUpdate(DocumentChangeEvent e) {
        if (e.getDocument() == nameInput.getTextDocument()) {
            nameGroup.selectIndex(1);
            trendName = nameInput.getText();
        } else if (e.getDocument() == interceptInput.getTextDocument()) {
            interceptCheck.setSelected(true);
            try {
                interceptValue = Double.parseDouble(interceptInput.getText());
            } catch (NumberFormatException ignore) {
            }
        }
    }

    /**
     * Deleting from the name field changes neither the radio nor trendName; getTrendName reads the
     * field directly anyway.
     */
    public void removeUpdate(DocumentChangeEvent e) {
        if (e.getDocument() == interceptInput.getTextDocument()) {
            interceptCheck.setSelected(true);
            try {
                interceptValue = Double.parseDouble(interceptInput.getText());
            } catch (NumberFormatException ignore) {
            }
        }
    }

    public void changedUpdate(DocumentChangeEvent e) {
    }

    public boolean isDefaultName() {
        return nameRadios[0].isSelected();
    }

    /**
     * Null for the default name, otherwise the live text of the name field.
     */
    public String getTrendName() {
        if (isDefaultName()) {
            return null;
        }
        return nameInput.getText();
    }

    /**
     * A disabled box counts as unset, so trend types 1 and 5 always report no intercept.
     */
    public boolean isInterceptSet() {
        if (interceptCheck.isEnabled()) {
            return interceptCheck.isSelected();
        }
        return false;
    }

    public double getInterceptValue() {
        if (isInterceptSet()) {
            return interceptValue;
        }
        return 0;
    }

    /**
     * A disabled spinner yields 0 even if forwardValue holds another number.
     */
    public double getForwardValue() {
        if (forwardInput.isEnabled()) {
            return forwardValue;
        }
        return 0;
    }

    public double getBackwardValue() {
        if (backwardInput.isEnabled()) {
            return backwardValue;
        }
        return 0;
    }

    /**
     * Checks forward, then backward, then the intercept, stopping at the first failure with an
     * error code, selecting the bad text and focusing it. Forward must parse and be at least 0;
     * backward must parse, be at most 0.5 unless the chart type is one of the two point types, and
     * be at least 0.
     */
    protected boolean validateInput(TrendDialog dialog) {
        double limit = 0.5;
        try {
            forwardValue = Double.parseDouble(forwardInput.getTextField().getText());
            if (forwardValue < 0) {
                MessageDialog.showErrorCode("w10769");
                forwardInput.getTextField().selectAll();
                forwardInput.requestFocus();
                return false;
            }
        } catch (NumberFormatException e) {
            MessageDialog.showErrorCode("w10768");
            forwardInput.getTextField().selectAll();
            forwardInput.requestFocus();
            return false;
        }
        try {
            backwardValue = Double.parseDouble(backwardInput.getTextField().getText());
            int axisType = options.getChartType();
            int flagged = (axisType == POINT_TYPE_POWER || axisType == POINT_TYPE_EXPONENTIAL) ? 1 : 0;
            if (flagged == 0 && backwardValue > limit) {
                MessageDialog.showErrorCode("w10772");
                backwardInput.getTextField().selectAll();
                backwardInput.requestFocus();
                return false;
            }
            if (backwardValue < 0) {
                MessageDialog.showErrorCode("w10769");
                backwardInput.getTextField().selectAll();
                backwardInput.requestFocus();
                return false;
            }
        } catch (NumberFormatException e) {
            MessageDialog.showErrorCode("w10768");
            backwardInput.getTextField().selectAll();
            backwardInput.requestFocus();
            return false;
        }
        // The intercept is checked only when its text is longer than one character or the box is
        // ticked; a lone "0" with the box unticked is skipped.
        if (interceptInput.getTextDocument().getLength(0L) > 1L || interceptCheck.isSelected()) {
            try {
                // Empty text means an intercept of 0.
                if ((interceptInput.getText() == null) || (interceptInput.getText().length() == 0)) {
                    interceptValue = 0;
                } else {
                    // Parsed with 15 as the second argument, and a NaN result is treated as
                    // invalid input.
                    interceptValue = interceptInput.parseNumber(interceptInput.getText(), 15);
                    if (Double.isNaN(interceptValue)) {
                        MessageDialog.showErrorCode("w10768");
                        interceptInput.selectAll();
                        interceptInput.requestFocus();
                        return false;
                    }
                }
                // With no dialog the trend-type rule is skipped; with a dialog whose trend type is
                // 4, the intercept must be greater than 0.
                if (interceptCheck.isSelected() && dialog != null) {
                    if (dialog.getTrendType() == POINT_TYPE_POWER && interceptValue <= 0) {
                        MessageDialog.showErrorCode("w11114");
                        interceptInput.selectAll();
                        interceptInput.requestFocus();
                        return false;
                    }
                }
            } catch (NumberFormatException e) {
                MessageDialog.showErrorCode("w10768");
                interceptInput.selectAll();
                interceptInput.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * An intercept click moves focus to its field, formula and R-squared clicks write to options
     * at once, and choosing the custom radio focuses the name field.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == interceptCheck) {
            interceptInput.requestFocus();
        } else if (e.getSource() == formulaCheck) {
            options.setShowFormula(formulaCheck.isSelected());
        } else if (e.getSource() == rSquaredCheck) {
            options.setShowRSquared(rSquaredCheck.isSelected());
        } else if (e.getSource() == nameRadios[1]) {
            if (nameRadios[1].isSelected()) {
                nameInput.requestFocus();
            }
        }
    }

    /**
     * Clears document listeners and disposes only the four text inputs; check boxes, radios and
     * labels are left as they are.
     */
    public void release() {
        if (nameInput != null) {
            nameInput.getTextDocument().removeAllListeners();
            nameInput.dispose();
            nameInput = null;
        }
        if (interceptInput != null) {
            interceptInput.getTextDocument().removeAllListeners();
            interceptInput.dispose();
            interceptInput = null;
        }
        if (forwardInput != null) {
            forwardInput.getTextField().getTextDocument().removeAllListeners();
            forwardInput.dispose();
            forwardInput = null;
        }
        if (backwardInput != null) {
            backwardInput.getTextField().getTextDocument().removeAllListeners();
            backwardInput.dispose();
            backwardInput = null;
        }
    }
}

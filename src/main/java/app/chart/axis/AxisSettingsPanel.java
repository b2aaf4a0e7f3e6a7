/*
 * Builds and runs an axis-scale settings panel for a chart dialog that shows two or three numeric
 * rows and up to three check boxes, all read from and written back to a ChartElementProps. The
 * panel is in "count mode" when axisType is 3, or when axisType is 0 and the chart is
 * category-style; count mode has two rows, any other case has three. The constructor calls
 * layoutControls, which creates the controls, and then refreshValues, which fills them from props.
 * applyValues later checks the entered text and writes it back, returning false on the first bad
 * field.
 */
package app.chart.axis;

import app.sheet.cellvalue.DataAccess;
import app.system.MessageDialog;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

public class AxisSettingsPanel extends BasePanel {
    private KeyNavDialog dialog;
    private MnemonicLabel titleLabel;
    private MnemonicLabel firstRowLabel;
    private MnemonicLabel secondRowLabel;
    private MnemonicLabel thirdRowLabel;
    private InputField firstRowField;
    private InputField secondRowField;
    private InputField thirdRowField;
    /**
     * Line style as read from props when the layout was built; applyValues compares the new line
     * style against it to decide whether to call setReverse(false).
     */
    private int originalLineStyle;
    /**
     * Must be a ChartElementProps; the constructor casts the passed source and throws
     * ClassCastException otherwise.
     */
    private ChartElementProps props;
    private IconCheckBox reverseOrderBox;
    private IconCheckBox betweenCategoriesBox;
    private IconCheckBox crossAtMaxBox;
    private int axisType;

    public AxisSettingsPanel(KeyNavDialog keyNavDialog,
                             AxisSettingsSource axisSettingsSource, boolean primaryLocked, boolean secondaryLocked,
                             boolean labelsLocked, int axisType) {
        this.dialog = keyNavDialog;
        this.props = (ChartElementProps) axisSettingsSource;
        this.axisType = axisType;
        // Layout must come first, because refreshValues writes into fields that only
        // layoutControls creates.
        layoutControls(primaryLocked, secondaryLocked);
        refreshValues(primaryLocked, secondaryLocked, labelsLocked);
    }

    /**
     * Rows are stacked from y = 0: the title, then +27 for the first row, then +36 for the second
     * and +36 for the third if present. Locks only disable the second and third rows here; the
     * first row always stays editable.
     */
    public void layoutControls(boolean primaryLocked, boolean secondaryLocked) {
        setBorder(null);
        int left = 4;
        // Whether the check boxes that are not always shown are created depends only on this flag,
        // not on axisType.
        boolean categoryStyle = DataAccess.isCategoryStyleChart(this.props.cellInfo, this.props.category);
        int y = 0;
        if (this.axisType == 3) {
            this.titleLabel = new MnemonicLabel("系列 (Y) 轴刻度");
        } else {
            this.titleLabel = new MnemonicLabel("分类 (X) 轴刻度");
        }
        this.titleLabel.layoutIn(this, left, y);
        y += 27;
        // The label set chosen here follows the same count-mode test that refreshValues and
        // applyValues use to map fields to props.
        if (this.axisType == 3) {
            this.firstRowLabel = new MnemonicLabel("系列轴刻度线之间的系列数(L):", 'L');
        } else if (this.axisType == 0
                && DataAccess.isCategoryStyleChart(this.props.cellInfo, this.props.category)) {
            this.firstRowLabel = new MnemonicLabel("分类轴刻度线之间的分类数(L):", 'L');
        } else {
            this.firstRowLabel = new MnemonicLabel("数值 (Y) 轴置于分类轴上的分类号(C):", 'C');
        }
        this.firstRowField = new InputField("", 70);
        this.firstRowLabel.layoutIn(this, left, y);
        this.firstRowField.addWithLabel(this, left, y, this.firstRowLabel, 234,
                this.dialog);
        y += 36;
        if (this.axisType == 3) {
            this.secondRowLabel = new MnemonicLabel("系列标志之间的系列数(K):", 'K');
        } else if (this.axisType == 0
                && DataAccess.isCategoryStyleChart(this.props.cellInfo, this.props.category)) {
            this.secondRowLabel = new MnemonicLabel("分类标志之间的分类数(K):", 'K');
        } else {
            this.secondRowLabel = new MnemonicLabel("分类轴刻度线之间的分类数(L):", 'L');
        }
        this.secondRowLabel.layoutIn(this, left, y);
        this.secondRowField = new InputField("", 70);
        this.secondRowField.addWithLabel(this, left, y, this.secondRowLabel, 234,
                this.dialog);
        // This is the exact negation of count mode, so thirdRowField exists only outside it and
        // stays null in count mode.
        if (this.axisType != 3
                && (this.axisType != 0
                || !DataAccess.isCategoryStyleChart(this.props.cellInfo, this.props.category))) {
            y += 36;
            this.thirdRowLabel = new MnemonicLabel("分类标志之间的分类数(K):", 'K');
            this.thirdRowLabel.layoutIn(this, left, y);
            this.thirdRowField = new InputField("", 70);
            this.thirdRowField.addWithLabel(this, left, y, this.thirdRowLabel, 234,
                    this.dialog);
        }
        if (primaryLocked || secondaryLocked) {
            this.secondRowField.setEnabled(false);
            // This amounts to testing that thirdRowField is not null, since it is always null when
            // axisType is 3.
            if (!(this.axisType == 3 || this.thirdRowField == null)) {
                this.thirdRowField.setEnabled(false);
            }
        }
        this.originalLineStyle = this.props.getLineStyle();
        int rowHeight = 23;
        int checkY;
        // Outside category style the check boxes start two row heights below the last row; with
        // three rows y is 99, giving 145, 168 and 191 for the three boxes. In category style only
        // reverseOrderBox is made, one row height lower at y + 46.
        if (!categoryStyle) {
            checkY = y + 2 * rowHeight;
            this.betweenCategoriesBox = new IconCheckBox("数值 (Y) 轴置于分类之间(B)", false, 'B', this.dialog);
            this.betweenCategoriesBox.showAt(this, left, checkY);
        } else {
            checkY = y + rowHeight;
        }
        int reverseY = checkY + rowHeight;
        this.reverseOrderBox = new IconCheckBox("相反次序的数据(R)", false, 'R',
                this.dialog);
        this.reverseOrderBox.showAt(this, left, reverseY);
        if (!categoryStyle) {
            int maxY = reverseY + rowHeight;
            this.crossAtMaxBox = new IconCheckBox("数值 (Y) 轴交叉于最大分类(M)", false, 'M',
                    this.dialog);
            this.crossAtMaxBox.showAt(this, left, maxY);
        }
    }

    /**
     * Count mode shows tickMarkType then lineStyle; otherwise fontScale, tickMarkType and
     * lineStyle go into the three rows.
     */
    public void refreshValues(boolean primaryLocked, boolean secondaryLocked, boolean labelsLocked) {
        float scaleFactor = this.props.getFontScale();
        if (this.axisType == 3
                || (this.axisType == 0 && DataAccess.isCategoryStyleChart(this.props.cellInfo, this.props.category))) {
            scaleFactor = this.props.getTickMarkType();
        }
        if (this.firstRowField != null) {
            // Whole values drop the fraction, so 2.0 shows as "2" while 2.5 shows as "2.5".
            if (scaleFactor - (int) scaleFactor == 0.0f) {
                this.firstRowField.setText(String.valueOf((int) scaleFactor));
            } else {
                this.firstRowField.setText(String.valueOf(scaleFactor));
            }
        }
        float tickMarkType = this.props.getTickMarkType();
        if (this.axisType == 3
                || (this.axisType == 0 && DataAccess.isCategoryStyleChart(this.props.cellInfo, this.props.category))) {
            tickMarkType = this.props.getLineStyle();
        }
        if (tickMarkType - (int) tickMarkType == 0.0f) {
            this.secondRowField.setText(String.valueOf((int) tickMarkType));
        } else {
            this.secondRowField.setText(String.valueOf(tickMarkType));
        }
        if (this.thirdRowField != null) {
            float lineStyle = this.props.getLineStyle();
            if (lineStyle - (int) lineStyle == 0.0f) {
                this.thirdRowField.setText(String.valueOf((int) lineStyle));
            } else {
                this.thirdRowField.setText(String.valueOf(lineStyle));
            }
        }
        // Label locking applies only outside category style and disables both the labels and the
        // fields of the second and third rows.
        if (labelsLocked && !DataAccess.isCategoryStyleChart(this.props.cellInfo, this.props.category)) {
            this.secondRowLabel.setEnabled(false);
            this.secondRowField.setEnabled(false);
            if (this.thirdRowLabel != null) {
                this.thirdRowLabel.setEnabled(false);
                this.thirdRowField.setEnabled(false);
            }
        }
        // The reverse-order box is bound to the showCategoryName property, the between-categories
        // box to showPercent and the max-cross box to showSeriesName.
        this.reverseOrderBox.setSelected(this.props.isShowCategoryName());
        if (this.betweenCategoriesBox != null) {
            // Under any lock the between-categories box is forced on and disabled; applyValues
            // skips disabled boxes, so this forced state never reaches props.
            if (primaryLocked || secondaryLocked || labelsLocked) {
                this.betweenCategoriesBox.setSelected(true);
                this.betweenCategoriesBox.setEnabled(false);
            } else {
                this.betweenCategoriesBox.setSelected(this.props.isShowPercent());
            }
        }
        if (this.crossAtMaxBox != null) {
            this.crossAtMaxBox.setSelected(this.props.isShowSeriesName());
        }
    }

    /**
     * Fields are checked and stored one after another, so a failure on a later field returns false
     * after earlier fields have already been written to props. Each field must parse as a whole
     * integer, so a shown value like "2.5" is rejected with the parse error code and focus moves
     * back to that field.
     */
    protected boolean applyValues() {
        if (this.firstRowField != null) {
            String firstText = this.firstRowField.getText();
            try {
                Integer firstValue = Integer.valueOf(firstText);
                // Allowed range is 1 to 31999 inclusive; values outside it show one error code,
                // while text that does not parse shows the other.
                if (firstValue.intValue() < 1 || firstValue.intValue() > 31999) {
                    MessageDialog.showErrorCode("w10561");
                    this.firstRowField.requestFocus();
                    return false;
                } else if (this.axisType == 3
                        || (this.axisType == 0 && DataAccess.isCategoryStyleChart(this.props.cellInfo, this.props.category))) {
                    this.props.setTickMarkType(firstValue.intValue());
                } else {
                    this.props.setFontScale(firstValue.intValue());
                }
            } catch (NumberFormatException e) {
                MessageDialog.showErrorCode("w10085");
                this.firstRowField.requestFocus();
                return false;
            }
        }
        // The second field goes to lineStyle in count mode and to tickMarkType otherwise,
        // mirroring refreshValues.
        String secondText = this.secondRowField.getText();
        try {
            Integer secondValue = Integer.valueOf(secondText);
            if (secondValue.intValue() < 1 || secondValue.intValue() > 31999) {
                MessageDialog.showErrorCode("w10561");
                this.secondRowField.requestFocus();
                return false;
            }
            if (this.axisType == 3
                    || (this.axisType == 0 && DataAccess.isCategoryStyleChart(this.props.cellInfo, this.props.category))) {
                // Changing the line style away from its value at layout time clears the reverse
                // flag before the new style is stored.
                if (secondValue.intValue() != this.originalLineStyle) {
                    this.props.setReverse(false);
                }
                this.props.setLineStyle(secondValue.intValue());
            } else {
                this.props.setTickMarkType(secondValue.intValue());
            }
            // Only outside count mode does the third field hold the line style, so at most one of
            // the two line-style writes runs per call.
            if (this.thirdRowField != null) {
                try {
                    Integer thirdValue = Integer.valueOf(this.thirdRowField.getText());
                    if (thirdValue.intValue() < 1 || thirdValue.intValue() > 31999) {
                        MessageDialog.showErrorCode("w10561");
                        this.thirdRowField.requestFocus();
                        return false;
                    }
                    if (thirdValue.intValue() != this.originalLineStyle) {
                        this.props.setReverse(false);
                    }
                    this.props.setLineStyle(thirdValue.intValue());
                } catch (NumberFormatException e2) {
                    MessageDialog.showErrorCode("w10085");
                    this.thirdRowField.requestFocus();
                    return false;
                }
            }
            this.props.setShowCategoryName(this.reverseOrderBox.isSelected());
            // Check boxes are written only after every numeric field has passed, and a box that
            // was never created leaves its property untouched.
            if (this.betweenCategoriesBox != null && this.betweenCategoriesBox.isEnabled()) {
                this.props.setShowPercent(this.betweenCategoriesBox.isSelected());
            }
            if (this.crossAtMaxBox != null) {
                this.props.setShowSeriesName(this.crossAtMaxBox.isSelected());
            }
            return true;
        } catch (NumberFormatException e3) {
            MessageDialog.showErrorCode("w10085");
            this.secondRowField.requestFocus();
            return false;
        }
    }
}

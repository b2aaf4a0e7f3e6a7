/*
 * Edits a top or bottom rank rule: a box picks the first or second direction, a field holds the
 * count, and a check box switches the count to a percentage of the range. applyCriteria loads a
 * rule into the controls, and supportsCondition checks the number. prepareCondition writes type 5
 * with a condition code built from the two choices.
 */
package app.format.condition;

import app.link.area.CellFormatRule;
import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import app.system.MessageDialog;

import java.awt.Dimension;

public class PercentRankPanel extends ConditionPanelBase {
    private AutoCompleteComboBox rankBox;
    private InputField valueField;
    private IconCheckBox percentCheck;

    public PercentRankPanel(FormatPanel panel) {
        int x = 10;
        int y = 6;

        MnemonicLabel label = new MnemonicLabel("\u4e3a\u4ee5\u4e0b\u6392\u540d\u5185\u7684\u503c\u8bbe\u7f6e\u683c\u5f0f(O):", 'O');
        label.layoutIn(this, x, y);

        y += 25;
        String[] items = new String[]{"\u524d", "\u540e"};
        rankBox = new AutoCompleteComboBox(items, 50);
        rankBox.setItem(label);
        rankBox.attachWithAction(this, x, y, null, -1, panel.owner);
        rankBox.setText2("Condition Box");

        x += 55;
        valueField = new InputField("10", 88);
        valueField.added(this, x, y);

        x += 88 + 5;
        percentCheck = new IconCheckBox("\u6240\u9009\u8303\u56f4\u7684\u767e\u5206\u6bd4(G)", false, 'G', panel.owner);
        percentCheck.showAt(this, x, y);

        y += 35;
        // Height ends at 66 (6 + 25 + 35); the width fits the measured caption plus fixed room for
        // the preview.
        int preferredWidth = ComponentUtil2.measureAndTruncate("\u9884\u89c8:", ThemeManager.defaultFont, 0, 0)
                + 20 + 200 + 74 + 20;
        setPreferredSize(new Dimension(preferredWidth, y));
    }

    @Override
    protected void applyCriteria(CellFormatRule cellFormatRule, int formatId, int row, int col, int sheet, int mode) {
        // Without a rule, or with a rule of another type below, the defaults are the first entry,
        // 10 and no percentage.
        if (cellFormatRule == null) {
            rankBox.setSelectedIndex(0);
            valueField.setText("10");
            percentCheck.setSelected(false);
            return;
        }

        if (cellFormatRule.getType() == formatId) {
            int rankCondition = cellFormatRule.getCondition();
            rankBox.setSelectedIndex(rankIndexFor(rankCondition));
            valueField.setText(cellFormatRule.getValue().toString());
            // Codes 10 and 11 are the percentage forms, matching computeRankCode.
            boolean percent = rankCondition == 10 || rankCondition == 11;
            percentCheck.setSelected(percent);
        } else {
            rankBox.setSelectedIndex(0);
            valueField.setText("10");
            percentCheck.setSelected(false);
        }
    }

    @Override
    protected boolean supportsCondition() {
        // Percent mode accepts any number from 1 to 100, decimals included; count mode accepts an
        // integer from 1 to 1000. Text that doesn't parse gets the same message as an out-of-range
        // value.
        try {
            if (percentCheck.isSelected()) {
                double value = Double.parseDouble(valueField.getText());
                if (value < 1.0 || value > 100.0) {
                    MessageDialog.showErrorCode("w11605");
                    return false;
                }
            } else {
                int value = Integer.parseInt(valueField.getText());
                if (value < 1 || value > 1000) {
                    MessageDialog.showErrorCode("w11606");
                    return false;
                }
            }
        } catch (NumberFormatException ex) {
            if (percentCheck.isSelected()) {
                MessageDialog.showErrorCode("w11605");
            } else {
                MessageDialog.showErrorCode("w11606");
            }
            return false;
        }
        return true;
    }

    @Override
    public CellFormatRule prepareCondition(CellFormatRule cellFormatRule) {
        cellFormatRule.setType(5);
        cellFormatRule.setOperator(0);
        cellFormatRule.setCondition(computeRankCode());
        // A percentage is stored as an Integer when the text is whole, such as 12, and as a Double
        // otherwise, such as 12.5; a count is always parsed as an integer.
        if (percentCheck.isSelected()) {
            try {
                cellFormatRule.setValue(Integer.parseInt(valueField.getText()));
            } catch (NumberFormatException ex) {
                cellFormatRule.setValue(Double.parseDouble(valueField.getText()));
            }
        } else {
            cellFormatRule.setValue(Integer.parseInt(valueField.getText()));
        }
        return cellFormatRule;
    }

    private int computeRankCode() {
        // Index 0 gives 8, or 10 as a percentage; index 1 gives 9, or 11 as a percentage.
        if (rankBox.getSelectedIndex() == 0) {
            return percentCheck.isSelected() ? 10 : 8;
        }
        return percentCheck.isSelected() ? 11 : 9;
    }

    private int rankIndexFor(int rankCondition) {
        // Reverses computeRankCode for the direction only, ignoring the percentage; unknown codes
        // fall back to index 0.
        switch (rankCondition) {
            case 8:
            case 10:
                return 0;
            case 9:
            case 11:
                return 1;
            default:
                return 0;
        }
    }
}

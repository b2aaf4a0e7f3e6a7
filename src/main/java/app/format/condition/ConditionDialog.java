/*
 * Builds the options panel for a rule that formats values against the average of the selected
 * range. The panel has a label, a drop-down of ten conditions and a fixed caption. Each list
 * position maps to a condition code by adding 12. applyCriteria reverses that mapping when it
 * loads a rule, and prepareCondition applies it when it writes one.
 */
package app.format.condition;

import app.link.area.CellFormatRule;
import app.ui.AutoCompleteComboBox;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.Dimension;

public class ConditionDialog extends ConditionPanelBase {

	private AutoCompleteComboBox conditionBox;

	public ConditionDialog(ConditionDialogContext window) {
		MnemonicLabel label = new MnemonicLabel("为满足以下条件的值设置格式(O):", 'O');
		label.layoutIn(this, 10, 6);
		String[] conditions = new String[] { "高于", "低于", "等于或高于", "等于或低于", "标准偏差高于  1", "标准偏差低于  1", "标准偏差高于  2",
				"标准偏差低于  2", "标准偏差高于  3", "标准偏差低于  3" };

		conditionBox = new AutoCompleteComboBox(conditions, 138);
		conditionBox.setItem(label);
		
		conditionBox.attachWithAction(this, 10, 31, null, -1, window.listener);
		conditionBox.setText2("Condition Box");

		new MnemonicLabel("选定范围的平均值").layoutIn(this, 153, 31);
		// The width is fixed spacing plus the measured width of the preview caption; the height is
		// fixed at 66.
		int w = 20 + 200 + 74 + 20;
		w += ComponentUtil2.measureAndTruncate("预览:", ThemeManager.defaultFont, 0, 0);
		setPreferredSize(new Dimension(w, 66));
	}

	@Override
	protected void applyCriteria(CellFormatRule formatCondition, int cellFormatType, int cellFormatCondition,
			int cellFormatDatePeriod, int cellFormatTextCondition, int cellFormatDuplicateType) {
		if (formatCondition != null) {
			// The stored condition is shown only when the rule has this panel's type; otherwise,
			// and when there is no rule, the first entry is selected.
			if (formatCondition.getType() == cellFormatType)
				conditionBox.setSelectedIndex(codeToIndex(formatCondition.getCondition()));
			else {
				conditionBox.setSelectedIndex(0);
			}
		} else {
			conditionBox.setSelectedIndex(0);
		}
	}

	@Override
	protected boolean supportsCondition() {
		return true;
	}

	@Override
	public CellFormatRule prepareCondition(CellFormatRule formatCondition) {
		// Sets type 6 and operator 0 on the given rule and returns that same object.
		formatCondition.setType(6);
		formatCondition.setOperator(0);
		formatCondition.setCondition(getConditionCode());
		return formatCondition;
	}

	// list entries map to condition codes starting at 12
	private int getConditionCode() {
		return conditionBox.getSelectedIndex() + 12;
	}

	/**
	 * Inverse of getConditionCode: code 15 gives index 3, and index 3 gives code 15.
	 */
	private int codeToIndex(int code) {
		return code - 12;
	}

}

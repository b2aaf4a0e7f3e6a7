/*
 * Contract for a condition options panel: applyCriteria loads a rule into the controls,
 * prepareCondition writes them back into a rule, and supportsCondition reports support.
 */
package app.format.condition;

import app.link.area.CellFormatRule;
import app.ui.BasePanel;

public abstract class ConditionPanelBase extends BasePanel {
	
	protected abstract void applyCriteria(CellFormatRule formatCondition, int cellFormatType, int cellFormatCondition,
			int cellFormatDatePeriod, int cellFormatTextCondition, int cellFormatDuplicateType);
	
	protected abstract boolean supportsCondition();
	
	public abstract CellFormatRule prepareCondition(CellFormatRule formatCondition);
	
}

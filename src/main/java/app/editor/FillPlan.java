package app.editor;

import app.filter.AutoFillTool;
import app.paste.CellRange;

/**
 * The fill (series/copy) planned for a sheet's selection.
 */
public class FillPlan {

	/** The list filtered, the criteria range and the range the result is copied to (null: none). */
	private CellRange listRange, criteriaRange, extractRange;

	/** The filter tool that applied the plan. */
	private AutoFillTool tool;

	public FillPlan() {
	}

	public FillPlan(CellRange listRange, CellRange criteriaRange, CellRange extractRange) {
		this.listRange = listRange;
		this.criteriaRange = criteriaRange;
		this.extractRange = extractRange;
	}

	public CellRange getListRange() {
		return this.listRange;
	}

	/** The range the plan works on: its list. */
	public CellRange getSource() {
		return this.listRange;
	}

	public CellRange getCriteriaRange() {
		return this.criteriaRange;
	}

	public CellRange getExtractRange() {
		return this.extractRange;
	}

	public void attach(AutoFillTool tool) {
		this.tool = tool;
	}

	public AutoFillTool getTool() {
		return this.tool;
	}
}

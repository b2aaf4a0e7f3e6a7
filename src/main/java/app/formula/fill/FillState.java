package app.formula.fill;

import emo.doors.event.DoorEvent;
import emo.ss1.Sheet;

import java.util.ArrayList;
import java.util.List;

/**
 * What the conditional sum wizard (AutoFiller and its panels) has chosen so far: the list range
 * and its sheet, the sum column, the conditions, the formulas made and how they are shown. Each
 * getter gives what its setter stored.
 */
public class FillState {

	private Sheet sheet;
	private Sheet targetSheet;
	private DoorEvent range;
	private int column;
	private int[] columns = new int[0];
	private int[] rowIndexes = new int[0];
	private ArrayList entries = new ArrayList();
	private boolean rowMode;
	private Sheet[] sheetArray = new Sheet[0];
	private DoorEvent[] eventArray = new DoorEvent[0];
	private String[] labels = new String[0];
	private List choices = new ArrayList();
	private Object conditionList;
	private ArrayList conditions = new ArrayList();
	private boolean formulaShown;
	private String[] formulas = new String[0];

	public Sheet getSheet() {
		return sheet;
	}

	public void setSheet(Sheet sheet) {
		this.sheet = sheet;
	}

	public Sheet getTargetSheet() {
		return targetSheet;
	}

	public void setTargetSheet(Sheet targetSheet) {
		this.targetSheet = targetSheet;
	}

	/** The list range the sum is made over (its first row holds the column labels). */
	public DoorEvent getRange() {
		return range;
	}

	public void setRange(DoorEvent range) {
		this.range = range;
	}

	/** The column summed (setSumColumn). */
	public int getColumn() {
		return column;
	}

	public void setSumColumn(int column) {
		this.column = column;
	}

	/** The columns of the list range in the order the sum column list shows them. */
	public int[] getColumns() {
		return columns;
	}

	public void setColumns(int[] columns) {
		this.columns = columns == null ? new int[0] : columns;
	}

	public int[] getRowIndexes() {
		return rowIndexes;
	}

	public void setRowIndexes(int[] rowIndexes) {
		this.rowIndexes = rowIndexes == null ? new int[0] : rowIndexes;
	}

	/** The conditions chosen (rows {column, operator, value}), oldest first. */
	public ArrayList getEntries() {
		return conditions;
	}

	public void setConditions(ArrayList conditions) {
		this.conditions = conditions == null ? new ArrayList() : conditions;
	}

	public boolean isRowMode() {
		return rowMode;
	}

	public void setRowMode(boolean rowMode) {
		this.rowMode = rowMode;
	}

	public Sheet[] getSheetArray() {
		return sheetArray;
	}

	public void setSheetArray(Sheet[] sheets) {
		this.sheetArray = sheets == null ? new Sheet[0] : sheets;
	}

	public DoorEvent[] getEventArray() {
		return eventArray;
	}

	public void setEventArray(DoorEvent[] events) {
		this.eventArray = events == null ? new DoorEvent[0] : events;
	}

	/** The example formulas the result page shows (setFormulas). */
	public String[] getLabels() {
		return formulas;
	}

	public void setFormulas(String[] formulas) {
		this.formulas = formulas == null ? new String[0] : formulas;
	}

	/** The ways the result may be written (one cell, or the formula and its conditions). */
	public List getChoices() {
		return choices;
	}

	public void setChoices(List choices) {
		this.choices = choices == null ? new ArrayList() : choices;
	}

	/** The list model of the conditions as the condition page shows them. */
	public Object getConditionList() {
		return conditionList;
	}

	public void setConditionList(Object conditionList) {
		this.conditionList = conditionList;
	}

	public boolean isFormulaShown() {
		return formulaShown;
	}

	public void setFormulaShown(boolean formulaShown) {
		this.formulaShown = formulaShown;
	}
}

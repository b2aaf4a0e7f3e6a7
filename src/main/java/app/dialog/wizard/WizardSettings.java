/*
 * Holds the wizard's choices as plain fields, each with one setter and one getter and no checks,
 * conversion or copying. Arrays, ranges and sheets are therefore shared by reference, and later
 * edits to a passed array show through. Unset fields keep Java's defaults: null, false, 0 or 0.0.
 * GuideWizardDialog writes the area and list sheet after step one and reads the header flag to
 * pick its path. It also reads the result, active and temp sheets as the targets of its three
 * applyFill calls.
 */
package app.dialog.wizard;

import emo.ss1.Sheet;
import app.paste.CellRange;
import emo.doors.event.DoorEvent;

public class WizardSettings {

	/**
	 * Nothing in this class fills these references, so null means not yet set.
	 */
	private DoorEvent listRange;
	private DoorEvent resultRange;
	private DoorEvent sourceRange;

	/**
	 * Stored as given; nothing checks that the start row is not after the end row.
	 */
	private int startRow;
	private int endRow;

	/**
	 * GuideWizardDialog reads this to choose between going straight to step 4 and the detour
	 * through steps 5 and 6. It also uses it to pick the step-4 title and back target, and passes
	 * it to the step-4 fill.
	 */
	private boolean hasHeader;
	private boolean hasTitle;
	private boolean showPreview;
	private boolean showHidden;
	/**
	 * scale and offset are doubles and stay 0.0 until set.
	 */
	private double scale;
	private boolean autoSelect;

	private double offset;
	private boolean multiSheet;

	/**
	 * listSheet comes from the step-one panel. resultSheet, activeSheet and tempSheet are the
	 * sheets GuideWizardDialog hands to applyFill on steps 4, 5 and 6.
	 */
	private Sheet listSheet;
	private Sheet resultSheet;
	private Sheet activeSheet;
	private Sheet tempSheet;

	/**
	 * The range selected on step one, overwritten each time the user advances past it.
	 */
	private CellRange area;
	/**
	 * Arrays are kept by reference, not copied, and are null until set.
	 */
	private String[] titles;
	private int[] columnIndexes;
	private int[] rowIndexes;
	private String label;
	private String description;
	
	public void setLabel(String val){
		label = val;
	}
	
	public String getLabel(){
		return label;
	}
	
	public void setDescription(String val){
		description = val;
	}
	
	public String getDescription(){
		return description;
	}
	
	/**
	 * Stores the caller's array itself, so changing it afterwards changes what getColumnIndexes
	 * returns.
	 */
	public void setColumnIndexes(int[] datas){
		columnIndexes = datas;
	}
	
	public int[] getColumnIndexes(){
		return columnIndexes;
	}
	
	public void setRowIndexes(int[] datas){
		rowIndexes = datas;
	}
	
	public int[] getRowIndexes(){
		return rowIndexes;
	}
	
	public void setTitles(String[] datas){
		titles = datas;
	}
	
	public String[] getTitles(){
		return titles;
	}
	
	/**
	 * Called on every advance from step one, so the latest selection wins.
	 */
	public void setArea(CellRange range){
		area = range;
	}
	
	public CellRange getArea(){
		return area;
	}
	
	public void setMultiSheet(boolean val){
		multiSheet = val;
	}
	
	public boolean isMultiSheet(){
		return multiSheet;
	}
	
	public void setAutoSelect(boolean val){
		autoSelect = val;
	}
	
	public boolean isAutoSelect(){
		return autoSelect;
	}
	
	public void setOffset(double val){
		offset = val;
	}
	
	public double getOffset(){
		return offset;
	}
	
	public void setScale(double val){
		scale = val;
	}
	
	public double getScale(){
		return scale;
	}
	
	public void setHasTitle(boolean val){
		hasTitle = val;
	}
	
	public boolean isHasTitle(){
		return hasTitle;
	}
	
	public void setShowPreview(boolean val){
		showPreview = val;
	}
	
	public boolean isShowPreview(){
		return showPreview;
	}
	
	public void setShowHidden(boolean val){
		showHidden = val;
	}
	
	public boolean isShowHidden(){
		return showHidden;
	}

	public void setTempSheet(Sheet sheet) {
		tempSheet = sheet;
	}

	public Sheet getTempSheet() {
		return tempSheet;
	}

	public void setActiveSheet(Sheet activeSheet) {
		this.activeSheet = activeSheet;
	}

	public Sheet getActiveSheet() {
		return activeSheet;
	}

	public void setResultSheet(Sheet sheet) {
		resultSheet = sheet;
	}

	public Sheet getResultSheet() {
		return resultSheet;
	}

	public void setListSheet(Sheet sheet) {
		listSheet = sheet;
	}

	public Sheet getListSheet() {
		return listSheet;
	}

	public void setEndRow(int row) {
		endRow = row;
	}

	public int getEndRow() {
		return endRow;
	}

	public void setStartRow(int row) {
		startRow = row;
	}

	public int getStartRow() {
		return startRow;
	}

	/**
	 * False until set. If it is still false when step three ends, the wizard takes the path
	 * through steps 5 and 6.
	 */
	public boolean isHasHeader() {
		return hasHeader;
	}

	public void setHasHeader(boolean val) {
		hasHeader = val;
	}

	public DoorEvent getListRange() {
		return listRange;
	}

	public void setListRange(DoorEvent val) {
		listRange = val;
	}

	public DoorEvent getResultRange() {
		return resultRange;
	}

	public void setResultRange(DoorEvent val) {
		resultRange = val;
	}

	public DoorEvent getSourceRange() {
		return sourceRange;
	}

	public void setSourceRange(DoorEvent val) {
		sourceRange = val;
	}

	// ---- the lookup wizard's table, labels, selections and results (AutoFill): getters give what the setters stored

	private DoorEvent columnLabelCell;
	private Sheet columnLabelSheet;
	private int columnSelection;
	private String[] inputValues;
	/**
	 * Both minimum values are 0.0 when never set.
	 */
	private double minColumnValue;
	private double minRowValue;
	private DoorEvent rowLabelCell;
	private Sheet rowLabelSheet;
	private int rowSelection;
	private CellRange tableRange;
	private Sheet tableSheet;
	/**
	 * These four flags default to false.
	 */
	private boolean columnInputItem;
	private boolean rowInputItem;
	private boolean columnNumeric;
	private boolean rowNumeric;
	/**
	 * Results are stored as the caller's array.
	 */
	private String[] results;

	public DoorEvent getColumnLabelCell() {
		return columnLabelCell;
	}

	public void setColumnLabelCell(DoorEvent val) {
		columnLabelCell = val;
	}

	public Sheet getColumnLabelSheet() {
		return columnLabelSheet;
	}

	public void setColumnLabelSheet(Sheet val) {
		columnLabelSheet = val;
	}

	public int getColumnSelection() {
		return columnSelection;
	}

	public void setColumnSelection(int val) {
		columnSelection = val;
	}

	/**
	 * Returns the stored array itself, so a caller that modifies it changes the settings.
	 */
	public String[] getInputValues() {
		return inputValues;
	}

	public void setInputValues(String[] val) {
		inputValues = val;
	}

	public double getMinColumnValue() {
		return minColumnValue;
	}

	public void setMinColumnValue(double val) {
		minColumnValue = val;
	}

	public double getMinRowValue() {
		return minRowValue;
	}

	public void setMinRowValue(double val) {
		minRowValue = val;
	}

	public DoorEvent getRowLabelCell() {
		return rowLabelCell;
	}

	public void setRowLabelCell(DoorEvent val) {
		rowLabelCell = val;
	}

	public Sheet getRowLabelSheet() {
		return rowLabelSheet;
	}

	public void setRowLabelSheet(Sheet val) {
		rowLabelSheet = val;
	}

	public int getRowSelection() {
		return rowSelection;
	}

	public void setRowSelection(int val) {
		rowSelection = val;
	}

	public CellRange getTableRange() {
		return tableRange;
	}

	public void setTableRange(CellRange val) {
		tableRange = val;
	}

	public Sheet getTableSheet() {
		return tableSheet;
	}

	public void setTableSheet(Sheet val) {
		tableSheet = val;
	}

	public boolean hasColumnInputItem() {
		return columnInputItem;
	}

	public void setColumnInputItem(boolean val) {
		columnInputItem = val;
	}

	public boolean hasRowInputItem() {
		return rowInputItem;
	}

	public void setRowInputItem(boolean val) {
		rowInputItem = val;
	}

	public boolean isColumnNumeric() {
		return columnNumeric;
	}

	public void setColumnNumeric(boolean val) {
		columnNumeric = val;
	}

	public boolean isRowNumeric() {
		return rowNumeric;
	}

	public void setRowNumeric(boolean val) {
		rowNumeric = val;
	}

	public String[] getResults() {
		return results;
	}

	public void setResults(String[] val) {
		results = val;
	}
}

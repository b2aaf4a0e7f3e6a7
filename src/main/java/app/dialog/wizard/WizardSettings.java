package app.dialog.wizard;

import emo.ss1.Sheet;
import app.paste.CellRange;
import emo.doors.event.DoorEvent;

/**
 * Holder for the state shared by the wizard steps. Setters store values as given, with no copy or
 * check. Arrays and ranges are therefore shared with callers, and changes to them show through the
 * getters.
 */
public class WizardSettings {

	private DoorEvent listRange;
	private DoorEvent resultRange;
	private DoorEvent sourceRange;

	/**
	 * Nothing here enforces startRow <= endRow.
	 */
	private int startRow;
	private int endRow;

	private boolean hasHeader;
	private boolean hasTitle;
	private boolean showPreview;
	private boolean showHidden;
	private double scale;
	private boolean autoSelect;

	private double offset;
	private boolean multiSheet;

	/**
	 * Fields stay null, 0, false or 0.0 until set. Getters can return null if read before the step
	 * that fills them has run.
	 */
	private Sheet listSheet;
	private Sheet resultSheet;
	private Sheet activeSheet;
	private Sheet tempSheet;

	private CellRange area;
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
	 * The array itself is stored, not a copy. Later changes by the caller are visible through
	 * getColumnIndexes.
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
}

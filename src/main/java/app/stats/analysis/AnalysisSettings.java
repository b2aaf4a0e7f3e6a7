/*
 * Holds the options of a statistics analysis as plain fields, each with one getter and one setter.
 * They cover display flags such as grid, legend, axis and ticks, scale and line width, and texts
 * such as title, pattern, legend, note and caption. They also cover three event-typed labels,
 * orientation, column index and a workbook. Only orientation is checked, and no change is reported
 * to anyone, so callers read back exactly what they set.
 */
package app.stats.analysis;

import app.editor.IWorkbook;

import emo.doors.event.DoorEvent;

public class AnalysisSettings {
	private boolean gridVisible;
	private boolean showLegend;
	private boolean showAxis;
	private boolean showTicks;
	private boolean showLabels;
	private boolean highlighted;
	private boolean bordered;
	private double scale;
	private String fontName;
	private String title;
	private double lineWidth;
	/**
	 * autoFit is the only field with a non-default start value; every other flag starts false,
	 * numbers start at 0 and references at null.
	 */
	private boolean autoFit=true;
	/**
	 * The three labels keep the exact object passed to their setters.
	 */
	private DoorEvent topLabel;
	private DoorEvent leftLabel;
	private DoorEvent rightLabel;
	private String pattern;
	private String legend;
	private String note;
	/**
	 * Always 0, or a value from 1 to 6 stored through setOrientation; 0 at the start.
	 */
	private int orientation;
	private int columnIndex;
	private boolean headerVisible;
	private String caption;
	private IWorkbook format;
	
	public void setGridVisible(boolean grid){
		gridVisible=grid;
	}
	
	public boolean isGridVisible(){
		return gridVisible;
	}
	
	public void setShowLegend(boolean show){
		showLegend=show;
	}
	
	public boolean isShowLegend(){
		return showLegend;
	}
	
	public void setShowAxis(boolean show){
		showAxis=show;
	}
	
	public boolean isShowAxis(){
		return showAxis;
	}
	
	public void setShowTicks(boolean show){
		showTicks=show;
	}
	
	public boolean isShowTicks(){
		return showTicks;
	}
	
	public void setShowLabels(boolean show){
		showLabels=show;
	}
	
	public boolean isShowLabels(){
		return showLabels;
	}
	
	public void setHighlighted(boolean h){
		highlighted=h;
	}
	
	public boolean isHighlighted(){
		return highlighted;
	}
	
	public void setBordered(boolean b){
		bordered=b;
	}
	
	public boolean isBordered(){
		return bordered;
	}
	
	public void setScale(double scale){
		this.scale=scale;
	}
	
	public double getScale(){
		return scale;
	}
	
	public void setFontName(String font){
		fontName=font;
	}
	
	public String getFontName(){
		return fontName;
	}
	
	public void setTitle(String title){
		this.title=title;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setLineWidth(double width){
		lineWidth=width;
	}
	
	public double getLineWidth(){
		return lineWidth;
	}
	
	public void setAutoFit(boolean fit){
		autoFit=fit;
	}
	
	public boolean isAutoFit(){
		return autoFit;
	}
	
	public void setLeftLabel(DoorEvent label){
		leftLabel=label;
	}
	
	public DoorEvent getLeftLabel(){
		return leftLabel;
	}
	
	public void setRightLabel(DoorEvent label){
		rightLabel=label;
	}
	
	public DoorEvent getRightLabel(){
		return rightLabel;
	}
	
	public void setTopLabel(DoorEvent label){
		topLabel=label;
	}
	
	public DoorEvent getTopLabel(){
		return topLabel;
	}
	
	public void setPattern(String pattern){
		this.pattern=pattern;
	}
	
	public String getPattern(){
		return pattern;
	}
	
	public void setLegend(String legend){
		this.legend=legend;
	}
	
	public String getLegend(){
		return legend;
	}
	
	public void setNote(String note){
		this.note=note;
	}
	
	public String getNote(){
		return note;
	}
	
	public void setOrientation(int orientation){
		// Values outside 1 to 6 are stored as 0: 3 stays 3, while 7 or -1 become 0.
		this.orientation=orientation<1||orientation>6?0:orientation;
	}
	
	public int getOrientation(){
		return orientation;
	}
	
	public void setColumnIndex(int index){
		columnIndex=index;
	}
	
	public int getColumnIndex(){
		return columnIndex;
	}
	
	public void setHeaderVisible(boolean visible){
		headerVisible=visible;
	}
	
	public boolean isHeaderVisible(){
		return headerVisible;
	}
	
	public void setCaption(String caption){
		this.caption=caption;
	}
	
	public String getCaption(){
		return caption;
	}
	
	/**
	 * Keeps the workbook reference as given, including null.
	 */
	public void setFormat(IWorkbook format){
		this.format=format;
	}
	
	public IWorkbook getFormat(){
		return format;
	}
}

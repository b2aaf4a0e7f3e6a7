/*
 * Holds display, layout and state settings for an IShapeParams as independent fields, with plain
 * getters and setters and no validation. Nothing here derives one value from another. There is no
 * constructor, so every field starts at the Java default of false, 0 or 0.0.
 */
package app.drawing.style;

import app.api.style.IShapeParams;

public class ShapeParams implements IShapeParams {
	
	private boolean showGrid;
	private boolean showRuler;
	private boolean showHeader;
	private boolean showFooter;
	private boolean locked;
	private boolean hidden;
	private boolean printable;
	private boolean editable;
	
	/**
	 * Margins, column width, row height and page count are plain ints with no range check, so
	 * negative values are stored as given.
	 */
	private int leftMargin;
	private int topMargin;
	private int columnWidth;
	private int rowHeight;
	private int pageCount;
	
	/**
	 * Position and size are doubles, copied in and out unchanged, and nothing ties width or height
	 * to scale.
	 */
	private double positionX;
	private double positionY;
	private double width;
	private double height;
	/**
	 * Starts at 0.0, not 1, because nothing sets it at construction; a caller that multiplies by
	 * it before setScale is called gets zero.
	 */
	private double scale;
	
	private boolean selected;
	/**
	 * Only a stored flag: no setter here sets it when another field changes, so callers must set
	 * and clear it themselves.
	 */
	private boolean dirty;
	
	@Override
	public double getScale() {
		return this.scale;
	}
	
	@Override
	public void setScale(double scale) {
		this.scale = scale;
	}
	
	@Override
	public double getWidth() {
		return this.width;
	}
	
	@Override
	public void setWidth(double width) {
		this.width = width;
	}
	
	@Override
	public void setShowRuler(boolean show) {
		this.showRuler = show;
	}
	
	@Override
	public boolean isShowRuler() {
		return this.showRuler;
	}
	
	@Override
	public int getColumnWidth() {
		return this.columnWidth;
	}
	
	@Override
	public void setColumnWidth(int i) {
		this.columnWidth = i;
	}
	
	@Override
	public double getPositionX() {
		return this.positionX;
	}
	
	@Override
	public void setPositionX(double x) {
		this.positionX = x;
	}
	
	@Override
	public double getPositionY() {
		return this.positionY;
	}
	
	@Override
	public void setPositionY(double y) {
		this.positionY = y;
	}
	
	@Override
	public double getHeight() {
		return this.height;
	}
	
	@Override
	public void setHeight(double height) {
		this.height = height;
	}
	
	@Override
	public int getTopMargin() {
		return this.topMargin;
	}
	
	@Override
	public void setTopMargin(int i) {
		this.topMargin = i;
	}
	
	@Override
	public int getPageCount() {
		return this.pageCount;
	}
	
	@Override
	public void setPageCount(int i) {
		this.pageCount = i;
	}
	
	@Override
	public boolean isShowGrid() {
		return this.showGrid;
	}
	
	@Override
	public void setShowGrid(boolean show) {
		this.showGrid = show;
	}
	
	@Override
	public boolean isHidden() {
		return this.hidden;
	}
	
	@Override
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	@Override
	public boolean isShowHeader() {
		return this.showHeader;
	}
	
	@Override
	public void setShowHeader(boolean show) {
		this.showHeader = show;
	}
	
	@Override
	public boolean isLocked() {
		return this.locked;
	}
	
	@Override
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	@Override
	public boolean isShowFooter() {
		return this.showFooter;
	}
	
	@Override
	public void setShowFooter(boolean show) {
		this.showFooter = show;
	}
	
	@Override
	public int getLeftMargin() {
		return this.leftMargin;
	}
	
	@Override
	public void setLeftMargin(int i) {
		this.leftMargin = i;
	}
	
	@Override
	public int getRowHeight() {
		return this.rowHeight;
	}
	
	@Override
	public void setRowHeight(int i) {
		this.rowHeight = i;
	}
	
	@Override
	public boolean isEditable() {
		return this.editable;
	}
	
	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	@Override
	public boolean isPrintable() {
		return this.printable;
	}
	
	@Override
	public void setPrintable(boolean printable) {
		this.printable = printable;
	}
	
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	@Override
	public boolean isSelected() {
		return this.selected;
	}
	
	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	@Override
	public boolean isDirty() {
		return this.dirty;
	}

	private boolean collapsed;

	public boolean isCollapsed() {
		return collapsed;
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}
}

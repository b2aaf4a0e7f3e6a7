package app.sheet.cellvalue;

import emo.chart.control.ChartControl;
import emo.interfaces.graphics.ISolidObject;

import java.awt.Container;

/**
 * The value of a cell or drawn object that shows a chart.
 */
public class ChartContent implements emo.interfaces.graphics.SolidContentInterface, app.chart.data.ChartObject {

	/** The component that shows and edits the chart; made on first use. */
	private ChartControl chartControl;

	/** The chart's model and the book its data comes from. */
	private Object model;

	private Object book;

	/** The drawn object that shows this content. */
	private ISolidObject solidObject;

	/** The name and id of the source the chart was made from (a linked file or object). */
	private String sourceName;

	private int sourceId = -1;

	private boolean editing;

	private boolean printing;

	/** True when only the data (not the frame) is painted. */
	private boolean dataOnly;

	public ChartContent() {
	}

	public ChartContent(Object model, Object book) {
		this.model = model;
		this.book = book;
	}

	/** The content showing a chart already made (the chart wizard's). */
	public ChartContent(ChartControl chart) {
		this(chart.getModel(), chart.getBook());
		this.chartControl = chart;
		this.changeLog = chart.changeLog;
		this.cellIndex = chart.cellIndex;
	}

	/** A drawn object showing a chart is of object type 3 (the type ShapeObject takes from its content). */
	public int getContentType() {
		return 3;
	}

	/** The chart of the content: its ChartControl (made on first use, as getChartControl). */
	@Override
	public ChartControl getChart() {
		return getChartControl();
	}

	/** True once the chart has a model to show. */
	public boolean hasContent() {
		return model != null;
	}

	public ChartControl getChartControl() {
		if (chartControl == null) {
			chartControl = new ChartControl(model, book);
			chartControl.setSource(changeLog, cellIndex);
		}
		return chartControl;
	}

	/** The sheet store that holds the chart's cell, and that cell's index (-1 before it is placed). */
	private emo.doors.ChangeLog changeLog;

	private int cellIndex = -1;

	/** The drawing model of the chart's objects (its mediator's model); an empty one when the chart has none. */
	public app.comment.CellExtension getDrawingModel() {
		ChartControl control = getChartControl();
		Object model = control == null || control.getMediator() == null ? null : control.getMediator().getModel();
		return model instanceof app.comment.CellExtension ? (app.comment.CellExtension) model : new app.comment.CellExtension();
	}

	public emo.doors.ChangeLog getChangeLog() {
		return changeLog;
	}

	public int getCellIndex() {
		return cellIndex;
	}

	/** The stored data of the chart: the first object of its cell in its store, null when none. */
	public app.model.chart.CellObjectData getObjectData() {
		if (changeLog == null || cellIndex < 0) {
			return null;
		}
		Object data = changeLog.getObject(cellIndex, 0);
		return data instanceof app.model.chart.CellObjectData ? (app.model.chart.CellObjectData) data : null;
	}

	/** Places the chart in cell index of the store; the control, once made, is told too. */
	public void setCell(emo.doors.ChangeLog changeLog, int cellIndex) {
		this.changeLog = changeLog;
		this.cellIndex = cellIndex;
		if (chartControl != null) {
			chartControl.setSource(changeLog, cellIndex);
		}
	}

	/**
	 * A copy of the chart for cell index toIndex of the store to (-1: not placed yet): the same
	 * model, book, source and paint flags; the copy makes its own control. The source store and
	 * index and the mode are not needed by this stand-in.
	 */
	public Object clone(emo.doors.ChangeLog from, int fromIndex, emo.doors.ChangeLog to, int toIndex, int mode) {
		ChartContent copy = new ChartContent(model, book);
		copy.sourceName = sourceName;
		copy.sourceId = sourceId;
		copy.printing = printing;
		copy.dataOnly = dataOnly;
		copy.setCell(to, toIndex);
		return copy;
	}

	public ISolidObject getSolidObject() {
		return solidObject;
	}

	public void setSolidObject(ISolidObject solidObject) {
		this.solidObject = solidObject;
	}

	public String getSourceName() {
		return sourceName;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSource(String name, int id) {
		this.sourceName = name;
		this.sourceId = id;
	}

	public boolean isEditing() {
		return editing;
	}

	/** Marks the chart as edited or not, without moving its component (see beginEdit/stopEdit). */
	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	/**
	 * Starts editing in the view: the chart's component is put over the object at x, y (width,
	 * height in pixels) at the scale.
	 */
	public void beginEdit(Container view, int x, int y, int width, int height, double angle, float scale) {
		ChartControl control = getChartControl();
		if (control.getParent() != view) {
			view.add(control);
		}
		control.setBounds(x, y, width, height);
		control.setVisible(true);
		editing = true;
	}

	/** Ends editing: the chart's component leaves the view. */
	public void stopEdit(Container view) {
		if (chartControl != null && chartControl.getParent() == view) {
			view.remove(chartControl);
			view.repaint();
		}
		editing = false;
	}

	public boolean isPrinting() {
		return printing;
	}

	public void setPrinting(boolean printing) {
		this.printing = printing;
	}

	public boolean isDataOnly() {
		return dataOnly;
	}

	/** How the chart is painted (the paint mode of the view showing it, AwtContext). */
	private int renderMode;

	public int getRenderMode() {
		return this.renderMode;
	}

	public void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	public void setDataOnly(boolean dataOnly) {
		this.dataOnly = dataOnly;
	}

	// The chart's place as the chart location dialog (ChartPositionDialog) moves it.

	/** The index of the chart's cell in its store (getCellIndex). */
	public int getPosition() {
		return getCellIndex();
	}

	public void setPosition(int position) {
		setCell(getChangeLog(), position);
	}

	public void setChangeLog(emo.doors.ChangeLog log) {
		setCell(log, getCellIndex());
	}

	/** Points the chart at the store (keep: the cell index stays). */
	public void bindChangeLog(emo.doors.ChangeLog log, boolean keep) {
		setCell(log, getCellIndex());
	}

	/** The pane of the sheet that holds the chart, or null. */
	public app.sheet.view.SheetPane getHost() {
		emo.doors.AppDocument owner = getChangeLog() == null ? null : getChangeLog().getOwner();
		emo.ss1.Sheet sheet = owner == null ? null : owner.getSheet();
		return sheet == null ? null : sheet.getPane();
	}

	/** The chart is the one of that id (its cell index). */
	public void setChartId(int chartId) {
		setCell(getChangeLog(), chartId);
	}

	/**
	 * Saves the chart into the store at index: the chart is then kept there. Index 48 names the data
	 * of a drawn object (id its data pointer) that shows the chart: the chart stays in its cell.
	 */
	public void justSave(Object context, emo.doors.ChangeLog log, int index, int id, boolean copy, int flags) {
		if (index != 48) {
			setCell(log, index);
		}
	}

	/** The chart of the content as drawn at a scale (the one ChartControl; the scale is set on it). */
	public ChartControl getChartAt(float scale) {
		return getChartControl();
	}
}

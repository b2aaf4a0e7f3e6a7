package app.core.range;

/**
 * What is selected inside a chart (an element, a series, a data point) and the chart data the
 * format commands need to read its attributes (shape.ops.ShapeUtils): given by the chart's data
 * (app.core.model.CellValidator.getChartSelection). The chart's attributes are read with
 * app.util.ChartAttrs from {@link #getChartDoc()} and {@link #getChartId()}.
 */
public interface ChartSelection {

	/** The kind of element selected (4: a series or its points). */
	int getSelectType();

	/** The store of the chart's attributes (what app.util.ChartAttrs reads). */
	Object getChartDoc();

	/** The id of the chart in its store. */
	int getChartId();

	/** The selected element: an item key, a 1-based point number in the high 16 bits when a point is selected. */
	int getSelectedIndex();

	/** The ids of the selected items, or null. */
	int[] getSelectedIds();

	/** True when ids select the whole series of kind and index. */
	boolean isSeriesSelected(int[] ids, int kind, int index);

	/** Kind of the selected item (3 and 6 are single-series kinds). */
	int getItemType();

	int getItemIndex();

	int getSeriesCount();

	/** The values of the series, or null when it has none. */
	double[] getSeriesData(int series);

	int getCategoryCount();
}

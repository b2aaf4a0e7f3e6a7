package emo.chart.dialog.wizard;

import app.editor.IWorkbook;
import app.sheet.cellvalue.DataAccess;
import app.solid.image.SeriesItem;
import emo.chart.control.ChartControl;
import emo.doors.ChangeLog;
import emo.doors.event.DoorEvent;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.Sheet;
import shape.ops.BaseShapeMediator;

import java.awt.Component;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The model of the chart wizard and of the single chart option pages: the chart type and sub
 * type, the data range and the series read from it, titles, axes, gridlines, legend, data labels
 * and where the chart goes (step 4). The pages read and change it; commitEdit (edit pages) and
 * saveNewObject / attachSolidObject / replaceObject (the new-chart wizard) hand the settings to
 * the chart. Stand-in for the chart engine's side: the chart keeps the settings as element
 * attributes (ChartControl.setElementAttribute) and the series as objects of its data log
 * (DataAccess, group SERIES_GROUP); drawing them is the chart view's business.
 */
public class ChartObjectWizardPage {

	/** Chart types (rows of the type list). */
	public static final int PIE = 3;
	public static final int XY = 4;
	public static final int DOUGHNUT = 6;
	public static final int RADAR = 7;
	public static final int BUBBLE = 8;
	public static final int STOCK = 9;

	/** Element attribute keys the settings are handed to the chart under. */
	public static final int ATTR_SUB_TYPE = 1;
	public static final int ATTR_TITLES = 2;
	public static final int ATTR_AXES_SHOWN = 3;
	public static final int ATTR_AXIS_LABEL_TYPES = 4;
	public static final int ATTR_GRIDLINES = 5;
	public static final int ATTR_LEGEND = 6;
	public static final int ATTR_LEGEND_POSITION = 7;
	public static final int ATTR_DATA_TABLE = 8;
	public static final int ATTR_LABEL_FLAGS = 9;
	public static final int ATTR_LABEL_SEPARATOR = 10;
	public static final int ATTR_LEADER_LINES = 11;
	public static final int ATTR_DATA_RANGE = 12;
	public static final int ATTR_NAME = 13;
	/** The series' names (the legend's entries). */
	public static final int ATTR_SERIES_NAMES = 14;

	/** Default chart type and sub type saved with "save as default chart" (saveSize). */
	private static int defaultType = 0;
	private static int defaultSubType = 0;

	/** The sheet the wizard was opened on. */
	public Sheet sheet;
	/** The sheet the data range is read from. */
	public Sheet sourceSheet;
	/** The chart edited, or the new chart the wizard makes (shown in its preview until placed). */
	public ChartControl chart;
	/** Page type / wizard kind: 0..2 option pages of a chart, 4 new-chart wizard over a cell,
	 * 5 new-chart wizard editing a chart, 6 the type page of a chart's selected part. */
	public int pageType;
	public int mode;
	/** Result of the last data check (checkChartType): 0 fine, -1 not checked, 1 bubble, 3 stock
	 * data not fitting, 2/4/5/6 combination conflicts. */
	public int state;
	public int dataStatus = -1;
	/** 0 new chart, 1 chart edited. */
	public int wizardMode;
	public int layoutMode;
	/** Where the chart came from: 0 a shape or new, 1 a cell, 2 a chart sheet. */
	public int sourceMode;
	public boolean hasSeriesName = true;
	public int groupCount = 1;
	public int chartKind = -1;
	public int cachedChartKind = -1;
	public int chartSubtype;
	public int applyScope;
	/** 1 where a secondary axis group is used, 0 primary only, -1 no axes. */
	public int axisGroupType;
	/** 1 where the X axis is a value axis (XY, bubble). */
	public int axisMode;
	public int selectedIndex = -1;
	/** The series selected when the page was opened, or null. */
	public SeriesItem selectedObject;

	/** The chart's data log and the object (chart) in it. */
	public ChangeLog chartDoc;
	public int objectHandle;
	/** The other object the data source tabs switch to (template preview). */
	public int altHandle = 1;
	/** The log the chart object is kept in and its row there. */
	public ChangeLog chartSheet;
	public int chartRow;
	public ChangeLog chartSource;
	public int chartIndex;
	public int chartData;
	/** Number of chart objects the page works on (1: the chart edited or made). */
	public int objectCount = 1;
	/** The source log and its row. */
	public int sourceRow;
	public Sheet dataSheet;
	public String dataRange;

	private int chartType;
	private int subType;
	private final int chartFrom;
	private final ISolidObject solidObject;
	private final BaseShapeMediator drawView;
	private ChartContainer container;
	private boolean styleLoaded;

	private final Vector<SeriesItem> series = new Vector<SeriesItem>();
	private int nextSeriesId;
	/** Data range formula text ("" none) and whether series run in rows. */
	private String formulaText = "";
	private boolean rowOriented;

	private String chartTitle;
	private String categoryAxisTitle;
	private String valueAxisTitle;
	private String seriesAxisTitle;
	private String secondaryValueAxisTitle;
	private boolean categoryAxisShown = true;
	private boolean valueAxisShown = true;
	private boolean seriesAxisShown = true;
	private boolean secondaryCategoryAxisShown;
	private boolean secondaryValueAxisShown;
	private final int[] axisLabelTypes = new int[3];
	/** Gridlines: 0 X major, 1 X minor, 2 Y major, 3 Y minor, 4 Z major, 5 Z minor. */
	private final boolean[] gridlines = { false, false, true, false, false, false };
	private boolean legendVisible = true;
	private int legendPosition;
	private boolean dataTableShown;
	private boolean legendKeyShown;
	private int labelFlags;
	private int labelData;
	private String labelSeparator = ",";
	private int leaderLineState;
	/** Step 4: 0 new chart sheet, 1 object in a sheet, 2 in a cell. */
	private int dataMode = 1;
	private String seriesName = "";
	private boolean seriesNameCellRef;

	/** A new chart over the selection of the sheet (the new-chart wizard). */
	public ChartObjectWizardPage(Sheet sheet, boolean editModel) {
		this.sheet = sheet;
		this.sourceSheet = sheet;
		this.dataSheet = sheet;
		this.pageType = 0;
		this.mode = 4;
		this.wizardMode = 0;
		this.chartFrom = -1;
		this.solidObject = null;
		this.drawView = null;
		this.chartDoc = sheet == null ? null : sheet.getChangeLog();
		this.chartSheet = chartDoc;
		this.chartSource = chartDoc;
		// A new chart keeps its series and formats under an object of its own in the sheet's log
		// (not shared with the sheet's other charts), the template preview under another.
		this.objectHandle = chartDoc == null ? 0 : chartDoc.nextId();
		this.altHandle = chartDoc == null ? 1 : chartDoc.nextId();
		this.chartType = defaultType;
		this.subType = defaultSubType;
		// editModel (the wizard opened on the one selected item) changes nothing here: the
		// selection's ranges come in through prepareSelection.
		// The pages show and edit the new chart from the start (its preview); finishing places it.
		this.chart = getChartContainer().getChart();
	}

	/** The pages of an existing chart; chartFrom: 0 a shape, 1 a cell, 2 a chart sheet. */
	public ChartObjectWizardPage(int pageType, Sheet sheet, ChartControl chart, int chartFrom, ISolidObject contentSource) {
		this(pageType, sheet, chart, chartFrom, contentSource, null);
	}

	public ChartObjectWizardPage(int pageType, Sheet sheet, ChartControl chart, int chartFrom, ISolidObject contentSource,
			BaseShapeMediator drawView) {
		this.sheet = sheet;
		this.sourceSheet = sheet;
		this.dataSheet = sheet;
		this.chart = chart;
		this.pageType = pageType;
		this.mode = pageType;
		this.wizardMode = 1;
		this.chartFrom = chartFrom;
		this.sourceMode = Math.max(chartFrom, 0);
		this.solidObject = contentSource;
		this.drawView = drawView;
		if (chart != null) {
			this.chartDoc = chart.changeLog != null ? chart.changeLog : sheet == null ? null : sheet.getChangeLog();
			this.objectHandle = Math.max(chart.cellIndex, 0);
			this.chartType = Math.max(chart.getChartType(), 0);
			Object sub = chart.getElementAttribute(ATTR_SUB_TYPE);
			this.subType = sub instanceof Integer ? ((Integer) sub).intValue() : 0;
			Object range = chart.getElementAttribute(ATTR_DATA_RANGE);
			if (range instanceof String) {
				formulaText = (String) range;
				dataRange = formulaText;
			}
		} else if (sheet != null) {
			this.chartDoc = sheet.getChangeLog();
		}
		this.chartSheet = chartDoc;
		this.chartSource = chartDoc;
		this.chartRow = objectHandle;
		this.chartIndex = objectHandle;
		this.chartData = objectHandle;
		loadSeries();
		updateAxisMode();
	}

	// ---- series -------------------------------------------------------------------------

	/** Reads the series the chart keeps in its data log. */
	private void loadSeries() {
		series.clear();
		int[] ids = DataAccess.getSeriesHandles(chartDoc, objectHandle);
		if (ids == null) {
			return;
		}
		for (int i = 0; i < ids.length; i++) {
			Object o = DataAccess.getObject(chartDoc, objectHandle, DataAccess.SERIES_GROUP, ids[i]);
			if (o instanceof SeriesItem) {
				SeriesItem item = (SeriesItem) o;
				item.setOwner(series);
				series.add(item);
				nextSeriesId = Math.max(nextSeriesId, item.getId() + 1);
			}
		}
	}

	/** Writes the series list back to the data log (in order, under fresh ids). */
	private void storeSeries() {
		DataAccess.clearObjects(chartDoc, objectHandle, DataAccess.SERIES_GROUP);
		for (int i = 0; i < series.size(); i++) {
			SeriesItem item = series.get(i);
			DataAccess.putObject(chartDoc, objectHandle, DataAccess.SERIES_GROUP, item.getId(), item);
		}
	}

	public int getSeriesCount() {
		return series.size();
	}

	public boolean isEmpty() {
		return series.isEmpty();
	}

	/**
	 * Whether the pages work on several chart objects at once (objectCount): the options step then
	 * offers only what they share, the legend (WizardStepTabs), and the series page needs no data
	 * range (ChartSettingsTabs). A chart of several series is one object.
	 */
	public boolean isMultiSeries() {
		return objectCount > 1;
	}

	public String[] getSeriesNames() {
		String[] names = new String[series.size()];
		for (int i = 0; i < names.length; i++) {
			String name = series.get(i).getName();
			names[i] = name == null || name.length() == 0 ? "系列" + (i + 1) : name;
		}
		return names;
	}

	/** Adds an empty series at the end (named after its place). */
	public void addSeries() {
		SeriesItem item = new SeriesItem(nextSeriesId++, series);
		item.setName("系列" + (series.size() + 1));
		item.setValues(new double[0]);
		item.setType(chartType << 16 | subType);
		series.add(item);
		storeSeries();
		refresh();
	}

	public void removeSeries(int index) {
		if (index < 0 || index >= series.size()) {
			return;
		}
		SeriesItem item = series.remove(index);
		if (item == selectedObject) {
			selectedObject = null;
		}
		storeSeries();
		refresh();
	}

	private SeriesItem seriesAt(int row) {
		return row >= 0 && row < series.size() ? series.get(row) : null;
	}

	/**
	 * A reference typed for part (0 name, 1 X values, 2 values, 3 second values) of a series:
	 * "" where it was taken, "W10444" for a text that is no reference, "W10071" for a name
	 * reference over more than one row and column; "-" where the text is a literal (=number,
	 * ="text", ={...}) for the caller's literal parse. Null or "" clears the formula.
	 */
	private String setPartFormula(int part, String text, int row) {
		SeriesItem item = seriesAt(row);
		if (item == null) {
			return "W10444";
		}
		if (text == null || text.length() == 0) {
			item.setFormula(part, null);
			refresh();
			return "";
		}
		String body = text.charAt(0) == '=' ? text.substring(1).trim() : text.trim();
		if (body.length() == 0 || body.charAt(0) == '"' || body.charAt(0) == '{' || SeriesFormulas.isNumber(body)) {
			return "-";
		}
		int[] area = parseArea(body);
		if (area == null) {
			return "W10444";
		}
		if (part == 0 && area[2] > area[0] && area[3] > area[1]) {
			return "W10071";
		}
		item.setFormula(part, "=" + body);
		Sheet from = sheetOf(body);
		Object[] cells = readArea(from, area);
		if (part == 0) {
			StringBuilder name = new StringBuilder();
			for (int i = 0; i < cells.length; i++) {
				if (cells[i] != null) {
					if (name.length() > 0) {
						name.append(' ');
					}
					name.append(cells[i]);
				}
			}
			item.setName(name.toString());
		} else if (part == 1) {
			String[] labels = new String[cells.length];
			for (int i = 0; i < cells.length; i++) {
				labels[i] = cells[i] == null ? "" : cells[i].toString();
			}
			item.setXValues(labels);
		} else {
			double[] values = toNumbers(cells);
			if (part == 2) {
				item.setValues(values);
			} else {
				item.setSecondValues(values);
			}
		}
		refresh();
		return "";
	}

	public String setNameFormula(String text, int row) {
		return setPartFormula(0, text, row);
	}

	public String setXValuesFormula(String text, int row) {
		return setPartFormula(1, text, row);
	}

	public String setValuesFormula(String text, int row) {
		return setPartFormula(2, text, row);
	}

	public String setCategoryFormula(String text, int row) {
		return setPartFormula(3, text, row);
	}

	/** The title field edits the X labels (category titles) of the series. */
	public String setTitleFormula(String text, int row) {
		return setPartFormula(1, text, row);
	}

	public void setName(String name, int row) {
		SeriesItem item = seriesAt(row);
		if (item != null) {
			item.setFormula(0, null);
			item.setName(name);
			refresh();
		}
	}

	public void setValues(double[] values, int row) {
		SeriesItem item = seriesAt(row);
		if (item != null) {
			item.setFormula(2, null);
			item.setValues(values);
			refresh();
		}
	}

	public void setXValues(String[] values, int row) {
		SeriesItem item = seriesAt(row);
		if (item != null) {
			item.setFormula(1, null);
			item.setXValues(values);
			refresh();
		}
	}

	public void setCategoryValues(double[] values, int row) {
		SeriesItem item = seriesAt(row);
		if (item != null) {
			item.setFormula(3, null);
			item.setSecondValues(values);
			refresh();
		}
	}

	public void setTitle(String[] titles, int row) {
		setXValues(titles, row);
	}

	// ---- the selected series' name (series name page) ------------------------------------

	public boolean hasSelectedSeries() {
		return selectedObject != null && series.contains(selectedObject);
	}

	public String getSeriesName() {
		if (hasSelectedSeries()) {
			String f = selectedObject.getFormula(0);
			return f != null ? f : selectedObject.getName() == null ? "" : selectedObject.getName();
		}
		return seriesName;
	}

	public boolean isSeriesNameCellRef() {
		if (hasSelectedSeries()) {
			return selectedObject.getFormula(0) != null;
		}
		return seriesNameCellRef;
	}

	/**
	 * Names the selected series: kind 1 a cell reference, 2 a text. False where a reference
	 * cannot be read.
	 */
	public boolean setSeriesName(String text, int kind, boolean commit) {
		int row = hasSelectedSeries() ? series.indexOf(selectedObject) : -1;
		if (kind == 1) {
			if (row >= 0) {
				String result = setNameFormula(text == null || text.length() == 0 || text.charAt(0) == '=' ? text : "=" + text, row);
				if (result.length() != 0) {
					return false;
				}
			}
			seriesNameCellRef = true;
		} else {
			if (row >= 0) {
				setName(text, row);
			}
			seriesNameCellRef = false;
		}
		seriesName = text == null ? "" : text;
		if (commit) {
			commitEdit();
		}
		return true;
	}

	/** The cell offered on the location page for a chart in a cell: the active cell of the sheet. */
	public String getSeriesNameReference() {
		if (sheet == null) {
			return "";
		}
		String name = sheet.getName();
		String prefix = name == null ? "" : name.matches("[\\p{L}_][\\p{L}\\p{N}_.]*") ? name + "!" : "'" + name.replace("'", "''") + "'!";
		return "=" + prefix + cellName(sheet.getActiveRow(), sheet.getActiveColumn());
	}

	/** A chart cannot go in a cell of a chart sheet. */
	public boolean isReferenceDisabled() {
		return sheet != null && sheet.isChartSheet();
	}

	// ---- data range ----------------------------------------------------------------------

	public String getFormulaText() {
		return formulaText == null ? "" : formulaText;
	}

	public String getDataRange() {
		return getFormulaText();
	}

	public boolean isRowOriented() {
		return rowOriented;
	}

	public boolean isSeriesInRows() {
		return rowOriented;
	}

	/**
	 * Makes the series from a data range: orientation 1 series in rows, 2 in columns. A first
	 * row / column of texts gives the series names and the category labels. False where the
	 * text is no range.
	 */
	public boolean setFormula(String source, int orientation, boolean replace) {
		if (source == null || source.trim().length() == 0) {
			formulaText = "";
			dataRange = null;
			if (replace) {
				series.clear();
				storeSeries();
			}
			refresh();
			return true;
		}
		String body = source.trim();
		if (body.charAt(0) == '=') {
			body = body.substring(1).trim();
		}
		int[] area = parseArea(body);
		if (area == null) {
			return false;
		}
		Sheet from = sheetOf(body);
		if (from != null) {
			sourceSheet = from;
			dataSheet = from;
		}
		formulaText = "=" + body;
		dataRange = formulaText;
		rowOriented = orientation == 1;
		if (replace) {
			buildSeries(from, area);
		}
		refresh();
		return true;
	}

	public boolean setDataRange(String ref, int orientation, boolean replace) {
		return setFormula(ref, orientation, replace);
	}

	/**
	 * Takes the first of the collected ranges of the selection (CellRange, text or int[4] area:
	 * first row, first column, last row, last column) as the data range; series run in rows where
	 * it is wider than high. True: the wizard can open (also with no ranges: an empty chart).
	 */
	public boolean prepareSelection(Vector ranges) {
		if (ranges == null || ranges.isEmpty()) {
			return true;
		}
		Object first = ranges.get(0);
		String text = null;
		if (first instanceof String) {
			text = (String) first;
		} else if (first instanceof app.paste.CellRange) {
			app.paste.CellRange r = (app.paste.CellRange) first;
			text = cellName(r.getStartRow(), r.getStartColumn()) + ":" + cellName(r.getEndRow(), r.getEndColumn());
		} else if (first instanceof int[] && ((int[]) first).length >= 4) {
			int[] a = (int[]) first;
			text = cellName(a[0], a[1]) + ":" + cellName(a[2], a[3]);
		} else if (first != null) {
			text = first.toString();
		}
		if (text == null) {
			return true;
		}
		int[] area = parseArea(text);
		if (area == null) {
			return true;
		}
		// more columns than rows: series in rows
		int orientation = area[3] - area[1] > area[2] - area[0] ? 1 : 2;
		return setFormula(text, orientation, true);
	}

	private void buildSeries(Sheet from, int[] area) {
		series.clear();
		int rows = area[2] - area[0] + 1;
		int cols = area[3] - area[1] + 1;
		Object[][] cells = new Object[rows][cols];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				cells[r][c] = valueAt(from, area[0] + r, area[1] + c);
			}
		}
		int count = rowOriented ? rows : cols;
		int length = rowOriented ? cols : rows;
		boolean namesFirst = length > 1 && isText(rowOriented ? cells[0][0] : cells[0][0]) || hasTextHead(cells, rowOriented);
		boolean labelsFirst = count > 1 && hasTextHead(cells, !rowOriented);
		int start = labelsFirst ? 1 : 0;
		int valueStart = namesFirst ? 1 : 0;
		String[] labels = null;
		if (labelsFirst) {
			labels = new String[length - valueStart];
			for (int i = valueStart; i < length; i++) {
				Object v = rowOriented ? cells[0][i] : cells[i][0];
				labels[i - valueStart] = v == null ? "" : v.toString();
			}
		}
		for (int s = start; s < count; s++) {
			SeriesItem item = new SeriesItem(nextSeriesId++, series);
			Object head = rowOriented ? cells[s][0] : cells[0][s];
			item.setName(namesFirst && head != null ? head.toString() : "系列" + (series.size() + 1));
			double[] values = new double[length - valueStart];
			for (int i = valueStart; i < length; i++) {
				Object v = rowOriented ? cells[s][i] : cells[i][s];
				values[i - valueStart] = v instanceof Number ? ((Number) v).doubleValue() : parseNumber(v);
			}
			item.setValues(values);
			item.setXValues(labels);
			item.setType(chartType << 16 | subType);
			series.add(item);
		}
		storeSeries();
	}

	private static boolean hasTextHead(Object[][] cells, boolean firstColumn) {
		if (cells.length == 0) {
			return false;
		}
		int n = firstColumn ? cells.length : cells[0].length;
		for (int i = 1; i < n; i++) {
			Object v = firstColumn ? cells[i][0] : cells[0][i];
			if (isText(v)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isText(Object v) {
		return v instanceof String && !SeriesFormulas.isNumber((String) v);
	}

	private static double parseNumber(Object v) {
		if (v == null) {
			return 0;
		}
		try {
			return Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double[] toNumbers(Object[] cells) {
		double[] values = new double[cells.length];
		for (int i = 0; i < cells.length; i++) {
			values[i] = cells[i] instanceof Number ? ((Number) cells[i]).doubleValue() : parseNumber(cells[i]);
		}
		return values;
	}

	private Object valueAt(Sheet from, int row, int col) {
		Sheet s = from != null ? from : sourceSheet;
		return s == null ? null : s.getValueAt(row, col);
	}

	private Object[] readArea(Sheet from, int[] area) {
		int rows = area[2] - area[0] + 1;
		int cols = area[3] - area[1] + 1;
		Object[] cells = new Object[rows * cols];
		int k = 0;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				cells[k++] = valueAt(from, area[0] + r, area[1] + c);
			}
		}
		return cells;
	}

	private static final Pattern AREA = Pattern.compile(
			"(?:(?:'[^']+'|[^!]+)!)?\\$?([A-Za-z]{1,3})\\$?(\\d+)(?::\\$?([A-Za-z]{1,3})\\$?(\\d+))?");

	/** First row, first column, last row, last column (0-based) of an A1 reference, or null. */
	static int[] parseArea(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = AREA.matcher(text.trim());
		if (!m.matches()) {
			return null;
		}
		int r1 = Integer.parseInt(m.group(2)) - 1;
		int c1 = column(m.group(1));
		int r2 = m.group(4) == null ? r1 : Integer.parseInt(m.group(4)) - 1;
		int c2 = m.group(3) == null ? c1 : column(m.group(3));
		if (r1 < 0 || r2 < 0) {
			return null;
		}
		return new int[] { Math.min(r1, r2), Math.min(c1, c2), Math.max(r1, r2), Math.max(c1, c2) };
	}

	private static int column(String letters) {
		int c = 0;
		for (int i = 0; i < letters.length(); i++) {
			c = c * 26 + (Character.toUpperCase(letters.charAt(i)) - 'A' + 1);
		}
		return c - 1;
	}

	private static String cellName(int row, int col) {
		StringBuilder b = new StringBuilder();
		int c = col + 1;
		while (c > 0) {
			b.insert(0, (char) ('A' + (c - 1) % 26));
			c = (c - 1) / 26;
		}
		return "$" + b + "$" + (row + 1);
	}

	/** The sheet a reference names (Sheet1!A1), or the source sheet. */
	private Sheet sheetOf(String ref) {
		int bang = ref.lastIndexOf('!');
		if (bang <= 0 || sheet == null) {
			return sourceSheet;
		}
		String name = ref.substring(0, bang);
		if (name.length() > 1 && name.charAt(0) == '\'' && name.charAt(name.length() - 1) == '\'') {
			name = name.substring(1, name.length() - 1).replace("''", "'");
		}
		IWorkbook book = sheet.getBook();
		Sheet s = book == null ? null : book.getSheet(name);
		return s != null ? s : sourceSheet;
	}

	// ---- chart type ------------------------------------------------------------------------

	public int getChartType() {
		return chartType;
	}

	public int getRowIndex() {
		return chartType;
	}

	public int getChartStyle() {
		return chartType;
	}

	public int getSubType() {
		return subType;
	}

	public int getChartSubType() {
		return subType;
	}

	public void setChartType(int type, int sub) {
		chartType = type;
		subType = sub;
		chartSubtype = sub;
		for (int i = 0; i < series.size(); i++) {
			series.get(i).setType(type << 16 | sub);
		}
		updateAxisMode();
		refresh();
	}

	/** Shows the type in the preview (setPosition with the data kept). */
	public void getPosition(int type, int sub) {
		setPosition(type, sub, true);
	}

	/** Takes the type chosen on the type page; hasData: the range is kept. */
	public void setPosition(int type, int sub, boolean hasData) {
		setChartType(type, sub);
		if (!hasData) {
			series.clear();
			storeSeries();
		}
		checkChartType(type, sub);
	}

	/** Keeps the type as the default type of new charts. */
	public void saveSize(int type, int sub) {
		defaultType = type;
		defaultSubType = sub;
	}

	private void updateAxisMode() {
		axisMode = chartType == XY || chartType == BUBBLE ? 1 : 0;
		axisGroupType = chartType == PIE || chartType == DOUGHNUT ? -1 : axisGroupType == -1 ? 0 : axisGroupType;
	}

	/** Checks the series against a type (sub -1: any sub type); see state. */
	public int checkChartType(int type, int sub) {
		int n = series.size();
		int status;
		if (n == 0) {
			status = -1;
		} else if (type == BUBBLE) {
			// a bubble needs X values, values and sizes: 3 series from a range, or sizes given
			boolean sized = true;
			for (int i = 0; i < n; i++) {
				double[] s = series.get(i).getSecondValues();
				sized &= s != null && s.length > 0;
			}
			status = sized || n >= 3 ? 0 : 1;
		} else if (type == STOCK) {
			int need = sub == 0 ? 3 : sub == 1 || sub == 2 ? 4 : sub == 3 ? 5 : -1;
			status = need == -1 ? (n >= 3 && n <= 5 ? 0 : 3) : n == need ? 0 : 3;
		} else {
			status = 0;
		}
		dataStatus = status;
		state = status;
		return status;
	}

	public void resetStatus() {
		dataStatus = -1;
		state = 0;
	}

	/** Back to a fresh choice after a data error: no status, nothing selected. */
	public void resetState() {
		resetStatus();
		selectedIndex = -1;
		selectedObject = null;
	}

	/** Number of data series (the stock and bubble checks count them). */
	public int countDataItems() {
		return series.size();
	}

	/** The sub type the stock check counts for, -1 where none was chosen. */
	public int getColumnIndex() {
		return chartType == STOCK ? subType : -1;
	}

	// ---- axes ------------------------------------------------------------------------------

	public boolean hasCategoryAxis() {
		return chartType != PIE && chartType != DOUGHNUT;
	}

	public boolean hasValueAxis() {
		return chartType != PIE && chartType != DOUGHNUT;
	}

	/** 3-D types with a depth (series) axis. */
	public boolean hasSeriesAxis() {
		return DataAccess.hasDepthAxis(chartType, subType);
	}

	public boolean isCategoryAxisEnabled() {
		return hasCategoryAxis();
	}

	public boolean isValueAxisEnabled() {
		return hasValueAxis();
	}

	public boolean isSecondaryCategoryAxisEnabled() {
		return axisGroupType == 1;
	}

	public boolean isSecondaryValueAxisEnabled() {
		return axisGroupType == 1;
	}

	public boolean isCategoryAxisShown() {
		return categoryAxisShown;
	}

	public void setCategoryAxisShown(boolean on) {
		categoryAxisShown = on;
		refresh();
	}

	public boolean isValueAxisShown() {
		return valueAxisShown;
	}

	public void setValueAxisShown(boolean on) {
		valueAxisShown = on;
		refresh();
	}

	public boolean isSeriesAxisShown() {
		return seriesAxisShown;
	}

	public void setSeriesAxisShown(boolean on) {
		seriesAxisShown = on;
		refresh();
	}

	public boolean isSecondaryCategoryAxisShown() {
		return secondaryCategoryAxisShown;
	}

	public void setSecondaryCategoryAxisShown(boolean on) {
		secondaryCategoryAxisShown = on;
		refresh();
	}

	public boolean isSecondaryValueAxisShown() {
		return secondaryValueAxisShown;
	}

	public void setSecondaryValueAxisShown(boolean on) {
		secondaryValueAxisShown = on;
		refresh();
	}

	/** Label type (automatic / category / time) of axis 0 category, 1 value, 2 secondary. */
	public int getAxisLabelType(int axis) {
		return axis >= 0 && axis < axisLabelTypes.length ? axisLabelTypes[axis] : 0;
	}

	public void setAxisLabelType(int type, int axis) {
		if (axis >= 0 && axis < axisLabelTypes.length) {
			axisLabelTypes[axis] = type;
			refresh();
		}
	}

	// ---- titles ----------------------------------------------------------------------------

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String title, boolean commit) {
		chartTitle = title;
		if (commit) {
			commitEdit();
		} else {
			refresh();
		}
	}

	public String getCategoryAxisTitle() {
		return categoryAxisTitle;
	}

	public void setCategoryAxisTitle(String title) {
		categoryAxisTitle = title;
		refresh();
	}

	public String getValueAxisTitle() {
		return valueAxisTitle;
	}

	public void setValueAxisTitle(String title) {
		valueAxisTitle = title;
		refresh();
	}

	public String getSeriesAxisTitle() {
		return seriesAxisTitle;
	}

	public void setSeriesAxisTitle(String title) {
		seriesAxisTitle = title;
		refresh();
	}

	public String getSecondaryValueAxisTitle() {
		return secondaryValueAxisTitle;
	}

	public void setSecondaryValueAxisTitle(String title) {
		secondaryValueAxisTitle = title;
		refresh();
	}

	/** The chart is read only where the sheet it is on is protected. */
	public boolean isReadOnly() {
		return sheet != null && sheet.isProtected();
	}

	// ---- gridlines, legend, data table, labels -------------------------------------------

	/** Gridline flag: 0 X major, 1 X minor, 2 Y major, 3 Y minor, 4 Z major, 5 Z minor. */
	public void setFlagValue(int index, boolean on) {
		if (index >= 0 && index < gridlines.length) {
			gridlines[index] = on;
			refresh();
		}
	}

	public boolean isXMajorGridlines() {
		return gridlines[0];
	}

	public boolean isXMinorGridlines() {
		return gridlines[1];
	}

	public boolean isYMajorGridlines() {
		return gridlines[2];
	}

	public boolean isYMinorGridlines() {
		return gridlines[3];
	}

	public boolean isZMajorGridlines() {
		return gridlines[4];
	}

	public boolean isZMinorGridlines() {
		return gridlines[5];
	}

	public boolean isLegendVisible() {
		return legendVisible;
	}

	public void setLegendVisible(boolean on) {
		legendVisible = on;
		refresh();
	}

	public int getLegendPosition() {
		return legendPosition;
	}

	public void setLegendPosition(int position) {
		legendPosition = position;
		refresh();
	}

	public boolean isDataTableShown() {
		return dataTableShown;
	}

	public void setDataTableShown(boolean on) {
		dataTableShown = on;
		refresh();
	}

	public boolean isLegendKeyShown() {
		return legendKeyShown;
	}

	public void setLegendKeyShown(boolean on) {
		legendKeyShown = on;
		refresh();
	}

	/** The data label parts shown (bits of the label options page). */
	public int getLabelFlags() {
		return labelFlags;
	}

	/** Label bits that differ between series: none, as the wizard sets them for all series. */
	public int getMixedLabelFlags() {
		return 0;
	}

	public void setLabelFlags(int flags, int data) {
		labelFlags = flags;
		labelData = data;
		refresh();
	}

	public String getLabelSeparator() {
		return labelSeparator;
	}

	public void setLabelSeparator(String separator) {
		labelSeparator = separator;
		refresh();
	}

	/** Leader lines belong to pie labels. */
	public boolean hasLeaderLines() {
		return chartType == PIE;
	}

	public boolean isLeaderLineEnabled() {
		return labelFlags != 0;
	}

	/** 0 off, 1 on, 2 mixed. */
	public int getLeaderLineState() {
		return leaderLineState;
	}

	public void setLeaderLineState(int state) {
		leaderLineState = state;
		refresh();
	}

	// ---- preview ---------------------------------------------------------------------------

	/** The chart shown in the preview (the chart edited, or a new one over the sheet). */
	public ChartContainer getChartContainer() {
		if (container == null) {
			ChartControl c = chart;
			if (c == null) {
				c = new ChartControl(null, sheet == null ? null : sheet.getBook());
				c.setSource(chartDoc, objectHandle);
				c.setPreview(true);
			}
			container = new ChartContainer(c);
		}
		return container;
	}

	public Component getPreview() {
		return getChartContainer();
	}

	public Component getPreviewChart() {
		return getChartContainer();
	}

	public Component getPreviewComponent() {
		return getChartContainer();
	}

	public boolean hasPreviewData() {
		return !series.isEmpty();
	}

	public boolean hasNoData() {
		return series.isEmpty();
	}

	public boolean hasChart() {
		return chart != null;
	}

	public boolean isChartCreated() {
		return chart != null;
	}

	/** Hands the settings to the preview chart and repaints it. */
	public void refresh() {
		if (container != null) {
			ChartControl c = container.getChart();
			if (c != null) {
				applyTo(c);
				c.repaint();
			}
			container.repaint();
		}
	}

	public void updateChart() {
		refresh();
	}

	private void applyTo(ChartControl c) {
		c.setChartType(chartType);
		c.setElementAttribute(ATTR_SUB_TYPE, Integer.valueOf(subType));
		c.setElementAttribute(ATTR_TITLES, new String[] { chartTitle, categoryAxisTitle, valueAxisTitle,
				seriesAxisTitle, secondaryValueAxisTitle });
		c.setElementAttribute(ATTR_AXES_SHOWN, new boolean[] { categoryAxisShown, valueAxisShown, seriesAxisShown,
				secondaryCategoryAxisShown, secondaryValueAxisShown });
		c.setElementAttribute(ATTR_AXIS_LABEL_TYPES, axisLabelTypes.clone());
		c.setElementAttribute(ATTR_GRIDLINES, gridlines.clone());
		c.setElementAttribute(ATTR_LEGEND, Boolean.valueOf(legendVisible));
		c.setElementAttribute(ATTR_LEGEND_POSITION, Integer.valueOf(legendPosition));
		c.setElementAttribute(ATTR_DATA_TABLE, new boolean[] { dataTableShown, legendKeyShown });
		c.setElementAttribute(ATTR_LABEL_FLAGS, new int[] { labelFlags, labelData });
		c.setElementAttribute(ATTR_LABEL_SEPARATOR, labelSeparator);
		c.setElementAttribute(ATTR_LEADER_LINES, Integer.valueOf(leaderLineState));
		c.setElementAttribute(ATTR_DATA_RANGE, getFormulaText());
		c.setElementAttribute(ATTR_SERIES_NAMES, getSeriesNames());
		// the chart's data: a row of values per series (as text and as numbers), the first series' category labels
		String[][] rows = new String[series.size()][];
		for (int i = 0; i < rows.length; i++) {
			double[] v = series.get(i).getValues();
			rows[i] = new String[v == null ? 0 : v.length];
			for (int j = 0; j < rows[i].length; j++) {
				rows[i][j] = v[j] == (long) v[j] ? String.valueOf((long) v[j]) : String.valueOf(v[j]);
			}
			c.setSeriesValues(i, v == null ? new double[0] : v);
		}
		String[] labels = series.isEmpty() ? null : series.get(0).getXValues();
		c.setData(rows.length == 0 ? null : rows, null, labels == null ? null : new String[][] { labels }, null);
	}

	// ---- style state (option pages) ---------------------------------------------------------

	public boolean isStyleLoaded() {
		return styleLoaded;
	}

	/** Reads the settings the chart keeps (once per model). */
	public void loadStyleState() {
		styleLoaded = true;
		if (chart == null) {
			return;
		}
		Object o = chart.getElementAttribute(ATTR_TITLES);
		if (o instanceof String[] && ((String[]) o).length == 5) {
			String[] t = (String[]) o;
			chartTitle = t[0];
			categoryAxisTitle = t[1];
			valueAxisTitle = t[2];
			seriesAxisTitle = t[3];
			secondaryValueAxisTitle = t[4];
		}
		o = chart.getElementAttribute(ATTR_AXES_SHOWN);
		if (o instanceof boolean[] && ((boolean[]) o).length == 5) {
			boolean[] a = (boolean[]) o;
			categoryAxisShown = a[0];
			valueAxisShown = a[1];
			seriesAxisShown = a[2];
			secondaryCategoryAxisShown = a[3];
			secondaryValueAxisShown = a[4];
		}
		o = chart.getElementAttribute(ATTR_AXIS_LABEL_TYPES);
		if (o instanceof int[] && ((int[]) o).length == axisLabelTypes.length) {
			System.arraycopy(o, 0, axisLabelTypes, 0, axisLabelTypes.length);
		}
		o = chart.getElementAttribute(ATTR_GRIDLINES);
		if (o instanceof boolean[] && ((boolean[]) o).length == gridlines.length) {
			System.arraycopy(o, 0, gridlines, 0, gridlines.length);
		}
		o = chart.getElementAttribute(ATTR_LEGEND);
		if (o instanceof Boolean) {
			legendVisible = ((Boolean) o).booleanValue();
		}
		o = chart.getElementAttribute(ATTR_LEGEND_POSITION);
		if (o instanceof Integer) {
			legendPosition = ((Integer) o).intValue();
		}
		o = chart.getElementAttribute(ATTR_DATA_TABLE);
		if (o instanceof boolean[] && ((boolean[]) o).length == 2) {
			dataTableShown = ((boolean[]) o)[0];
			legendKeyShown = ((boolean[]) o)[1];
		}
		o = chart.getElementAttribute(ATTR_LABEL_FLAGS);
		if (o instanceof int[] && ((int[]) o).length == 2) {
			labelFlags = ((int[]) o)[0];
			labelData = ((int[]) o)[1];
		}
		o = chart.getElementAttribute(ATTR_LABEL_SEPARATOR);
		if (o instanceof String) {
			labelSeparator = (String) o;
		}
		o = chart.getElementAttribute(ATTR_LEADER_LINES);
		if (o instanceof Integer) {
			leaderLineState = ((Integer) o).intValue();
		}
	}

	/** Hands the settings to the chart edited (OK of the option pages). */
	public void commitEdit() {
		storeSeries();
		ChartControl c = chart != null ? chart : container != null ? container.getChart() : null;
		if (c != null) {
			applyTo(c);
			c.setDataChanged(true);
			c.setFormatChanged(true);
			c.setDirty(true);
			c.repaint();
			emo.chart.control.ChartHelper.updateView(c.getSystem(), sheet, false);
		}
	}

	/** The shape the chart edited sits in, or null. */
	public ISolidObject getSolidObject2() {
		return solidObject;
	}

	/** Lets go of the preview chart (dialog closed). */
	public void releaseControls() {
		if (container != null) {
			container.releaseChart();
			container = null;
		}
	}

	// ---- step 4: where the new chart goes -----------------------------------------------------

	/** 0 a new chart sheet, 1 an object in a sheet, 2 in a cell. */
	public int getDataMode() {
		return dataMode;
	}

	/** Names of the sheets the chart can be put on. */
	public String[] getItemNames() {
		IWorkbook book = sheet == null ? null : sheet.getBook();
		if (book == null) {
			return new String[0];
		}
		Vector<String> names = new Vector<String>();
		int n = book.getSheetCount();
		for (int i = 0; i < n; i++) {
			Sheet s = book.getSheetAt(i);
			if (s != null && !s.isChartSheet()) {
				names.add(s.getName());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/** A name used by a sheet that is no chart sheet (a chart sheet cannot take it). */
	public boolean hasObjectNamed(String name) {
		IWorkbook book = sheet == null ? null : sheet.getBook();
		Sheet s = book == null || name == null ? null : book.getSheet(name);
		return s != null && !s.isChartSheet();
	}

	/** A chart sheet of that name exists (it would be replaced). */
	public boolean isSameObjectName(String name) {
		IWorkbook book = sheet == null ? null : sheet.getBook();
		Sheet s = book == null || name == null ? null : book.getSheet(name);
		return s != null && s.isChartSheet();
	}

	/** New sheets may be added: the book's structure is not protected. */
	public boolean isEditingAllowed() {
		IWorkbook book = sheet == null ? null : sheet.getBook();
		return book == null || !book.isProtected();
	}

	/** The name a new chart sheet gets by default: 图表N, the first that is free. */
	public String getDefaultTitle() {
		IWorkbook book = sheet == null ? null : sheet.getBook();
		int i = 1;
		while (book != null && book.getSheet("图表" + i) != null) {
			i++;
		}
		return "图表" + i;
	}

	/** The chart for the wizard's result, made on first use. */
	private ChartControl resultChart() {
		ChartControl c = chart != null ? chart : getChartContainer().getChart();
		applyTo(c);
		storeSeries();
		return c;
	}

	/**
	 * Puts the new chart in a new chart sheet of that name, inserted before the sheet the wizard
	 * was opened on (as the chart location dialog makes one), and shows that sheet.
	 */
	public void saveNewObject(String name) {
		ChartControl c = resultChart();
		c.setElementAttribute(ATTR_NAME, name);
		dataMode = 0;
		chart = c;
		c.setPreview(false);
		IWorkbook book = sheet.getBook();
		Sheet target = book.insertSheet(sheet);
		if (target == null) {
			return;
		}
		book.renameSheet(target, name);
		target.setChartSheet(true);
		target.setSourceSheet(sheet);
		book.setChartData(target.getIndex(), new app.sheet.cellvalue.ChartContent(c));
		book.setActiveSheet(target.getIndex());
	}

	/** Puts the new chart as an object on the sheet of that name; false where there is none. */
	public boolean attachSolidObject(String sheetName) {
		IWorkbook book = sheet == null ? null : sheet.getBook();
		Sheet target = book == null || sheetName == null ? null : book.getSheet(sheetName);
		if (target == null) {
			return false;
		}
		if (solidObject != null && target == sheet) {
			// the chart edited stays the object it is on its sheet: it takes the settings
			commitEdit();
			return true;
		}
		ChartControl c = resultChart();
		c.setElementAttribute(ATTR_NAME, sheetName);
		dataMode = 1;
		chart = c;
		c.setPreview(false);
		// The chart is drawn over 6 columns and 10 rows from the active cell, as the analysis tools place theirs.
		ISolidObject object = ChartWizardSupport.getSystem().getShapeMediator().getSolidObject(new app.sheet.cellvalue.ChartContent(c));
		int row = target.getActiveRow(), col = target.getActiveColumn();
		object.setStartRow(row);
		object.setStartColumn(col);
		object.setEndRow(row + 9);
		object.setEndColumn(col + 5);
		java.awt.geom.Point2D.Float start = (java.awt.geom.Point2D.Float) app.editor2.SheetLayout.getCellOrigin(target, row, col, 0f, 0f);
		java.awt.geom.Point2D.Float end = (java.awt.geom.Point2D.Float) app.editor2.SheetLayout.getCellOrigin(target, row + 10, col + 6, 0f, 0f);
		object.setStartEnd(start.x, start.y, end.x, end.y, true);
		((app.comment.CellExtension) target.getShapeLayer()).addObject(object);
		// the new chart is selected where the view shows its sheet (as a click selects it), so it shows at once
		Object mediator = ChartWizardSupport.getSystem().getShapeMediator();
		if (mediator instanceof BaseShapeMediator && ((BaseShapeMediator) mediator).getModel() == target.getShapeLayer()) {
			((BaseShapeMediator) mediator).select(object, false);
		}
		return true;
	}

	/** The entry for a chart put in the current cell. */
	public DoorEvent buildObjectEntry() {
		int index = sheet == null ? 0 : sheet.getSheetIndex();
		int row = sheet == null ? 0 : sheet.getActiveRow();
		int col = sheet == null ? 0 : sheet.getActiveColumn();
		return new DoorEvent(index, index, row, row, col, col, null, null);
	}

	/** Puts the new chart in the cell the entry names; false where there is none. */
	public boolean replaceObject(DoorEvent entry) {
		if (entry == null) {
			return false;
		}
		IWorkbook book = sheet == null ? null : sheet.getBook();
		Sheet target = book == null ? null : book.getSheetAt(entry.getStartSheet());
		if (target == null) {
			return false;
		}
		ChartControl c = resultChart();
		c.setElementAttribute(ATTR_NAME, new int[] { entry.getStartSheet(), entry.getStartRow(), entry.getStartCol() });
		dataMode = 2;
		chart = c;
		c.setPreview(false);
		// The cell is widened to at least 360 x 216 (scaled) to show the chart, as the chart location dialog does.
		int row = entry.getStartRow(), col = entry.getStartCol();
		int width = (int) (360.0f * app.sheet.util.LengthUnits.scale);
		int height = (int) (216.0f * app.sheet.util.LengthUnits.scale);
		if (target.getColumnWidth(col) < width) {
			target.setColumnWidth(col, width);
		}
		if (target.getRowHeight(row) < height) {
			target.setRowHeight(row, height);
		}
		target.placeObject(row, col, new app.sheet.cellvalue.ChartContent(c), 1);
		return true;
	}
}

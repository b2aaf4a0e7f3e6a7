package app.table.dialog;

import app.system.AppSystem;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The settings of the insert table dialog: rows, columns, fit mode (0 fixed width, 1 fit to
 * contents, 2 fit to window), table width (points; 0 automatic), the auto format style ids, and
 * for "text to table" the separator kind (0 paragraph, 1 tab, 2 comma, 3 other) and the other
 * separator. The default size the user saves and the last other separator are kept per
 * application for the session (the program's own store is lost).
 */
public class InsertTableSettings {

	private static final Map<AppSystem, InsertTableSettings> DEFAULTS = new WeakHashMap<AppSystem, InsertTableSettings>();
	private static final Map<AppSystem, String> LAST_SEPARATORS = new WeakHashMap<AppSystem, String>();

	private int rows;
	private int columns;
	private int fitMode;
	private float tableWidth;
	private int[] styleIds;
	private byte separatorType;
	private String separator;
	private boolean textToTable;

	public InsertTableSettings(int rows, int columns, int fitMode, float tableWidth, int[] styleIds) {
		this.rows = rows;
		this.columns = columns;
		this.fitMode = fitMode;
		this.tableWidth = tableWidth;
		this.styleIds = styleIds;
	}

	/** The default settings saved for the application (2 rows, 5 columns, fixed automatic width at first). */
	public static synchronized InsertTableSettings load(AppSystem app) {
		InsertTableSettings saved = DEFAULTS.get(app);
		InsertTableSettings info = new InsertTableSettings(2, 5, 0, 0f, null);
		if (saved != null) {
			info.rows = saved.rows;
			info.columns = saved.columns;
			info.fitMode = saved.fitMode;
			info.tableWidth = saved.tableWidth;
			info.styleIds = saved.styleIds;
		}
		return info;
	}

	/** Keeps rows, columns, fit mode, width and style as the application's default. */
	public synchronized void saveAsDefault(AppSystem app) {
		DEFAULTS.put(app, new InsertTableSettings(rows, columns, fitMode, tableWidth, styleIds));
	}

	public static synchronized void saveLastSeparator(AppSystem app, String separator) {
		LAST_SEPARATORS.put(app, separator);
	}

	public String getLastSeparator(AppSystem app) {
		synchronized (InsertTableSettings.class) {
			return LAST_SEPARATORS.get(app);
		}
	}

	public int getRows() {
		return rows;
	}

	public int getColumns() {
		return columns;
	}

	public int getFitMode() {
		return fitMode;
	}

	public float getTableWidth() {
		return tableWidth;
	}

	public int[] getStyleIds() {
		return styleIds;
	}

	public byte getSeparatorType() {
		return separatorType;
	}

	public void setSeparatorType(byte separatorType) {
		this.separatorType = separatorType;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public boolean isTextToTable() {
		return textToTable;
	}

	public void setTextToTable(boolean textToTable) {
		this.textToTable = textToTable;
	}
}

/*
 * Holds one external data range's dialog settings as plain fields, each read and written through
 * its own getter and setter with no checks or side effects between them. The defaults are set in
 * the field initializers, so a new instance starts with the query saved, background refresh on,
 * field names included, layout and cell format kept, columns adjusted, a 60 interval and row mode
 * 1. clone gives an independent copy, so a dialog can edit the copy and keep or drop it.
 */
package app.spreadsheet.model.external;

/**
 * The properties of an external data range (a database or web query placed on a sheet) that the
 * external-data properties dialog (ExternalDataDialog) shows and sets: name, what is saved with
 * the query, when it refreshes, how the data is laid out and how rows change on refresh
 * (rowChangeMode 1 insert cells, 2 insert rows, 3 overwrite).
 */
public class ExternalDataSettings implements Cloneable {

	private String name;
	private boolean saveQuery = true;
	private boolean savePassword;
	private boolean backgroundRefresh = true;
	private boolean periodicRefresh;
	/**
	 * Kept even while periodicRefresh is false, so turning periodic refresh back on restores the
	 * last interval.
	 */
	private int refreshInterval = 60;
	private boolean refreshOnOpen;
	private boolean removeBeforeSave;
	private boolean includeFieldNames = true;
	private boolean keepLayout = true;
	private boolean includeRowNumbers;
	private boolean keepCellFormat = true;
	private boolean adjustColumnWidth = true;
	/**
	 * Starts at 1, inserting cells on refresh; the setter stores any int, so values outside 1 to 3
	 * are not rejected here.
	 */
	private int rowChangeMode = 1;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSaveQuery() {
		return saveQuery;
	}

	public void setSaveQuery(boolean saveQuery) {
		this.saveQuery = saveQuery;
	}

	public boolean isSavePassword() {
		return savePassword;
	}

	public void setSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}

	public boolean isBackgroundRefresh() {
		return backgroundRefresh;
	}

	public void setBackgroundRefresh(boolean backgroundRefresh) {
		this.backgroundRefresh = backgroundRefresh;
	}

	public boolean isPeriodicRefresh() {
		return periodicRefresh;
	}

	public void setPeriodicRefresh(boolean periodicRefresh) {
		this.periodicRefresh = periodicRefresh;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	/**
	 * No range check: zero or negative values are stored as given.
	 */
	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public boolean isRefreshOnOpen() {
		return refreshOnOpen;
	}

	public void setRefreshOnOpen(boolean refreshOnOpen) {
		this.refreshOnOpen = refreshOnOpen;
	}

	public boolean isRemoveBeforeSave() {
		return removeBeforeSave;
	}

	public void setRemoveBeforeSave(boolean removeBeforeSave) {
		this.removeBeforeSave = removeBeforeSave;
	}

	public boolean isIncludeFieldNames() {
		return includeFieldNames;
	}

	public void setIncludeFieldNames(boolean includeFieldNames) {
		this.includeFieldNames = includeFieldNames;
	}

	public boolean isKeepLayout() {
		return keepLayout;
	}

	public void setKeepLayout(boolean keepLayout) {
		this.keepLayout = keepLayout;
	}

	public boolean isIncludeRowNumbers() {
		return includeRowNumbers;
	}

	public void setIncludeRowNumbers(boolean includeRowNumbers) {
		this.includeRowNumbers = includeRowNumbers;
	}

	public boolean isKeepCellFormat() {
		return keepCellFormat;
	}

	public void setKeepCellFormat(boolean keepCellFormat) {
		this.keepCellFormat = keepCellFormat;
	}

	public boolean isAdjustColumnWidth() {
		return adjustColumnWidth;
	}

	public void setAdjustColumnWidth(boolean adjustColumnWidth) {
		this.adjustColumnWidth = adjustColumnWidth;
	}

	public int getRowChangeMode() {
		return rowChangeMode;
	}

	public void setRowChangeMode(int rowChangeMode) {
		this.rowChangeMode = rowChangeMode;
	}

	/**
	 * Every field is a primitive or an immutable String, so Object's field-by-field copy shares no
	 * mutable state with the original.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Reached only if the class stopped implementing Cloneable.
			throw new InternalError(e.getMessage());
		}
	}
}

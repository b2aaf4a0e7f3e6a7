package app.door.check.web;

import app.dialog3.DataStream;
import app.editor.IWorkbook;
import app.spreadsheet.model.external.ExternalDataSettings;
import emo.doors.ChangeLog;

import java.io.IOException;

/**
 * The properties of a web query placed on a sheet: the external-data properties
 * (ExternalDataSettings, shown by ExternalDataDialog) plus whether the user named it himself.
 * Stored as one record of the book's change log (toStoredValue gives its slot) or written to a
 * DataStream in the order name, custom-name flag, flags, interval, row change mode.
 */
public class WebQuerySettings extends ExternalDataSettings {

	private boolean customName;

	/** The change-log record the settings were read from or stored as, or -1. */
	private int slot = -1;

	public WebQuerySettings() {
	}

	/** Reads the settings back from the record at the slot of the log (see toStoredValue). */
	public WebQuerySettings(ChangeLog log, Integer slot) {
		Object[] record = log == null ? null : log.getRecord(slot);
		if (record != null) {
			fromArray(record);
			this.slot = slot.intValue();
		}
	}

	public boolean isCustomName() {
		return customName;
	}

	public void setCustomName(boolean customName) {
		this.customName = customName;
	}

	private Object[] toArray() {
		return new Object[] {getName(), customName, isSaveQuery(), isSavePassword(), isBackgroundRefresh(),
				isPeriodicRefresh(), getRefreshInterval(), isRefreshOnOpen(), isRemoveBeforeSave(),
				isIncludeFieldNames(), isKeepLayout(), isIncludeRowNumbers(), isKeepCellFormat(),
				isAdjustColumnWidth(), getRowChangeMode()};
	}

	private void fromArray(Object[] r) {
		setName((String) r[0]);
		customName = (Boolean) r[1];
		setSaveQuery((Boolean) r[2]);
		setSavePassword((Boolean) r[3]);
		setBackgroundRefresh((Boolean) r[4]);
		setPeriodicRefresh((Boolean) r[5]);
		setRefreshInterval((Integer) r[6]);
		setRefreshOnOpen((Boolean) r[7]);
		setRemoveBeforeSave((Boolean) r[8]);
		setIncludeFieldNames((Boolean) r[9]);
		setKeepLayout((Boolean) r[10]);
		setIncludeRowNumbers((Boolean) r[11]);
		setKeepCellFormat((Boolean) r[12]);
		setAdjustColumnWidth((Boolean) r[13]);
		setRowChangeMode((Integer) r[14]);
	}

	/** Stores the settings as a new record of the change log of table index; gives its slot. */
	public Object toStoredValue(IWorkbook workbook, int index) {
		ChangeLog log = workbook.getSubtable(index);
		slot = log.addRecord(toArray());
		return Integer.valueOf(slot);
	}

	/** Empties the record the settings were read from or stored as. */
	public void release(ChangeLog log) {
		if (log != null && slot >= 0) {
			log.setRow(slot, null);
			slot = -1;
		}
	}

	public WebQuerySettings read(DataStream in) throws IOException {
		setName(in.readString());
		customName = in.readBoolean();
		setSaveQuery(in.readBoolean());
		setSavePassword(in.readBoolean());
		setBackgroundRefresh(in.readBoolean());
		setPeriodicRefresh(in.readBoolean());
		setRefreshInterval(in.readInt());
		setRefreshOnOpen(in.readBoolean());
		setRemoveBeforeSave(in.readBoolean());
		setIncludeFieldNames(in.readBoolean());
		setKeepLayout(in.readBoolean());
		setIncludeRowNumbers(in.readBoolean());
		setKeepCellFormat(in.readBoolean());
		setAdjustColumnWidth(in.readBoolean());
		setRowChangeMode(in.readInt());
		return this;
	}

	public void write(DataStream out) throws IOException {
		out.writeString(getName());
		out.writeBoolean(customName);
		out.writeBoolean(isSaveQuery());
		out.writeBoolean(isSavePassword());
		out.writeBoolean(isBackgroundRefresh());
		out.writeBoolean(isPeriodicRefresh());
		out.writeInt(getRefreshInterval());
		out.writeBoolean(isRefreshOnOpen());
		out.writeBoolean(isRemoveBeforeSave());
		out.writeBoolean(isIncludeFieldNames());
		out.writeBoolean(isKeepLayout());
		out.writeBoolean(isIncludeRowNumbers());
		out.writeBoolean(isKeepCellFormat());
		out.writeBoolean(isAdjustColumnWidth());
		out.writeInt(getRowChangeMode());
	}
}

package app.spreadsheet.table;

import emo.ss1.Sheet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The tables (lists) of a book, per sheet: the book extension named "LIST".
 */
public class TableManager {

	private final Map<Sheet, Collection<TableObject>> tables = new IdentityHashMap<Sheet, Collection<TableObject>>();

	public TableManager() {
	}

	/** The tables of the sheet, or null when it has none. */
	public Collection<TableObject> getTables(Sheet sheet) {
		return this.tables.get(sheet);
	}

	public void addTable(Sheet sheet, TableObject table) {
		Collection<TableObject> list = this.tables.get(sheet);
		if (list == null) {
			list = new ArrayList<TableObject>();
			this.tables.put(sheet, list);
		}
		list.add(table);
	}

	public void removeTable(Sheet sheet, TableObject table) {
		Collection<TableObject> list = this.tables.get(sheet);
		if (list != null) {
			list.remove(table);
			if (list.isEmpty()) {
				this.tables.remove(sheet);
			}
		}
	}
}

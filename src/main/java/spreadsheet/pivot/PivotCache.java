/*
 * Holds the parsed parts of one pivot cache: its items, the int[][] records, field and sheet
 * names, lists of filters and of page, row, column, data and group fields, style entries and
 * properties. Only items is created up front. Each other list, the style table and the properties
 * table is made empty on its first get, so those getters never return null. clear() empties and
 * drops items, records and every lazy container. After that getItems returns null, while the lazy
 * getters hand back new empty containers. Field names and sheet names are left in place.
 */
package spreadsheet.pivot;

import app.solid.image.IntList;

import java.util.Hashtable;
import java.util.Vector;

public class PivotCache {

	
	private Vector items = new Vector();
	
	private int[][] records;
	
	
	private Vector filterList;
	
	private String[] filters;
	
	private Vector pageFields;
	
	private Vector dataFieldList;
	
	private IntList styleTable;
	
	private Vector rowFields;
	
	private Vector colFields;
	
	private Vector groupItems;
	
	private String[] sheetNames;
	
	private Hashtable properties;

	public Vector getFilters() {
		if(filterList == null) {
			filterList = new Vector();
		}
		return filterList;
	}

	public Vector getItems() {
		return items;
	}

	/**
	 * Returns the array given to setFieldNames, not the list from getFilters.
	 */
	public String[] getFieldNames() {
		return filters;
	}

	public void setFieldNames(String[] filters) {
		this.filters = filters;
	}

	public Vector getPageFields() {
		if(pageFields == null) {
			pageFields = new Vector();
		}
		return pageFields;
	}

	public IntList getStyleTable() {
		if(styleTable == null) {
			styleTable = new IntList();
		}
		return styleTable;
	}

	public Vector getRowFields() {
		if(rowFields == null) {
			rowFields = new Vector();
		}
		return rowFields;
	}

	/**
	 * Null until setRecords is called, and null again after clear().
	 */
	public int[][] getRecords() {
		return records;
	}

	public void setRecords(int[][] records) {
		this.records = records;
	}

	public Vector getGroupItems() {
		if(groupItems == null) {
			groupItems = new Vector();
		}
		return groupItems;
	}

	public Vector getColFields() {
		if(colFields == null) {
			colFields = new Vector();
		}
		return colFields;
	}

	public Vector getDataFieldList() {
		if(dataFieldList == null) {
			dataFieldList = new Vector();
		}
		return dataFieldList;
	}

	public String[] getSheetNames() {
		return sheetNames;
	}

	public void setSheetNames(String[] sheetNames) {
		this.sheetNames = sheetNames;
	}
	
	public Hashtable getProperties() {
		if(properties == null) {
			properties = new Hashtable();
		}
		return properties;
	}
	
	public void clear() {
		if(items != null) {
			items.clear();
			items = null;
		}
		records = null;
		
		if(filterList != null) {
			filterList.clear();
			filterList = null;
		}
		
		if(pageFields != null) {
			pageFields.clear();
			pageFields = null;
		}
		
		if(dataFieldList != null) {
			dataFieldList.clear();
			dataFieldList = null;
		}
		
		if(styleTable != null) {
			styleTable.clear();
			styleTable = null;
		}
		if(rowFields != null) {
			rowFields.clear();
			rowFields = null;
		}
		if(colFields != null) {
			colFields.clear();
			colFields = null;
		}
		
		if(groupItems != null) {
			groupItems.clear();
			groupItems = null;
		}
		if(properties != null) {
			properties.clear();
			properties = null;
		}
	}
	
	
}

/*
 * Writes each pivot table recorded in a sheet's change log as three SpreadsheetML parts: a table
 * definition, cache records and a cache definition. All three are numbered by a running table
 * index that also serves as cacheId. writePivotTables drives the loop: it resolves a location
 * record, the table record it points to and the workbook dataset behind that, then links the sheet
 * to the table part. Order matters: writePivotTable runs writeDataFields, which sets
 * dataFieldIndexes. The two cache writers then read it through isDataField to choose which fields
 * are written inline as values.
 */
package spreadsheet.pivot;

import app.spreadsheet.util.BitFieldUtil;
import app.spreadsheet.xlsx.RelationshipsWriter;
import app.keymap.NumericUtil;
import emo.ss1.Sheet;
import app.editor.IWorkbook;

import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.event.DoorEvent;
import emo.doors.value.ErrorValue;
import emo.doors.model.DoorsObjectFactory;

import java.util.Hashtable;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class PivotTableWriter {

	private XlsxPackage packager;
	
	/**
	 * Maps each table index to the relationship id of its cache definition; filled by
	 * writePivotCacheDefinition and created on the first writePivotTables call with add set.
	 */
	private Hashtable pivotCacheIds;
	
	/**
	 * Field indexes of the current table's data fields. writeDataFields resets and sets this for
	 * each table before its cache parts are written.
	 */
	private int[] dataFieldIndexes;
	
	public PivotTableWriter(XlsxPackage packager) {
		this.packager = packager;
	}
	
	/**
	 * Returns false only when add is false, otherwise true whether or not any table was written.
	 * Property (210, 6) of log 0 must be an int[] of location record ids. A location whose slot 6
	 * is not an Integer record id, or whose table record lacks an Integer dataset id in slot 13,
	 * is skipped without using up an index, so written files stay numbered 1, 2, 3 with no gaps.
	 */
	public boolean writePivotTables(Sheet sheet, RelationshipsWriter ds, boolean add) {
		if(!add) {
			return false;
		}
		ChangeLog log = sheet.getLog(0);
		IWorkbook workbook = packager.getWorkbook();
		Object obj = log.getProperty(210, 6);
		if(pivotCacheIds == null) {
			pivotCacheIds = new Hashtable();
		}
		if(obj != null && (obj instanceof int[])) {
			int[] locations = (int[]) obj;
			int count = locations.length;
			if(count > 0) {
				// Both target folders are created before the loop so each part can be written
				// straight to its path.
				String basePath = packager.getBasePath();
				String path1 = basePath + '/' + "pivotCache" + '/';
				String path2 = basePath + '/' + "pivotTables" + '/';
				BitFieldUtil.ensureDirectory(path1);
				BitFieldUtil.ensureDirectory(path2);
				int tableIndex = 1;
				for(int i=0; i<count; i++) {
					Object[] loc = log.getRecord(locations[i]);
					if(loc == null || loc[6] == null ||
							!(loc[6] instanceof Integer)) {
						continue;
					}
					Object[] data = log.getRecord((Integer) loc[6]);
					if(data == null || data[13] == null ||
							!(data[13] instanceof Integer)) {
						continue;
					}
					Object[] dataSet = workbook.getSheetRecords(0, (Integer) data[13]);
					// Must come before the two cache writers, because it sets dataFieldIndexes for
					// this table.
					writePivotTable(log, loc, data, path2, tableIndex);
					writePivotCacheRecords(workbook, dataSet, path1, tableIndex);
					writePivotCacheDefinition(workbook, sheet, dataSet, path1, tableIndex);
					// The caller's relationships object receives the link to this table's part,
					// with a target one folder up from the caller's part.
					String type = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable";
					String target = "../pivotTables/pivotTable" + tableIndex + ".xml";
					ds.addRelationship(type, target, null);
					tableIndex++;
				}
				return true;
			}
		}
		return true;
	}
	
	/**
	 * Builds the table definition with its children in the order called below, saves it and
	 * registers its content type. It then gives the table its own relationships part, pointing to
	 * the cache definition with the same index.
	 */
	private void writePivotTable(ChangeLog log, Object[] loc, Object[] cache, String path, int idx) {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("pivotTableDefinition", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
		writePivotTableAttributes(root, cache, idx);
		writeLocation(root, loc);
		writePivotFields(root, log, cache);
		writeRowFields(root, cache);
		writeColumnFields(root, cache);
		writeDataFields(root, log, cache);
		writeStyleInfo(root);
		String filename = "pivotTable" + idx + ".xml";
		packager.writePart(path + filename, document);
		String ct = "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotTable+xml";
		String target = "/xl/pivotTables/" + filename;
		packager.contentTypes.addOverride(target, ct);
		RelationshipsWriter ds = new RelationshipsWriter();
		String type = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition";
		target = "../pivotCache/pivotCacheDefinition" + idx + ".xml";
		ds.addRelationship(type, target, null);
		if(ds.hasRelationships()) {
			packager.addRelationships(path, filename, ds);
		}
	}
	
	/**
	 * Writes the same fixed style name and header, stripe and last-column flags for every table.
	 */
	private void writeStyleInfo(Element parent) {
		Element ele = parent.addElement("pivotTableStyleInfo");
		ele.addAttribute("name", "PivotStyleLight16");
		ele.addAttribute("showRowHeaders", "1");
		ele.addAttribute("showColHeaders", "1");
		ele.addAttribute("showRowStripes", "0");
		ele.addAttribute("showColStripes", "0");
		ele.addAttribute("showLastColumn", "1");
		
	}
	
	/**
	 * Writes the cache definition for one dataset. mapping[1] is the int[][] of shared-item
	 * indexes laid out as [field][record], mapping[2] is the record id of the per-field item
	 * arrays, mapping[3] holds the field names and mapping[4] the optional source. The records
	 * part is linked through a local relationships object, and its id goes into the root's id
	 * attribute.
	 */
	private void writePivotCacheDefinition(IWorkbook workbook, Sheet sheet, Object[] mapping, String path, int idx) {
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("pivotCacheDefinition", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
		root.add(packager.namespace);
		RelationshipsWriter ds = new RelationshipsWriter();
		String type = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords";
		String target = "pivotCacheRecords" + idx + ".xml";
		String rid = ds.addRelationship(type, target, null);
		packager.setRelationshipId(root, "id", rid);
		writeCacheAttributes(root);
		writeCacheSource(root, sheet, mapping);
		Object field = null, obj = null;
		double[][] d = null;
		int size = mapping.length;
		if(size > 10) {
			d = (double[][]) mapping[10];
		}
		field = mapping[2];
		obj = workbook.getSheetRecords(0, (Integer) field);
		Object[] items = (Object[]) obj;
		String[] names = (String[]) mapping[3];
		int n = names.length;
		int[][] dataset = (int[][]) mapping[1];
		// recordCount is the length of the first field's column, so mapping[1] needs at least one
		// field.
		root.addAttribute("recordCount", String.valueOf(dataset[0].length));
		if(n > 0) {
			Element cacheFields = root.addElement("cacheFields");
			cacheFields.addAttribute("count", String.valueOf(n));
			for(int i=0; i<n; i++) {
				Element cacheField = cacheFields.addElement("cacheField");
				cacheField.addAttribute("name", names[i]);
				cacheField.addAttribute("numFmtId", "0");
				Element sharedItems = cacheField.addElement("sharedItems");
				// items[i] holds field i's distinct values in the order that the x indexes in the
				// records refer to.
				Object[] si = (Object[]) items[i];
				int size2 = si.length;
				// data fields keep their values inline in the records, so they list no shared items
				if(!isDataField(i)) {
					sharedItems.addAttribute("count", String.valueOf(size2));
					for(int j=0; j<size2; j++) {
						writeCacheItem(sharedItems, si[j]);
					}
				}
				// These type flags are written the same way for every field, whatever its values
				// are.
				sharedItems.addAttribute("containsSemiMixedTypes", "0");
				sharedItems.addAttribute("containsString", "0");
				sharedItems.addAttribute("containsNumber", "1");
				double[] mm = computeMinMax(si);
				if(mm != null) {
					sharedItems.addAttribute("minValue", String.valueOf(mm[0]));
					sharedItems.addAttribute("maxValue", String.valueOf(mm[1]));
				}
				
			}
			// The extension list is only written when at least one cache field exists.
			writeExtensions(root);
		}
		
		String filename = "pivotCacheDefinition" + idx + ".xml";
		packager.writePart(path + filename, document);
		String ct = "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheDefinition+xml";
		String target2 = "/xl/pivotCache/" + filename;
		packager.contentTypes.addOverride(target2, ct);
		// The same part is also registered in the packager's own relationships, with a target
		// relative to the base folder, and that id is kept under the table index.
		target2 = "pivotCache/" + filename;
		String id = packager.relations.addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition", target2, null);
		pivotCacheIds.put(idx, id);
		if(ds.hasRelationships()) {
			packager.addRelationships(path, filename, ds);
		}
	}
	
	private void writeCacheAttributes(Element parent) {
		parent.addAttribute("refreshedBy", "微软用户");
		parent.addAttribute("refreshedDate", "40876.571385763891");
		parent.addAttribute("createdVersion", "4");
		parent.addAttribute("refreshedVersion", "4");
		parent.addAttribute("minRefreshableVersion", "3");
	}
	
	private void writeExtensions(Element parent) {
		Element ele = parent.addElement("extLst");
		Element ele2 = ele.addElement("ext");
		ele2.addAttribute("uri", "{725AE2AE-9491-48be-B2B4-4EB974FC3084}");
		ele2.addNamespace("x14", "http://schemas.microsoft.com/office/spreadsheetml/2009/9/main");
		ele2.addElement("x14:pivotCacheDefinition");
	}
	
	// returns null unless every value is a number
	private double[] computeMinMax(Object[] values) {
		double[] result = new double[2];
		// Example: values 3, 7, 1 give {1.0, 7.0}; a single numeric value gives it as both min and
		// max.
		Object obj = values[0];
		if(!(obj instanceof Number)) {
			return null;
		}
		double min = ((Number) obj).doubleValue();
		double max = min;
		double d = 0;
		int size = values.length;
		for(int i=1; i<size; i++) {
			obj = values[i];
			if(!(obj instanceof Number)) {
				return null;
			}
			d = ((Number) obj).doubleValue();
			if(d > max) {
				max = d;
			}
			if(d < min) {
				min = d;
			}
		}
		result[0] = min;
		result[1] = max;
		return result;
	}
	
	/**
	 * Writes one r element per record, with the record count taken from the first field's column.
	 * Within a record, fields follow mapping[1] order. Example: dataset {{0,1},{2,0}} with field 1
	 * a data field writes two records; the first is x v=0 followed by the value items[1][2].
	 */
	private void writePivotCacheRecords(IWorkbook workbook, Object[] mapping, String path, int idx) {
		int[][] dataset = (int[][]) mapping[1];
		Object field = mapping[2];
		Object obj = workbook.getSheetRecords(0, (Integer) field);
		Object[] items = (Object[]) obj;
		int size = mapping.length;
		int minTrunServer = -1;
		if(size > 7) {
			minTrunServer = ((Integer) mapping[7]).intValue();
		} else {
			minTrunServer = dataset.length;
		}
		int[] serverField = null;
		if(size > 8) {
			serverField = (int[]) mapping[8];
			
		}
		int[][] uniqueLists = null;
		if(size > 9) {
			uniqueLists = (int[][]) mapping[9];
		}
		
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("pivotCacheRecords", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
		root.add(packager.namespace);
		
		int n = dataset[0].length;
		root.addAttribute("count", String.valueOf(n));
		for(int i=0; i<n; i++) {
			Element r = root.addElement("r");
			int n1 = dataset.length;
			for(int j=0; j<n1; j++) {
				// data fields are written as values, the others as indexes into the shared items
				if(isDataField(j)) {
					Object[] si = (Object[]) items[j];
					writeCacheItem(r, si[dataset[j][i]]);
				} else {
					Element record = r.addElement("x");
					record.addAttribute("v", String.valueOf(dataset[j][i]));
				}
			}
		}
		String filename = "pivotCacheRecords" + idx + ".xml";
		packager.writePart(path + filename, document);
		String ct = "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheRecords+xml";
		String target = "/xl/pivotCache/" + filename;
		packager.contentTypes.addOverride(target, ct);
	}
	
	private boolean isDataField(int idx) {
		if(dataFieldIndexes == null || dataFieldIndexes.length <= 0) {
			return false;
		}
		for(int i=0; i<dataFieldIndexes.length; i++) {
			if(dataFieldIndexes[i] == idx) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Chooses the cache item element from the value's type id. The listed ids give n or s with the
	 * value's string form, the ErrorValue id gives e with its error text, and the Boolean id gives
	 * b. Null or any other id gives an empty m.
	 */
	private void writeCacheItem(Element parent, Object obj) {
		if(obj == null) {
			parent.addElement("m");
			return;
		}
		int typeId = DoorsObjectFactory.getTypeId(obj.getClass());
		switch(typeId) {
		case -1879048210:
		case -1879048209:
		case -1879048208:
		case -1879048207:
			Element nv = parent.addElement("n");
			nv.addAttribute("v", obj.toString());
			break;
		case -1879048201:
			Element sv = parent.addElement("s");
			sv.addAttribute("v", obj.toString());
			break;
		case 2752512:
			String s = NumericUtil.errorText(((ErrorValue) obj).getCode());
			Element ev = parent.addElement("e");
			ev.addAttribute("v", s);
			break;
		case -1879048203:
			Element bv = parent.addElement("b");
			// A false Boolean writes b with no v attribute.
			if(((Boolean) obj).booleanValue()) {
				bv.addAttribute("v", "1");
			}
			break;
		default:
			Element misv = parent.addElement("m");
			break;
		}
	}
	
	
	
	
	/**
	 * Writes no cacheSource at all unless mapping[4] is a DoorEvent; the sheet name comes from the
	 * sheet passed in, not from the event.
	 */
	private void writeCacheSource(Element parent, Sheet sheet, Object[] mapping) {
		if(mapping[4] == null || !(mapping[4] instanceof DoorEvent)) {
			return ;
		}
		Element cacheSource = parent.addElement("cacheSource");
		cacheSource.addAttribute("type", "worksheet");
		Element worksheetSource = cacheSource.addElement("worksheetSource");
		String ref = NumericUtil.sourceRef((DoorEvent) mapping[4]);
		worksheetSource.addAttribute("ref", ref);
		worksheetSource.addAttribute("sheet", sheet.getName());
	}
	
	/**
	 * Reads location slots 5, 2, 4 and 3 as CellRanges, and each absent slot just leaves its
	 * attributes out. The ref starts at slot 5's cell, extended by slot 2's row count and slot 4's
	 * column count. Example: start row 3, column 1, a 5-row slot 2 and a 2-column slot 4 give
	 * rangeRef(3, 1, 8, 3).
	 */
	private void writeLocation(Element parent, Object[] data) {
		Element location = parent.addElement("location");
		if(data[5] != null && (data[5] instanceof CellRange)) {
			CellRange range = (CellRange) data[5];
			int startRow = range.getRow();
			int startCol = range.getColumn();
			int endRow = startRow;
			
			if(data[2] != null && (data[2] instanceof CellRange)) {
				endRow += ((CellRange) data[2]).getRowCount();
			}
			int endCol = startCol;
			if(data[4] != null && (data[4] instanceof CellRange)) {
				endCol += ((CellRange) data[4]).getColCount();
			}
			String ref = NumericUtil.rangeRef(startRow, startCol, endRow, endCol);
			location.addAttribute("ref", ref);
		}
		if(data[2] != null && (data[2] instanceof CellRange)) {
			CellRange header = (CellRange) data[2];
			int headerRow = header.getRow();
			// The header row is written as its stored row plus one.
			String firstHeaderRow = String.valueOf(headerRow + 1);
			location.addAttribute("firstHeaderRow", firstHeaderRow);
		}
		if(data[4] != null && (data[4] instanceof CellRange)) {
			CellRange range = (CellRange) data[4];
			location.addAttribute("firstDataCol", String.valueOf(range.getColumn()));
			location.addAttribute("firstDataRow", String.valueOf(range.getRow()));
		}
		
		if(data[3] != null && (data[3] instanceof CellRange)) {
			CellRange range = (CellRange) data[3];
			// Page rows are held as a negative row: a row of -3 gives rowPageCount 2, and rows of
			// -1 or higher write nothing.
			int v = -range.getRow() - 1;
			if(v > 0) {
				location.addAttribute("rowPageCount", String.valueOf(v));
			}
		}
	}
	
	/**
	 * Unpacks the flag word in slot 6, one bit per attribute; only pageOverThenDown is inverted.
	 * Example: flags 0b11 set rowGrandTotals and colGrandTotals to 1, and with bit 7 clear,
	 * pageOverThenDown is 1.
	 */
	private void writePivotTableAttributes(Element parent, Object[] data, int idx) {
		writeName(parent, data);
		parent.addAttribute("cacheId", String.valueOf(idx));
		if(data[6] != null && (data[6] instanceof Integer)) {
			int styles = (Integer) data[6];
			int bits = BitFieldUtil.getBits(4, 1, styles);
			parent.addAttribute("mergeItem", String.valueOf(bits));
			bits = BitFieldUtil.getBits(5, 1, styles);
			parent.addAttribute("preserveFormatting", String.valueOf(bits));
			bits = BitFieldUtil.getBits(8, 1, styles);
			parent.addAttribute("showError", String.valueOf(bits));
			bits = BitFieldUtil.getBits(9, 1, styles);
			parent.addAttribute("showMissing", String.valueOf(bits));
			bits = BitFieldUtil.getBits(13, 1, styles);
			parent.addAttribute("enableDrill", String.valueOf(bits));
			bits = BitFieldUtil.getBits(10, 1, styles);
			parent.addAttribute("fieldPrintTitles", String.valueOf(bits));
			bits = BitFieldUtil.getBits(6, 1, styles);
			parent.addAttribute("itemPrintTitles", String.valueOf(bits));
			bits = BitFieldUtil.getBits(7, 1, styles);
			parent.addAttribute("pageOverThenDown", String.valueOf(bits == 1 ? 0 : 1));
			bits = BitFieldUtil.getBits(2, 1, styles);
			parent.addAttribute("useAutoFormatting", String.valueOf(bits));
			bits = BitFieldUtil.getBits(0, 1, styles);
			parent.addAttribute("rowGrandTotals", String.valueOf(bits));
			bits = BitFieldUtil.getBits(1, 1, styles);
			parent.addAttribute("colGrandTotals", String.valueOf(bits));
			
		}
		
		if(data[8] != null && (data[8] instanceof String)) {
			parent.addAttribute("errorCaption", (String) data[8]);
		}
		if(data[9] != null && (data[9] instanceof String)) {
			parent.addAttribute("missingCaption", (String) data[9]);
		}
		// Slot 17 is only read when the record is long enough to hold it.
		if(data.length > 17 && data[17] != null && (data[17] instanceof String)) {
			parent.addAttribute("grandTotalCaption", (String) data[17]);
		}
	}
	
	/**
	 * Slot 5 lists the record ids of the field records. Each one yields a pivotField with its
	 * items, then its axis, then an optional name from that record's slot 5.
	 */
	private void writePivotFields(Element parent, ChangeLog log, Object[] data) {
		Object obj = data[5];
		if(obj == null || !(obj instanceof int[])) {
			return ;
		}
		int[] list = (int[]) obj;
		int n = list.length;
		if(n <= 0) {
			return ;
		}
		Element ele = parent.addElement("pivotFields");
		ele.addAttribute("count", String.valueOf(n));
		for(int i=0; i<n; i++) {
			Element ele2 = ele.addElement("pivotField");
			ele2.addAttribute("showAll", "0");
			obj = log.getRecord(list[i]);
			Object[] objTemp = (Object[]) obj;
			writeItems(ele2, log, objTemp);
			writeAxis(ele2, objTemp);
			if(objTemp[5] != null && (objTemp[5] instanceof String)) {
				ele2.addAttribute("name", (String) objTemp[5]);
			}
		}
	}
	
	private void writeAxis(Element parent, Object[] data) {
		// The values 16 and 8 both mark a data field, and only 16 adds defaultSubtotal; any other
		// value goes through axisName.
		if(data[6] != null && (data[6] instanceof Integer)) {
			int axis = (Integer) data[6];
			if(axis == 16 || axis == 8) {
				if(axis == 16) {
					parent.addAttribute("defaultSubtotal", "1");
				}
				parent.addAttribute("dataField", "1");
			} else {
				String name = axisName(axis);
				if(name != null) {
					parent.addAttribute("axis", name);
				}
			}
		}
	}
	
	/**
	 * Maps 1, 2 and 4 to the page, row and column axis names. Any other value gives null, so no
	 * axis attribute is written.
	 */
	private String axisName(int v) {
		String name = null;
		switch(v) {
		case 1:
			name = "axisPage";
			break;
		case 2:
			name = "axisRow";
			break;
		case 4:
			name = "axisCol";
			break;
		default:
		}
		return name;
	}
	
	/**
	 * Slot 4 holds item record ids and slot 13 optional aggregate codes. idx advances once per
	 * subtotal item even without codes, so the n-th subtotal always pairs with aggFunc[n].
	 * Example: items x=0 and x=1, then two subtotals with codes {0, 2}, write t=sum and then
	 * t=avg.
	 */
	private void writeItems(Element parent, ChangeLog log, Object[] data) {
		Object obj = data[4];
		if(obj == null || !(obj instanceof int[])) {
			return ;
		}
		int[] items = (int[]) obj;
		int n = items.length;
		if(n <= 0) {
			return ;
		}
		Element ele = parent.addElement("items");
		ele.addAttribute("count", String.valueOf(n));
		obj = null;
		if(data[13] != null && (data[13] instanceof int[])) {
			obj = (int[]) data[13];
		}
		int[] aggFunc = (int[]) obj;
		int idx = 0;
		for(int j=0; j<n; j++) {
			Element item = ele.addElement("item");
			obj = log.getRecord(items[j]);
			Object[] temp = (Object[]) obj;
			// items without a field item index are subtotal items, which take the next aggregate function
			if(temp[1] == null || !(temp[1] instanceof Integer) || ((Integer) temp[1]).intValue() == -1) {
				if(aggFunc != null) {
					item.addAttribute("t", aggregateName(aggFunc[idx]));
				}
				idx++;
			} else {
				item.addAttribute("x", String.valueOf(temp[1]));
				// temp[2] true adds h=1 and temp[3] true adds sd=0; false or missing flags add
				// nothing.
				if(temp[2] != null && (temp[2] instanceof Boolean) && ((Boolean) temp[2]).booleanValue()) {
					item.addAttribute("h", "1");
				}
				if(temp[3] != null && (temp[3] instanceof Boolean) && ((Boolean) temp[3]).booleanValue()) {
					item.addAttribute("sd", "0");
				}
			}
			
		}
	}
	
	/**
	 * Maps codes 0 to 10 to subtotal names; any other code gives default.
	 */
	private String aggregateName(int v) {
		String name = "default";
		switch(v) {
		case 0:
			name = "sum";
			break;
		case 1:
			name = "count";
			break;
		case 2: 
			name = "avg";
			break;
		case 3:
			name = "max";
			break;
		case 4:
			name = "min";
			break;
		case 5:
			name = "product";
			break;
		case 6:
			name = "countA";
			break;
		case 7:
			name = "stdDev";
			break;
		case 8:
			name = "stdDevP";
			break;
		case 9:
			name = "var";
			break;
		case 10:
			name = "varP";
			break;
		default:
		}
		return name;
	}
	
	/**
	 * Always writes a dataCaption attribute, falling back to the fixed default caption.
	 * dataFieldIndexes is set from slot 4 even when no dataFields element follows. That element
	 * needs slot 15 to point at a record of at least six slots, whose slot 1 holds a name for each
	 * data field.
	 */
	private void writeDataFields(Element parent, ChangeLog log, Object[] data) {
		Object obj = data[4];
		String dataCaption = "数据";
		dataFieldIndexes = null;
		if(!(obj == null) && (obj instanceof int[])) {
			int[] indexes = (int[]) obj;
			dataFieldIndexes = indexes;
			int n = indexes.length;
			if(n > 0) {
				int idx = -1;
				String[] fieldNames = null;
				int[] numFmtIds = null;
				int[] showDataAssP = null;
				String[] subtotals = null;
				if(data.length > 15 && data[15] != null && (data[15] instanceof Integer)) {
					idx = (Integer) data[15];
				}
				if(idx != -1) {
					Object[] temp = log.getRecord(idx);
					if(temp != null && temp.length >= 6) {
						fieldNames = (String[]) temp[1];
						numFmtIds = (int[])temp[2];
						showDataAssP = (int[]) temp[3];
						subtotals = (String[]) temp[4];
						if(temp[5] != null && (temp[5] instanceof String)) {
							String v = (String) temp[5];
							if(v.length() > 0) {
								dataCaption = v;
							}
						}
						Element ele = parent.addElement("dataFields");
						ele.addAttribute("count", String.valueOf(n));
						for(int i=0; i<n; i++) {
							Element df = ele.addElement("dataField");
							df.addAttribute("name", fieldNames[i]);
							df.addAttribute("fld", String.valueOf(dataFieldIndexes[i]));
							// baseField and baseItem are always written as 0.
							df.addAttribute("baseField", "0");
							df.addAttribute("baseItem", "0");
						}
					}
				}
			}
		}
		parent.addAttribute("dataCaption", dataCaption);
	}
	
	private void writeColumnFields(Element ele, Object[] data) {
		Object obj = data[3];
		if(obj == null || !(obj instanceof int[])) {
			return ;
		}
		writeFieldList(ele, (int[]) obj, false);
	}
	
	private void writeRowFields(Element parent, Object[] data) {
		Object obj = data[2];
		if(obj == null || !(obj instanceof int[])) {
			return ;
		}
		writeFieldList(parent, (int[]) obj, true);
	}
	
	/**
	 * b picks rowFields over colFields; an empty list writes neither element.
	 */
	private void writeFieldList(Element parent, int[] fields, boolean b) {
		int n = fields.length;
		if(n <= 0) {
			return ;
		}
		Element ele = parent.addElement(b ? "rowFields":"colFields");
		ele.addAttribute("count", String.valueOf(n));
		for(int i=0; i<n; i++) {
			Element df = ele.addElement("field");
			df.addAttribute("x", String.valueOf(fields[i]));
		}
	}
	
	/**
	 * A non-empty string in slot 11 names the table; otherwise a fixed default name is used.
	 */
	private void writeName(Element parent, Object[] data) {
		Object obj = data[11];
		String ret = "数据透视表";
		if(obj != null && (obj instanceof String)) {
			String v = (String) data[11];
			if(v.length() > 0) {
				ret = v;
			}
		}
		parent.addAttribute("name", ret);
	}

	/**
	 * Null until writePivotTables has run with add set.
	 */
	protected Hashtable getPivotCacheIds() {
		return pivotCacheIds;
	}
	
	/**
	 * Drops the packager and the cache ids, so the writer cannot write parts after this.
	 */
	public void release() {
		packager = null;
		if(pivotCacheIds != null) {
			pivotCacheIds.clear();
			pivotCacheIds = null;
		}
	}
	
}

/*
 * Describes a pivot source as a list of cell ranges plus optional per-range label rows, stores it
 * as one workbook property array, and flattens the ranges into dimension tables for a pivot.
 * buildPivot walks every range, uses collectCells to read the header row, header column and body
 * of each, and uses findOrAdd to turn each value into an index into a list of distinct members.
 * The layout written by save is the one the handle constructor reads, so both must change
 * together.
 */
package app.sheet.model;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.util.SheetUtil;
import app.solid.image.IntList;
import emo.doors.AppDocument;
import emo.doors.event.DoorEvent;

import java.util.Vector;

public class DataTable {

	/**
	 * Property handle in the workbook; 0 means not yet stored, and save then allocates one.
	 */
	private int handle;
	private DoorEvent[] cells;
	private String[][] labels;
	boolean transposed;
	
	public DataTable(DoorEvent[] cells, String[][] tabSeries, boolean transposed) {
		this.cells = cells;
		this.labels = tabSeries;
		this.transposed = transposed;
	}

	public DataTable(IWorkbook wb, int handle) {
		this.handle = handle;

		Object[] table = wb.getStoredRow(0, handle);

		transposed = ((Boolean)table[0]).booleanValue();

		// Layout: [0] transposed, [1] range count n, [2..n+1] ranges, [n+2] label count, then the
		// label rows.
		int count = ((Integer)table[1]).intValue();
		cells = new DoorEvent[count];
		for(int i = 2; i < count + 2; i++) {
			cells[i - 2] = (DoorEvent)table[i];
		}

		count = ((Integer)table[count + 2]).intValue();
		if(count > 0) {
			labels = new String[count][];

			for(int i = cells.length + 3; i < cells.length + 3 + count; i++) {
				labels[i - cells.length - 3] = (String[])table[i];
			}
		}
	}

	/**
	 * Returns {paper, folds, nodes}: paper[k] holds the distinct members of dimension k, folds[k]
	 * one member index per body cell, and nodes the dimension names; dimensions 0 to 2 are rows,
	 * columns and values, and any further ones come from labels. Returns null when a referenced
	 * book or sheet cannot be found or nothing was collected.
	 */
	Object[] buildPivot(IWorkbook wb) {
		Vector _rows = new Vector(), _cols = new Vector(), _vals = new Vector();
		IntList rows = new IntList(), cols = new IntList(), vals = new IntList();

		IntList[] offset = null;
		Vector[] dims = null;

		if(!transposed) {
			if(labels != null && labels.length > 0) {
				offset = new IntList[labels[0].length];
				dims = new Vector[labels[0].length];
				
				for(int i = offset.length; i-- > 0;) {
					offset[i] = new IntList();
					dims[i] = new Vector();
				}
			}
		}
		else {
			// Transposed tables get a single extra dimension with one member per range.
			offset = new IntList[1];
			dims = new Vector[1];
			
			offset[0] = new IntList();
			dims[0] = new Vector();
		}

		for(int i = 0, count1; i < cells.length; i++) {
			DoorEvent cell = cells[i];
			// A range needs a header row and a header column plus at least one body cell, so
			// thinner ranges add nothing.
			if(cell.getRowCount() <= 1 || cell.getColumnCount() <= 1) {
				continue;
			}

			String node = cell.getBookName();
			IWorkbook wb1 = wb;
			Sheet sheet;
			if(node != null) {
				AppDocument doc = wb1.getDocument().getApp().getDocument(node);
				if(doc == null) {
					return null;
				}
				wb1 = doc.getWorkbook();
				sheet = wb1.getSheet(cell.getSheetIndex(wb1.getApplication().getBinder()));
			}
			else {
				sheet = wb1.getSheet(cell.getSheetIndex(wb1.getApplication().getBinder()));
			}
			
			if(sheet == null) {
				return null;
			}
			
			count1 = vals.size();

			collectCells(sheet, cell.getStartRow(), cell.getStartColumn(), cell.getEndRow(), cell.getEndColumn(),
		    	_rows, _cols, _vals, rows, cols, vals);

			// Number of body cells this range contributed; each extra dimension must receive
			// exactly that many indices to stay aligned with vals.
			count1 = vals.size() - count1;

			if(dims != null) {
				if(transposed) {
					for(int i1 = 0; i1 < count1; i1++) {
						offset[0].add(dims[0].size());
					}
					dims[0].add("\u503c".concat(String.valueOf(i + 1)));
					continue;
				}
				// findOrAdd already appends one index, so the inner loop adds the remaining count1
				// - 1 copies.
				for(int j = 0; j < labels[i].length; j++) {
					int memberId = findOrAdd(dims[j], offset[j], labels[i][j], wb1);
					for(int j1 = 1; j1 < count1; j1++) {
						offset[j].add(memberId);
					}
				}
			}
		}

		int dimCount = 3;
		if(dims != null) {
			dimCount += dims.length;
		}
		Object[][] paper = new Object[dimCount][];

		if(_rows.size() == 0 || _cols.size() == 0 || _vals.size() == 0) {
			return null;
		}

		paper[0] = _rows.toArray();
		paper[1] = _cols.toArray();
		paper[2] = _vals.toArray();

		int[][] folds = new int[dimCount][];
		folds[0] = rows.toArray();
		folds[1] = cols.toArray();
		folds[2] = vals.toArray();

		String[] nodes = new String[dimCount];
		nodes[0] = "\u884c";
		nodes[1] = "\u5217";
		nodes[2] = "\u503c";

		if(dims != null) {
			for(int i = 0; i < dims.length; i++) {
				paper[3 + i] = dims[i].toArray();
				folds[3 + i] = offset[i].toArray();
				nodes[3 + i] = "\u9875".concat(String.valueOf(i + 1));
			}
		}

		return new Object[]{paper, folds, nodes};
	}

	/**
	 * Appends one entry to rows, cols and vals for every body cell, keeping the three lists
	 * aligned. For a range of three rows and three columns, the header loop adds two column
	 * indices and the first body row gets its row index from findOrAdd plus one repeat. The second
	 * body row then adds two rows and two columns, giving four entries in each list.
	 */
	private void collectCells(Sheet sheet, int ur, int uc, int r, int c,
			Vector _rows, Vector _col, Vector _vals, IntList rows, IntList cols, IntList vals) {
		IntList offset = new IntList();
		IWorkbook wb = sheet.getWorkbook();

		for(int x = uc + 1; x <= c; x++) {
			offset.add(findOrAdd(_col, cols, sheet.getCellValue(ur, x), wb));
		}

		for(int y = ur + 1; y <= r; y++) {
			int memberId = findOrAdd(_rows, rows, sheet.getCellValue(y, uc), wb);

			for(int x = uc + 1; x <= c; x++) {
				if(x > uc + 1) {
					rows.add(memberId);
				}
				if(y > ur + 1) {
					cols.add(offset.get(x - uc - 1));
				}
				findOrAdd(_vals, vals, sheet.getCellValue(y, x), wb);
			}
		}
	}

	/**
	 * Normalizes the value, then searches the member list linearly with FilterSet.isSame; the
	 * matched or newly appended member's position is both recorded in off and returned.
	 */
	private int findOrAdd(Vector _dim, IntList off, Object obj, IWorkbook wb) {
		obj = FilterSet.normalize(wb, obj);

		for(int i = 0; i < _dim.size(); i++) {
			if(FilterSet.isSame(_dim.get(i), obj)) {
				off.add(i);
				return i;
			}
		}

		int offset = _dim.size();
		off.add(offset);
		_dim.add(obj);
		
		return offset;
	}

	public int save(IWorkbook wb) {
		// transposed, cell count, cells..., label count, labels...
		Object[] table = new Object[cells.length + 3 + (!transposed && labels != null ? labels.length : 0)];

		table[0] = transposed;
		table[1] = cells.length;
		for(int i = 2; i < cells.length + 2; i++) {
			table[i] = cells[i - 2];
		}

		// Label rows are saved only for non-transposed tables. With two ranges and two label rows
		// the array has seven slots, so the label count lands at index 4 and the labels at 5 and
		// 6.
		int count = !transposed && labels != null ? labels.length : 0;
		table[table.length - 1 - count] = count;
		if(count > 0) {
			for(int i = table.length - count; i < table.length; i++) {
				table[i] = labels[i - table.length + count];
			}
		}

		if(handle == 0) {
			handle = wb.allocateProperty(0, table);
		}
		else {
			wb.setPropertyArray(0, handle, table);
		}

		return handle;
	}

	/**
	 * Works on deep copies so this table is untouched, and fills the given name into every range
	 * that has no book name.
	 */
	public DataTable withSheetName(String node) {
		DoorEvent[] cells0 = (DoorEvent[])SheetUtil.deepCopy(cells);
		for(int i = cells0.length; i-- > 0;) {
			if(cells0[i].getBookName() == null || cells0[i].getBookName().length() == 0) {
				cells0[i].setBookName(node);
			}
		}
		String[][] labels0 = (String[][])SheetUtil.deepCopy(labels);
		return new DataTable(cells0, labels0, transposed);
	}
	
	public void release(IWorkbook wb, int nodeId) {
		discard(wb, nodeId);
		
		cells = null; labels = null;
	}

	public void discard(IWorkbook wb, int nodeId) {
		if(handle != 0) {
			// The stored entry is removed only if its first two fields still have the saved
			// shapes, Boolean then Integer; otherwise the handle is just forgotten.
			if(!(wb.getEntry(nodeId, handle, 0) instanceof Boolean)) {
				handle = 0; return;
			}
			if(!(wb.getEntry(nodeId, handle, 1) instanceof Integer)) {
				handle = 0; return;
			}
			wb.removeEntry(nodeId, handle);
		}
		handle = 0;
	}

	public boolean isTransposed() {
		return transposed;
	}

	public DoorEvent[] getCells() {
		return cells;
	}

	public String[][] getLabels() {
		return labels;
	}
}

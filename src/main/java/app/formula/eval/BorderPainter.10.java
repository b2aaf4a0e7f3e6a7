package app.formula.eval;

import app.editor.CellObject;
import app.editor.EditorContext;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.formula.CellFormulaEngine;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.sheet.model.FilterItem;
import app.sheet.model.FilterSet;
import app.sheet.model.Series;
import app.solid.image.IntList;
import app.paste.CellRange;
import emo.doors.Disposable;
import emo.doors.error.ErrorValue;
import java.util.Vector;

public class BorderPainter implements Disposable, EditorContext
{
	private static final char SPACE_CHAR = ' ';
	
	/**
	 * 源表
	 */
	private Sheet sheet;
	
	/**
	 * 字段数据矩阵
 	 */
	private int[][] indexMatrix;
	
	/**
	 * The current directory index to calculation.
 	  * 用于计算的当前目录索引
 	 */
	private int currentIndex;
	
	/**
	 * The directory index bigger.
	 */
	private int bestIndex = -1;
	
	/**
	 * 在源表中登记的记录号
 	 */
	private int packedOffset;
	
	/**
	 * 对应的CellRenderer
	 */
	private CellRenderer cellRenderer;
	
	/**
	 * 标签CellRenderer
	 */
	private CellRenderer cellGrid;
	
	/**
	 * 对应CR的数据区域范围
	 */
	private CellRange bounds;
	
	/**
	 * 存储透视表的信息的元数据模型
	 */
	private ControlBlock model;
	
	/**
	 * 透视表
	 */
	private FilterSet cellRect;
	
	private PivotRefresher cellPainter;
	
	private PivotHost owner;

	private int[] cursor=new int[2];// 当前计算单元
	
	
	private CellRange colHeader;
	
	private CellRange pageArea;
	
	private CellRange cellRange;

	private CellRange bodyArea;
	
	/**
	 * Cached values.
	 */
	private int[][] cachedValues;
	
	/**
	 * 在源表中登记当前状态
	 * @param s 源表
	 * @return 记录号
	 */
	public int indexOf2(Sheet s){
		// A different sheet cannot hold this record, so the offset is cleared and a fresh row is
		// appended. An offset of 0 always means that no record is registered.
		if (s != this.sheet) {
			packedOffset = 0;
		}
		// Column 0 of a live record holds its own row number as an Integer. That marker is how an
		// existing row is recognised and rewritten in place.
		if (packedOffset != 0 && s.getValueAt(packedOffset, 0) instanceof Integer) {
			s.setCell(packedOffset, 0, packedOffset, 1);
			s.setCell(packedOffset, 1, cellRange, 1);
			s.setCell(packedOffset, 2, colHeader, 1);
			s.setCell(packedOffset, 3, pageArea, 1);
			s.setCell(packedOffset, 4, bodyArea, 1);
			s.setCell(packedOffset, 5, bounds, 1);
			s.putValue(packedOffset, 6, model.saveState(s, false));
			return packedOffset;
		}
		{
			// The filter set is rebound to the target workbook before saveState runs, so the saved
			// state refers to that workbook.
			if (s.getWorkbook() != this.sheet.getWorkbook()) {
				this.cellRect = this.cellRect.forWorkbook(s.getWorkbook());
				this.model.setModel(this.cellRect);
			}
			// Column 0 is first written as 0 because the row number is only known once addRow
			// returns. It is then filled in below.
			packedOffset = s.addRow(new Object[] {
				0, cellRange, colHeader, pageArea, bodyArea, bounds, model.saveState(s, true)
			});
			s.setCell(packedOffset, 0, packedOffset, 1);
			cellRect.attach(this);
			return packedOffset;
		}
	}
	
	public int size2()
	{
		return packedOffset;
	}

	/**
	 * 得到对应的CellRenderer
	 */
	public CellRenderer getState(){
		return this.cellRenderer;
	}
	
	/**
	 * 得到标签CellRenderer
	 */
	public CellRenderer getSettings()
	{
		return cellGrid;
	}
	
	public void addItem(Sheet s) {
		// Nothing is registered, so there is no row to remove.
		if (packedOffset == 0)
			return;
		s.removeRow(packedOffset);
		this.model.release(s);
		this.packedOffset = 0;
	}

	public void dispose() {
		// The flag is set under the lock before anything is torn down.
		synchronized (this) {
			disposed = true;
		}
		// Without a sheet or workbook, only the flag is set and the fields are kept.
		if (this.sheet == null)
			return;
		Workbook2 wb = this.sheet.getWorkbook();
		if (wb == null)
			return;
		this.model.dispose(this.sheet);
		cellRect.detach(this, wb);
		this.sheet.removeRow(packedOffset);
		this.packedOffset = 0;
		this.cachedValues = null;
		this.model = null;
		this.cellRenderer = null;
		this.cellRange = null;
		this.colHeader = null;
		this.pageArea = null;
		this.bounds = null;
		this.bodyArea = null;
		this.cellPainter = null;
		this.sheet = null;
		this.indexMatrix = null;
		this.cellRect = null;
		this.owner = null;
	}
	
	public static void noOp(Workbook2 w) {
	
	}
	
	public EditorContext withItem(Sheet si) {
		ControlBlock block = model.copyWithModel(this.sheet, si);
		EditorContext copy = new BorderPainter(block, si);
		((BorderPainter) copy).bounds = (CellRange) this.bounds.clone();
		if (cachedValues != null)
			((BorderPainter) copy).cachedValues = (int[][])cachedValues.clone();
		if (this.indexMatrix != null)
			((BorderPainter) copy).indexMatrix = (int[][])indexMatrix.clone();
		if (this.cellRenderer != null)
			((BorderPainter) copy).cellRenderer = new CellRenderer(si.getContext().getSheetId(), true, block.getSecondaryItems(), block.getItemList(), ((BorderPainter) copy).indexMatrix, block.getModel(), block);
		if (this.cellGrid != null)
			((BorderPainter) copy).cellGrid = new CellRenderer(si.getContext().getSheetId(), false, block.getTertiaryItems(), block.getItemList(), ((BorderPainter) copy).indexMatrix, block.getModel(), block);
		if (this.cellRange != null)
			((BorderPainter) copy).cellRange = (CellRange) this.cellRange.clone();
		if (this.colHeader != null)
			((BorderPainter) copy).colHeader = (CellRange) this.colHeader.clone();
		if (this.pageArea != null)
			((BorderPainter) copy).pageArea = (CellRange) this.pageArea.clone();
		if (this.bodyArea != null)
			((BorderPainter) copy).bodyArea = (CellRange) this.bodyArea.clone();
		((BorderPainter) copy).cellPainter = new PivotRefresher(copy);
		((BorderPainter) copy).sheet = si;
		((BorderPainter) copy).dirty = dirty;
		((BorderPainter) copy).packedOffset = 0;
		((BorderPainter) copy).cellRect = block.getModel();

		copy.indexOf2(si);
		if (owner != null) {
			((BorderPainter) copy).owner = new PivotHost(copy);
			owner.start();
		}
		return copy;
	}
	
	/**
	 * 返回a中不被b覆盖的区域; a完全在b内时返回null
	 */
	public static Vector subtractRegions(CellRange a, CellRange b) {
		if (b.contains(a))
			return null;
		int x1 = a.getX1(), y1 = a.getY1(), x2 = a.getX2(), y2 = a.getY2();
		Vector v = new Vector();
		if (!b.intersects(x1, y1, x2, y2)) {
			v.add(a);
			return v;
		}
		int xx1 = Math.max(x1, b.getX1());
		int yy1 = Math.max(y1, b.getY1());
		int xx2 = Math.min(x2, b.getX2());
		int yy2 = Math.min(y2, b.getY2());
		if (y1 != yy1) {
			v.add(new CellRange(x1, y1, x2, yy1 - 1));
			if (x1 != xx1)
				v.add(new CellRange(x1, yy1, xx1 - 1, y2));
			if (x2 != xx2)
				v.add(new CellRange(xx2 + 1, yy1, x2, y2));
			y1 = yy2;
		}
		if (y2 != yy2) {
			v.add(new CellRange(x1, yy2 + 1, x2, y2));
			if (x1 != xx1) {
				CellRange r = new CellRange(x1, y1, xx1 - 1, yy2);
				if (!v.contains(r))
					v.add(r);
			}
			if (x2 != xx2) {
				CellRange r = new CellRange(xx2 + 1, y1, x2, yy2);
				if (!v.contains(r))
					v.add(r);
			}
		}
		if (v.size() == 0) {
			if (x1 != xx1) {
				CellRange r = new CellRange(x1, y1, xx1 - 1, yy2);
				if (!v.contains(r))
					v.add(r);
			}
			if (x2 != xx2) {
				CellRange r = new CellRange(xx2 + 1, y1, x2, yy2);
				if (!v.contains(r))
					v.add(r);
			}
		}
		return v;
	}

	public void moveItem(Sheet sheet, int n) {
		Object v[] = sheet.getRowValues(packedOffset);
		// Column 6 of the record holds the saved state. Only an Integer there is used as a row
		// number, and column 13 of that row receives n.
		if (v == null || v.length < 7 || !(v[6] instanceof Integer))
			return;
		sheet.putValue(((Integer) v[6]).intValue(), 13, n);
	}
	
	private void trackMinIndex(int n) {
		if (n < 0)
			return;
		// The first non-negative n is taken as-is. After that, n replaces it only when its row
		// index value is larger. Indices out of range are ignored.
		if (bestIndex < 0) {
			bestIndex = n;
			return;
		}
    	int[] as = cellRect.getRowIndexes();
    	if (as == null || n >= as.length || bestIndex >= as.length)
    		return;
    	if (as[n] > as[bestIndex])
    		bestIndex = n;
	}
	
	public FilterSet getOwner2() {
	    return this.cellRect;
	}
	
	/**
	 * 按输入文本中的数据字段名和项名查找值
	 */
	public Object lookup(String input) {
		// Lists are static, so every instance shares them; each call clears them before use.
		int i0 = 0;
		if (model.getOrCreateGroup().size() == 0)
			return ErrorValue.forCode(13);

		if (matchedKeys == null) {
			matchedKeys = new IntList();
		}
		else {
			matchedKeys.clear();
		}
		
		if (defaultStyle == null) {
			defaultStyle = new IntList();
		}
		else {
			defaultStyle.clear();
		}
		
		if (numberBuffer == null) {
			numberBuffer = new IntList();
		}
		else {
			numberBuffer.clear();
		}
		
		if (sharedStyle == null) {
			sharedStyle = new IntList();
		}
		else {
			sharedStyle.clear();
		}
		
		String[][] strs = buildTokenArrays();
		
		// Each pass must consume input: first data names, then field-name prefixes followed by one
		// item. Consuming nothing, or an ambiguous item, ends the lookup with an error.
		while (i0 < input.length()) {
			int pos = matchKeywords(input, i0, matchedKeys);
			// More than one data field named in the text is rejected.
			if (matchedKeys.size() > 1)
				return ErrorValue.forCode(13);
			if (pos > i0) {
				i0 = pos;
				continue;
			}
			int end = matchSingleCandidate(input, strs, matchFunctions(input, pos, defaultStyle), numberBuffer, sharedStyle);
			if (end < 0 || end == i0)
				return ErrorValue.forCode(9);
			i0 = end;
		}
		if (matchedKeys.size() == 0 && numberBuffer.size() == 0)
			return ErrorValue.forCode(13);
		
		pruneResults(numberBuffer, sharedStyle);
		return resolveResult(matchedKeys.size() == 0 ? 0 : matchedKeys.get(0), numberBuffer, sharedStyle);
	}

	private String[][] buildTokenArrays() {
		Vector v = this.model.getSecondaryItems();
		Vector w = this.model.getTertiaryItems();
		Vector u = this.model.getPrimaryItems();
		String strs[][] = new String[v.size() + w.size() + u.size()][];
		int h = 0;
		for (int i = 0; i < v.size(); i++) {
            Object cs = v.get(i);
            if (cs instanceof FilterColumn)
            {
            	FilterColumn c = (FilterColumn)cs;
                FilterItem[] items = c.getItems();
                int index = c.getFieldIndex();
                String[] strings = new String[items.length];
                // Checked items are left null, so they can never be matched from text.
                for (int li = 0; li < items.length; li++) {
                	if (!items[li].isChecked())
                		strings[li] = (String)model.getCellValue(index, items[li].getCount());
                }
                strs[h] = strings;
            }
            h++;
		}
		for (int i = 0; i < w.size(); i++) {
            Object cs = w.get(i);
            if (cs instanceof FilterColumn)
            {
            	FilterColumn c = (FilterColumn)cs;
                FilterItem[] items = c.getItems();
                int index = c.getFieldIndex();
                String[] strings = new String[items.length];
                for (int li = 0; li < items.length; li++) {
                	if (!items[li].isChecked())
                		strings[li] = (String)model.getCellValue(index, items[li].getCount());
                }
                strs[h] = strings;
            }
            h++;
		}
		for (int i = 0; i < u.size(); i++) {
			FilterColumn c = (FilterColumn)u.get(i);
			int n = c.getSelectedIndex();
            // A primary field contributes only its selected item. With no selection its row stays
            // null and is skipped.
            if (n >= 0) {
                String[] strings = new String[] { (String)model.getCellValue(c.getFieldIndex(), c.getItems()[n].getCount()) };
                strs[h] = strings;
            }
			h++;
		}
		return strs;
	}

	private int matchKeywords(String input, int start, IntList out) {
		int i0 = start;
		Series series = model.getOrCreateGroup();
		for (int i = 0; i < series.size(); i++) {
			String tag = series.nameAt(i);
			int pos = matchPrefixAt(input, tag, i0);
			if (pos <= 0)
				continue;
			i0 = pos;
			if (out.countOf(i) == 0)
				continue;
			out.add(i);
		}
		for (int i = 0; i < series.size(); i++) {
			String tag = series.getEntry(i).getDisplayName();
			int pos = matchPrefixAt(input, tag, i0);
			if (pos <= 0)
				continue;
			i0 = pos;
			if (out.countOf(i) == 0)
				continue;
			out.add(i);
		}
		return i0;
	}

	private int matchFunctions(String input, int start, IntList items) {
		int i0 = start;
		FilterColumn[] cols = model.getItemArray();
		for (int i = 0; i < cols.length; i++) {
			int pos = matchPrefixAt(input, cols[i].getDisplayName(), i0);
			if (pos <= 0)
				continue;
			i0 = pos;
			items.add(i);
		}
		return i0;
	}

	/**
	 * Rewrites both lists in place. A combined column index (secondary, then tertiary, then
	 * primary, as in buildTokenArrays) becomes a field index, and an item position becomes that
	 * item's count. Primary entries use the selected item, because their token row holds only that
	 * one string.
	 */
	private void pruneResults(IntList li1, IntList li2) {
		int i;
		int n = li1.size();
		Vector secondary = model.getSecondaryItems();
		Vector tertiary = model.getTertiaryItems();
		Vector primary = model.getPrimaryItems();
		while (n-- > 0) {
			i = li1.get(n);
			if (i < secondary.size()) {
				FilterColumn c = (FilterColumn)secondary.get(i);
				li1.set(n, c.getFieldIndex());
				li2.set(n, c.getItems()[li2.get(n)].getCount());
				continue;
			}
			i -= secondary.size();
			if (i < tertiary.size()) {
				FilterColumn c = (FilterColumn)tertiary.get(i);
				li1.set(n, c.getFieldIndex());
				li2.set(n, c.getItems()[li2.get(n)].getCount());
				continue;
			}
			i -= tertiary.size();
			if (i < primary.size()) {
				FilterColumn c = (FilterColumn)primary.get(i);
				li1.set(n, c.getFieldIndex());
				li2.set(n, c.getItems()[c.getSelectedIndex()].getCount());
				continue;
			}
		}
	}
	
	/**
	 * Accepts exactly one matching item string. A second match returns -1. When nothing matches,
	 * start is returned unchanged, and the caller treats that as a failure.
	 */
	private int matchSingleCandidate(String input, String[][] strs, int start, IntList out1, IntList out2) {
		int i0 = start, i = 0, pos = 0;
		boolean found = false;
		for (i = 0; i < strs.length; i++) {
			if (strs[i] == null)
				continue;
			for (int j = 0; j < strs[i].length; j++) {
				if (strs[i][j] == null)
					continue;
				pos = matchPrefixAt(input, strs[i][j], start);
				if (pos <= 0)
					continue;
				if (found)
					return -1;
				found = true;
				i0 = pos;
				out1.add(i);
				out2.add(j);
			}
		}
		return i0;
	}

	/**
	 * Returns the index just past the tag and any trailing blanks, or 0 when the tag does not
	 * match. Leading ASCII and ideographic spaces are skipped first. The tag must end the input or
	 * be followed by a blank. For input "Sum  East", tag "Sum" and pos 0, this returns 5.
	 */
	private int matchPrefixAt(String input, String tag, int pos) {
		while (pos < input.length()) {
			if (input.charAt(pos) != '\u3000' && input.charAt(pos) != ' ')
				break;
			pos++;
		}
		int i0 = input.length() - pos;
		int k0 = tag.length();
		if (k0 > i0)
			return 0;
		int i, k;
		for (i = 0; i < k0; i++) {
			if (input.charAt(i + pos) != tag.charAt(i))
				return 0;
		}
		i = pos + k0;
		if (i0 == k0 || input.charAt(i) == '\u3000' || input.charAt(i) == ' ') {
			for (k = i; k < input.length(); k++) {
				if (input.charAt(k) != '\u3000' && input.charAt(k) != ' ')
					break;
			}
			return k;
		} else {
			return 0;
		}
	}

	/**
	 * 参数第1个为数据字段名, 从第3个起是成对的字段名和项名
	 */
	public Object lookupByNames(Vector args) {
		int size = args.size();
		// Arguments must come in pairs: args[0] is the data name, and field/item pairs start at
		// index 2.
		if (size >= 2 && (size & 1) == 0) {
			String dataName = (String) args.get(0);
			Series series = model.getOrCreateGroup();
			int dataIndex = -1;
			int count = series.size();
			int i = count;
			// Data names are searched from the end, and display names are searched only when no
			// data name matches.
			while (i-- > 0) {
				if (series.nameAt(i).equals(dataName)) {
					dataIndex = i;
					break;
				}
			}
			if (dataIndex == -1) {
				for (int k = 0; k < count; k++) {
					if (series.getEntry(k).getDisplayName().equals(dataName)) {
						dataIndex = k;
						break;
					}
				}
			}
			if (dataIndex == -1)
				return ErrorValue.forCode(13);
			IntList fields = new IntList();
			IntList items = new IntList();
			Vector columns = new Vector();
			Vector secondary = model.getSecondaryItems();
			Vector tertiary = model.getTertiaryItems();
			columns.addAll(secondary);
			columns.addAll(tertiary);
			// The data series itself is not a field that can be filtered by name.
			columns.remove(series);
			int columnCount = columns.size();
			if (columnCount == 0)
				return resolveResult(dataIndex, null, null);
			int pos = 2;
			while (true) {
				if (pos >= args.size())
					return resolveResult(dataIndex, fields, items);
				String fieldName = (String) args.get(pos);
				if (fieldName == null || fieldName.length() == 0)
					return ErrorValue.forCode(13);
				String itemName = (String) args.get(pos + 1);
				// A pair whose item name is empty ends the loop, and the call returns the error
				// below.
				if (itemName == null || itemName.length() == 0)
					break;
				FilterColumn column = null;
				int c = columnCount;
				while (c-- > 0) {
					FilterColumn candidate = (FilterColumn) columns.get(c);
					if (candidate.getDisplayName().equals(fieldName)) {
						column = candidate;
						break;
					}
				}
				if (column == null)
					return ErrorValue.forCode(13);
				FilterItem[] list = column.getItems();
				boolean found = false;
				int j = list.length;
				while (j-- > 0) {
					if (!itemName.equals(model.getCellValue(column.getFieldIndex(), list[j].getCount())))
						continue;
					// Naming a hidden (checked) item is an error rather than an empty result.
					if (list[j].isChecked())
						return ErrorValue.forCode(13);
					items.add(list[j].getCount());
					found = true;
					break;
				}
				if (!found)
					return ErrorValue.forCode(13);
				fields.add(column.getFieldIndex());
				pos += 2;
			}
			return ErrorValue.forCode(13);
		}
		return ErrorValue.forCode(13);
	}

	/**
	 * 同lookupByNames, 但项可以按值匹配, 并包含初级筛选字段
	 */
	public Object lookupByValues(Vector args) {
		int size = args.size();
		if (size >= 2 && (size & 1) == 0) {
			String dataName = (String) args.get(0);
			Series series = model.getOrCreateGroup();
			int dataIndex = -1;
			int count = series.size();
			int i = count;
			while (i-- > 0) {
				if (series.nameAt(i).equals(dataName)) {
					dataIndex = i;
					break;
				}
			}
			if (dataIndex == -1) {
				for (int k = 0; k < count; k++) {
					if (series.getEntry(k).getDisplayName().equals(dataName)) {
						dataIndex = k;
						break;
					}
				}
			}
			if (dataIndex == -1)
				return ErrorValue.forCode(13);
			IntList fields = new IntList();
			IntList items = new IntList();
			Vector columns = new Vector();
			Vector primary = model.getPrimaryItems();
			columns.addAll(primary);
			columns.addAll(model.getSecondaryItems());
			columns.addAll(model.getTertiaryItems());
			int columnCount = columns.size();
			if (columnCount == 0)
				return resolveResult(dataIndex, null, null);
			int pos = 2;
			while (true) {
				if (pos >= args.size())
					return resolveResult(dataIndex, fields, items);
				String fieldName = (String) args.get(pos);
				if (fieldName == null || fieldName.length() == 0)
					return ErrorValue.forCode(13);
				Object value = args.get(pos + 1);
				if (value == null || value.equals(""))
					break;
				String text = value.toString();
				CellObject column = null;
				int c = columnCount;
				while (c-- > 0) {
					CellObject candidate = (CellObject) columns.get(c);
					if (candidate.getDisplayName().equals(fieldName)) {
						column = candidate;
						break;
					}
				}
				if (column == null)
					return ErrorValue.forCode(13);
				if (column instanceof FilterColumn) {
					FilterItem[] list = ((FilterColumn) column).getItems();
					boolean found = false;
					int fieldIndex = ((FilterColumn) column).getFieldIndex();
					int j = list.length;
					while (j-- > 0) {
						// An item matches either by value (numbers compared numerically) or by its
						// display text.
						if (!valuesEqual(value, model.getRawCellValue(fieldIndex, list[j].getCount(), false)) && !text.equals(model.getCellValue(fieldIndex, list[j].getCount())))
							continue;
						if (list[j].isChecked())
							return ErrorValue.forCode(13);
						// A primary field only accepts the item that is currently selected.
						if (primary.indexOf(column) >= 0 && ((FilterColumn) column).getSelectedIndex() != j)
							return ErrorValue.forCode(13);
						items.add(list[j].getCount());
						found = true;
						break;
					}
					if (!found)
						return ErrorValue.forCode(13);
					fields.add(fieldIndex);
				} else {
					// For a data-series column, the text must name the data field that was already
					// chosen.
					Series other = (Series) column;
					if (!other.nameAt(dataIndex).equals(text) && !other.getEntry(dataIndex).getDisplayName().equals(text))
						return ErrorValue.forCode(13);
				}
				pos += 2;
			}
			return ErrorValue.forCode(13);
		}
		return ErrorValue.forCode(13);
	}

	// 数字按数值比较, 其他按equals比较
	private boolean valuesEqual(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			if (((Number) a).doubleValue() == ((Number) b).doubleValue())
				return true;
			return false;
		}
		return a.equals(b);
	}

	/**
	 * currentIndex is switched to the data field only for this evaluation and is restored in the
	 * finally block.
	 */
	private Object resolveResult(int index, IntList fields, IntList items) {
		int saved = this.currentIndex;
		this.currentIndex = index;
		int[][] base = excludeHiddenIf(model, model.getPrimaryItems(), model.getModel().getMatrix(), true);
		try {
			if (fields == null)
				return lookupValue(base, 0, base[index].length - 1);
			Vector secondary = model.getSecondaryItems();
			Vector tertiary = model.getTertiaryItems();
			int[][] step = excludeHiddenIf(model, secondary, base, false);
			int[][] matrix = excludeHiddenIf(model, tertiary, step, false);
			Object result = null;
			if (matrix != null) {
				int start = 0;
				int end = matrix[index].length - 1;
				int n = fields.size();
				// Each field narrows the [start, end] window of the matrix to the rows that match
				// its item. Fields are applied from last to first.
				while (n-- > 0)
					end = start + moveMatching(matrix, fields.get(n), start, end, items.get(n)) - 1;
				result = lookupValue(matrix, start, end);
			}
			// An empty result falls back to the model's empty text, or to 0L when that text is
			// absent or "".
			if (result == null) {
				if (model.hasEmptyText()) {
					result = model.getEmptyText();
					if (result == null || result.equals(""))
						result = 0L;
				} else {
					result = 0L;
				}
			}
			return result;
		} finally {
			this.currentIndex = saved;
		}
	}

	public Object aggregateAt(int field) {
		int saved = this.currentIndex;
		try {
			// itemBuffer is static and shared, so it is emptied before each aggregation.
			itemBuffer.removeAllElements();
			return aggregateField(indexMatrix, cursor[0], cursor[1], field, 0, true, itemBuffer);
		} finally {
			this.currentIndex = saved;
		}
	}

	private boolean dirty;

	boolean disposed = false;

	public static Vector itemBuffer = new Vector();

	private static IntList matchedKeys;

	private static IntList defaultStyle;

	private static IntList numberBuffer;

	private static IntList sharedStyle;
	
	/**
	 * Evaluates expr once per column index of the full matrix, setting both cursor coordinates to
	 * k. The matrix and cursor are put back afterwards.
	 */
	public Object[] toArray(FormulaValue expr) {
		int[][] source = indexMatrix;
		int r = cursor[0], c = cursor[1];
		indexMatrix = cellRect.getMatrix();
		int rs = indexMatrix[0].length;// 列的目录号
		Object[] ret = new Object[rs];
		for (int k = 0; k < rs; k++) {
			cursor[0] = k;
			cursor[1] = k;
			ret[k] = CellFormulaEngine.evaluate(expr, sheet, 0, 0, this);
		}
		indexMatrix = source;
		cursor[0] = r;
		cursor[1] = c;
		return ret;
	}
	
}

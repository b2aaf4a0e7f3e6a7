/*
 * Holds an ordered set of pivot value entries in five parallel arrays (column, name, aggregate
 * type, value code and text), of which only the first count slots are in use. Entries are built
 * from columns directly or from a sheet record and written back with save. Insert, remove, move
 * and swap edit them in place, all going through shiftRange or matching per-array copies so the
 * arrays stay aligned. Names are filled lazily from the aggregate name and the column name and
 * kept unique ignoring case.
 */
package app.sheet.model;

import app.editor.CellObject;
import emo.ss1.Sheet;
import app.formula.eval.BorderPainter;
import app.sheet.util.SheetUtil;

import java.util.Vector;

public class Series implements CellObject, app.sheet.model.pivot.data.FilterGroup {

	private FilterColumn[] cols;
	private String[] names;
	/**
	 * Aggregate type per entry; it indexes BorderPainter.aggregateNames, and types 1 and 6 make
	 * getValue return 1 and getText return empty.
	 */
	private int[] type;
	private String[] txts;
	private int[] value;

	private String title;
	private int count;
	/**
	 * Sheet record handle; 0 means nothing stored yet.
	 */
	private int handle;

	public Series(Vector cols) {
		init(cols);
	}
	
	private void init(Vector cols) {
		count = cols.size(); 
		names = new String[count];
		this.cols = new FilterColumn[count];
		type = new int[count];
		value = new int[count];
		txts = new String[count];
		for (int i = 0; i < count; i++) {
			this.cols[i] = (FilterColumn)cols.get(i);
			// Available columns get type 1; the rest keep type 0 and take their data type and text
			// from the column.
			if(!this.cols[i].isUnavailable()) {
				type[i] = 1;
			}
			else {
				value[i] = this.cols[i].getDataType();
				txts[i] = this.cols[i].getText();
			}
		}
	}

	public Series(Sheet sheet, int handle, Vector cols, boolean copy) {
		
		if(handle <= 0) {
			init(cols);
			return;
		}
		
		// The stored handle is adopted only when copy is true; otherwise this object starts
		// without one and its next save adds a new record.
		if(copy) {
			this.handle = handle;
		}

		// Record layout: [0] own handle, [1] names, [2] types, [3] values, [4] texts, [5] title,
		// the last one read only when present.
		Object[] obj = sheet.getRecord(handle);
		if(obj != null) {
			names = (String[])obj[1];
			type = (int[])obj[2];
			value = (int[])obj[3];
			txts = (String[])obj[4];
			
			if(obj.length > 5) {
				title = (String)obj[5];
			}
		}

		count = cols.size();
		this.cols = new FilterColumn[count];
		// Stored types win; types are derived from column availability only when the record had
		// none.
		boolean checkType = type != null;
		if(names == null) {
			names = new String[count];
		}
		if(type == null) {
			type = new int[count];
		}
		for (int i = 0; i < count; i++) {
			this.cols[i] = (FilterColumn)cols.get(i);

			if(checkType) {
				continue;
			}

			if(!this.cols[i].isUnavailable()) {
				type[i] = 1;
			}
		}
	}
	
	public FilterColumn getEntry(int index) {
		return index >= cols.length ? null : cols[index];
	}
	
	public String getDisplayName() {
		if(names == null || count == 0) {
			return "";
		}
		// With several entries the title, or a fixed default text, stands for the whole series; a
		// single entry shows its name alone for type 0, otherwise prefixed by the aggregate name
		// and a colon.
		if(count > 1) {
			return title == null ? "\u6570\u636e" : title;
		}

		return type[0] == 0 ? names[0] :
			BorderPainter.aggregateNames[type[0]].concat(":").concat(names[0]);
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void insertEntry(FilterColumn col, int index) {
		// Index -1, or any index at or past count, appends; otherwise the tail moves right one
		// slot to open the gap.
		ensureCapacity(count + 1);
		if(index >= count || index == -1) {
			index = count;
		}
		else {
			// names, cols, type, value, txts
			shiftRange(index, index + 1, count - index);
		}
		cols[index] = col;
		type[index] = col.isUnavailable() ? 0 : 1;
		if(type[index] == 0) {
			value[index] = col.getDataType();
			txts[index] = col.getText();
		}
		count++;
		names[index] = uniqueName(BorderPainter.aggregateNames[type[index]]
			.concat("\u9879:").concat(col.getDisplayName()));
	}
	
	void removeEntry(int i) {
		if(i < 0 || i >= count) {
			return;
		}
		// Moving the tail left leaves a duplicate in the last used slot, which is cleared once
		// count drops.
		if(i < count - 1) {
			// names, cols, type, value, txts
			shiftRange(i + 1, i, count - i - 1);
		}
		count--;
		names[count] = null; cols[count] = null; type[count] = 0;
		value[count] = 0; txts[count] = null;
	}
	
	public void setLabel(int i, String name) {
		if(i < 0 || i >= type.length) {
			return;
		}
		// A null name, or one equal to the column's own display name, resets to the default, which
		// nameAt rebuilds on demand.
		if(name == null || name.equals(cols[i].getDisplayName())) {
			names[i] = null;
			return;
		}
		names[i] = name;
	}
	
	public String[] getValues() {
		// Any missing name is filled through nameAt before copying, so the stored names are
		// updated as a side effect.
		String[] s = new String[count];
		for(int i = count; i-- > 0;) {
			if(names[i] == null) {
				names[i] = nameAt(i);
			}
			s[i] = names[i];
		}
		return s;
	}
	
	public String nameAt(int i) {
		if(names[i] != null) {
			return names[i];
		}
		names[i] = uniqueName(BorderPainter.aggregateNames[type[i]]
			.concat("\u9879:").concat(cols[i].getDisplayName()));
		return names[i];
	}
	
	public void setName(int i, String name) {
		names[i] = name;
	}

	// appends " 2", " 3", ... until the name differs from every stored one, ignoring case
	private String uniqueName(String base) {
		int i = 0, id = 1;
		String name = base;
		while(i != count) {
			if(names[i] == null || !name.equalsIgnoreCase(names[i])) {
				i++;
				continue;
			}
			// For base A with a stored a, the name becomes A 2, and the scan restarts so that a
			// stored A 2 pushes it on to A 3.
			name = base + ' ' + ++id;
			i = 0;
		}
		return name;
	}
	
	public String[] getItemTexts(ControlBlock ctrl) {
		return getValues();
	}
	
	public int getType(int i) {
		return type[i];
	}
	
	public void setType(int i, int type0) {
		if(i < 0 || i >= type.length) {
			return;
		}
		type[i] = type0;
	}
	
	public int getValue(int i) {
		return type[i] == 1 || type[i] == 6 ?
			1 : value[i];
	}

	public String getText(int i) {
		return i < 0 || i >= count || type[i] == 1
			|| type[i] == 6 ? "" : txts[i];
	}

	public void setValue(int i, int value0) {
		if(i < 0 || i >= count) {
			return;
		}
		value[i] = value0;
	}
	
	public void setText(int i, String text) {
		if(i < 0 || i >= count) {
			return;
		}
		txts[i] = text;
	}
	
	/**
	 * Names and the three typed arrays are copied, while columns are taken by position from list
	 * for the first count entries. If clone is refused, the fallback starts from an empty Series
	 * whose handle is 0, whereas a clone keeps this handle.
	 */
	public Series copyWith(Vector list) {
		Series copy;
		try {
			copy = (Series)super.clone();
		}
		catch(CloneNotSupportedException e) {
			copy = new Series(new Vector());
		}
		copy.names = (String[])names.clone();
		copy.cols = new FilterColumn[cols.length];
		for(int i = count; i-- > 0;) {
			copy.cols[i] = (FilterColumn)list.get(i);
		}
		if(type != null) {
			copy.type = (int[])SheetUtil.deepCopy(type);
		}
		if(value != null) {
			copy.value = (int[])SheetUtil.deepCopy(value);
		}
		if(txts != null) {
			copy.txts = (String[])SheetUtil.deepCopy(txts);
		}
		copy.title = title;
		copy.count = count;
		return copy;
	}

	/**
	 * Keeps, in their current order, only the entries whose column is in cols1, compacting them to
	 * the front of new arrays sized cols1.size().
	 */
	void retain(Vector cols1) {
		int size = cols1.size();
		FilterColumn[] cols0 = new FilterColumn[size];
		String[] names0 = new String[size];
		int[] type0 = new int[size];
		int[] value0 = new int[size];
		String[] txts0 = new String[size];
		int i1 = 0;
		for(int i = 0; i < cols.length; i++) {
			if(cols1.indexOf(cols[i]) < 0) {
				continue;
			}
			cols0[i1] = cols[i];
			names0[i1] = names[i];
			type0[i1] = type[i];
			value0[i1] = value[i];
			txts0[i1] = txts[i];
			i1++;
		}
		cols = cols0; names = names0; type = type0; value = value0; count = i1; txts = txts0;
	}

	public int save(Sheet sheet, boolean copy) {
		// A copy always gets a new record, and a new record's slot 0 is set to its own handle once
		// addRecord has returned it.
		if(copy) {
			handle = 0;
		}

		if(handle == 0) {
			Object[] series = new Object[6];

			series[1] = names;
			series[2] = type;
			series[3] = value;
			series[4] = txts;
			series[5] = title;
			
			handle = sheet.addRecord(series);

			sheet.setRecordValue(handle, 0, handle, 1);
		}
		else {
			// 如果已存在, 则更新
			sheet.setRecordValue(handle, 1, names, 1);
			sheet.setRecordValue(handle, 2, type, 1);
			sheet.setRecordValue(handle, 3, value, 1);
			sheet.setRecordValue(handle, 4, txts, 1);
			sheet.setRecordValue(handle, 5, title, 1);
		}

		return handle;
	}

	// 释放系列对应的存储空间
	public void release(Sheet sheet) {
		if(handle == 0) {
			return;
		}
		
		// 将有指向内存块的字段引用置空
		sheet.setRecordValue(handle, 1, null, 1);
		sheet.setRecordValue(handle, 2, null, 1);
		sheet.setRecordValue(handle, 3, null, 1);
		sheet.setRecordValue(handle, 4, null, 1);
		sheet.setRecordValue(handle, 5, null, 1);

		sheet.removeRecord(handle);
		handle = 0;
	}
	
	// 释放内存并删除数据
	public void dispose(Sheet sheet) {
		if(handle == 0) {
			return;
		}
		
		names = null;
		for (int i = cols.length; i-- > 0;) {
			cols[i] = null;
		}
		cols = null; type = null; value = null; txts = null; title = null;

		// The arrays were nulled first, so this save takes its update branch and writes nulls into
		// the record before it is removed.
		save(sheet, false);
		sheet.removeRecord(handle);
		handle = 0;
	}
	
	public int size() {
		return count;
	}

	/**
	 * Resets the used slots but keeps the arrays, so capacity survives for later inserts.
	 */
	public void clear() {
		for(int i = 0; i < count; i++) {
			names[i] = null;
			type[i] = 0; value[i] = 0; txts[i] = null;
			cols[i] = null; cols[i] = null;
		}
		count = 0;
	}

	/**
	 * Grows only when the request reaches the array length, to twice the request: requesting 4
	 * with length 4 gives 8. The parameter shadows the field, and only the this.count used slots
	 * are copied.
	 */
	private void ensureCapacity(int count) {
		if(count < cols.length) {
			return;
		}
		FilterColumn[] cols0 = new FilterColumn[count << 1];
		String[] names0 = new String[count << 1];
		int[] type0 = new int[count << 1];
		int[] value0 = new int[count << 1];
		String[] txts0 = new String[count << 1];
		System.arraycopy(cols, 0, cols0, 0, this.count);
		System.arraycopy(names, 0, names0, 0, this.count);
		System.arraycopy(type, 0, type0, 0, this.count);
		System.arraycopy(value, 0, value0, 0, this.count);
		System.arraycopy(txts, 0, txts0, 0, this.count);
		cols = cols0; names = names0; type = type0; value = value0; txts = txts0;
	}

	/**
	 * Moves a block of length entries from from to to, clamping to the last slot when to is -1 or
	 * past count. A snapshot taken first supplies the moved block after shiftRange slides the
	 * entries in between: moving entry 0 of a, b, c to 2 gives b, c, a, and moving entry 2 to 0
	 * gives c, a, b.
	 */
	public void moveRange(int from, int length, int to) {
		if(to >= count || to == -1) {
			to = count - 1;
		}
		if(from == to || length <= 0) {
			return;
		}
		// names, cols, type, value, txts
		Object n_amesName = names.clone(), cols1 = cols.clone(), type1 = type.clone(),
			value1 = value.clone(), txts1 = txts.clone();

		if(from > to) {
			shiftRange(to, to + length, from - to);
		}
		else {
			shiftRange(from + length, from, to - from);
		}
		System.arraycopy(n_amesName, from, names, to, length);
		System.arraycopy(cols1, from, cols, to, length);
		System.arraycopy(type1, from, type, to, length);
		System.arraycopy(value1, from, value, to, length);
		System.arraycopy(txts1, from, txts, to, length);
	}

	public void swap(int from, int to) {
		// names, cols, type, value, txts
		String name = names[from];
		FilterColumn col = cols[from];
		int type1 = type[from], value1 = value[from];
		String txt = txts[from];
		names[from] = names[to]; cols[from] = cols[to]; type[from] = type[to];
		value[from] = value[to]; txts[from] = txts[to];
		names[to] = name; cols[to] = col; type[to] = type1; value[to] = value1;
		txts[to] = txt;
	}

	/**
	 * Copies range slots from srcPos to destPos in all five arrays; System.arraycopy handles
	 * overlap when source and destination are the same array.
	 */
	private void shiftRange(int srcPos, int destPos, int range) {
		// names, cols, type, value, txts
		System.arraycopy(names, srcPos, names, destPos, range);
		System.arraycopy(cols, srcPos, cols, destPos, range);
		System.arraycopy(type, srcPos, type, destPos, range);
		System.arraycopy(value, srcPos, value, destPos, range);
		System.arraycopy(txts, srcPos, txts, destPos, range);
	}

	public int getKind() {
		return 1;
	}
	
	public boolean isReadOnly() {
		return false;
	}

    // Display names of the group's items (pivot group rename), by item index.
    private final java.util.Map<Integer, String> keptItemNames = new java.util.HashMap<>();

    /**
     * A null name removes the entry, so getItemName then returns null for that index.
     */
    public void setItemName(int index, String name) {
        if (name == null) keptItemNames.remove(index); else keptItemNames.put(index, name);
    }

    public String getItemName(int index) {
        return keptItemNames.get(index);
    }
}

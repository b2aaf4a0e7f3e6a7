/*
 * Holds one field's filter and layout settings, together with its list of FilterItem entries, and
 * stores them as a sixteen-slot record in a Sheet. The loading constructor reads the record slot
 * by slot, and saveTo writes the same slots back: it updates in place when storeId is set and adds
 * a new record otherwise. Items are built from the ControlBlock's model the first time they are
 * needed and then sorted. Later, rebindItems, reindexFrom, removeIndices and addMissingItems remap
 * them when the source items change. When state bit 16 is set the column counts as hidden, and
 * many item methods return early.
 */
package app.sheet.model;

import app.editor.CellObject;
import app.editor.EditorContext;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.formula.ColumnNames;
import app.formula.eval.BorderPainter;
import app.sheet.util.StringUtil;
import app.system.AppSystem;

import java.util.Vector;

public class FilterColumn implements CellObject {

	AppSystem context;

	/**
	 * Address of this column's record in the Sheet; 0 means not yet stored, so saveTo adds a new
	 * record.
	 */
	int storeId;

	private int fieldIndex;
	private int textType;
	private String text;
	private FilterItem[] items;
	String customName;
	private int state;
	private int sortMode;
	private int extent;
	/**
	 * Bits 0 and 1 hold the sort direction (1 ascending, 2 descending) and the bits above hold the
	 * layout mode; the default 0x28 gives no direction and layout mode 10.
	 */
	private int viewFlags = 0x28;
	private int rowOffset;
	/**
	 * Bit flags: 1 set means not visible, 2 locked, 4 filtered, 8 required.
	 */
	private int options;
	private boolean defaultState = true;

	/**
	 * The single -1 entry is the default selection that resetSelection restores; setSelection
	 * clears defaultState.
	 */
	private int[] selection = new int[]{-1};
	private int selectedIndex = -1;
	private int anchor = -1;
	private ControlBlock document;
	private boolean modified;
	private static StringUtil comparator;
	public FilterColumn(AppSystem context, int field, ControlBlock doc) {
		this.context = context;
		fieldIndex = field;
		document = doc;
	}


	/**
	 * Rebuilds a column from the record at address. Slots 1 to 13 are read in the order saveTo
	 * writes them. Slots 14 and 15 are read only when the record is long enough and holds
	 * Integers, so shorter records keep the -1 defaults. The address is kept as storeId only when
	 * hasStorage is true.
	 */
	public FilterColumn(int address, Sheet cv, ControlBlock doc, 
		boolean hasStorage) {
		document = doc;
		if(hasStorage) {
			storeId = address;
		}
		Object[] values = cv.getRecord(address);
		this.fieldIndex = ((Integer) values[1]).intValue();
		this.textType = ((Integer) values[2]).intValue();
		this.text = (String) values[3];
		int[] itemAddresses = (int[]) values[4];
		if(itemAddresses != null) {
			this.items = new FilterItem[itemAddresses.length];
			int lastIndex = itemAddresses.length - 1;
			int k = itemAddresses.length;
			// Items are read from last to first, and each receives lastIndex so that a stored
			// empty item (-1) is renumbered to the final position; for example, three addresses
			// give the empty item index 2.
			while(--k >= 0) {
				// records with field 4 set are stored as groups
				if(cv.getRecordField(itemAddresses[k], 4) == null) {
					this.items[k] = new FilterItem(itemAddresses[k], cv, hasStorage, lastIndex);
				} else {
					this.items[k] = new CellGroup(itemAddresses[k], cv, hasStorage, lastIndex);
				}
			}
		}
		this.customName = (String) values[5];
		this.state = ((Integer) values[6]).intValue();
		this.sortMode = ((Integer) values[7]).intValue();
		this.extent = ((Integer) values[8]).intValue();
		this.viewFlags = ((Integer) values[9]).intValue();
		this.rowOffset = ((Integer) values[10]).intValue();
		// Slot 11 may be null, in which case options stays 0.
		if(values[11] != null) {
			this.options = ((Integer) values[11]).intValue();
		}
		this.defaultState = ((Boolean) values[12]).booleanValue();
		this.selection = (int[]) values[13];
		// A missing selection is replaced with an empty array and written back to slot 13, so
		// later loads find it.
		if(this.selection == null) {
			this.selection = new int[0];
			cv.setArrayField(address, 13, this.selection);
		}
		if(values.length > 14 && values[14] instanceof Integer) {
			this.selectedIndex = ((Integer) values[14]).intValue();
		}
		if(values.length > 15 && values[15] instanceof Integer) {
			this.anchor = ((Integer) values[15]).intValue();
			if(this.fieldIndex >= 10000) {
				this.fieldIndex = fieldIndex - 9744;
			}
		}
	}

	/**
	 * A hidden column gives null; otherwise the items are built and sorted through initItems on
	 * the first call.
	 */
	public FilterItem[] getItems() {
		if(isHidden()) {
			return null;
		}
		if(items == null) {
			items = initItems();
		}
		return items;
	}

	/**
	 * The comparison is strict, so a field index equal to the model's field count is not reported
	 * as out of range.
	 */
	public boolean isOutOfRange() {
		if(isHidden()) {
			return false;
		}
		if(fieldIndex > document.getModel().getFieldCount()) {
			return true;
		}
		return false;
	}

	/**
	 * Matches each existing item against the new mapped indexes, either by cell value or, for the
	 * empty item, by both being -1. A matched item takes the new index, and any source group it
	 * had is copied to targetGroups at that index. An unmatched item has its stored record
	 * released and is dropped. Every mapped position k that no item claimed then gets a fresh item
	 * numbered k. Example: items for A and B, with mapped values A and C, keep A, release B and
	 * add an item for C.
	 */
	void rebindItems(Sheet cv, int[] indexes, Object[] values, Object[][] sourceGroups, Object[][] targetGroups) {
		if(items == null) {
			return;
		}
		Vector matched = new Vector();
		FilterSet model = document.getModel();
		int[] mappedIndexes = model.mapItemIndexes(indexes);
		boolean[] used = new boolean[mappedIndexes.length];
		for(int i = 0; i < items.length; ++i) {
			int found = 0;
			int k = 0;
			while(k < mappedIndexes.length) {
				int itemIndex = items[i].getCount();
				if(itemIndex == -1 || mappedIndexes[k] == -1) {
					if(itemIndex != mappedIndexes[k]) {
						++k;
						continue;
					}
				} else if(!model.getCellValue(fieldIndex, itemIndex).equals(values[mappedIndexes[k]])) {
					++k;
					continue;
				}
				items[i].setIndex(mappedIndexes[k]);
				used[k] = true;
				matched.add(items[i]);
				found = 1;
				if(itemIndex != -1 && sourceGroups != null && sourceGroups[itemIndex] != null) {
					targetGroups[mappedIndexes[k]] = sourceGroups[itemIndex];
				}
				// Only the first matching mapped index is taken for each item.
				break;
			}
			if(found == 0) {
				items[i].releaseStored(cv);
			}
		}
		for(int i = 0; i < used.length; ++i) {
			if(used[i]) continue;
			matched.add(new FilterItem(i));
		}
		items = (FilterItem[]) matched.toArray(new FilterItem[matched.size()]);
	}

	/**
	 * A custom name wins; field indexes of 10000 and above get a fixed label instead of a model
	 * field name.
	 */
	public String getDisplayName(){
		if(customName != null) {
			return customName;
		} else if(fieldIndex >= 10000) {
			return "(\u7a7a\u767d)";
		} else {
			return document.getModel().getFieldName(fieldIndex);
		}
	}

	public int getFieldIndex() {
		return fieldIndex;
	}

	/** The pivot model (ControlBlock) the field belongs to. */
	public ControlBlock getPivotModel() {
		return document;
	}

	void setFieldIndex(int arg){
		fieldIndex = arg;
	}

	/**
	 * items is assigned before sortItems runs, so the getItems call inside sortItems finds it set
	 * and does not build again.
	 */
	private FilterItem[] initItems() {
		items = buildDefaultItems();
		sortItems();
		return items;
	}

	/**
	 * Creates one item per model item, numbered 0 to count-1, plus a trailing empty item (-1) when
	 * any of the field's item indexes is -1. Example: 3 items with a -1 among the indexes give
	 * indexes 0, 1, 2, -1. It also assigns the items field and does not sort.
	 */
	private FilterItem[] buildDefaultItems(){
		if(isHidden()) {
			return null;
		}
		int length = document.getModel().getItemCount(fieldIndex);
		int useEmpty = 0;
		int[] col = document.getModel().getItemIndexes(fieldIndex);
		int i = col.length;
		while(i-- > 0) {
			if(col[i] != -1) {
				continue;
			}
			useEmpty = 1;
			break;
		}
		items = new FilterItem[length + (useEmpty != 0 ? 1 : 0)];
		for(i = 0; i < length; ++i) {
			items[i] = new FilterItem(i);
		}
		if(useEmpty != 0) {
			items[length] = new FilterItem(-1);
		}
		return items;
	}

	public int getState() {
		return this.state;
	}

	/**
	 * Names come from the model of doc, not from the column's own document. A hidden column yields
	 * one empty string, and a null name is replaced with a fixed label.
	 */
	public String[] getItemTexts(ControlBlock doc) {
		if(isHidden()) {
			return new String[]{""};
		}
		if(items == null) {
			initItems();
		}
		int count = items.length;
		String[] texts = new String[count];
		for(int i = 0; i < count; ++i) {
			Object value = doc.getModel().getItemName(fieldIndex, items[i].getCount());
			texts[i] = value != null ? value.toString() : "\u7a7a\u767d";
		}
		return texts;
	}

	/**
	 * Bit 1 of options inverts visibility: clear means visible.
	 */
	public boolean isVisible() {
		if((options & 1) == 0) {
			return true;
		}
		return false;
	}

	public boolean isLocked() {
		if((options & 2) != 0) {
			return true;
		}
		return false;
	}

	public boolean isFiltered() {
		if((options & 4) != 0) {
			return true;
		}
		return false;
	}

	public boolean isRequired() {
		if((options & 8) != 0) {
			return true;
		}
		return false;
	}

	public int[] getSelection() {
		if(selection == null) {
			selection = new int[0];
		}
		return selection;
	}

	public boolean isPinned() {
		if((options & 4) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Each flag setter returns early when the flag already has the requested value, and clears its
	 * bit with a mask in which only that bit is zero.
	 */
	public void setLocked(boolean state) {
		if(state == isLocked()) {
			return;
		}
		if(state) {
			options |= 2;
		} else {
			options &= 0xFFFFFFFD;
		}
	}

	public void setRequired(boolean state) {
		if(state == isRequired()) {
			return;
		}
		if(state) {
			options |= 8;
		} else {
			options &= 0xFFFFFFF7;
		}
	}

	/**
	 * Any explicit selection marks the column as no longer in its default state.
	 */
	public void setSelection(int[] arrn) {
		selection = arrn;
		defaultState = false;
	}

	public void setVisible(boolean state) {
		if(state == isVisible()) {
			return;
		}
		if(state) {
			// clears the lowest bit
			options = options >>> 1 << 1;
		} else {
			options |= 1;
		}
	}

	public void setFiltered(boolean state) {
		if(state == isFiltered()) {
			return;
		}
		if(state) {
			options |= 4;
		} else {
			options &= 0xFFFFFFFB;
		}
	}

	/**
	 * The second argument is a position in items and shadows the field of the same name. modified
	 * is set only when the checked flag actually changes, and clearModified resets it.
	 */
	public void setItemChecked(boolean state, int fieldIndex) {
		if(isHidden()) {
			return;
		}
		if(items == null) {
			initItems();
		}
		if(items[fieldIndex].isChecked() == state) {
			return;
		}
		items[fieldIndex].setChecked(state);
		modified = true;
	}

	public boolean isItemChecked(int fieldIndex) {
		if(isHidden()) {
			return false;
		}
		if(items == null) {
			initItems();
		}
		return items[fieldIndex].isChecked();
	}

	public void clearModified() {
		modified = false;
	}

	public boolean isModified() {
		return modified;
	}

	public void resetSelection() {
		selection = new int[]{-1};
		defaultState = true;
	}

	/**
	 * A hidden column always counts as unavailable; otherwise the model decides.
	 */
	public boolean isUnavailable() {
		if(isHidden()) {
			return true;
		}
		return document.getModel().isFieldUnavailable(fieldIndex);
	}

	public void setCustomName(String arg){
		customName = arg;
	}

	public void setSortMode(int arg){
		sortMode = arg;
	}

	public int getSortMode(){
		return sortMode;
	}

	public void setExtent(int arg){
		extent = arg;
	}

	public int getExtent(){
		return extent;
	}

	/**
	 * Both direction bits are cleared before one is set, so exactly one is set afterwards and the
	 * layout bits are kept.
	 */
	public void setSortDirection(boolean ascending) {
		viewFlags &= 0xFFFFFFFC;
		if(ascending) {
			viewFlags |= 1;
		} else {
			viewFlags |= 2;
		}
	}

	// the layout mode is kept above the two sort direction bits
	public void setLayoutMode(int n2) {
		viewFlags &= 3;
		// Example: layout mode 3 with the ascending bit set gives 1 | 12 = 13.
		viewFlags |= n2 << 2;
	}

	public boolean hasSortDirection() {
		if((viewFlags & 3) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * true sets the ascending bit; false clears both direction bits.
	 */
	public void setSortFlag(boolean state) {
		if(state) {
			viewFlags |= 1;
			return;
		}
		viewFlags &= 0xFFFFFFFC;
	}

	/**
	 * Reports ascending unless bit 2 is set, so a column with no direction also reads as
	 * ascending.
	 */
	public boolean isAscending() {
		if((viewFlags & 2) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * The unsigned shift drops the two direction bits.
	 */
	public int getLayoutMode() {
		return viewFlags >>> 2;
	}

	public void setRowOffset(int arg){
		rowOffset = arg;
	}

	public int getRowOffset(){
		return rowOffset;
	}

	@Override
	public String toString(){
		return getDisplayName();
	}

	public boolean isDefaultState() {
		return defaultState;
	}

	/**
	 * textType is read back by getDataType, and text by getText and getFormatType.
	 */
	public void setTextAndType(int type, String text){
		textType = type;
		this.text = text;
	}

	/** Whether every item of the field is a number (the field can be grouped by ranges). */
	public boolean C() {
		// A missing document or model, or a field with no items, gives false; null values do not
		// count against the result.
		FilterSet set = document == null ? null : document.getModel();
		int count = set == null ? 0 : set.getItemCount(fieldIndex);
		if (count == 0) {
			return false;
		}
		for (int i = 0; i < count; i++) {
			Object value = set.getCellValue(fieldIndex, i);
			if (value != null && !(value instanceof Double)) {
				return false;
			}
		}
		return true;
	}

	public int getDataType(){
		return textType;
	}

	public String getText(){
		return text;
	}

	/** The type of the field's number format code (CellTypeResolver: 0 general, 4 date, ...; -1 for none). */
	public int getFormatType(){
		return b.g.format.CellTypeResolver.getFormatType(text);
	}

	/**
	 * Writes the same slots the loading constructor reads. When hasStorage is true, storeId is
	 * forced to 0, so a new record is added; otherwise an existing record is updated field by
	 * field. Items are saved through packItems, and their addresses go into slot 4.
	 */
	public int saveTo(Sheet cv, boolean hasStorage) {
		if(hasStorage) {
			storeId = 0;
		}
		if(storeId != 0) {
			cv.setIntField(storeId, 1, fieldIndex);
			cv.setIntField(storeId, 2, textType);
			cv.setObjectField(storeId, 3, text, 1);
			cv.setObjectField(storeId, 4, packItems(cv, hasStorage), 1);
			cv.setObjectField(storeId, 5, customName, 1);
			cv.setIntField(storeId, 6, state);
			cv.setIntField(storeId, 7, sortMode);
			cv.setIntField(storeId, 8, extent);
			cv.setIntField(storeId, 9, viewFlags);
			cv.setIntField(storeId, 10, rowOffset);
			cv.setIntField(storeId, 11, options);
			cv.setBooleanField(storeId, 12, defaultState);
			cv.setObjectField(storeId, 13, selection, 1);
			cv.setIntField(storeId, 14, selectedIndex);
			cv.setIntField(storeId, 15, anchor);
		} else {
			// Slot 0 first holds the current storeId (0 here) and is overwritten with the new
			// address right after addRecord.
			Object[] record = new Object[]{this.storeId, fieldIndex, textType, text, packItems(cv, hasStorage), customName, state, sortMode, extent, viewFlags, rowOffset, options, defaultState, selection, selectedIndex, anchor};
			storeId = cv.addRecord(record);
			cv.setIntField(storeId, 0, storeId);
		}
		return storeId;
	}

	/**
	 * Saves each item and returns their record addresses in item order; when items is null, slot 4
	 * gets null.
	 */
	private int[] packItems(Sheet cv, boolean hasStorage) {
		if(items == null) {
			return null;
		}
		int[] addresses = new int[items.length];
		int k = addresses.length;
		while(k-- > 0) {
			addresses[k] = items[k].saveTo(cv, hasStorage);
		}
		return addresses;
	}

	// the empty item (-1) always sorts last
	private int compareItems(FilterItem itemA, FilterItem itemB) {
		int indexA = itemA.getCount();
		int indexB = itemB.getCount();
		if(indexA == -1 || indexB == -1) {
			if(indexA == indexB) {
				return 0;
			}
			return indexA == -1 ? 1 : -1;
		}
		// Non-empty items are compared by their display values through StringUtil.compareValues.
		return StringUtil.compareValues(document.getCellDisplayValue(fieldIndex, indexA, false), document.getCellDisplayValue(fieldIndex, indexB, false), false);
	}

	/**
	 * sortMode 2 sorts descending; any other value sorts ascending.
	 */
	public void sortItems() {
		if(comparator == null) {
			comparator = new StringUtil();
		}
		getItems();
		quickSort(items, 0, items.length - 1, sortMode != 2);
	}

	/**
	 * Sorts in place around a moving pivot. The left scan swaps the first out-of-order element
	 * with the pivot, which moves the pivot left. The right scan then walks down toward the pivot
	 * and swaps the first out-of-order element, which moves the pivot right. This repeats until
	 * the scans meet, and then both sides are sorted recursively. Equal elements (result 0) never
	 * cause a swap.
	 */
	private void quickSort(FilterItem[] array, int leftIndex, int rightIndex, boolean isAscending) {
		if(array == null) {
			return;
		}
		if(leftIndex >= rightIndex) {
			return;
		}
		int leftSearchIndex = leftIndex;
		int rightSearchIndex = rightIndex;
		int pivotIndex = (rightSearchIndex + leftSearchIndex) / 2;
		outer : while(leftSearchIndex < rightSearchIndex) {
			for(; leftSearchIndex < pivotIndex; ++leftSearchIndex) {
				int result = compareItems(array[leftSearchIndex], array[pivotIndex]);
				// result > 0 == isAscending calls for a swap on a positive result when ascending
				// and on a negative result when descending.
				if(result != 0 && result > 0 == isAscending) {
					this.swapItems(array, leftSearchIndex, pivotIndex);
					pivotIndex = leftSearchIndex;
					break;
				}
			}
			while(true) {
				if(pivotIndex >= rightSearchIndex) {
					continue outer;
				}
				int result = compareItems(array[pivotIndex], array[rightSearchIndex]);
				if(result != 0 && result > 0 == isAscending) {
					break;
				}
				--rightSearchIndex;
			}
			this.swapItems(array, rightSearchIndex, pivotIndex);
			pivotIndex = rightSearchIndex;
		}
		this.quickSort(array, leftIndex, pivotIndex - 1, isAscending);
		this.quickSort(array, pivotIndex + 1, rightIndex, isAscending);
	}

	private void swapItems(FilterItem[] array, int first, int second) {
		FilterItem filterItem = array[first];
		array[first] = array[second];
		array[second] = filterItem;
	}

	/**
	 * Makes a deep copy for another ControlBlock: items are copied one by one and selection is
	 * cloned. storeId is not copied, so the copy has no record until it is saved. The context
	 * reference is shared.
	 */
	public FilterColumn copy(ControlBlock doc) {
		FilterColumn columnFilter = new FilterColumn(context, fieldIndex, doc);
		columnFilter.textType = textType;
		columnFilter.text = text;
		if(items != null) {
			columnFilter.items = new FilterItem[items.length];
			int k = items.length;
			while(k-- > 0) {
				columnFilter.items[k] = items[k].copy();
			}
		}
		columnFilter.customName = customName;
		columnFilter.state = state;
		columnFilter.sortMode = sortMode;
		columnFilter.extent = extent;
		columnFilter.viewFlags = viewFlags;
		columnFilter.rowOffset = rowOffset;
		columnFilter.options = options;
		if(selection != null) {
			columnFilter.selection = selection.clone();
		} else {
			columnFilter.selection = new int[0];
		}
		columnFilter.defaultState = defaultState;
		columnFilter.selectedIndex = selectedIndex;
		columnFilter.anchor = anchor;
		columnFilter.compactForm = compactForm;
		columnFilter.showTotals = showTotals;
		columnFilter.showLabels = showLabels;
		return columnFilter;
	}

	/**
	 * Releases the item records before the column's own record, and returns storeId to 0 so a
	 * later saveTo adds a new record. Does nothing if the column was never stored.
	 */
	void releaseStored(Sheet cv) {
		if(storeId == 0) {
			return;
		}
		if(items != null) {
			for(int i = 0; i < items.length; ++i) {
				items[i].releaseStored(cv);
			}
		}
		cv.removeRecord(storeId);
		storeId = 0;
	}

	/**
	 * When the stored position points at a checked item, the selection moves to the first
	 * unchecked item through setSelectedIndex(0).
	 */
	public int getSelectedIndex() {
		if(selectedIndex == -1) {
			return selectedIndex;
		}
		if(items[selectedIndex].isChecked()) {
			setSelectedIndex(0);
		}
		return selectedIndex;
	}

	/**
	 * An index of -1 clears exclusion on every item. Otherwise the index-th unchecked item stays
	 * included and selectedIndex becomes its position in items, while every other unchecked item
	 * is excluded; checked items are left alone. Example: checked flags T, F, F with index 1
	 * exclude items[1], include items[2] and set selectedIndex to 2. If index exceeds the
	 * unchecked count, all unchecked items are excluded and selectedIndex keeps the argument.
	 */
	public void setSelectedIndex(int index) {
		if(isHidden()) {
			return;
		}
		if(items == null) {
			initItems();
		}
		selectedIndex = index;
		if(index == -1) {
			for(int i = items.length; i-- > 0;) {
				items[i].setExcluded(false);
			}
			return;
		}
		// index counts only unchecked items
		for(int i = 0; i < items.length; ++i) {
			if(items[i].isChecked()) continue;
			if(index == 0) {
				items[i].setExcluded(false);
				selectedIndex = i;
			} else {
				items[i].setExcluded(true);
			}
			--index;
		}
	}

	/**
	 * Rebuilds items from the items of col. Items whose index is listed in removedIndexes are
	 * dropped, and the others are lowered by the number of listed indexes below them; only entries
	 * from position 1 on are read. Fresh items are created, so checked and excluded flags are not
	 * carried over. Example: removed entries 2 and 5 drop index 2, turn 3 into 2 and turn 6 into
	 * 4.
	 */
	public void reindexFrom(FilterColumn col, int[] removedIndexes) {
		// Missing inputs fall back to the default items, unsorted.
		if(col == null || removedIndexes == null || col.items == null) {
			buildDefaultItems();
			return;
		}
		FilterItem[] sourceItems = col.items;
		Vector result = new Vector();
		int count = sourceItems.length;
		int removedCount = removedIndexes.length;
		for(int i = 0; i < count; ++i) {
			int itemIndex = sourceItems[i].getCount();
			int shift = 0;
			boolean hasItem = false;
			for(int j = removedCount; j-- > 1;) {
				if(removedIndexes[j] == itemIndex) {
					hasItem = true;
					break;
				}
				if(itemIndex <= removedIndexes[j]) continue;
				++shift;
			}
			if(hasItem) continue;
			// The empty item keeps -1.
			if(itemIndex < 0) {
				result.add(new FilterItem(-1));
				continue;
			}
			result.add(new FilterItem(itemIndex - shift));
		}
		items = (FilterItem[]) result.toArray(new FilterItem[result.size()]);
	}

	/**
	 * Works on items in place. For each listed index, from the last entry down to position 1, a
	 * matching item is removed and any item above it is lowered by one. With ascending entries 2
	 * and 5, item 6 becomes 5 and then 4, item 5 is removed, and item 3 becomes 2. Unlike in
	 * reindexFrom, surviving items keep their flags.
	 */
	public void removeIndices(int[] removedIndexes) {
		if(removedIndexes == null || items == null) {
			buildDefaultItems();
			return;
		}
		for(int i = removedIndexes.length; i-- > 1;) {
			for(int j = items.length; j-- > 0;) {
				if(items[j] == null) continue;
				int itemIndex = items[j].getCount();
				if(itemIndex == removedIndexes[i]) {
					items[j] = null;
					continue;
				}
				if(itemIndex <= removedIndexes[i]) continue;
				items[j].setIndex(itemIndex - 1);
			}
		}
		// Compacts the array, dropping the nulled slots and keeping the order.
		Vector remaining = new Vector();
		for(int i = 0; i < items.length; ++i) {
			if(items[i] == null) continue;
			remaining.add(items[i]);
		}
		items = (FilterItem[]) remaining.toArray(new FilterItem[remaining.size()]);
	}

	/**
	 * Unlike buildDefaultItems, this adds no empty item, ignores the hidden state and does not
	 * sort.
	 */
	public void resetItems() {
		int count = document.getModel().getItemCount(fieldIndex);
		items = new FilterItem[count];
		for(int i = 0; i < count; ++i) {
			items[i] = new FilterItem(i);
		}
	}

	/**
	 * Appends an item, after the existing ones, for each index not held by any existing item. The
	 * array is replaced only when something was added, and nothing happens before items exist.
	 */
	void addMissingItems(int[] indexes, Object[] model) {
		if(items == null) {
			return;
		}
		Vector merged = new Vector();
		int itemsCount = items.length;
		for(int i = 0; i < itemsCount; ++i) {
			merged.add(items[i]);
		}

		int indexesCount = indexes.length;
		for(int i = 0; i < indexesCount; ++i) {
			boolean itemFound = false;
			int j = itemsCount;
			while(j-- > 0) {
				if(indexes[i] != items[j].getCount()) {
					continue;
				}
				itemFound = true;
				break;
			}
			if(itemFound) {
				continue;
			}
			merged.add(new FilterItem(indexes[i]));
		}
		if(itemsCount != merged.size()) {
			items = new FilterItem[merged.size()];
			items = (FilterItem[]) merged.toArray(items);
		}
	}

	/**
	 * Requires items to exist. The group is appended last and the whole column is saved with
	 * hasStorage false, so an existing record is updated in place and each item is saved through
	 * packItems.
	 */
	public void appendItem(Sheet cv, CellGroup group) {
		FilterItem[] old = items;
		int length = items.length;
		items = new FilterItem[length + 1];
		System.arraycopy(old, 0, items, 0, length);
		items[length] = group;
		saveTo(cv, false);
	}

	/**
	 * The items whose display text matches, ignoring case, are removed, and the new array keeps
	 * only the others. Items above the last removed index then shift down by one.
	 */
	public void removeItemsNamed(Sheet cv, String string, int fieldIndex) {
		FilterItem[] old = items;
		int length = items.length;
		items = new FilterItem[length];
		int nIndex = 0;
		int removeCount = -1;
		int i = -1;
		while(++i < length) {
			// Display values are fetched here with the flag true, unlike in compareItems, and the
			// fieldIndex argument shadows the field.
			if(string.equalsIgnoreCase(document.getCellDisplayValue(fieldIndex, old[i].getCount(), true).toString())) {
				cv.releaseRecord(old[i].storeId);
				removeCount = old[i].getCount();
			} else {
				items[nIndex++] = old[i];
			}
		}
		items = java.util.Arrays.copyOf(items, nIndex);
		if(removeCount == -1) {
			return;
		}
		// Example: items 0 to 6 with a match at 3 leave 0, 1 and 2, and turn 4, 5 and 6 into 3, 4
		// and 5.
		int k = items.length;
		while(--k >= 0) {
			if(items[k].getCount() <= removeCount) continue;
			items[k].setIndex(items[k].getCount() - 1);
		}
	}

	public int getStoreId() {
		return storeId;
	}

	public int getAnchor() {
		return anchor;
	}

	public void setAnchor(int a) {
		anchor = a;
	}

	/**
	 * cid is ignored, and ec must be a BorderPainter or the cast throws ClassCastException.
	 */
	public String describeItem(FormulaValue val, EditorContext ec, int cid) {
		return ColumnNames.format(val, (BorderPainter) ec);
	}

	/**
	 * Bit 16 of state marks a hidden column.
	 */
	public boolean isHidden() {
		if((state & 16) == 16) {
			return true;
		}
		return false;
	}

	/**
	 * True when any item is a CellGroup; the loading constructor creates one for each record with
	 * slot 4 set.
	 */
	public boolean hasCustomItems() {
		if(items == null || isHidden()) {
			return false;
		}
		for(int i = items.length; i-- > 0;) {
			if(!(items[i] instanceof CellGroup)) continue;
			return true;
		}
		return false;
	}

	public void setState(int s){
		state = s;
	}

	/**
	 * Searches from the end by each item's index value, not by array position, and gives null when
	 * no item has that index or the column is hidden.
	 */
	public FilterItem findItemByIndex(int i) {
		if(isHidden()) {
			return null;
		}
		if(items == null) {
			getItems();
		}
		for(int k = items.length;
			k-- > 0;) {
			if(items[k].getCount() != i) continue;
			return items[k];
		}
		return null;
	}

	public int getDepth(){
		return 0;
	}

	// Layout options of the field in a pivot table (BorderPainter's report layouts): shown in
	// compact form, with its subtotals, with its item labels repeated. Kept and given back as set.
	private boolean compactForm;
	private boolean showTotals = true;
	private boolean showLabels;

	public boolean isCompact() {
		return compactForm;
	}

	public void setCompact(boolean compact) {
		this.compactForm = compact;
	}

	public boolean isShowTotals() {
		return showTotals;
	}

	public void setShowTotals(boolean show) {
		this.showTotals = show;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowLabels(boolean show) {
		this.showLabels = show;
	}
}

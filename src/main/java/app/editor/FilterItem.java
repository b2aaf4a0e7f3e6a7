package app.editor;

import app.solid.image.RangeArea;

/**
 * A defined name of a book or sheet (app.link.area.EmbeddedObject implements it): the index of
 * its name, the formula or data it refers to and the areas it gives for a sheet. Not the item of
 * a filter column (app.sheet.model.FilterItem).
 */
public interface FilterItem {

	/** The index of the name in the book's name table, -1 when it has none. */
	int getIndex();

	boolean hasIndex();

	String getFormula();

	Object getValue();

	byte[] getData();

	/** Whether the name gives areas for the element (it is computed there). */
	boolean isComputedFor(LayoutElement element);

	RangeArea[] getRanges(LayoutElement element);

	boolean sameData(FilterItem other);

	void setFormula(String text);

	/** The formula the name refers to (null when it has none yet). */
	FormulaValue getContext();

	/** The text of what the name refers to, written for the active cell of the book. */
	String formatValue(IWorkbook book);

	void setRefersTo(IWorkbook book, String text);

	/** Whether the text names this name. */
	boolean isNamed(String name);

	/** Drops the areas computed before, so that they are computed again. */
	void invalidate();

	/** Whether the name refers to just this block of cells of the sheet. */
	boolean matchesRange(emo.ss1.Sheet sheet, int startRow, int startColumn, int endRow, int endColumn);

	// A name is built as new EmbeddedObject(name, sheetIndex, refersTo): its "formula" text is the
	// name itself and its index the sheet it is local to (-1 for the whole book).

	default String getName() {
		return getFormula();
	}

	default void setName(String name) {
		setFormula(name);
	}

	default String getDisplayName() {
		return getFormula();
	}

	/** Whether the name is hidden from the name lists; the names of this book keep no hidden state, so none is. */
	default boolean isHidden() {
		return false;
	}

	/** Whether the name belongs to one sheet (not to the whole book). */
	default boolean isLocal() {
		return hasIndex();
	}

	default int getSheetId() {
		return getIndex();
	}

	default int getSheetIndex() {
		return getIndex();
	}

	// ---- an item of the ranges users may edit on a protected sheet (RangeEditDialog): its title,
	// the sheet it belongs to and its id. An interface keeps no fields: they are kept per item.

	java.util.Map<FilterItem, Object[]> EDIT_RANGE_INFO =
			java.util.Collections.synchronizedMap(new java.util.WeakHashMap<FilterItem, Object[]>());

	private Object[] editRangeInfo() {
		return EDIT_RANGE_INFO.computeIfAbsent(this, k -> new Object[3]);
	}

	/** The title of the edit range ("区域1"...). */
	default String getTitle() {
		return (String) editRangeInfo()[1];
	}

	/** Sets the sheet (by name) the range belongs to and its title. */
	default void setTitle(String sheetName, String title) {
		Object[] info = editRangeInfo();
		info[0] = sheetName;
		info[1] = title;
	}

	/** The id of the edit range among the sheet's ranges (null when it has none yet). */
	default Integer getId() {
		return (Integer) editRangeInfo()[2];
	}

	default void setId(Integer id) {
		editRangeInfo()[2] = id;
	}

	/** Sets what the range refers to from the formula text ("=A1:B2"), read in the book (setRefersTo). */
	default void setFormula(IWorkbook book, String formula) {
		setRefersTo(book, formula);
	}
}

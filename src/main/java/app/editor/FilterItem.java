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
	boolean isComputedFor(Element2 element);

	RangeArea[] getRanges(Element2 element);

	boolean sameData(FilterItem other);
}

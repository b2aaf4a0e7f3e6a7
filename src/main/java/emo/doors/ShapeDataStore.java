package emo.doors;

/**
 * A drawn object that keeps a short-attribute array of its own (attribute/value entries as
 * CellOps.setAttr writes them): the shape's extra settings, such as the morph flags the sheet
 * shape reader adds (app.shape.export.SheetShapeConverter).
 */
public interface ShapeDataStore {

	/** The object's attribute array, or null when it has none. */
	short[] getShortData();

	void setShortData(short[] data);
}

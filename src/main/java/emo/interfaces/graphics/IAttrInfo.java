package emo.interfaces.graphics;

import emo.doors.AttrStore;

import java.awt.Color;

/**
 * The fill or line attributes of a drawn object (ISolidObject.getFillInfo / getLineInfo).
 */
public interface IAttrInfo {

	/**
	 * Sets the colour in the attribute set lib of row in the store and gives the index of the
	 * resulting attribute set.
	 */
	int applyColor(AttrStore store, int row, int lib, Color color);

	/**
	 * A line set made from set lib of the row (lib undefined: a fresh one) that draws a line of
	 * the colour; gives its index.
	 */
	default int createLineAttr(AttrStore store, int row, int lib, Color color) {
		return withVisible(store, row, applyColor(store, row, lib, color), true);
	}

	/** Shows or hides the fill or line of set lib; gives the index of the resulting set. */
	int withVisible(AttrStore store, int row, int lib, boolean visible);

	/** Sets the transparency (percent) of set lib; gives the index of the resulting set. */
	int withTransparency(AttrStore store, int row, int lib, int transparency);

	/**
	 * The colour set lib shows, scheme colours taken from palette (may be null); objectLib is the
	 * object's own set, part 1 the fill, 2 the line.
	 */
	Color getColor(AttrStore store, int row, int lib, app.solid.image.Palette palette, int objectLib, int part);

	/** Forgets what was taken from the master (placeholder) the object follows, so it is read again. */
	void reset();

	/**
	 * The line attribute set lib of the row, merged into one set of the store (shared: the set
	 * may stay shared with other objects); gives the index of the resulting set.
	 */
	int mergeLineAttributes(AttrStore store, int row, int lib, boolean shared);

	/** A copy of the fill attribute set lib of the row in the store (shared as above); gives its index. */
	int cloneFillAttr(AttrStore store, int row, int lib, boolean shared);
}

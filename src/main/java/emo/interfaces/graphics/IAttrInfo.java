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
}

package app.shape.impl;

import app.sheet.util.AttrReader;
import app.solid.image.Palette;
import emo.doors.AttrStore;
import emo.interfaces.graphics.IAttrInfo;

import java.awt.Color;

/**
 * The fill and line attribute sets of a drawn object (ShapeObject.getFillInfo/getLineInfo), read
 * and written through AttrReader. A drawn object of this tree takes nothing from a master, so
 * there is nothing to forget on reset.
 */
final class ShapeAttrInfo implements IAttrInfo {

	static final ShapeAttrInfo INSTANCE = new ShapeAttrInfo();

	private ShapeAttrInfo() {
	}

	public int applyColor(AttrStore store, int row, int lib, Color color) {
		return AttrReader.setSolidColor(store, row, lib, color);
	}

	public int withVisible(AttrStore store, int row, int lib, boolean visible) {
		return AttrReader.setVisible(store, row, lib, visible);
	}

	public int withTransparency(AttrStore store, int row, int lib, int transparency) {
		return AttrReader.applyTransparency(store, row, lib, transparency);
	}

	/** The colour of set lib; where it has none, that of the object's own set objectLib. */
	public Color getColor(AttrStore store, int row, int lib, Palette palette, int objectLib, int part) {
		Color color = AttrReader.getDialogColor(store, row, lib, palette, 0, part);
		return color != null || objectLib == lib ? color : AttrReader.getDialogColor(store, row, objectLib, palette, 0, part);
	}

	public void reset() {
	}

	public int mergeLineAttributes(AttrStore store, int row, int lib, boolean shared) {
		return AttrReader.copyAttrLib(store, row, lib, shared);
	}

	public int cloneFillAttr(AttrStore store, int row, int lib, boolean shared) {
		return AttrReader.copyAttrLib(store, row, lib, shared);
	}
}

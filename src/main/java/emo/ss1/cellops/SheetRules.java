package emo.ss1.cellops;

import app.comment.CellExtension;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * Rules checked before rows or columns of sheets are hidden: the drawn objects over them must
 * allow it (their layer refuses while editing them is locked).
 */
public final class SheetRules {

	private SheetRules() {
	}

	/**
	 * Whether the rows (rows true) or columns of the ranges can be hidden on every sheet, with the
	 * objects over them.
	 */
	public static boolean canPasteObjects(Sheet[] sheets, Vector ranges, boolean rows) {
		if (sheets == null) {
			return true;
		}
		for (int i = 0; i < sheets.length; i++) {
			Object layer = sheets[i] != null ? sheets[i].getExtension() : null;
			if (layer instanceof CellExtension && !((CellExtension) layer).canHideRows()) {
				return false;
			}
		}
		return true;
	}
}

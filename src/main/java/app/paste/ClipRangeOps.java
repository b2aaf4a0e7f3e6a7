package app.paste;

import emo.ss1.Sheet;
import emo.system.link.ClipItem;

/**
 * Fills a clip item made from the system clipboard's data binder (ClipPaster.fillClipItem):
 * the blocks of cells and the drawn objects in them are taken into the item.
 * Stand-in: the cells and objects already live in the item's data binder document, from which
 * the paste reads them; adding cells keeps a snapshot of the assistant's cells, adding objects
 * records nothing more.
 */
public class ClipRangeOps {

	private ClipRangeOps() {
	}

	/** Takes the cells of rows r1..r2, columns c1..c2 of the sheet into the clip's assistant. */
	public static void addCellsToClip(Sheet sheet, CellRange assistant, int r1, int c1, int r2, int c2) {
		if (assistant != null) {
			assistant.cacheContent(sheet == null ? null : sheet.getDocument());
		}
	}

	/**
	 * Takes the drawn objects in rows r1..r2, columns c1..c2 of the sheet into the clip (whole:
	 * only those lying wholly in the block); they stay in the item's data binder.
	 */
	public static void addObjectsToClip(Sheet sheet, ClipItem item, int r1, int c1, int r2, int c2, boolean whole) {
	}
}

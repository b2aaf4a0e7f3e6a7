package app.paste;

import app.editor.ClipAssistant;
import app.solid.image.SolidPictureContent;
import app.system.AppSystem;
import emo.system.link.ClipItem;

/**
 * Clipboard steps of a drag-move or insert-cut (PasteHelper): the temporary clip of the source
 * block, the assistant of the target block, the "pasting" state and the clean-up afterwards.
 * Builds on ClipPasteHelper.
 */
public class ClipHelper {

	/** True while PasteHelper moves cells through a temporary clip. */
	private static boolean pasting;
	/** True while a drag between two views of a workbook is running. */
	public static boolean dragging;

	private ClipHelper() {
	}

	public static void setPasting(boolean on) {
		pasting = on;
	}

	public static boolean isPasting() {
		return pasting;
	}

	/** Temporary clip of a block of rows x columns at (row, column) of a sheet of the named book. */
	public static ClipItem createClipItem(AppSystem system, String book, int sheetIndex, int row, int column, int rows, int columns) {
		return ClipPasteHelper.createRangeClip(system, book, sheetIndex, row, column, rows, columns);
	}

	/** Assistant (CellRange) of a block of rows x columns at (row, column) of the named book. */
	public static ClipAssistant createAssistant(AppSystem system, String book, int sheetIndex, int row, int column, int rows, int columns) {
		return ClipPasteHelper.createAssistant(system, book, sheetIndex, row, column, rows, columns);
	}

	/** Deletes the temporary clip of the move and resets the clip actions and views. */
	public static void finish(AppSystem system) {
		ClipPasteHelper.clearCutClip(system);
	}

	/** Frees what a moved-away picture or media value holds. */
	public static void release(Object value) {
		if (value instanceof SolidPictureContent) {
			((SolidPictureContent) value).releaseResources();
		}
	}
}

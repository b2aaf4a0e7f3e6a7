package app.style.book.link;

import app.system.AppSystem;
import app.text.style.group.GroupManager;

/**
 * Macro recorder hooks of the sheet tab commands of a book (emo.ss1.Workbook): a sheet renamed,
 * the selected sheets moved.
 */
public final class StyleNames {

	private StyleNames() {
	}

	/** The sheet was renamed from oldName to newName. */
	public static void renameSheet(AppSystem system, String oldName, String newName) {
		GroupManager.recordStep("renameSheet", oldName, newName);
	}

	/** The selected sheets of the book (its title) were moved before the named sheet (null: to the end). */
	public static void updateTabName(Object book, String bookTitle, String beforeSheet) {
		GroupManager.recordStep("moveSheets", bookTitle, beforeSheet);
	}

	/** The selected sheets were moved to another position or book. */
	public static void refreshStyles(AppSystem system) {
		GroupManager.recordStep("moveSheets");
	}
}

package emo.file.print;

import app.editor.IWorkbook;
import emo.ss1.Sheet;

import java.awt.Frame;

/**
 * Page setup of the sheets of a book by a print style (StyleManageDialog, ApplyStyleDialog):
 * shows the style's page settings for editing and applies them to a sheet's page setup.
 */
public class SheetPrintSetup {

	private final IWorkbook book;

	public SheetPrintSetup(IWorkbook book, Object arg) {
		this.book = book;
	}

	public IWorkbook getBook() {
		return book;
	}

	/** Lets the user edit the page settings of the style; true when they were changed. */
	public boolean showDialog(Frame owner, PrintSettings settings) {
		return SlidePrintSetup.editPageSettings(owner, settings);
	}

	/** Applies the page settings to the sheet's page setup (direction and scale). */
	public void apply(Sheet sheet, PrintSettings settings) {
		if (sheet == null || settings == null) {
			return;
		}
		PageSetup setup = sheet.getPageSetup();
		if (setup == null) {
			return;
		}
		setup.setPageDirection(settings.landscape ? 1 : 0);
		if (settings.scale > 0) {
			setup.scale = settings.scale;
		}
	}
}

package app.sheet.view.events.load;

import emo.ss1.Sheet;
import emo.ss1.ViewUpdater;

/**
 * Tells the views of a book that it finished loading from its document, so they show it.
 */
public final class SheetLoadNotifier {

	private SheetLoadNotifier() {
	}

	public static void notifyLoaded(Sheet book) {
		ViewUpdater.layout(book, true);
	}
}

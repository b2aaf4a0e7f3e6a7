package app.cells.number;

import app.table.selection.NumberingStore;
import app.text.field.format.EscapedText;

/**
 * Registers a list text (a numbering level's text) with the numbering store of its document:
 * the text's kind goes into the store as its numbering id.
 */
public final class NumberingTextRegistrar {

	private NumberingTextRegistrar() {
	}

	public static void register(NumberingStore store, EscapedText text) {
		if (store != null && text != null) {
			store.putValue(NumberingStore.NUMBERING_ID, text.getType());
		}
	}
}

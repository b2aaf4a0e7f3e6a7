package app.resource.text.edit;

/**
 * Names of text edits shown in the undo and redo lists.
 */
public final class UndoLabels {

	private UndoLabels() {
	}

	/** 0 typing, 1 paste, 2 cut, 3 format, 4 insert, 5 replace, 6 delete. */
	public static final String[] names = { "\u952e\u5165", "\u7c98\u8d34", "\u526a\u5207", "\u683c\u5f0f",
			"\u63d2\u5165", "\u66ff\u6362", "\u5220\u9664" };
}

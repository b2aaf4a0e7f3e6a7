package b.editor.edit.paragraph;

import app.editor.toolstate.TextDocumentView;

/**
 * Paragraph commands of a text view (5 first-line indent, 6 hanging indent; value 1 sets, 0 takes
 * off; step count; name of the step). The setting is kept with the view's format actions.
 */
public final class ParagraphTool {

	private ParagraphTool() {
	}

	public static void apply(TextDocumentView view, int kind, int value, int steps, String name) {
		if (view != null) {
			view.getFormatActions().setProperty(view, new int[] { kind, value, steps });
		}
	}
}

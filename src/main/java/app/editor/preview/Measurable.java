package app.editor.preview;

import app.data.format.FormatSpec;
import app.editor.toolstate.TextDocumentView;

/**
 * The style settings of a text view as the style dialogs see them: the style at the caret
 * (getCurrentStyle) and the style a modify dialog edits (setEditTarget; null for a new style).
 * Made by app.settings.SettingsUtil.loadSpec.
 */
public class Measurable {

	private final TextDocumentView view;
	private final FormatSpec currentStyle;
	private FormatSpec editTarget;

	public Measurable(TextDocumentView view, FormatSpec currentStyle) {
		this.view = view;
		this.currentStyle = currentStyle != null ? currentStyle : new FormatSpec();
	}

	public TextDocumentView getView() {
		return view;
	}

	/** The style at the caret of the view. */
	public FormatSpec getCurrentStyle() {
		return currentStyle;
	}

	/** The style the next modify dialog edits. */
	public void setEditTarget(FormatSpec target) {
		this.editTarget = target;
	}

	public FormatSpec getEditTarget() {
		return editTarget;
	}
}

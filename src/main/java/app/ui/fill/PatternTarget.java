package app.ui.fill;

import app.solid.image.FormatResult;

/**
 * What the fill pattern dialog (FormatDialog) edits: it starts from getPattern and hands the
 * pattern chosen back through setPattern (the find and replace panel, the conditional format
 * panel).
 */
public interface PatternTarget {
	FormatResult getPattern();

	void setPattern(FormatResult pattern);
}

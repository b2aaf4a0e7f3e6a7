package app.editor.preview;

import app.system.CommandTarget;
import emo.doors.AppDocument;

/**
 * The print preview of a presentation, as the document's command target gives it (query 46):
 * whether the preview cannot open now, and starting it in a window.
 */
public interface PreviewSupport {

	/** True when the document cannot be previewed now. */
	boolean isBlocked(AppDocument doc, CommandTarget target, Object arg);

	/** Starts the preview of the document in the window of the handler. */
	void startPreview(AppDocument doc, CommandTarget windowHandler, CommandTarget target);
}

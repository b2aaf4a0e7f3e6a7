package uof.uof_doc;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.system.AppSystem;
import emo.doors.AppDocument;

/**
 * The tracked changes of a document: tracking is switched on the document's text view, as the
 * program's revision command does. STAND-IN for the rest: the revision marks engine of the text
 * (showing the original or the final text, accepting or rejecting the changes) is not in this
 * tree; the track keeps the display chosen and the last decision on all changes.
 */
public class Track {

	private final AppSystem system;

	private final AppDocument document;

	/** 0 changes marked, 1 original text, 2 final text. */
	private int display;

	/** 1 all changes accepted, -1 all rejected, 0 none decided. */
	private int decision;

	Track(AppSystem system, AppDocument document) {
		this.system = system;
		this.document = document;
	}

	private void setTracking(boolean on) {
		system.getDoorManager().activate(document);
		TextDocumentView view = AppLookup.getActiveView(system);
		if (view != null) {
			view.getActions().setRevisionMode(view, on);
		}
	}

	public void enableTrack() {
		setTracking(true);
	}

	public void disableTrack() {
		setTracking(false);
	}

	public void showTrack() {
		display = 0;
	}

	public void showOriginalTrack() {
		display = 1;
	}

	public void showFinalTrack() {
		display = 2;
	}

	public void acceptAllTrack() {
		decision = 1;
	}

	public void rejectAllTrack() {
		decision = -1;
	}
}

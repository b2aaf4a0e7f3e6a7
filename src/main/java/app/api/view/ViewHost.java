package app.api.view;

/**
 * Automation view of a window that shows a document (the editor frame behind a document
 * window, see app.api.editor.EditorFrame): its document view, whose mode control holds the view
 * mode 0-3 (bit 0 set: inactive; app.ui.bridge.StateToggler).
 */
public interface ViewHost {

	/** The view of the document the window shows. */
	DocumentView getDocumentView();

	/** The view of a document. */
	interface DocumentView {

		ModeControl getModeControl();
	}

	/** The view mode of a document view (0-3). */
	interface ModeControl {

		int getMode();

		void setMode(int mode);
	}
}

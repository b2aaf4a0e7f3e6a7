package app.pageview.control;

import app.api.editor.EditorFrame;
import app.editor.toolstate.TextDocumentView;
import app.system.CommandTarget;
import emo.doors.AppDocument;

/**
 * The command target of a text editor that works for another view (a proxy): the text frame of a
 * slide or a shape whose text is edited in place. Commands and queries go to it like to any
 * CommandTarget; the callers reach the view, editor and document it stands for through it.
 */
public interface ProxyEditorContext extends CommandTarget {

	/** The kind of proxy (1: the text frame of a shape, with an editor frame). */
	int getKind();

	/** The edit mode of the proxy (3: a slide show is running). */
	int getMode();

	/** True when the proxied text may not be changed. */
	boolean isReadOnly();

	/** The editor frame of a kind-1 proxy, else null. */
	EditorFrame getEditorFrame();

	/** The text view the proxy edits in. */
	TextDocumentView getView();

	/** The editor (caret, text model) of the proxy. */
	TextDocumentView getEditor();

	/** The view the proxy stands for (its layout is updated when the proxy's text changes). */
	TextDocumentView getTarget();

	/** The view of the document (presentation) the proxy belongs to. */
	TextDocumentView getEditorView();

	/** Same as getEditorView. */
	TextDocumentView getDocumentView();

	/** The page view controller that restores the saved page state. */
	PageViewController getController();

	/** The document the proxied text belongs to. */
	AppDocument getDocument();
}

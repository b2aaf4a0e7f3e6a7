package app.frame.editor.commands;

import app.core.view.element.ObjectRef;
import app.document.layout.FrameElement;
import app.document.layout.LayoutFinder;
import app.editor.toolstate.TextDocumentView;

/**
 * Commands on the text frames of a text document (the text frame dialog's Delete).
 */
public final class FrameCommands {

	private FrameCommands() {
	}

	/** Removes the selected text frame of the document view (see the class comment); false: none removed. */
	public static boolean deleteFrame(Object documentView) {
		if (!(documentView instanceof TextDocumentView)) {
			return false;
		}
		TextDocumentView view = (TextDocumentView) documentView;
		ObjectRef frame = LayoutFinder.findElement(view, view.getAnchorPosition(), false);
		if (!(frame instanceof FrameElement) || ((FrameElement) frame).getObject() == null) {
			return false;
		}
		view.getRootView().removeObject(((FrameElement) frame).getObject());
		view.getSystem().getShapeMediator().deSelectAll();
		view.repaint();
		return true;
	}
}

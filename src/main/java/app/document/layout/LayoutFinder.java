package app.document.layout;

import app.core.view.element.ObjectRef;
import app.editor.toolstate.TextDocumentView;
import app.word.fields.layout.SectionLayout;
import emo.interfaces.graphics.ISolidObject;

/**
 * The element laid out at a text position (a text frame): the text frames are the text box objects put
 * in the text (the document's page layout keeps them with their offsets).
 */
public final class LayoutFinder {

	private LayoutFinder() {
	}

	/**
	 * The text frame (a text box object, kind 7, put in the text) selected in the window (its drawing mediator),
	 * else the one put at the position; null when there is none.
	 */
	public static ObjectRef findElement(TextDocumentView view, long position, boolean inner) {
		if (view == null) {
			return null;
		}
		ISolidObject[] selected = view.getSystem().getShapeMediator().getSelectedObjects();
		for (SectionLayout.InsertedObject o : view.getRootView().getObjects()) {
			if (o.object.getObjectType() == 7 && (selected != null ? selected[0] == o.object : o.offset == position)) {
				return new FrameElement(o.object, o.offset);
			}
		}
		return null;
	}
}

package app.paste;

import app.editor.content.ContentSource;
import emo.doors.undo.CellCommand;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

/**
 * The undo step that ends the paste of a drawn object with text (its ContentSource): the
 * mediator brings its views in line with the object now, and again after every undo and redo,
 * so the text is drawn anew.
 */
public class ObjectTextPasteStep extends CellCommand {

	private final ISolidObject object;

	private final ContentSource content;

	private final IShapeMediator mediator;

	public ObjectTextPasteStep(ISolidObject object, ContentSource content, IShapeMediator mediator) {
		this.object = object;
		this.content = content;
		this.mediator = mediator;
		refresh();
	}

	public ISolidObject getObject() {
		return this.object;
	}

	public ContentSource getContent() {
		return this.content;
	}

	private void refresh() {
		if (this.mediator != null && this.object != null) {
			this.mediator.synchronizeState(new ISolidObject[] { this.object });
			if (this.mediator.getView() != null) {
				this.mediator.getView().repaint(new ISolidObject[] { this.object }, false);
			}
		}
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		refresh();
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		refresh();
		return true;
	}
}

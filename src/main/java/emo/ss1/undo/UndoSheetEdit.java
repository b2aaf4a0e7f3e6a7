package emo.ss1.undo;

import app.editor.IWorkbook;
import emo.doors.DoorsDocument;
import emo.doors.undo.CellCommand;

/**
 * First step of an edit made while a link of the book's document was waiting to be made (its
 * pending link): undo and redo put that link back as the document's pending link, so it is still
 * made once the document is ready.
 */
public class UndoSheetEdit extends CellCommand {

	private final IWorkbook book;
	private final Object pendingLink;

	public UndoSheetEdit(IWorkbook book, Object pendingLink) {
		this.book = book;
		this.pendingLink = pendingLink;
	}

	private void restore() {
		if (this.book != null && this.book.getDocument() instanceof DoorsDocument) {
			((DoorsDocument) this.book.getDocument()).pendingLink = this.pendingLink;
		}
	}

	@Override
	public boolean undo() {
		if (!super.undo()) {
			return false;
		}
		restore();
		return true;
	}

	@Override
	public boolean redo() {
		if (!super.redo()) {
			return false;
		}
		restore();
		return true;
	}
}

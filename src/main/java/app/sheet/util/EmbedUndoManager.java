package app.sheet.util;

import app.paste.CellRange;
import app.system.AppSystem;
import emo.doors.undo.CellCommand;

import java.util.Vector;

/**
 * The undo list of spreadsheets embedded in other documents (EmbedHelper keeps one per
 * application), and the labels of their undo steps.
 */
public class EmbedUndoManager {

	/** First character of the target keys of steps made in a sheet. */
	public static final char primaryMark = '\u0001';

	/** First character of the target keys of steps made in a second sheet of the same step. */
	public static final char secondaryMark = '\u0002';

	private final AppSystem system;

	private final int limit;

	private final Vector edits = new Vector();

	/** Number of steps that are done (the rest of the list can be redone). */
	private int done;

	private boolean suspended;

	public EmbedUndoManager(AppSystem system, int limit) {
		this.system = system;
		this.limit = limit;
	}

	public AppSystem getSystem() {
		return this.system;
	}

	/** The title of the book whose steps are shown (the active book's title2). */
	private String sheetTitle;

	public String getSheetTitle() {
		return this.sheetTitle;
	}

	public void setSheetTitle(String title) {
		this.sheetTitle = title;
	}

	/** Adds a done step; the steps that could be redone are dropped. */
	public void addCommand(CellCommand command) {
		if (command == null || this.suspended) {
			return;
		}
		command.setRecorded();
		while (this.edits.size() > this.done) {
			((CellCommand) this.edits.remove(this.edits.size() - 1)).die();
		}
		this.edits.add(command);
		this.done = this.edits.size();
		if (this.limit > 0 && this.edits.size() > this.limit) {
			((CellCommand) this.edits.remove(0)).die();
			this.done--;
		}
	}

	/**
	 * Ends the step (a compound gathering the changes of one action) and adds it as a done step;
	 * an empty compound is dropped.
	 */
	public void commit(CellCommand edit) {
		if (edit instanceof emo.doors.undo.CompoundEdit) {
			emo.doors.undo.CompoundEdit compound = (emo.doors.undo.CompoundEdit) edit;
			compound.end();
			if (compound.isEmpty()) {
				return;
			}
		}
		this.addCommand(edit);
	}

	/** Ends the last done step (a compound still open takes no more changes). */
	public void commit() {
		CellCommand last = this.getLastEdit();
		if (last instanceof emo.doors.undo.CompoundEdit) {
			((emo.doors.undo.CompoundEdit) last).end();
		}
	}

	/** Records a done step (a selection snapshot, ...) as addCommand does. */
	public void record(CellCommand command) {
		this.addCommand(command);
	}

	/** The last done step, or null. */
	public CellCommand getLastEdit() {
		return this.done > 0 ? (CellCommand) this.edits.get(this.done - 1) : null;
	}

	public CellCommand peekEdit() {
		return this.getLastEdit();
	}

	/** The book and last step marked by anchor (a repeated paste is recorded against them). */
	private app.editor.IWorkbook anchorBook;

	private CellCommand anchorEdit;

	private int anchorMode;

	/**
	 * Marks the last done step as the anchor of a repeated paste of the book in the mode (1: the
	 * same clip is pasted again); getAnchorEdit gives it back.
	 */
	public void anchor(app.editor.IWorkbook book, int mode) {
		this.anchorBook = book;
		this.anchorMode = mode;
		this.anchorEdit = this.getLastEdit();
	}

	public app.editor.IWorkbook getAnchorBook() {
		return this.anchorBook;
	}

	public CellCommand getAnchorEdit() {
		return this.anchorEdit;
	}

	public int getAnchorMode() {
		return this.anchorMode;
	}

	public boolean canUndo() {
		return this.done > 0;
	}

	public boolean canRedo() {
		return this.done < this.edits.size();
	}

	public boolean undo() {
		if (!this.canUndo()) {
			return false;
		}
		return ((CellCommand) this.edits.get(--this.done)).undo();
	}

	public boolean redo() {
		if (!this.canRedo()) {
			return false;
		}
		return ((CellCommand) this.edits.get(this.done++)).redo();
	}

	/** Drops the steps that could be redone (a step was begun but not added). */
	public void discardPending() {
		while (this.edits.size() > this.done) {
			((CellCommand) this.edits.remove(this.edits.size() - 1)).die();
		}
	}

	/** The book edit sequence of the last step that cannot be undone (recordUndo), -1 none. */
	private int barrierSequence = -1;

	/**
	 * A step that cannot be undone (sheets moved between books) was made at the book's edit
	 * sequence: the steps before it can no longer be undone or redone and are dropped.
	 */
	public void recordUndo(int sequence) {
		this.discardAllEdits();
		this.barrierSequence = sequence;
	}

	public int getBarrierSequence() {
		return this.barrierSequence;
	}

	public void discardAllEdits() {
		for (int i = 0; i < this.edits.size(); i++) {
			((CellCommand) this.edits.get(i)).die();
		}
		this.edits.clear();
		this.done = 0;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	/** Whether steps are taken (the list is not suspended). */
	public boolean isRecording() {
		return !this.suspended;
	}

	public void setRecording(boolean recording) {
		this.suspended = !recording;
	}

	public boolean isSuspended() {
		return this.suspended;
	}

	/**
	 * After a change laid the sheet out again (a pivot table rebuilt): the menu and tool states
	 * (undo, redo) of the application are brought up to the list as it is now.
	 */
	public void update(emo.ss1.Sheet sheet) {
		app.system.StateRefresher router = this.system == null ? null : this.system.getActionRouter();
		if (router != null) {
			router.reset();
		}
	}

	/**
	 * Drops the steps made in the document of that id (the document is closed): every step one of
	 * whose target keys names the document (key = mark + code + document name). The callers pass
	 * kind 2 (drop them whether done or undone); other kinds drop only the steps that could be
	 * redone.
	 */
	public void removeDocument(int documentId, int kind) {
		emo.doors.AppDocument doc = this.system == null || this.system.getDoorManager() == null ? null
				: this.system.getDoorManager().getDocumentById(documentId);
		String name = doc == null ? null : doc.getName();
		if (name == null) {
			return;
		}
		for (int i = this.edits.size() - 1; i >= 0; i--) {
			if (kind != 2 && i < this.done) {
				break;
			}
			CellCommand edit = (CellCommand) this.edits.get(i);
			String[] keys = edit.getTargets();
			boolean hit = false;
			for (int k = 0; keys != null && k < keys.length && !hit; k++) {
				hit = keys[k] != null && keys[k].length() >= 2 && keys[k].substring(2).equals(name);
			}
			if (hit) {
				this.edits.remove(i);
				edit.die();
				if (i < this.done) {
					this.done--;
				}
			}
		}
	}

	/**
	 * Drops the steps made in the sheet (target code) of the document of that name, done or undone:
	 * the sheet was deleted (key = mark + code + document name, see EmbedHelper).
	 */
	public void removeIndexed(String docName, int code) {
		if (docName == null) {
			return;
		}
		String key = String.valueOf((char) code) + docName;
		for (int i = this.edits.size() - 1; i >= 0; i--) {
			CellCommand edit = (CellCommand) this.edits.get(i);
			String[] keys = edit.getTargets();
			boolean hit = false;
			for (int k = 0; keys != null && k < keys.length && !hit; k++) {
				hit = keys[k] != null && keys[k].length() >= 2 && keys[k].substring(1).equals(key);
			}
			if (hit) {
				this.edits.remove(i);
				edit.die();
				if (i < this.done) {
					this.done--;
				}
			}
		}
	}

	/**
	 * The document was saved under another name (path): the steps made in it name the new one
	 * (key = mark + code + document name).
	 */
	public void replacePath(String oldName, String newName) {
		if (oldName == null || newName == null || oldName.equals(newName)) {
			return;
		}
		for (int i = 0; i < this.edits.size(); i++) {
			String[] keys = ((CellCommand) this.edits.get(i)).getTargets();
			for (int k = 0; keys != null && k < keys.length; k++) {
				if (keys[k] != null && keys[k].length() >= 2 && keys[k].substring(2).equals(oldName)) {
					keys[k] = keys[k].substring(0, 2) + newName;
				}
			}
		}
	}

	/** As removeIndexed: drops the steps made in the (chart) sheet of that code of the document. */
	public void removeEntry(String docName, int code) {
		this.removeIndexed(docName, code);
	}

	/** Sheets marked changed for a shared book: {book index, sheet index} pairs. */
	private final Vector sheetChanges = new Vector();

	/** Notes that the sheet of the book was marked changed (a shared book). */
	public void addSheetChange(int bookIndex, int sheetIndex) {
		this.sheetChanges.add(new int[] {bookIndex, sheetIndex});
	}

	/** Notes the sheet of the book as changed after its shown marks changed (so it is drawn again). */
	public void refreshSheet(int bookId, int sheetId) {
		addSheetChange(bookId, sheetId);
	}

	/** The {book index, sheet index} pairs noted by addSheetChange. */
	public Vector getSheetChanges() {
		return this.sheetChanges;
	}

	/** The label of a step on one cell: the text (or the kind) and the cell address. */
	public static String describe(String text, int row, int col, int kind) {
		String cell = SheetUtil.toColumnLetters(col) + (row + 1);
		return (text != null ? text : String.valueOf(kind)) + " " + cell;
	}

	/** The label of a step on the ranges: the text and the first range's address. */
	public static String describeRange(String text, Vector ranges, int kind) {
		if (ranges == null || ranges.isEmpty() || !(ranges.get(0) instanceof CellRange)) {
			return text;
		}
		CellRange r = (CellRange) ranges.get(0);
		return createEntry(text, r.getStartRow(), r.getStartCol(), r.getEndRow(), r.getEndCol(), kind);
	}

	/** The label of a step on the cells r1..r2 x c1..c2. */
	public static String createEntry(String text, int r1, int c1, int r2, int c2, int kind) {
		String from = SheetUtil.toColumnLetters(c1) + (r1 + 1);
		String to = SheetUtil.toColumnLetters(c2) + (r2 + 1);
		return (text != null ? text + " " : "") + (from.equals(to) ? from : from + ":" + to);
	}

	/** Drops all edits (of the book; the history here is the application's): nothing can be undone or redone. */
	public void clear(Object book, Object flags) {
		for (int i = 0; i < edits.size(); i++) {
			((CellCommand) edits.get(i)).die();
		}
		edits.clear();
		done = 0;
	}

	/** Drops the whole undo history (after revisions were accepted or rejected). */
	public void reset() {
		clear(null, null);
	}

	/** Drops the pending edits (the analysis output made charts, which are not undone step by step). */
	public void discardEdits() {
		clear(null, null);
	}

	/** Records the undo step under the name (addCommand). */
	public void fireUndoableEditUpdate(CellCommand command, String name) {
		if (command == null) {
			return;
		}
		command.setName(name);
		addCommand(command);
	}

	/** Notes the book as changed (all its sheets are drawn again; refreshSheet with sheet -1). */
	public void refresh(int bookId) {
		refreshSheet(bookId, -1);
	}

	// ---- For the TableEditMenu commands 18/19 with a step count (the undo/redo drop-downs). Read as
	// multi-step undo (insertBefore) and redo (insertAfter); prepare ends the step in progress.
	public void prepareInsertBefore() {
		commit();
	}

	public void prepareInsertAfter() {
		commit();
	}

	/** Undoes count steps (fewer when fewer can be undone). */
	public void insertBefore(app.editor.IWorkbook book, int count) {
		for (int i = 0; i < count && canUndo(); i++) undo();
	}

	/** Redoes count steps. */
	public void insertAfter(app.editor.IWorkbook book, int count) {
		for (int i = 0; i < count && canRedo(); i++) redo();
	}

	/**
	 * The book's steps can no longer be undone (a command changed the sheet without undo,
	 * e.g. subtotals): drops them, done or undone, and notes the sheet as changed.
	 */
	public void invalidate(int bookId, int sheetIndex) {
		removeDocument(bookId, 2);
		addSheetChange(bookId, sheetIndex);
	}
}

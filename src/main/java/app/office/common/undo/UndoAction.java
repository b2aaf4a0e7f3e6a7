package app.office.common.undo;

import emo.doors.undo.CellCommand;

/**
 * An undo step of the text cell containers (app.text.cell): a CellCommand (the root of all undo
 * steps) that its subclasses give undo, redo and dispose.
 */
public abstract class UndoAction extends CellCommand {
}

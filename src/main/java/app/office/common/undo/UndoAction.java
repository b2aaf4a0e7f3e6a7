package app.office.common.undo;

import emo.doors.undo.CellCommand;

/**
 * An undo step of the text cell containers (app.text.cell): a CellCommand (the root of all undo
 * steps) that its subclasses give undo, redo and dispose.
 */
public abstract class UndoAction extends CellCommand {
    // Members that EditCommands calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** Runs the action for the event (the "undo" action of the registry): takes the step back; gives whether it was undone. */
    public Object perform(java.awt.event.ActionEvent a0, javax.swing.text.JTextComponent a1) {
        return Boolean.valueOf(undo());
    }
    // (end of the stand-in members)
}

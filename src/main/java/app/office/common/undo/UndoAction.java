package app.office.common.undo;

import emo.doors.undo.CellCommand;

/**
 * An undo step of the text cell containers (app.text.cell): a CellCommand (the root of all undo
 * steps) that its subclasses give undo, redo and dispose.
 */
public abstract class UndoAction extends CellCommand {
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public Object perform(java.awt.event.ActionEvent a0, javax.swing.text.JTextComponent a1) {
        return r4jValues.get("perform");
    }
    // R4J-END
}

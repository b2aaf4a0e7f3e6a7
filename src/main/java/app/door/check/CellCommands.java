package app.door.check;

import app.editor.IWorkbook;

/**
 * The shape commands ('S0s') of the encoded command stream a shared session sends
 * (MacroRunner.execute). STAND-IN: their layout belongs to the shape engine, which is not in this
 * tree, so a shape command is not applied (as MacroRunner leaves page commands); the last one is
 * kept and given back by getLastCommand.
 */
public final class CellCommands {

    private static String lastCommand;

    private CellCommands() {
    }

    /** Takes a shape command for the book (the target range is minRow..maxRow, minCol..maxCol, -1 none). */
    public static void dispatch(IWorkbook book, String command, Object user, int minRow, int minCol, int maxRow, int maxCol) {
        lastCommand = command;
    }

    public static String getLastCommand() {
        return lastCommand;
    }
}

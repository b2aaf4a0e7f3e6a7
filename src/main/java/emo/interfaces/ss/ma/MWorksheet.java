package emo.interfaces.ss.ma;

/**
 * A worksheet as the macro API gives it (SheetManager, SheetCollection, the macro dialog of
 * EditTaskController). No member is called through this type in the tree.
 */
public interface MWorksheet {
    /** The name of the worksheet. */
    String getName();
}

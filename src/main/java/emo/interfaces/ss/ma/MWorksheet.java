package emo.interfaces.ss.ma;

/**
 * A worksheet as the macro API gives it (SheetManager, SheetCollection, the macro dialog of
 * EditTaskController). No member is called through this type in the tree.
 */
public interface MWorksheet {
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    default String getName() {
        return null;
    }
    // R4C-END
}

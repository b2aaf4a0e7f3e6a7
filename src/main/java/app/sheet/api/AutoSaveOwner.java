package app.sheet.api;

/**
 * The owner AutoSaveThread saves for: every saveInterval minutes it calls autoSave(false).
 * Abstract: the tree holds no implementer (the thread is not started anywhere).
 */
public abstract class AutoSaveOwner {
    /** Minutes between two automatic saves. */
    public int saveInterval = 10;

    /** Saves the owner's documents; prompt tells whether the user may be asked. */
    public abstract void autoSave(boolean prompt) throws Exception;
}

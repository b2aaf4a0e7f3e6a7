package app.system;

/**
 * Stand-in for the equation editor of a window (the engine is not in the tree): it keeps whether
 * an equation is being edited and gives it back.
 */
public class EquationEditor {

    private boolean active;

    /** Whether an equation object is being edited in it. */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** As isActive. */
    public boolean isEditing() {
        return isActive();
    }

    /**
     * Clipboard commands on the equation being edited (the argument is the window). The stand-in
     * keeps no equation content, so there is nothing to move; delete ends the editing.
     */
    public void copy(Object window) {
    }

    public void cut(Object window) {
    }

    public void paste(Object window) {
    }

    public void delete() {
        setActive(false);
    }
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public void insertText(String a0, String a1) {
    }
    // R4J-END
}

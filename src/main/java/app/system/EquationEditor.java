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
    /** The text typed into the equation (stand-in: kept as plain text with the last font named). */
    private final StringBuilder text = new StringBuilder();
    private String fontName;
    /** Inserts the text a0 in the font a1 into the equation being edited (only while one is). */
    public void insertText(String a0, String a1) {
        if (!isActive() || a0 == null) {
            return;
        }
        text.append(a0);
        fontName = a1;
    }
}

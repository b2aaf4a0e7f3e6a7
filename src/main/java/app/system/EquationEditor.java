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
}

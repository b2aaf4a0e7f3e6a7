package emo.doors.undo;

import emo.doors.Disposable;

/**
 * One step that can be undone and redone; the root of all undo steps (simple steps, compounds
 * and commands). undo and redo return false when the step cannot be
 * undone or redone in its present state; subclasses first call the super method and stop on false.
 * A disposed step can be neither undone nor redone.
 */
public class CellCommand implements Disposable {

    /** False once the step was disposed. */
    private boolean alive = true;
    /** True while the step is applied (after it was made or redone). */
    private boolean done = true;
    /** Name shown for the step in the undo and redo lists. */
    private String name;

    public CellCommand() {
    }

    public boolean undo() {
        if (!canUndo()) {
            return false;
        }
        done = false;
        return true;
    }

    public boolean redo() {
        if (!canRedo()) {
            return false;
        }
        done = true;
        return true;
    }

    public boolean canUndo() {
        return alive && done;
    }

    public boolean canRedo() {
        return alive && !done;
    }

    /** True once the step is on an undo list (EmbedUndoManager.addCommand): EmbedHelper records a step only once. */
    public boolean isDone() {
        return recorded;
    }

    private boolean recorded;

    /** Marks the step as put on an undo list. */
    public void setRecorded() {
        recorded = true;
    }

    public boolean isAlive() {
        return alive;
    }

    /** Adds a later step to this one; a simple step takes none and returns false. */
    public boolean addEdit(CellCommand edit) {
        return false;
    }

    /** True when the step changes something the user sees and so is listed on its own. */
    public boolean isSignificant() {
        return true;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPresentationName() {
        return name == null ? "" : name;
    }

    /** Ends the life of the step: it can be neither undone nor redone afterwards. */
    public void die() {
        alive = false;
    }

    @Override
    public void dispose() {
        die();
    }
    /** A simple step is never empty; a compound is empty while it holds no steps. */
    public boolean isEmpty() {
        return false;
    }

    private String[] targets;
    private String styleName;

    /** Names of the sheets the step changes. */
    public void setTargets(String[] targets) {
        this.targets = targets;
    }

    public String[] getTargets() {
        return targets;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getStyleName() {
        return styleName;
    }

    /** Takes back what the step has changed and ends its life. */
    public void abort() {
        undo();
        dispose();
    }

    /** Drops the step without undoing it. */
    public void discard() {
        dispose();
    }
}

package emo.doors.undo;

/**
 * An undoable change of cells, made of the steps that changed them. It carries the name shown in
 * the undo list, the names of the sheets it targets and the style name it applied.
 */
public class CellCommand extends CompoundEdit {

    private String[] targets;
    private String styleName;

    public CellCommand() {
    }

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

    /** Takes back what the steps made so far have changed and closes the command. */
    public void abort() {
        end();
        undo();
        dispose();
    }

    /** Drops the command without undoing it. */
    public void discard() {
        end();
        dispose();
    }
}

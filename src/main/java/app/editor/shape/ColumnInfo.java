package app.editor.shape;

/**
 * A column map of a text document (entry 84 of its log, from index 2): the objects laid out along
 * it (ColumnMapEntry, each with the object's index and its point), and the indexes of its head and
 * tail entries (-1 none), which come first in the actions.
 */
public class ColumnInfo {

    private int headIndex = -1;
    private int tailIndex = -1;
    private ColumnMapEntry[] actions;

    public ColumnInfo(ColumnMapEntry[] actions, int headIndex, int tailIndex) {
        this.actions = actions;
        this.headIndex = headIndex;
        this.tailIndex = tailIndex;
    }

    public ColumnMapEntry[] getActions() {
        return actions;
    }

    public int getHeadIndex() {
        return headIndex;
    }

    public int getTailIndex() {
        return tailIndex;
    }
}

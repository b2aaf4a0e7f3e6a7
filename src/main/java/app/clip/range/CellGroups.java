package app.clip.range;

import java.util.Vector;

/**
 * Groups of numbers (the columns of each row of a clipped range, TableHelper.buildCellGroups):
 * groupCount groups, each a list of Integer.
 */
public class CellGroups {

    public int groupCount;

    private final Vector groups = new Vector();

    /** Adds a group (a list of Integer). */
    public void addGroup(Vector group) {
        this.groups.add(group);
        this.groupCount = this.groups.size();
    }

    public Vector getGroup(int index) {
        return (Vector) this.groups.get(index);
    }

    public int getGroupSize(int index) {
        return getGroup(index).size();
    }
}

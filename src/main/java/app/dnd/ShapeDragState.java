package app.dnd;

import emo.interfaces.graphics.ISolidObject;

/**
 * The shape drag and drop under way (one at a time): whether a drop is being applied (busy), the
 * dragged objects and their copies as last recorded, and the ids of the objects that moved.
 */
public final class ShapeDragState {

    private static volatile boolean busy;
    private static ISolidObject[] recordedSources;
    private static ISolidObject[] recordedTargets;
    private static ISolidObject[] recordedIds;

    private ShapeDragState() {
    }

    public static boolean isBusy() {
        return busy;
    }

    public static void setBusy(boolean on) {
        busy = on;
    }

    /** Records the dragged objects (sources) and what they became (targets). */
    public static synchronized void recordSnapshot(ISolidObject[] sources, ISolidObject[] targets) {
        recordedSources = sources;
        recordedTargets = targets;
    }

    public static synchronized ISolidObject[] getRecordedSources() {
        return recordedSources;
    }

    public static synchronized ISolidObject[] getRecordedTargets() {
        return recordedTargets;
    }

    /** Records the objects that were moved (their ids are theirs: the objects themselves). */
    public static synchronized void recordIds(ISolidObject[] objects) {
        recordedIds = objects;
    }

    public static synchronized ISolidObject[] getRecordedIds() {
        return recordedIds;
    }

    /** With snap on (not 0), puts each object's top-left on the nearest whole point (the grid of the drop). */
    public static void applyPositions(ISolidObject[] objects, int snap) {
        if (objects == null || snap == 0) {
            return;
        }
        for (ISolidObject o : objects) {
            if (o != null) {
                o.setXY(Math.round(o.getX()), Math.round(o.getY()));
            }
        }
    }
}

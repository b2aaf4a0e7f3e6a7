package app.dnd.ops;

import emo.doors.undo.CellCommand;
import emo.interfaces.graphics.ISolidObject;

/**
 * The bounds the dragged objects had when a drag started. As an undo step it puts them back
 * (undo) or to the bounds they had when it was made undone (redo).
 */
public class TransferState extends CellCommand {

    private final ISolidObject[] objects;
    private final float[][] before;
    private float[][] after;

    public TransferState(ISolidObject[] objects) {
        this.objects = objects == null ? new ISolidObject[0] : objects.clone();
        this.before = capture(this.objects);
    }

    private static float[][] capture(ISolidObject[] objects) {
        float[][] b = new float[objects.length][];
        for (int i = 0; i < objects.length; i++) {
            ISolidObject o = objects[i];
            b[i] = o == null ? null : new float[] {o.getX(), o.getY(), o.getWidth(), o.getHeight()};
        }
        return b;
    }

    private void apply(float[][] bounds) {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null && bounds[i] != null) {
                objects[i].setBounds(bounds[i][0], bounds[i][1], bounds[i][2], bounds[i][3]);
            }
        }
    }

    public ISolidObject[] getObjects() {
        return objects.clone();
    }

    @Override
    public boolean undo() {
        after = capture(objects);
        apply(before);
        return true;
    }

    @Override
    public boolean redo() {
        if (after != null) {
            apply(after);
        }
        return true;
    }
}

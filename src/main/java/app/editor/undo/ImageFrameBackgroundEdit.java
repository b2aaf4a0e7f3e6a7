package app.editor.undo;

/**
 * Stand-in for the ImageFrameBackgroundEdit (a CellCommand) that ShapeActions names; it has no members of its own
 * and the original is lost.
 */
public class ImageFrameBackgroundEdit extends emo.doors.undo.CellCommand {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ImageFrameBackgroundEdit(app.editor.model.frame.ImageFrame a0, boolean a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

}

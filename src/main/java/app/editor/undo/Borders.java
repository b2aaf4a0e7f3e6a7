package app.editor.undo;

/* R4J stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class Borders extends emo.doors.undo.CellCommand {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Borders(app.editor.model.frame.ImageFrame a0, boolean a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

}

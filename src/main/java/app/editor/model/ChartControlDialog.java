package app.editor.model;

/**
 * Stand-in for the ChartControlDialog that AnimationActionHandler names; it has no members of its
 * own and the original is lost.
 */
public class ChartControlDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ChartControlDialog(app.present.collab.slide.SlideRef a0) {
        values.put("arg0", a0);
    }

}

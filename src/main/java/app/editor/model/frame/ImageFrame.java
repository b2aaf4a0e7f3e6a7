package app.editor.model.frame;

/**
 * Stand-in for what DocumentModel, ImageFrameBackgroundEdit and ShapeActions ask of an ImageFrame
 * (setBackgroundFlag); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ImageFrame {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void setBackgroundFlag(boolean a0) {
        values.put("BackgroundFlag", a0);
    }

}

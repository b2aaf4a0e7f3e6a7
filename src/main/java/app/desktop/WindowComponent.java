package app.desktop;

/**
 * Stand-in for what MainFrame asks of a WindowComponent (getBounds); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class WindowComponent {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    private java.awt.Component component;

    public WindowComponent() {
    }

    /** The window component of the frame (MainFrame.getWindowComponent). */
    public WindowComponent(java.awt.Component component) {
        this.component = component;
    }

    /** The bounds of the window (null when it stands for none). */
    public Object getBounds() {
        return component == null ? values.get("Bounds") : component.getBounds();
    }

}

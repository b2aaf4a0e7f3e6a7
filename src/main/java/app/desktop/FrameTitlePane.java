package app.desktop;

/**
 * Stand-in for the FrameTitlePane (a JComponent) that DesktopIconUI and DesktopFrameUI name; it
 * has no members of its own and the original is lost.
 */
public class FrameTitlePane extends javax.swing.JComponent {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public Object frameMenu;

    public FrameTitlePane(Object a0, boolean a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

    public FrameTitlePane(javax.swing.JInternalFrame a0, boolean a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

}

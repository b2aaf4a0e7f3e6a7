package app.editor;

/**
 * Base of the elements of a document's layout tree.
 */
public class Element2 {

    /** Whether the element is shown (true unless hidden). */
    private boolean visible = true;

    /** Whether the element is locked against editing. */
    private boolean locked;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Whether the element is shared with other users (a plain element is not). */
    public boolean isShared() {
        return false;
    }

    /** Whether the element may only be read (a plain element: when locked). */
    public boolean isReadOnly() {
        return locked;
    }
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public static Object convertFont(app.table.selection.NumberingStore a0, app.formula.shared.DocumentSettings a1, app.solid.image.style.BorderStyle a2) {
        return R4J_STATIC_VALUES.get("convertFont");
    }
    // R4J-END
}

package app.dnd2;

/**
 * Stand-in for what OfficeContext asks of a CurrentEditor (focusCaret); the original is lost and
 * these members are written from those calls.
 */
public class CurrentEditor {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /** Puts the keyboard focus into the page the application shows now. */
    public Object focusCaret() {
        app.system.AppSystem system = OfficeContext.getAppSystem();
        Object page = system == null ? null : system.getCurrentPage();
        if (page instanceof java.awt.Component) {
            ((java.awt.Component) page).requestFocusInWindow();
        }
        return page;
    }

}

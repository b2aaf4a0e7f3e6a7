package app.dnd2;

/* R4C stand-in */
/**
 * Stand-in (the original is lost): keeps the values set on it and gives them back;
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class CurrentEditor {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /** Puts the keyboard focus into the page the application shows now. */
    public Object focusCaret() {
        app.system.AppSystem system = AppContext2.getAppSystem();
        Object page = system == null ? null : system.getCurrentPage();
        if (page instanceof java.awt.Component) {
            ((java.awt.Component) page).requestFocusInWindow();
        }
        return page;
    }

}

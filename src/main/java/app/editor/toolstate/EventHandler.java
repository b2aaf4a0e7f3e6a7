package app.editor.toolstate;

/**
 * The event handler of a text view (mouse and key events before the default handling);
 * installed with TextDocumentView.setEventHandler.
 */
public interface EventHandler {

    /** True when the handler consumed the event. */
    default boolean handle(java.awt.AWTEvent event) {
        return false;
    }
}

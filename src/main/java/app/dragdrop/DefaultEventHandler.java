package app.dragdrop;

/**
 * The default event handler of a text view: it consumes no event (the view's own handling runs).
 */
public class DefaultEventHandler implements app.editor.toolstate.EventHandler {
}

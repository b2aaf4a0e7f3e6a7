package app.dragdrop;

/**
 * The default event handler of a text view: it consumes no event (the view's own handling runs).
 */
public class Element2 implements app.editor.toolstate.EventHandler {
}

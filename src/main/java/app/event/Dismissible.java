package app.event;

/**
 * Marks a dialog or bar that listens to the text changes of its input fields. Each
 * implementer names its own handler (a DocumentChange or TextChangeEvent parameter), so
 * this interface declares none.
 */
public interface Dismissible {
}

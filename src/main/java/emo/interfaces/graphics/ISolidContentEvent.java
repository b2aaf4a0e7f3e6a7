package emo.interfaces.graphics;

/**
 * The content of a drawn object that tells listeners (its editor) when its state changes.
 */
public interface ISolidContentEvent {

    /** Adds the listener (an editor of the content) that is told of state changes. */
    void addStateChangeListener(Object listener);
}

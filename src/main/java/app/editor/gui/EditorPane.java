package app.editor.gui;

/**
 * The editing pane of a presentation (the action router's state 46), refreshed after an object
 * is put on a slide.
 */
public interface EditorPane {

    /** Repaints the pane (arg: what changed, null for everything). */
    void refresh(Object arg);
}

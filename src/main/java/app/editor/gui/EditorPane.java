package app.editor.gui;

/**
 * A presentation (the action router's state 46, its document model), refreshed after an object
 * is put on a slide.
 */
public interface EditorPane {

    /** Repaints the pane (arg: what changed, null for everything). */
    void refresh(Object arg);
}

package app.editor.gui;

/**
 * The editing pane of a presentation (the action router's state 46), refreshed after an object
 * is put on a slide.
 */
public interface EditorPane {

    /** Repaints the pane (arg: what changed, null for everything). */
    void refresh(Object arg);
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    default emo.doors.undo.Change deleteSelectObjects() {
        return null;
    }
    default emo.interfaces.graphics.ISolidObject[] getSelectedObjects() {
        return null;
    }
    default javax.swing.JComponent getView() {
        return null;
    }
    // R4J-END
}

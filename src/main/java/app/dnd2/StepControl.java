package app.dnd2;

/**
 * The undo steps of a presentation window (EditActions 18/19): steps back (undo) and forward (redo)
 * through the undo steps of the window's presentation.
 */
public class StepControl {

    private final OfficeContext context;

    public StepControl(OfficeContext context) {
        this.context = context;
    }

    /** Undoes the last steps (count of them) recorded in the presentation. */
    public void stepBack(int count) {
        app.collab.DocumentModel model = context.getDocumentModel();
        for (int i = 0; model != null && i < count; i++) {
            model.undo();
        }
        context.repaint();
    }

    /** Redoes the steps (count of them) last undone. */
    public void stepForward(int count) {
        app.collab.DocumentModel model = context.getDocumentModel();
        for (int i = 0; model != null && i < count; i++) {
            model.redo();
        }
        context.repaint();
    }

}

package app.dnd2;

/**
 * Stand-in (the original is lost): the paste special request of a presentation (the dialog is lost: the document asked for is kept);
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class PasteSpecialHost {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void apply(app.collab.DocumentModel a0, java.util.Vector a1) {
    }

    public void show(app.collab.DocumentModel a0) {
    }

}

package app.dnd2;

/**
 * Stand-in (the original is lost): the links of the objects of a presentation (none are kept here, so removing them changes nothing);
 * actions without a model to act on change nothing. Members are those its callers use.
 */
public class LinkManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void removeLinks(emo.interfaces.graphics.ISolidObject[] a0, app.dnd2.OfficeContext a1) {
    }

}

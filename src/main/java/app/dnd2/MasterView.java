package app.dnd2;

/**
 * The master view of a presentation window: toggle takes the window into the master view (view mode
 * 5, where design commands go to the master) and back to the view it came from.
 * Stand-in left: toggleTitle keeps only that it was asked (no title master is kept in this tree).
 */
public class MasterView {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    private final OfficeContext context;

    public MasterView(OfficeContext context) {
        this.context = context;
    }

    /** Enters the master view, or leaves it for the view it was entered from. */
    public void toggle() {
        boolean enter = !context.isMasterView();
        if (enter) {
            context.enterMode(5);
        } else {
            context.restoreSlideMode();
        }
        context.setMasterView(enter);
    }

    public void toggleTitle() {
        values.put("toggleTitle", Boolean.TRUE);
    }

}

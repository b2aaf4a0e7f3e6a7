package app.model.page;

/**
 * Stand-in for the PageCursor that PageController, PageCursorImpl, PageCursorViewImpl and
 * AcceleratorNames name; it has no members of its own and the original is lost.
 */
public class PageCursor {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}

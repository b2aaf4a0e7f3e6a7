package app.view.host;

/**
 * Stand-in for the TaskPaneSource that Renderer, TaskPanelManager and ApplicationImpl name; it has no
 * members of its own and the original is lost.
 */
public class TaskPaneSource {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}

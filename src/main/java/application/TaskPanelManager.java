package application;

/**
 * Stand-in for the TaskPanelManager that IApplication and ApplicationImpl name; it has no members of
 * its own and the original is lost.
 */
public class TaskPanelManager {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public TaskPanelManager(application.ApplicationImpl a0, app.view.host.TaskPaneSource a1) {
        values.put("arg0", a0);
        values.put("arg1", a1);
    }

}

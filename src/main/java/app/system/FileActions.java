package app.system;

/**
 * The file buttons of the template centre (TemplateCenterPanel: Open and the new-document
 * buttons) as one window's actions: they go to its file handler.
 */
public class FileActions {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    private AppSystem system;

    public FileActions() {
    }

    /** The file actions of the window (AppSystem.fileActions): they go to its file handler. */
    public FileActions(AppSystem system) {
        this.system = system;
    }

    /** A new document of the kind (-1: the text document shown in both windows; a0: through the new-document dialog). */
    public Object newDocument(boolean a0, int a1) {
        if (system == null || system.fileHandler == null) {
            return values.get("newDocument");
        }
        if (!a0 && a1 == -1) {
            system.fileHandler.openAndShow(-1);
            return null;
        }
        return system.fileHandler.openDocument(a0, a1);
    }

    /** Shows the open dialog of the window. */
    public void openFile() {
        values.put("openFile", Boolean.TRUE);
        if (system != null && system.fileHandler != null) {
            system.fileHandler.showOpenDialog();
        }
    }

}

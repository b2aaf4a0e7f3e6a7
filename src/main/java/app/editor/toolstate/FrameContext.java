package app.editor.toolstate;

/**
 * Partly a stand-in for what TextDocumentView asks of a FrameContext (getEventBus, getModelManager,
 * getPrinterContext and getViewManager); the original is lost. getEventBus, getModelManager and
 * getViewManager do their work; the other members keep the values set on them and give them back,
 * and their actions change nothing.
 */
public class FrameContext {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public app.editor.toolstate.EventBus getEventBus() {
        Object v = values.get("EventBus");
        if (!(v instanceof app.editor.toolstate.EventBus)) {
            v = new app.editor.toolstate.EventBus();
            values.put("EventBus", v);
        }
        return (app.editor.toolstate.EventBus) v;
    }

    public app.editor.toolstate.ModelManager getModelManager() {
        Object v = values.get("ModelManager");
        if (!(v instanceof app.editor.toolstate.ModelManager)) {
            v = new app.editor.toolstate.ModelManager();
            values.put("ModelManager", v);
        }
        return (app.editor.toolstate.ModelManager) v;
    }

    public Object getPrinterContext() {
        return values.get("PrinterContext");
    }

    public app.editor.toolstate.ViewManager getViewManager() {
        Object v = values.get("ViewManager");
        if (!(v instanceof app.editor.toolstate.ViewManager)) {
            v = new app.editor.toolstate.ViewManager();
            values.put("ViewManager", v);
        }
        return (app.editor.toolstate.ViewManager) v;
    }

}

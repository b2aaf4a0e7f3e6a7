package core.model.text;

/**
 * Partly a stand-in for what Workbook, Print, Document, MailMerge and others ask of a MDocument
 * (getHandler, getTextDocument and getView); the original is lost. getHandler and getTextDocument
 * do their work; the other members keep the values set on them and give them back, and their
 * actions change nothing.
 */
public class MDocument {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public core.model.text.DocumentHandler getHandler() {
        Object v = values.get("Handler");
        if (!(v instanceof core.model.text.DocumentHandler)) {
            v = new core.model.text.DocumentHandler();
            values.put("Handler", v);
        }
        return (core.model.text.DocumentHandler) v;
    }

    public core.model.text.TextDocumentModel getTextDocument() {
        Object v = values.get("TextDocument");
        if (!(v instanceof core.model.text.TextDocumentModel)) {
            v = new core.model.text.TextDocumentModel();
            values.put("TextDocument", v);
        }
        return (core.model.text.TextDocumentModel) v;
    }

    public app.editor.toolstate.TextDocumentView getView() {
        Object v = values.get("View");
        return v instanceof app.editor.toolstate.TextDocumentView ? (app.editor.toolstate.TextDocumentView) v : null;
    }

}

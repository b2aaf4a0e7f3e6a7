package app.macro.runtime;

/** The user object of a document's node in the macro project tree: the document (name). */
public class DocumentNode {

	private final emo.doors.Document2 document;

	public DocumentNode(emo.doors.Document2 document) {
		this.document = document;
	}

	public emo.doors.Document2 getDocument() {
		return document;
	}

	@Override
	public String toString() {
		return document == null ? "" : document.getName();
	}
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public app.macro.runtime.Body getBody() {
        Object v = r4jValues.get("Body");
        return v instanceof app.macro.runtime.Body ? (app.macro.runtime.Body) v : null;
    }
    public String getFilePath() {
        Object v = r4jValues.get("FilePath");
        return v == null ? null : String.valueOf(v);
    }
    public void saveDocument() {
        r4jValues.put("saveDocument", Boolean.TRUE);
    }
    // R4J-END
}

package app.office.editor;

import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

/** The code editor of the macro editor that has the focus (set by the editor window as it activates). */
public class ActiveEditor {

	private static final ActiveEditor INSTANCE = new ActiveEditor();

	private JTextComponent editor;
	private final Caret noCaret = new DefaultCaret();

	public static ActiveEditor getInstance() {
		return INSTANCE;
	}

	public void setEditor(JTextComponent editor) {
		this.editor = editor;
	}

	/** The code editor, or null when none is open. */
	public JTextComponent getEditor() {
		return editor;
	}

	/** The caret of the code editor (a detached caret when none is open). */
	public Caret getCaret() {
		return editor != null ? editor.getCaret() : noCaret;
	}
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public static javax.swing.text.JTextComponent getComponent() {
        Object v = R4J_STATIC_VALUES.get("Component");
        return v instanceof javax.swing.text.JTextComponent ? (javax.swing.text.JTextComponent) v : null;
    }
    public static javax.swing.text.JTextComponent getTextComponent() {
        Object v = R4J_STATIC_VALUES.get("TextComponent");
        return v instanceof javax.swing.text.JTextComponent ? (javax.swing.text.JTextComponent) v : null;
    }
    // R4J-END
}

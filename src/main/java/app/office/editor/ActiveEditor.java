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
    // Members that MacroEditorContext, EditCommands, CommandDispatcher and Clipboard call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The text component being edited (see setEditor). */
    public static javax.swing.text.JTextComponent getComponent() {
        return INSTANCE.getEditor();
    }
    public static javax.swing.text.JTextComponent getTextComponent() {
        return INSTANCE.getEditor();
    }
    // (end of the stand-in members)
}

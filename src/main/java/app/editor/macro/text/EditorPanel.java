package app.editor.macro.text;

import app.system.AppSystem;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/** The code window of a macro module, document or form: a frame of the editor's desktop with its editor pane. */
public class EditorPanel extends app.desktop.DocumentFrame {

    private final JEditorPane pane = new JEditorPane();

    public EditorPanel(AppSystem host) {
        super(host, null, null, null, 0, 0);
        getContentPane().add(new JScrollPane(pane));
    }

    /** The pane the code is edited in. */
    public JEditorPane getPane() {
        return pane;
    }
}

package app.editor.macro.text;

import app.system.AppSystem;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/** The code window of a macro module, document or form: a frame of the editor's desktop with its editor pane. */
public class EditorPanel extends app.desktop.DocumentFrame {

    private final JEditorPane pane = new JEditorPane();

    public EditorPanel(AppSystem host) {
        super(host, null, null, null, 0, 0);
        pane.setDocument(new CodeDocument(pane));
        getContentPane().add(new JScrollPane(pane));
    }

    /** The pane the code is edited in. */
    public JEditorPane getPane() {
        return pane;
    }

    /**
     * The code of the window with the pane's selection and size (SelectionInfo: what the macro
     * editor's print takes, MacroFormMenu.copyToClipboard); clone gives a copy of all three as they
     * are now.
     */
    public static class CodeDocument extends javax.swing.text.PlainDocument implements app.editor.view.text.SelectionInfo {
        private final JEditorPane view;
        private Object selectedText;
        private Object size;

        CodeDocument(JEditorPane view) {
            this.view = view;
        }

        public Object getSelectedText() {
            return view != null ? view.getSelectedText() : selectedText;
        }

        public Object getSize() {
            return view != null ? view.getSize() : size;
        }

        public Object clone() {
            CodeDocument copy = new CodeDocument(null);
            copy.selectedText = getSelectedText();
            copy.size = getSize();
            try {
                copy.insertString(0, getText(0, getLength()), null);
            } catch (javax.swing.text.BadLocationException e) {
                // the whole text of this document
            }
            return copy;
        }
    }
}

package emo.commonkit.spell.thesaurus;

/**
 * Stand-in for the ThesaurusDialog (a JDialog) that TextToolActions, DocumentCommandHandler and
 * Document name; it has no members of its own and the original is lost.
 */
public class ThesaurusDialog extends javax.swing.JDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public ThesaurusDialog(emo.commonkit.spell.thesaurus.ThesaurusKit a0, java.awt.Frame a1, boolean a2, app.editor.toolstate.TextDocumentView a3) {
        values.put("arg0", a0);
        values.put("arg1", a1);
        values.put("arg2", a2);
        values.put("arg3", a3);
    }

}

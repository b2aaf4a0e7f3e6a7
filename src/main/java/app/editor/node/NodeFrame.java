package app.editor.node;

import app.macro.runtime.DocumentNode;
import app.system.AppSystem;
import app.system.CommandTarget;
import emo.doors.AppDocument;

/**
 * A desktop frame that shows a document node of a macro project (its document opened from the
 * project tree): the node is saved when the editor's view changes away from it.
 */
public class NodeFrame extends app.desktop.DocumentFrame {

    private final DocumentNode node;

    public NodeFrame(AppSystem host, CommandTarget handler, AppDocument doc, Object docKey, int mode, int layer,
            DocumentNode node) {
        super(host, handler, doc, docKey, mode, layer);
        this.node = node;
    }

    /** The project node whose document the frame shows. */
    public DocumentNode getNode() {
        return node;
    }
}

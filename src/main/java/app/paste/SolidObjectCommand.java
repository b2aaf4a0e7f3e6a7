/*
 * Undo support for text inside solid objects. The command refreshes the sheet view and asks the
 * CommentMediator to redo the object's text layout on both commit and rollback. createTextEdit
 * applies pasted text at once and returns a command whose undo and redo each switch between the
 * old text and the new text.
 */
package app.paste;

import app.comment.CommentMediator;
import app.editor.toolstate.AppLookup;
import app.editor.content.ContentSource;
import emo.doors.undo.Command;
import emo.interfaces.graphics.ISolidObject;

public class SolidObjectCommand extends Command {
    private ISolidObject solidObject;

    private CommentMediator layoutModel;

    private ContentSource sheetView;

    public SolidObjectCommand(ISolidObject object, ContentSource sheetView, CommentMediator layoutModel) {
        this.solidObject = object;
        this.sheetView = sheetView;
        this.layoutModel = layoutModel;
    }

    /**
     * Puts the pasted text (a TextFragment; none: empty) into the text of the object's content
     * and gives the undo step, which puts the old text back. The text is laid out again either way.
     */
    public static emo.doors.undo.CellCommand createTextEdit(final ContentSource content, app.base.CellRecord fragment,
            ISolidObject object, boolean vertical, app.editor2.SheetView view) {
        app.editor.CellContent document = content.getEditor() == null ? null : content.getEditor().getDocument();
        final app.richtext.attr.TextDocument text = document instanceof app.richtext.attr.TextDocument
                ? (app.richtext.attr.TextDocument) document : null;
        // before is captured now, so undo brings back the text as it was when the paste happened.
        final String before = text == null ? content.getText() : text.getText();
        final String after = fragment instanceof app.model.text.doc.TextFragment
                ? ((app.model.text.doc.TextFragment) fragment).getText() : "";
        // Alternates on each run: the new text first, then the old, then the new again. Correct
        // results therefore depend on the runs coming in strict alternation.
        final Runnable apply = new Runnable() {
            private boolean done;
            public void run() {
                String value = done ? before : after;
                done = !done;
                if (text != null) {
                    text.setText(value);
                } else {
                    content.setText(value);
                }
                content.update();
            }
        };
        // Applied once here, so the text has already changed when the command is returned.
        apply.run();
        return new emo.doors.undo.CellCommand() {
            @Override
            public boolean undo() {
                // The switch runs only when the base undo accepts, which keeps it in step with the
                // undo state; redo below follows the same rule.
                if (!super.undo()) {
                    return false;
                }
                apply.run();
                return true;
            }

            @Override
            public boolean redo() {
                if (!super.redo()) {
                    return false;
                }
                apply.run();
                return true;
            }
        };
    }

    @Override
    public boolean commit() {
        if (!super.commit()) {
            return false;
        }
        this.sheetView.update();
        this.layoutModel.changeTextAction(this.solidObject);
        return true;
    }

    @Override
    public boolean rollback() {
        if (!super.rollback()) {
            return false;
        }
        this.sheetView.update();
        this.layoutModel.changeTextAction(this.solidObject);
        return true;
    }

    @Override
    public void release() {
        super.release();
        this.solidObject = null;
        this.layoutModel = null;
    }
}

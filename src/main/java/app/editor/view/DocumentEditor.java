package app.editor.view;

import app.base.text.model.CalcContext;
import app.document.actions.ProgressControl;
import app.document.editing.EditorManager;
import app.formula.shared.DocumentSettings;
import app.system.AppSystem;
import app.word.pane.WordEditorManager;
import app.word.progress.ProgressRunner;
import emo.interfaces.graphics.ISolidObject;

/**
 * The editor of a word-processor document: the text view (TextDocumentView) with its command
 * manager, input method state, progress display, animations, undo groups and drawn object
 * selection.
 */
public class DocumentEditor extends app.editor.toolstate.TextDocumentView {

    /** The edit state of the view (whether an edit is under way). */
    public final class EditState {
        public boolean isActive() {
            return isEditing();
        }
    }

    /** The state of the view. */
    public final class ViewState {
        private final EditState editState = new EditState();

        public EditState getEditState() {
            return editState;
        }
    }

    /** The animations (caret blinking, effects) of the view. */
    public static final class AnimationControl {
        private boolean stopped;

        public void stopAll() {
            stopped = true;
        }

        public void resume() {
            stopped = false;
        }

        public boolean isStopped() {
            return stopped;
        }
    }

    /** The text view the editor works on: the editor is that view itself. */
    public app.editor.toolstate.TextDocumentView getDocumentView() {
        return this;
    }

    private final ViewState viewState = new ViewState();
    private final WordEditorManager editorManager = new WordEditorManager();
    private final InputMethodState dataTypeInfo = new InputMethodState();
    private final ProgressRunner progressControl = new ProgressRunner();
    private final AnimationControl animationControl = new AnimationControl();
    private ISolidObject[] selectedObjects;
    private int undoDepth;
    private String undoGroupName;

    public DocumentEditor(int type, AppSystem system) {
        super(type, system);
    }

    /** An editor of the text document. */
    public DocumentEditor(CalcContext document, AppSystem system) {
        this(1, system);
        setDocument(document);
    }

    public ViewState getViewState() {
        return viewState;
    }

    public EditorManager getEditorManager() {
        return editorManager;
    }

    public InputMethodState getDataTypeInfo() {
        return dataTypeInfo;
    }

    public ProgressControl getProgressControl() {
        return progressControl;
    }

    public AnimationControl getAnimationControl() {
        return animationControl;
    }

    /** Starts a group of changes that undo takes back in one step. */
    public void beginUndoGroup() {
        undoDepth++;
    }

    /** Ends the group begun with beginUndoGroup; undo shows it under the name. */
    public void endUndoGroup(String name) {
        if (undoDepth > 0) {
            undoDepth--;
        }
        undoGroupName = name;
    }

    /** The name of the last undo group ended, or null. */
    public String getUndoGroupName() {
        return undoGroupName;
    }

    /** Deletes length characters at the offset (undoable: kept for undo; the view keeps no undo of its own). */
    public void deleteText(long offset, long length, boolean undoable) {
        insertText("", offset, length, null);
    }

    /** Puts the text in at the offset with the text attributes. */
    public void insertText(long offset, String value, DocumentSettings attributes) {
        insertText(value, offset, 0L, attributes);
    }

    public ISolidObject[] getSelectedObjects() {
        return selectedObjects;
    }

    public void setSelectedObjects(ISolidObject[] selectedObjects) {
        this.selectedObjects = selectedObjects;
    }

    /** Whether the document may not be changed (read only). */
    public boolean isProtected() {
        return isReadOnly();
    }
}

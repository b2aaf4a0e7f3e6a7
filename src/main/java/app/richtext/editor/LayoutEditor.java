package app.richtext.editor;

import app.base.text.caret.TextCaret;
import app.editor.CellContent;

/**
 * The editor of a drawn object's rich text (selection, caret, batched updates).
 * Stand-in for the rich-text engine's editor: it keeps the document, selection and caret it is
 * given; it lays out and paints nothing.
 */
public class LayoutEditor extends javax.swing.JComponent {

    private CellContent document;
    private long selectionStart;
    private long selectionEnd;
    private final TextCaret caret = new TextCaret();
    private int updateDepth;

    /** An editor of a new, empty text document. */
    public LayoutEditor() {
        this.document = new app.richtext.attr.TextDocument();
    }

    public LayoutEditor(CellContent document) {
        this.document = document;
    }

    public CellContent getDocument() {
        return document;
    }

    public void setDocument(CellContent document) {
        this.document = document;
    }

    public long getSelectionStart() {
        return selectionStart;
    }

    public long getSelectionEnd() {
        return selectionEnd;
    }

    public void selectRange(long start, long end) {
        this.selectionStart = Math.min(start, end);
        this.selectionEnd = Math.max(start, end);
    }

    public TextCaret getCaret() {
        return caret;
    }

    /** Starts a batch of changes; endUpdate closes it. */
    public void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        if (updateDepth > 0)
            updateDepth--;
    }

    public boolean isUpdating() {
        return updateDepth > 0;
    }

    /** Drops the selection and puts the caret at the start. */
    public void clear() {
        selectionStart = 0L;
        selectionEnd = 0L;
        caret.setPosition(0L);
    }

    // The plain text the stand-in edits, and the edit actions on it.
    private final StringBuilder text = new StringBuilder();

    public String getText() {
        return text.toString();
    }

    public void setText(String value) {
        text.setLength(0);
        if (value != null)
            text.append(value);
        clear();
    }

    // Media files inserted into the text (the stand-in keeps their paths in order).
    private final java.util.List<String> mediaPaths = new java.util.ArrayList<String>();

    /** The insert operations of the editor (media...). */
    public app.draw.shape.ShapeOperator getOperator() {
        return new app.draw.shape.ShapeOperator() {
            public void insertMedia(String path, String editName) {
                if (path != null)
                    mediaPaths.add(path);
            }
        };
    }

    /** The paths of the media inserted, in order. */
    public java.util.List<String> getMediaPaths() {
        return java.util.Collections.unmodifiableList(mediaPaths);
    }

    /** The component that shows the text: the editor itself. */
    public LayoutEditor getView() {
        return this;
    }

    /** Draws the text anew. */
    public void refresh() {
        repaint();
    }

    /** The edit actions of the editor (delete, ...). */
    public TextActions getActionHandler() {
        return TextActions.INSTANCE;
    }

    /** Edit actions that work on the editor given to them. */
    public static final class TextActions {

        static final TextActions INSTANCE = new TextActions();

        private TextActions() {
        }

        /** Deletes the selected text of the editor, or the character after the caret when none is selected. */
        public void deleteText(LayoutEditor editor) {
            int length = editor.text.length();
            int start = (int) Math.max(0L, Math.min(editor.selectionStart, length));
            int end = (int) Math.max(start, Math.min(editor.selectionEnd, length));
            if (start == end && end < length)
                end++;
            editor.text.delete(start, end);
            editor.selectionStart = start;
            editor.selectionEnd = start;
            editor.caret.setPosition(start);
        }
    }
}

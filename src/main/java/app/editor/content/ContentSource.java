package app.editor.content;

import app.base.text.caret.TextCaret;
import app.editor.toolstate.TextDocumentView;
import app.richtext.editor.LayoutEditor;
import app.text.cell.ContentRange;
import emo.interfaces.graphics.SolidContentInterface;

/**
 * The rich-text content of a drawn object (a comment or a text box): its range in the text
 * document, the editor and view that show it, and its layout settings.
 * Stand-in for the rich-text engine's content: it keeps and gives back what is set on it and does
 * no text layout (the extent is what was set, or the size given with the content).
 */
public class ContentSource implements SolidContentInterface {

    private int contentType = 12;
    private byte flags;
    private LayoutEditor editor = new LayoutEditor();
    private ContentRange range = new ContentRange();
    private TextDocumentView view;
    private Object content;
    private String text = "";
    private int width;
    private int height;
    private double rotateAngle;
    private byte layoutType;
    private boolean editing;
    private float[] textExtent;
    private int sheetKind;
    private float maxWidth;
    private Object selectionState;

    /**
     * The editing of the content's text while its object is in edit mode: the mediator the text
     * is edited through (it takes inserted pictures) and the refresh of the content's view.
     */
    public final class TextEditing {

        private shape.ops.BaseShapeMediator component;

        /** The mediator the text is edited through (a plain one until one is set). */
        public Object getComponent() {
            if (component == null) {
                component = new shape.ops.BaseShapeMediator();
            }
            return component;
        }

        public void setComponent(shape.ops.BaseShapeMediator component) {
            this.component = component;
        }

        public TextEditing getMediator() {
            return this;
        }

        /** Starts a change of the content's text (the content is in edit mode until endEdit). */
        public void beginEdit() {
            setEditing(true);
        }

        /** Ends the change begun with beginEdit. */
        public void endEdit() {
            setEditing(false);
        }

        /** Shows the content's text again (view and editor). */
        public void refresh() {
            if (view != null) {
                view.refresh();
            }
            editor.repaint();
        }
    }

    private final TextEditing textEditing = new TextEditing();

    public TextEditing getTextEditor() {
        return textEditing;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public boolean hasContent() {
        return content != null || (text != null && text.length() > 0);
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public LayoutEditor getEditor() {
        return editor;
    }

    public void setEditor(LayoutEditor editor) {
        this.editor = editor;
    }

    /** The range of this text in the text document. */
    public ContentRange getRange() {
        return range;
    }

    public void setRange(ContentRange range) {
        this.range = range;
    }

    /** The view that edits this text while it is being edited, else null. */
    public TextDocumentView getView() {
        return view;
    }

    public void setView(TextDocumentView view) {
        this.view = view;
    }

    /** Puts new text (built from styled runs) into the object of the given size and angle. */
    public void setContent(Object content, int width, int height, double rotateAngle) {
        this.content = content;
        this.width = width;
        this.height = height;
        this.rotateAngle = rotateAngle;
        this.textExtent = null;
    }

    public Object getContent() {
        return content;
    }

    /** Puts new text into the object at its present size and angle. */
    public void setContent(Object content) {
        setContent(content, this.width, this.height, this.rotateAngle);
    }

    /**
     * The laid-out text (root, paragraphs, lines) of the editor's document, or of the kept text
     * when the editor has no text document (see LayoutNode: one line per paragraph).
     */
    public app.model.text.layout.LayoutNode getRootNode() {
        app.editor.CellContent document = editor == null ? null : editor.getDocument();
        return app.model.text.layout.LayoutNode.layout(document instanceof app.richtext.attr.TextDocument
                ? ((app.richtext.attr.TextDocument) document).getText() : getText());
    }

    /** The text: once a text document holds it (its object was edited, a comment typed into), that document's text. */
    public String getText() {
        return textDocument != null || editor != null && editor.getDocument() instanceof app.richtext.attr.TextDocument
                ? getTextDocument().getText() : text;
    }

    /** Sets the text: also into the text document that holds it (the editor's, as getText reads it). */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        getTextDocument().setText(this.text);
    }

    public char[] toCharArray() {
        return getText().toCharArray();
    }

    /** Lays the text out again after its runs changed; the stand-in only drops the kept extent. */
    public void update() {
        this.textExtent = null;
    }

    /**
     * Gives the content a new size: width and height as shown at the view scale (kept divided by
     * it); x and y -1 keep the position (the stand-in keeps none). The kept extent is dropped.
     */
    public void resetSize(float x, float y, float width, float height, double scale) {
        double s = scale > 0 ? scale : 1.0;
        this.width = (int) Math.round(width / s);
        this.height = (int) Math.round(height / s);
        this.textExtent = null;
    }

    /** Lays the text out again in its size; the stand-in does no layout and only drops the kept extent, as update. */
    public void relayout() {
        update();
    }

    public byte getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(byte layoutType) {
        this.layoutType = layoutType;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /** Width and height the text needs; the size given with the content when none was set. */
    public float[] getTextExtent() {
        return textExtent != null ? textExtent : new float[] { width, height };
    }

    public void setTextExtent(float[] textExtent) {
        this.textExtent = textExtent;
    }

    /** 10 when the text lives in the comment sheet, else the kind of the cell-object sheet. */
    public int getSheetKind() {
        return sheetKind;
    }

    public void setSheetKind(int sheetKind) {
        this.sheetKind = sheetKind;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    /** The selection kept while the text is not edited (a ContentState), or null. */
    public Object getSelectionState() {
        return selectionState;
    }

    public void setSelectionState(Object selectionState) {
        this.selectionState = selectionState;
    }

    public double getRotateAngle() {
        return rotateAngle;
    }

    private int lockCount;

    /** Locks the content against changes (nests; each lock wants an unlock). */
    public void lock() {
        lockCount++;
    }

    public void unlock() {
        if (lockCount > 0)
            lockCount--;
    }

    public boolean isLocked() {
        return lockCount > 0;
    }

    /** Puts the caret of the editor at the given offset. */
    public void setCaret(long offset) {
        TextCaret caret = editor != null ? editor.getCaret() : null;
        if (caret != null)
            caret.setPosition(offset);
    }

    // ---- text nodes of copied text (used by the clipboard paste) ----

    /** The text body of the content as a shared formula (its runs), or null when it holds other data. */
    public app.formula.shared.SharedFormula getFormula() {
        return content instanceof app.formula.shared.SharedFormula ? (app.formula.shared.SharedFormula) content : null;
    }

    /** The owner of the content's text nodes, which makes their clip records: the content itself. */
    public ContentSource getSheet() {
        return this;
    }

    /** The same as getSheet. */
    public ContentSource getOwner() {
        return this;
    }

    /** The maker of clip records of the content's text: the content itself. */
    public ContentSource getFactory() {
        return this;
    }

    /** The same as getFactory. */
    public ContentSource getNodeFactory() {
        return this;
    }

    /** The clip record of a copied text body kept in the clip's document binder. */
    public app.base.CellRecord createRecord(emo.doors.AppDocument binder, app.formula.shared.SharedFormula formula) {
        return new TextNode(binder, formula);
    }

    /** The same as createRecord. */
    public app.base.CellRecord createNode(emo.doors.AppDocument binder, app.formula.shared.SharedFormula formula) {
        return createRecord(binder, formula);
    }

    // ---- as the chart format editors use a text object's content (app.chart.axis)

    private app.formula.shared.ShapeFormula shape;

    /** The text of the content with its font attributes (made on first use). */
    public app.formula.shared.ShapeFormula getShape() {
        if (shape == null) {
            shape = new app.formula.shared.ShapeFormula();
        }
        return shape;
    }

    /** The content object the source shows (as getContent). */
    public Object getSource() {
        return getContent();
    }

    /** The content the style changes go to (as getContent). */
    public Object getTarget() {
        return getContent();
    }

    /** The font attributes the runs and texts share (see BorderStyleUtil.merge); null for none. */
    public app.solid.image.style.BorderStyle buildStyle(app.formula.shared.TextRun[] runs,
            app.formula.shared.ShapeFormula[] shapes) {
        java.util.List<app.solid.image.style.BorderStyle> styles = new java.util.ArrayList<>();
        for (int i = 0; shapes != null && i < shapes.length; i++) {
            if (shapes[i] != null) {
                styles.add(shapes[i].getStyle());
            }
        }
        return app.solid.image.style.BorderStyleUtil.merge(styles.toArray(new app.solid.image.style.BorderStyle[0]));
    }

    /** Gives the texts the font attributes (a copy each); the runs keep their style ids. */
    public void applyStyle(app.formula.shared.TextRun[] runs, app.formula.shared.ShapeFormula[] shapes,
            app.solid.image.style.BorderStyle style) {
        for (int i = 0; shapes != null && style != null && i < shapes.length; i++) {
            if (shapes[i] != null) {
                shapes[i].setStyle((app.solid.image.style.BorderStyle) style.clone());
            }
        }
    }

    /**
     * Puts the run's text into the content at the place (row and column centre in pixels, offset).
     * Stand-in: the content keeps one plain text; the run's text is added at its end.
     */
    public void insertRun(app.formula.shared.TextRun run, int y, int x, double offset) {
        if (run != null) {
            setText((getText() == null ? "" : getText()) + run.getText());
        }
    }

    // ---- For the app/chart/action handlers: the text document of the object, its caret position and mediator.
    private app.richtext.attr.TextDocument textDocument;
    private long position;
    private emo.interfaces.graphics.IShapeMediator mediator;
    private final Host host = new Host();

    /** The editor's text document, else one holding the kept text (made on first use). */
    public app.richtext.attr.TextDocument getTextDocument() {
        app.editor.CellContent document = editor == null ? null : editor.getDocument();
        if (document instanceof app.richtext.attr.TextDocument) return (app.richtext.attr.TextDocument) document;
        if (textDocument == null) {
            textDocument = new app.richtext.attr.TextDocument();
            textDocument.setText(text);
        }
        return textDocument;
    }

    public long getPosition() { return position; }
    public void setPosition(long position) { this.position = position; }
    public emo.interfaces.graphics.IShapeMediator getMediator() { return mediator; }
    public void setMediator(emo.interfaces.graphics.IShapeMediator mediator) { this.mediator = mediator; }
    public Host getHost() { return host; }

    /** The object's host: marks it as the source of a copy. */
    public static final class Host {
        private boolean copySource;
        public void markCopySource() { copySource = true; }
        public boolean isCopySource() { return copySource; }
    }
}

/*
 * Format actions for a text view (alignment, arrangement, effect, fill, font, numbering, options,
 * paragraph, position, settings, style, toggle) take their view, shape mediator or object
 * arguments and return without changing anything. The two preview methods read the instance map
 * under a fixed key each, so a preview depends only on that map and not on the view or value
 * passed in.
 */
package app.editor.format;

/**
 * Stand-in for what ShapeActions and TextDocumentView ask of a FormatHandler (applyAlignMode,
 * applyArrange, applyEffect, applyFill, applyFont, applyNumbering and others); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class FormatHandler {

    /**
     * Per-instance store keyed by method name; a preview getter gives null while no entry is held
     * under its key.
     */
    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void applyAlignMode(app.editor.toolstate.TextDocumentView a0, emo.interfaces.graphics.IShapeMediator a1, int a2) {
    }

    public void applyArrange(int a0, app.editor.toolstate.TextDocumentView a1, emo.interfaces.graphics.IShapeMediator a2) {
    }

    public void applyEffect(app.editor.toolstate.TextDocumentView a0, Object a1) {
    }

    public void applyFill(app.editor.toolstate.TextDocumentView a0, Object a1) {
    }

    public void applyFont(app.editor.toolstate.TextDocumentView a0, emo.interfaces.graphics.IShapeMediator a1, Object a2) {
    }

    public void applyNumbering(app.editor.toolstate.TextDocumentView a0, Object a1) {
    }

    public void applyOptions(app.editor.toolstate.TextDocumentView a0, Object a1) {
    }

    public void applyParagraph(app.editor.toolstate.TextDocumentView a0, Object a1, Object a2) {
    }

    public void applyPosition(app.editor.toolstate.TextDocumentView a0, Object a1, emo.interfaces.graphics.ISolidObject a2) {
    }

    public void applySettings(app.editor.toolstate.TextDocumentView a0, Object a1) {
    }

    public void applyStyle(app.editor.toolstate.TextDocumentView a0, Object a1) {
    }

    public void applyToggle(app.editor.toolstate.TextDocumentView a0, boolean a1) {
    }

    public Object previewOptions(app.editor.toolstate.TextDocumentView a0, Object a1) {
        // Neither argument is read, so any view or options give the same result.
        return values.get("previewOptions");
    }

    public Object previewStyle(app.editor.toolstate.TextDocumentView a0, Object a1) {
        return values.get("previewStyle");
    }

}

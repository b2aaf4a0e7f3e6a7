package app.layout.util;

import app.editor.toolstate.TextDocumentView;

/**
 * Sizes of the text as a view lays it out (app.clip.range.AutoFillHandler). The text layout engine
 * is not in the tree: a line is as high as a line of the view's font.
 */
public final class LayoutUtil {

    private LayoutUtil() {
    }

    /** The height in points of the text line at the position (withSpacing: with the line's spacing). */
    public static float getRowHeight(TextDocumentView view, long position, boolean withSpacing) {
        java.awt.Font font = view != null && view.getFont() != null ? view.getFont() : new java.awt.Font("Dialog", 0, 12);
        java.awt.FontMetrics metrics = (view != null ? view : new javax.swing.JLabel()).getFontMetrics(font);
        return (withSpacing ? metrics.getHeight() : metrics.getAscent() + metrics.getDescent()) * 72.0F / 96.0F;
    }
}

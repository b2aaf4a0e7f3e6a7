package app.wp.model;

import app.api.doc.model.Element;
import app.base.text.model.CalcContext;
import app.editor.toolstate.AppLookup;

/**
 * Questions about text positions of a document: the story a position lies in (its top four
 * bits: 0 the main text, 1 headers and footers, 2 frames, 3 and 4 blocks inside the main text,
 * 5 text boxes...), the blocks and frames inside a span, and the direction of a paragraph.
 */
public final class Positions {

    private Positions() {
    }

    /** The story type of the position (its top four bits; see AppLookup.getArea). */
    public static long getType(long position) {
        return AppLookup.getArea(position);
    }

    /**
     * The blocks (tables) lying inside the span. The plain-text model of this tree (TextBody)
     * holds none, so the array is empty.
     */
    public static Element[] getInnerBlocks(CalcContext document, long start, long length) {
        return new Element[0];
    }

    /** The frames lying inside the span: none in the plain-text model (see getInnerBlocks). */
    public static Element[] getInnerFrames(CalcContext document, long start, long length) {
        return new Element[0];
    }

    /**
     * The text direction of the paragraph: 0 horizontal, 1 vertical (the document's vertical
     * text setting holds for all its paragraphs).
     */
    public static int getDirection(CalcContext document, Element paragraph) {
        return document != null && document.hasVerticalText() ? 1 : 0;
    }

    /**
     * The layout flag of the frame element (0 lays its text from the top). The plain-text model
     * has no frames, and its text is laid from the top.
     */
    public static int getLayoutFlag(CalcContext document, Element frame) {
        return 0;
    }

    // The elements of the plain-text model: a paragraph runs from after one line break to the
    // next; the main text is the one story; there are no frames.

    /** The paragraph holding the position. */
    public static app.editor.text.ParagraphElement getParagraph(CalcContext document, long position) {
        String text = document.getTextRange(0L, document.getLength(0L));
        int at = (int) Math.max(0L, Math.min(position, text.length()));
        int start = at == 0 ? 0 : text.lastIndexOf('\n', at - 1) + 1;
        int end = text.indexOf('\n', at);
        return new app.editor.text.ParagraphElement(start, end < 0 ? text.length() : end + 1);
    }

    /** The story holding the position: the main text for type 0, none for the other types. */
    public static Element getStory(CalcContext document, long position) {
        return getType(position) == 0 ? new Element(0L, document.getLength(0L)) : null;
    }

    /** The frame holding the position: none in the plain-text model. */
    public static Element getFrame(CalcContext document, long position) {
        return null;
    }
}

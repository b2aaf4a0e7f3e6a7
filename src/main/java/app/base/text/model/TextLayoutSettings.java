package app.base.text.model;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The layout settings of a rich-text document that the text-box layout reads: the horizontal
 * alignment of its paragraph styles, whether it holds vertical text, and its layout mode.
 * Plain stand-in of the text-layout engine: it keeps and gives back what is set, per document
 * (CalcContext.getStyleTable / hasVerticalText / getViewSettings hand it out).
 */
public class TextLayoutSettings {

    private static final Map<CalcContext, TextLayoutSettings> BY_DOCUMENT = new WeakHashMap<CalcContext, TextLayoutSettings>();

    /** The settings of the document (made on first use). */
    public static synchronized TextLayoutSettings of(CalcContext document) {
        return BY_DOCUMENT.computeIfAbsent(document, d -> new TextLayoutSettings());
    }

    /** The layout mode of the document's view (2: the compatible layout). */
    public int layoutMode;

    private boolean verticalText;

    private final Map<Integer, Integer> alignments = new HashMap<Integer, Integer>();

    /** The horizontal alignment of the style index (0 left, 1 centred, 2 right); 1 when unset. */
    public int getHorizontalAlignment(int styleIndex) {
        Integer alignment = alignments.get(styleIndex);
        return alignment == null ? 1 : alignment;
    }

    public void setHorizontalAlignment(int styleIndex, int alignment) {
        alignments.put(styleIndex, alignment);
    }

    public boolean hasVerticalText() {
        return verticalText;
    }

    public void setVerticalText(boolean verticalText) {
        this.verticalText = verticalText;
    }
}

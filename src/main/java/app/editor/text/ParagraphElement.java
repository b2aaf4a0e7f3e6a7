package app.editor.text;

import app.api.doc.model.Element;

/**
 * A paragraph of a text document: the span from its first character to its paragraph mark.
 */
public class ParagraphElement extends Element {

    public ParagraphElement(long start, long end) {
        super(start, end);
    }
}

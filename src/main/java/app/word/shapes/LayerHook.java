package app.word.shapes;

import app.base.text.model.CalcContext;
import app.document.layout.DocLayer;

/**
 * A drawing layer of a text document that is attached to the document it draws on.
 */
public class LayerHook implements DocLayer {

    private final int kind;
    private CalcContext document;

    public LayerHook(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    public void attach(CalcContext document) {
        this.document = document;
    }

    public CalcContext getDocument() {
        return document;
    }
}

package app.editor.toolstate;

/**
 * The bar codes put in the text of a view's document (TextDocumentView.getBarcodeHandler): from the bar
 * code dialog through the mediator (shape.ops.BaseShapeMediator.insertBarCode) and from the automation API
 * (Document.insertBarcode). Each is kept with its offset in the text and its values (the order of
 * app.barcode.dialog.BarCodeDialog: [1] the kind, [2] the text or the barcode information, sizes,
 * colours...). STAND-IN: the engine that encodes and draws bar codes in the text is not in this tree.
 */
public class BarcodeHandler {

    /** A bar code in the text: where it is and what it encodes. */
    public static final class Barcode {
        public final long offset;
        public final java.util.Vector values;

        Barcode(long offset, java.util.Vector values) {
            this.offset = offset;
            this.values = values;
        }
    }

    private final TextDocumentView view;
    private final java.util.List<Barcode> barcodes = new java.util.ArrayList<Barcode>();

    public BarcodeHandler(TextDocumentView view) {
        this.view = view;
    }

    /** Puts the bar code in at the caret. */
    public void insertBarCode(java.util.Vector values) {
        insertBarCode(values, view.getSelectionStart());
    }

    public void insertBarCode(java.util.Vector values, long offset) {
        barcodes.add(new Barcode(offset, values));
        view.repaint();
    }

    /** The bar codes of the text, in the order they were put in. */
    public java.util.List<Barcode> getBarcodes() {
        return new java.util.ArrayList<Barcode>(barcodes);
    }
}

package app.xml;

import emo.doors.Document2;

/**
 * A document with the HTML export kind chosen for it (DocumentFileHandler.exportHtml: 4, 5 or 6
 * after the HTML export setting), handed to app.export.xml.FileDialogView.export.
 */
public class ExportFormats {

    private final Document2 document;
    private final int kind;

    private ExportFormats(Document2 document, int kind) {
        this.document = document;
        this.kind = kind;
    }

    public static ExportFormats forDocument(Document2 document, int kind) {
        return new ExportFormats(document, kind);
    }

    public Document2 getDocument() {
        return document;
    }

    public int getKind() {
        return kind;
    }
}

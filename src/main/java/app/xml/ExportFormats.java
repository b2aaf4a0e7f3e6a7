package app.xml;

import emo.doors.AppDocument;

/**
 * A document with the HTML export kind chosen for it (DocumentFileHandler.exportHtml: 4, 5 or 6
 * after the HTML export setting), handed to app.export.xml.FileDialogView.export.
 */
public class ExportFormats {

    private final AppDocument document;
    private final int kind;

    private ExportFormats(AppDocument document, int kind) {
        this.document = document;
        this.kind = kind;
    }

    public static ExportFormats forDocument(AppDocument document, int kind) {
        return new ExportFormats(document, kind);
    }

    public AppDocument getDocument() {
        return document;
    }

    public int getKind() {
        return kind;
    }
}

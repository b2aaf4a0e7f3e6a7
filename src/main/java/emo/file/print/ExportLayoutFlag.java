package emo.file.print;

/**
 * The flag set while a document is laid out into pages for an export (pictures, page sizes) rather
 * than for the printer (DocumentFileHandler sets it before it builds the preview pages).
 */
public class ExportLayoutFlag {

    public static boolean active;

    private ExportLayoutFlag() {
    }
}

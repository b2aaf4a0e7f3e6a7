package emo.file.print;

import java.nio.charset.StandardCharsets;

/**
 * The printer data of a printer as a document stores it. STAND-IN: the native printer record
 * (device mode) is lost; this keeps the printer name and the kind of document, and its bytes are
 * the name's UTF-8 bytes.
 */
public class PrinterSettings {

    private final String printerName;
    private final int kind;

    public PrinterSettings(String printerName, int kind) {
        this.printerName = printerName;
        this.kind = kind;
    }

    public String getPrinterName() {
        return printerName;
    }

    public int getKind() {
        return kind;
    }

    public byte[] toBytes() {
        return printerName == null ? new byte[0] : printerName.getBytes(StandardCharsets.UTF_8);
    }
}

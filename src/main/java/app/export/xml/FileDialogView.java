package app.export.xml;

import emo.ss1.Sheet;

/**
 * The HTML texts the program puts on the clipboard, by message number: 0 the HTML of a sheet
 * (args[0], an emo.ss1.Sheet): a table of the values of its used area, cell texts escaped. Other
 * numbers give their arguments as text in a paragraph.
 */
public class FileDialogView {

    private final int messageId;

    public FileDialogView(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }

    private static boolean enabled = true;

    private boolean exporting;

    /** Whether HTML export is switched on (shared by all exporters). */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean on) {
        enabled = on;
    }

    /** Starts an export run (DocumentFileHandler.exportHtml: begin, export, end). */
    public void begin() {
        exporting = true;
    }

    public void end() {
        exporting = false;
    }

    public boolean isExporting() {
        return exporting;
    }

    /**
     * Writes the document as an HTML page into file (UTF-8): a workbook as one table per sheet
     * (format 0), another document as a paragraph with its name. False when it cannot be written.
     */
    public boolean export(app.xml.ExportFormats source, java.io.File file, String name) {
        if (!enabled || source == null || source.getDocument() == null || file == null) {
            return false;
        }
        emo.doors.AppDocument doc = source.getDocument();
        StringBuilder page = new StringBuilder();
        app.editor.IWorkbook book = doc.getWorkbook();
        if (book != null) {
            page.append("<html><body>");
            for (int i = 0; i < book.getSheetCount(); i++) {
                Sheet sheet = book.getSheet(i);
                if (sheet != null) {
                    String html = format(0, sheet);
                    page.append(html, "<html><body>".length(), html.length() - "</body></html>".length());
                }
            }
            page.append("</body></html>");
        } else {
            page.append(format(1, doc.getDisplayName() == null ? name : doc.getDisplayName()));
        }
        try (java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file),
                java.nio.charset.StandardCharsets.UTF_8)) {
            out.write(page.toString());
            return true;
        } catch (java.io.IOException ex) {
            app.system.ErrorLog.log(ex);
            return false;
        }
    }

    public String format(int id, Object... args) {
        StringBuilder sb = new StringBuilder("<html><body>");
        if (id == 0 && args != null && args.length > 0 && args[0] instanceof Sheet) {
            Sheet sheet = (Sheet) args[0];
            int[] first = sheet.getFirstPosition();
            int lastRow = sheet.getLastRow();
            int lastCol = sheet.getLastColumn();
            sb.append("<table>");
            for (int r = first[0]; r <= lastRow; r++) {
                sb.append("<tr>");
                for (int c = first[1]; c <= lastCol; c++) {
                    Object value = sheet.getCellValue(r, c);
                    sb.append("<td>").append(escape(value == null ? "" : value.toString())).append("</td>");
                }
                sb.append("</tr>");
            }
            sb.append("</table>");
        } else {
            sb.append("<p>");
            for (int i = 0; args != null && i < args.length; i++) {
                sb.append(i > 0 ? " " : "").append(escape(String.valueOf(args[i])));
            }
            sb.append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

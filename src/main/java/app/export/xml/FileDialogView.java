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

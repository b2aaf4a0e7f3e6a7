package app.export.html;

import app.system.ErrorLog;
import app.table.selection.DocumentModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes the text of a text document as an HTML page (UTF-8): one paragraph element per line of
 * the text, the characters HTML gives a meaning escaped.
 */
public class HtmlHandler {

	/** Writes the page; false when the file could not be written. */
	public boolean write(DocumentModel model, File file) {
		String text = model == null || model.getText() == null ? "" : model.getText();
		StringBuilder html = new StringBuilder();
		html.append("<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n</head>\n<body>\n");
		for (String line : text.split("\r\n|\r|\n", -1)) {
			html.append("<p>");
			for (int i = 0; i < line.length(); i++) {
				char c = line.charAt(i);
				switch (c) {
				case '<':
					html.append("&lt;");
					break;
				case '>':
					html.append("&gt;");
					break;
				case '&':
					html.append("&amp;");
					break;
				case '"':
					html.append("&quot;");
					break;
				default:
					html.append(c);
				}
			}
			html.append("</p>\n");
		}
		html.append("</body>\n</html>\n");
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			out.write(html.toString());
			return true;
		} catch (IOException e) {
			ErrorLog.log(e);
			return false;
		}
	}
}

package app.dialog3;

import app.system.ErrorLog;
import b.g.format.CellFormatter;
import emo.ss1.Sheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a sheet as a text file: one line per row, the cells' shown texts separated by tabs (by
 * spaces for the "空格分隔" kinds), in UTF-16 for the Unicode kinds and in the system's encoding
 * otherwise.
 */
public final class TextExporter {

	/** What export gives when the file was written. */
	public static final int WRITTEN = 2;

	private TextExporter() {
	}

	/** Writes the sheet to the file in the kind (the file type's label); WRITTEN, or 0 when it failed. */
	public static int export(Sheet sheet, File file, String kind) {
		byte[] data = exportBytes(sheet, file.getName(), kind);
		if (data == null) {
			return 0;
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return WRITTEN;
		} catch (IOException e) {
			ErrorLog.log(e);
			return 0;
		}
	}

	/** The text of the sheet in the kind, as bytes, or null when there is no sheet. */
	public static byte[] exportBytes(Sheet sheet, String name, String kind) {
		if (sheet == null) {
			return null;
		}
		String text = getText(sheet, kind != null && kind.indexOf("空格") >= 0 ? ' ' : '\t');
		try {
			return kind != null && kind.indexOf("Unicode") >= 0 ? text.getBytes("UTF-16")
					: text.getBytes(System.getProperty("file.encoding"));
		} catch (java.io.UnsupportedEncodingException e) {
			return text.getBytes();
		}
	}

	/** The shown texts of the sheet's cells: a line per row, the cells separated by the separator. */
	public static String getText(Sheet sheet, char separator) {
		StringBuilder text = new StringBuilder();
		int rows = sheet.getRowCount();
		int columns = sheet.getColumnCount();
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				if (col > 0) {
					text.append(separator);
				}
				b.g.format.FormatResult shown = CellFormatter.formatCell(sheet, row, col);
				if (shown != null && shown.getDisplayText() != null) {
					text.append(shown.getDisplayText());
				}
			}
			text.append("\r\n");
		}
		return text.toString();
	}
}

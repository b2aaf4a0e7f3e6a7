package app.export;

import app.encoding.ui.PdfExportProgressDialog;
import app.export.html.HtmlHandler;
import app.export.pdf.ExportTask;
import app.office.filter.ExportHandler;
import app.system.AppSystem;
import app.table.selection.DocumentModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Writes a text document (its model, DocumentModel) to a file of another type by the file's name:
 * Adobe PDF as 文件 > 输出为 Adobe PDF 文件... writes it (ExportTask), RTF through the JDK's RTF kit
 * (javax.swing.text.rtf), a web page (.htm, .html) as HtmlHandler writes it, a paragraph a p element.
 * The text's pages as pictures: writePages.
 */
public class TextFormatWriter implements ExportHandler {

	private final AppSystem context;

	public TextFormatWriter(AppSystem context) {
		this.context = context;
	}

	/** Whether the name (a file name or an extension) is of a type this writer writes. */
	public static boolean writes(String name) {
		String n = name.toLowerCase();
		return n.endsWith("pdf") || n.endsWith("rtf") || n.endsWith("htm") || n.endsWith("html");
	}

	public boolean write(Object document, File file, String headInfo) throws Exception {
		DocumentModel model = (DocumentModel) document;
		String name = file.getName().toLowerCase();
		if (name.endsWith(".pdf")) {
			return writePdf(context, context.getViewMode(), model, file);
		}
		if (name.endsWith(".rtf")) {
			return writeRtf(model, file);
		}
		return new HtmlHandler().write(model, file);
	}

	/** Writes the text of the model as RTF into the file (WordRtfWriter writes a .doc or .dot so). */
	static boolean writeRtf(DocumentModel model, File file) throws Exception {
		DefaultStyledDocument rtf = new DefaultStyledDocument();
		rtf.insertString(0, model.getText() == null ? "" : model.getText().replaceAll("\r\n|\r", "\n"), null);
		try (OutputStream out = new FileOutputStream(file)) {
			new RTFEditorKit().write(out, rtf, 0, rtf.getLength());
		}
		return true;
	}

	/**
	 * Writes the document's model (a workbook, a text's DocumentModel) of the view mode to the PDF file as 文件 > 输出为
	 * Adobe PDF 文件... writes it (DocumentFileManager.runExport), its progress told to a dialog not shown.
	 */
	public static boolean writePdf(AppSystem context, int mode, Object model, File file) throws IOException {
		ExportTask task = new ExportTask(context, mode);
		PdfExportProgressDialog progress = new PdfExportProgressDialog(context.getFrame(), false, 0, 0, file);
		try {
			task.beginWrite();
			task.export(model, new Object[] { file.getPath() }, progress);
			task.endWrite();
		} finally {
			task.dispose();
			// closed as its 关闭 closes it (a dialog left open keeps later ones from showing)
			progress.close();
		}
		return true;
	}

	/**
	 * Writes the pages of the text view as they print (TextDocumentView.paintPage), scaled by scale, a
	 * picture a page of the type of the extension (".png" ...) named 1, 2 ... into the folder (made
	 * where missing); gives the pictures' paths.
	 */
	public static String[] writePages(app.editor.toolstate.TextDocumentView view, File folder, String extension, float scale)
			throws IOException {
		String format = extension.substring(1).toLowerCase();
		if (format.equals("jpg")) {
			format = "jpeg";
		}
		if (!folder.exists()) {
			folder.mkdirs();
		}
		Dimension size = view.getPageSize();
		int count = view.getPageCount();
		String[] paths = new String[count];
		for (int i = 0; i < count; i++) {
			BufferedImage image = new BufferedImage(Math.round(size.width * scale), Math.round(size.height * scale), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			try {
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, image.getWidth(), image.getHeight());
				g.scale(scale, scale);
				view.paintPage(g, i);
			} finally {
				g.dispose();
			}
			File picture = new File(folder, (i + 1) + extension);
			ImageIO.write(image, format, picture);
			paths[i] = picture.getPath();
		}
		return paths;
	}

	public void close() {
	}

	public void flush() {
	}

	public void release() {
	}

	public byte[] getBytes() {
		return null;
	}
}

package app.export.pdf;

import app.collab.PresentationSlides;
import app.dialog3.TextExporter;
import app.editor.IWorkbook;
import app.encoding.ui.PdfExportProgressDialog;
import app.export.PresentationFile;
import app.system.AppSystem;
import app.table.selection.DocumentModel;
import emo.file.print.DocumentPrintJob;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.Sheet;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Exports a document to a PDF file (options[0]: the file's path) as its text: the lines of a text
 * document, the rows of each sheet of a workbook (cells separated by tabs), one page per slide of
 * a presentation. The text is set in the standard Chinese font STSong-Light (encoding UniGB-UCS2-H,
 * which PDF readers provide), 48 lines to an A4 page. The page layout of the views (the rendering
 * engine) is not in this tree: pictures, shapes and formatting are not exported, and the security
 * options (passwords, permissions) of the options dialog are not applied.
 */
public class ExportTask extends DocumentPrintJob {

	private static final int LINES_PER_PAGE = 48;

	private final List<Integer> offsets = new ArrayList<Integer>();

	private ByteArrayOutputStream pdf;

	public ExportTask(AppSystem system, int kind) {
		super(system, kind);
	}

	/**
	 * Runs an update of the progress dialog on the event thread: its Swing parts belong there, and from the export's
	 * thread its lock and the component tree's lock, which the event thread holds while it takes the dialog's, deadlock.
	 */
	private static void onEdt(Runnable update) throws IOException {
		if (java.awt.EventQueue.isDispatchThread()) {
			update.run();
			return;
		}
		try {
			java.awt.EventQueue.invokeAndWait(update);
		} catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
			throw new IOException(e);
		}
	}

	public void beginWrite() {
		pdf = new ByteArrayOutputStream();
		offsets.clear();
	}

	/** Writes the book (a workbook, text document or presentation) to the file options[0], telling progress of each page. */
	public void export(Object book, Object[] options, PdfExportProgressDialog progress) throws IOException {
		List<List<String>> pages = paginate(book);
		onEdt(() -> progress.setRange(0, pages.size()));
		write("%PDF-1.4\n");
		int pageCount = pages.size();
		// objects: 1 catalog, 2 page tree, 3 font, 4 descendant font, 5 its descriptor, then a page and its content per page,
		// last the font's ToUnicode map (its codes to the text's characters, read back by text extractors)
		object(1, "<< /Type /Catalog /Pages 2 0 R >>");
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pageCount; i++) {
			kids.append(6 + 2 * i).append(" 0 R ");
		}
		object(2, "<< /Type /Pages /Kids [" + kids + "] /Count " + pageCount + " >>");
		object(3, "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [4 0 R] /ToUnicode "
				+ (6 + 2 * pageCount) + " 0 R >>");
		object(4, "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
				+ " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 4 >> /DW 1000 /FontDescriptor 5 0 R >>");
		object(5, "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0"
				+ " /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
		for (int i = 0; i < pageCount && !isStopped(); i++) {
			StringBuilder content = new StringBuilder("BT /F1 10.5 Tf 14 TL 56 786 Td\n");
			for (String line : pages.get(i)) {
				content.append('<').append(hex(line)).append("> Tj T*\n");
			}
			content.append("ET");
			byte[] stream = content.toString().getBytes("ISO-8859-1");
			object(6 + 2 * i, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
					+ (7 + 2 * i) + " 0 R >>");
			offsets.add(pdf.size());
			write((7 + 2 * i) + " 0 obj\n<< /Length " + stream.length + " >>\nstream\n");
			pdf.write(stream);
			write("\nendstream\nendobj\n");
			int done = i + 1;
			onEdt(() -> progress.setProgress(done));
		}
		if (isStopped()) {
			return;
		}
		// the codes are UCS-2, each the character itself: one range over all codes (as PDF readers take it)
		String cmap = "/CIDInit /ProcSet findresource begin 12 dict begin begincmap /CMapName /UCS2-Unicode def /CMapType 2 def"
				+ " /CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def\n1 begincodespacerange <0000> <FFFF> endcodespacerange\n"
				+ "1 beginbfrange <0000> <FFFF> <0000> endbfrange\nendcmap CMapName currentdict /CMap defineresource pop end end";
		object(6 + 2 * pageCount, "<< /Length " + cmap.length() + " >>\nstream\n" + cmap + "\nendstream");
		int xref = pdf.size();
		write("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
		for (Integer offset : offsets) {
			write(String.format("%010d 00000 n \n", offset));
		}
		write("trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		try (OutputStream out = new FileOutputStream((String) options[0])) {
			pdf.writeTo(out);
		}
	}

	public void endWrite() {
		pdf = null;
	}

	public void dispose() {
		pdf = null;
		offsets.clear();
	}

	private void object(int number, String body) throws IOException {
		offsets.add(pdf.size());
		write(number + " 0 obj\n" + body + "\nendobj\n");
	}

	private void write(String text) throws IOException {
		pdf.write(text.getBytes("ISO-8859-1"));
	}

	/** The line as UCS-2 big-endian hex (tabs as spaces; characters beyond the basic plane left out). */
	private static String hex(String line) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (Character.isSurrogate(c)) {
				continue;
			}
			hex.append(String.format("%04X", (int) (c == '\t' ? ' ' : c)));
		}
		return hex.toString();
	}

	private static List<List<String>> paginate(Object book) {
		List<List<String>> pages = new ArrayList<List<String>>();
		if (book instanceof PresentationSlides) {
			for (app.collab.DocumentModel.Slide slide : ((PresentationSlides) book).getContext().getDocumentModel().getSlides()) {
				// the slide's texts (PresentationFile's, as its other writers take them), their lines
				List<String> page = new ArrayList<String>();
				for (ISolidObject text : PresentationFile.texts(slide)) {
					page.addAll(Arrays.asList(PresentationFile.text(text).split("\r\n|\r|\n")));
				}
				pages.add(page);
			}
		} else {
			StringBuilder text = new StringBuilder();
			if (book instanceof DocumentModel && ((DocumentModel) book).getText() != null) {
				text.append(((DocumentModel) book).getText());
			} else if (book instanceof IWorkbook) {
				for (Object sheet : ((IWorkbook) book).getSheets()) {
					text.append(TextExporter.getText((Sheet) sheet, '\t'));
				}
			}
			List<String> page = null;
			for (String line : text.toString().split("\r\n|\r|\n")) {
				if (page == null || page.size() == LINES_PER_PAGE) {
					page = new ArrayList<String>();
					pages.add(page);
				}
				page.add(line);
			}
		}
		if (pages.isEmpty()) {
			pages.add(new ArrayList<String>());
		}
		return pages;
	}
}

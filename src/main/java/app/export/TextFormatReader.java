package app.export;

import app.office.filter.DocumentSource;
import app.system.AppSystem;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.poifs.filesystem.FileMagic;

/**
 * Reads the paragraphs of a Word 97-2003 document or template (.doc, .dot, through POI's HWPF), of
 * an RTF file (the JDK's RTF kit) or of a web page (.htm, .html: the JDK's HTML kit) into a text
 * document, as an opened text file, named after its file. Formatting is not read.
 */
public class TextFormatReader implements DocumentSource {

	private final AppSystem system;
	private final File file;
	private AppDocument document;

	public TextFormatReader(AppSystem system, File file) {
		this.system = system;
		this.file = file;
	}

	/**
	 * Whether the file is one this reader reads: .rtf, .htm, .html, and .doc or .dot holding a Word binary (OLE 2)
	 * document or RTF (as WordRtfWriter writes them).
	 */
	public static boolean reads(File file) {
		String name = file.getName().toLowerCase();
		if (name.endsWith(".rtf") || name.endsWith(".htm") || name.endsWith(".html")) {
			return true;
		}
		try {
			if (!name.endsWith(".doc") && !name.endsWith(".dot")) {
				return false;
			}
			FileMagic magic = FileMagic.valueOf(file);
			return magic == FileMagic.OLE2 || magic == FileMagic.RTF;
		} catch (IOException e) {
			return false;
		}
	}

	/** The paragraphs of the file, one a line (RTF by its first bytes, whatever its name). */
	public static String readText(File file) throws Exception {
		String name = file.getName().toLowerCase();
		List<String> lines = new ArrayList<String>();
		boolean rtf = name.endsWith(".rtf") || FileMagic.valueOf(file) == FileMagic.RTF;
		if (!rtf && (name.endsWith(".doc") || name.endsWith(".dot"))) {
			try (InputStream in = new FileInputStream(file); WordExtractor word = new WordExtractor(new HWPFDocument(in))) {
				for (String paragraph : word.getParagraphText()) {
					lines.add(paragraph.replaceAll("[\r\n]+$", ""));
				}
			}
			return String.join("\n", lines);
		}
		Document text;
		if (rtf) {
			text = new javax.swing.text.DefaultStyledDocument();
			try (InputStream in = new FileInputStream(file)) {
				new RTFEditorKit().read(in, text, 0);
			}
		} else {
			HTMLEditorKit kit = new HTMLEditorKit();
			text = kit.createDefaultDocument();
			// the page's own charset (a meta element) is not read again: it is read as UTF-8
			text.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
			kit.read(new StringReader(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)), text, 0);
		}
		// the kits end the text with a line end; the HTML kit starts it with a line of the head's white space
		return text.getText(0, text.getLength()).replaceAll("^\\s*\n|\n+$", "");
	}

	/** DocumentFileManager's kind of the file: 8, the kind of RTF the open gives. */
	public int getFileType() {
		return 8;
	}

	public void clean() {
	}

	/** Reads the file's paragraphs into a new text document (flag 1: opened, in its window). */
	public void parse(AppSystem system, int flag) throws Exception {
		system = system != null ? system : this.system;
		String text = readText(file);
		ChangeLog log = system.getDoorManager().createTextDocument(file.getPath());
		app.editor.toolstate.AppLookup.getInstance().createContext(log).insert(0L, text, new app.formula.shared.DocumentSettings());
		document = log.getDocument();
		if (flag == 1) {
			system.getDoorManager().registerDocument(document, 1, file.getName(), false, 3);
		}
	}

	public void finish() {
	}

	public AppDocument getDocument() {
		return document;
	}

	public ChangeLog[] getPages() {
		return null;
	}

	public void release() {
		document = null;
	}
}

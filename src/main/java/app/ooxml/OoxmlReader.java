package app.ooxml;

import app.office.filter.DocumentSource;
import app.system.AppSystem;
import emo.doors.ChangeLog;
import emo.doors.Document2;
import emo.doors.DoorsDocument;
import emo.ss1.Sheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Reads an Office Open XML package: a workbook (.xlsx) into a spreadsheet document with its sheets'
 * names and cell values (numbers, text, booleans; the cached value of a formula), and a word
 * processing document (.docx) into a text document with its text (its paragraphs, one a line). Formatting, styles and drawings are
 * not read (no engine for them here).
 */
public class OoxmlReader implements DocumentSource {

	private final AppSystem system;
	private final File file;
	private Document2 document;

	public OoxmlReader(AppSystem system, File file) {
		this.system = system;
		this.file = file;
	}

	/** Whether the file is a zip package (as OOXML files are). */
	public static boolean isPackage(File file) {
		byte[] head = new byte[4];
		try (InputStream in = new FileInputStream(file)) {
			return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
		} catch (IOException e) {
			return false;
		}
	}

	/** The text of a word processing package, a paragraph a line; null where it has no main document part. */
	public static String readText(File file) throws Exception {
		try (ZipFile zip = new ZipFile(file)) {
			Element body = read(zip, "word/document.xml");
			if (body == null) {
				return null;
			}
			StringBuilder text = new StringBuilder();
			List<Element> paragraphs = new ArrayList<Element>();
			collect(body, "p", paragraphs);
			for (Element p : paragraphs) {
				if (text.length() > 0) {
					text.append('\n');
				}
				List<Element> runs = new ArrayList<Element>();
				collect(p, "t", runs);
				for (Element t : runs) {
					text.append(t.getText());
				}
			}
			return text.toString();
		}
	}

	/** The elements of the local name under the element, in document order. */
	private static void collect(Element e, String name, List<Element> found) {
		for (Element child : e.elements()) {
			if (child.getName().equals(name)) {
				found.add(child);
			} else {
				collect(child, name, found);
			}
		}
	}

	private static Element read(ZipFile zip, String part) throws Exception {
		ZipEntry entry = zip.getEntry(part);
		if (entry == null) {
			return null;
		}
		SAXReader reader = new SAXReader();
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		try (InputStream in = zip.getInputStream(entry)) {
			return reader.read(in).getRootElement();
		}
	}

	/** The cell's row and column (0-based) of a reference such as "B3". */
	private static int[] cellOf(String ref) {
		int col = 0;
		int i = 0;
		for (; i < ref.length() && Character.isLetter(ref.charAt(i)); i++) {
			col = col * 26 + (Character.toUpperCase(ref.charAt(i)) - 'A' + 1);
		}
		return new int[] { Integer.parseInt(ref.substring(i)) - 1, col - 1 };
	}

	/** DocumentFileManager's kind of the package: 28 text, 27 workbook. */
	public int getFileType() {
		return file.getName().toLowerCase().endsWith("docx") ? 28 : 27;
	}

	public void clean() {
	}

	/**
	 * Reads the package into a new document: a word processing package's text into a text document
	 * (as an imported text file is opened), a workbook's values into a spreadsheet.
	 */
	public void parse(AppSystem system, int flag) throws Exception {
		system = system != null ? system : this.system;
		if (file.getName().toLowerCase().endsWith("docx")) {
			String text = readText(file);
			if (text != null) {
				ChangeLog log = system.getDoorManager().createTextDocument(file.getPath());
				app.editor.toolstate.AppLookup.getInstance().createContext(log).insert(0L, text, new app.formula.shared.DocumentSettings());
				document = log.getDocument();
				if (flag == 1) {
					// opened (not only read for an insert): in its window, as an imported text file
					system.getDoorManager().registerDocument(document, 1, null, false, 3);
				}
			}
			return;
		}
		try (ZipFile zip = new ZipFile(file)) {
			Element book = read(zip, "xl/workbook.xml");
			if (book == null) {
				return;
			}
			Map<String, String> targets = new HashMap<String, String>();
			Element rels = read(zip, "xl/_rels/workbook.xml.rels");
			for (Element r : rels == null ? new ArrayList<Element>() : rels.elements()) {
				String target = r.attributeValue("Target");
				targets.put(r.attributeValue("Id"), target.startsWith("/") ? target.substring(1) : "xl/" + target);
			}
			List<String> strings = new ArrayList<String>();
			Element shared = read(zip, "xl/sharedStrings.xml");
			for (Element si : shared == null ? new ArrayList<Element>() : shared.elements()) {
				List<Element> runs = new ArrayList<Element>();
				collect(si, "t", runs);
				StringBuilder s = new StringBuilder();
				for (Element t : runs) {
					s.append(t.getText());
				}
				strings.add(s.toString());
			}
			List<Element> sheets = new ArrayList<Element>();
			collect(book, "sheet", sheets);
			Document2 doc = new DoorsDocument(system);
			doc.setViewMode(0);
			doc.setPath(file.getPath());
			Sheet workbook = new Sheet(doc, Math.max(sheets.size(), 1));
			for (int i = 0; i < sheets.size(); i++) {
				Sheet sheet = workbook.getSheet(i);
				sheet.setName(sheets.get(i).attributeValue("name"));
				String id = null;
				for (Object a : sheets.get(i).attributes()) {
					org.dom4j.Attribute attribute = (org.dom4j.Attribute) a;
					if (attribute.getName().equals("id")) {
						id = attribute.getValue();
					}
				}
				Element data = targets.get(id) == null ? null : read(zip, targets.get(id));
				List<Element> cells = new ArrayList<Element>();
				if (data != null) {
					collect(data, "c", cells);
				}
				for (Element c : cells) {
					Object value = value(c, strings);
					if (value != null && c.attributeValue("r") != null) {
						int[] at = cellOf(c.attributeValue("r"));
						sheet.setValueAt(at[0], at[1], value);
					}
				}
			}
			document = doc;
		}
	}

	/** The value of a cell element: by its type t (s shared string, inlineStr, str, b boolean, else number). */
	private static Object value(Element c, List<String> strings) {
		String type = c.attributeValue("t");
		Element v = null;
		Element is = null;
		for (Element child : c.elements()) {
			if (child.getName().equals("v")) {
				v = child;
			} else if (child.getName().equals("is")) {
				is = child;
			}
		}
		if ("inlineStr".equals(type)) {
			if (is == null) {
				return null;
			}
			List<Element> runs = new ArrayList<Element>();
			collect(is, "t", runs);
			StringBuilder s = new StringBuilder();
			for (Element t : runs) {
				s.append(t.getText());
			}
			return s.toString();
		}
		if (v == null) {
			return null;
		}
		String text = v.getText();
		if ("s".equals(type)) {
			int index = Integer.parseInt(text.trim());
			return index >= 0 && index < strings.size() ? strings.get(index) : null;
		}
		if ("str".equals(type) || "e".equals(type)) {
			return text;
		}
		if ("b".equals(type)) {
			return Boolean.valueOf("1".equals(text.trim()));
		}
		try {
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return text;
		}
	}

	public void finish() {
	}

	public Document2 getDocument() {
		return document;
	}

	public ChangeLog[] getPages() {
		return null;
	}

	public void release() {
		document = null;
	}
}

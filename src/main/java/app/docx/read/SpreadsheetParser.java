package app.docx.read;

import app.system.AppSystem;
import emo.doors.AppDocument;

import emo.doors.DoorsDocument;
import emo.ss1.Sheet;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Reads an XML Spreadsheet 2003 file (root "Workbook"): a spreadsheet document with the file's
 * worksheets (their ss:Name) and the values of their cells (Row/Cell, ss:Index where given, Data of
 * ss:Type Number, Boolean or text), as the UOF and .xlsx readers make theirs. Styles, formulas and
 * objects are not read (no engine for them here).
 */
class SpreadsheetParser {

	private final XmlDocumentSource source;
	private final String path;

	SpreadsheetParser(XmlDocumentSource source, String path) {
		this.source = source;
		this.path = path;
	}

	AppDocument parse(AppSystem system, int password, Element root) {
		List<Element> sheets = root.elements("Worksheet");
		AppDocument doc = new DoorsDocument(system);
		doc.setViewMode(0);
		doc.setPath(path);
		Sheet workbook = new Sheet(doc, Math.max(sheets.size(), 1));
		for (int i = 0; i < sheets.size(); i++) {
			Sheet sheet = workbook.getSheet(i);
			String name = attribute(sheets.get(i), "Name");
			if (name != null && name.length() > 0) {
				sheet.setName(name);
			}
			Element table = sheets.get(i).element("Table");
			int r = -1;
			for (Iterator<Element> rows = table == null ? null : table.elementIterator("Row"); rows != null && rows.hasNext();) {
				Element row = rows.next();
				r = index(row, r);
				int c = -1;
				for (Iterator<Element> cells = row.elementIterator("Cell"); cells.hasNext();) {
					Element cell = cells.next();
					c = index(cell, c);
					Element data = cell.element("Data");
					if (data != null) {
						sheet.setValueAt(r, c, value(attribute(data, "Type"), data.getText()));
					}
				}
			}
		}
		if (password == 1) {
			// opened (not only read for an insert): in its window, as WordDocumentParser opens a text
			system.getDoorManager().registerDocument(doc, 0, null, false, 3);
		}
		return doc;
	}

	/** The element's ss:Index (1-based) as a 0-based index, else the one after the previous. */
	private static int index(Element e, int previous) {
		String index = attribute(e, "Index");
		return index != null ? Integer.parseInt(index.trim()) - 1 : previous + 1;
	}

	/** The value of the ss:Attribute of the name (in the spreadsheet namespace or none). */
	private static String attribute(Element e, String name) {
		for (Iterator<org.dom4j.Attribute> it = e.attributeIterator(); it.hasNext();) {
			org.dom4j.Attribute a = it.next();
			if (a.getName().equals(name)) {
				return a.getValue();
			}
		}
		return null;
	}

	/** A Number as a Double, a Boolean as a Boolean ("1"), other types as their text. */
	private static Object value(String type, String text) {
		if ("Number".equals(type)) {
			try {
				return Double.valueOf(text.trim());
			} catch (NumberFormatException e) {
				return text;
			}
		}
		return "Boolean".equals(type) ? Boolean.valueOf("1".equals(text.trim())) : text;
	}
}

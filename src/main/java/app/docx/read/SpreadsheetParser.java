package app.docx.read;

import app.system.AppSystem;
import emo.doors.Document2;

import org.dom4j.Element;

/**
 * Reads an XML Spreadsheet 2003 file (root "Workbook").
 * Stand-in: the spreadsheet import of this format is not part of this tree; parse makes the document
 * of the file (path set), without sheets read.
 */
class SpreadsheetParser {

	private final XmlDocumentSource source;
	private final String path;

	SpreadsheetParser(XmlDocumentSource source, String path) {
		this.source = source;
		this.path = path;
	}

	Document2 parse(AppSystem system, int password, Element root) {
		Document2 doc = new Document2(system);
		doc.setPath(path);
		return doc;
	}
}

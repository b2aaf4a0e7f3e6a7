package emo.fc.uof;

import app.system.AppSystem;
import emo.doors.Document2;
import emo.doors.DoorsDocument;
import emo.ss1.Sheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Parser of UOF spreadsheet documents (file type 22): when the whole file is read it makes the
 * document, a workbook with the file's sheets (工作表, their 名称) and the values of their cells
 * (行/单元格 by 行号 and 列号, 数据 of 类型 number or text with its 文本串). Formats, styles and
 * objects of the file are not read (the UOF spreadsheet engine is not part of this tree); the
 * sheets and cells handed to it by element handlers are kept (see UofProcessorBase).
 */
public class SpreadsheetParser extends UofProcessorBase {

	protected final Vector<Element> sheets = new Vector<Element>();
	protected final Vector<Element> cells = new Vector<Element>();
	protected final Vector<Element> parts = new Vector<Element>();

	/** Makes the document of the file's root element (as DocumentFile.read makes a workbook). */
	@Override
	protected void readRoot(Element root) {
		org.dom4j.Namespace s = UofConstants.SPREADSHEET_NAMESPACE;
		Element book = root.element(QName.get("电子表格", UofConstants.UOF_NAMESPACE));
		Element main = book == null ? null : book.element(QName.get("主体", s));
		List<Element> sheets = main == null ? new ArrayList<Element>() : main.elements(QName.get("工作表", s));
		Document2 doc = new DoorsDocument((AppSystem) system);
		doc.setViewMode(0);
		Sheet workbook = new Sheet(doc, Math.max(sheets.size(), 1));
		for (int i = 0; i < sheets.size(); i++) {
			Sheet sheet = workbook.getSheet(i);
			String name = sheets.get(i).attributeValue(QName.get("名称", s));
			if (name != null && name.length() > 0) {
				sheet.setName(name);
			}
			Element content = sheets.get(i).element(QName.get("工作表内容", s));
			for (Iterator<Element> rows = content == null ? null : content.elementIterator(QName.get("行", s)); rows != null && rows.hasNext();) {
				Element row = rows.next();
				int r = Integer.parseInt(row.attributeValue(QName.get("行号", s), "0")) - 1;
				for (Iterator<Element> cells = row.elementIterator(QName.get("单元格", s)); cells.hasNext();) {
					Element cell = cells.next();
					int c = Integer.parseInt(cell.attributeValue(QName.get("列号", s), "0")) - 1;
					Element data = cell.element(QName.get("数据", s));
					String text = data == null ? null : data.elementText(QName.get("文本串", s));
					if (r < 0 || c < 0 || text == null) {
						continue;
					}
					Object value = text;
					if ("number".equals(data.attributeValue(QName.get("类型", s)))) {
						try {
							value = Double.valueOf(text);
						} catch (NumberFormatException e) {
							value = text;
						}
					}
					sheet.setValueAt(r, c, value);
				}
			}
		}
		setDocument(doc);
	}

	@Override
	public int getParsingFileType() {
		return 22;
	}

	public void endSheet(Element e) {
		sheets.addElement(e);
	}

	public void endCell(Element e, boolean last) {
		cells.addElement(e);
	}

	public void endSpreadsheetChild(Element e) {
		finishElement(e);
	}

	public void endSpreadsheetPart(Element e) {
		parts.addElement(e);
	}

	/** A paragraph (of a cell or shape text) ended. */
	public void processParagraph(Element e, boolean last, int level) {
		finishElement(e);
	}

	public void endElement(Element e) {
		finishElement(e);
	}
}

package emo.fc.uof;

import app.system.AppSystem;
import emo.doors.AppDocument;
import emo.doors.DoorsDocument;
import emo.ss1.Sheet;

import java.util.Vector;

import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4jyz.io.ESAXReader;

/**
 * Parser of UOF spreadsheet documents (file type 22): the element handlers it registers hand it each
 * cell (行/单元格: 行号 and 列号, 数据 of 类型 number or text with its 文本串) and then each sheet (工作表,
 * its 名称) as they are read, and when the whole file is read it makes the document, a workbook with
 * those sheets and values. Formats, styles and objects of the file are not read (the UOF spreadsheet
 * engine is not part of this tree).
 */
public class SpreadsheetParser extends UofProcessorBase {

	private static final org.dom4j.Namespace S = UofConstants.SPREADSHEET_NAMESPACE;

	/** The sheets read: the name of each and the values of its cells, as {row, column, value}. */
	protected final Vector<Object[]> sheets = new Vector<Object[]>();
	/** The values of the cells of the sheet being read. */
	protected Vector<Object[]> cells = new Vector<Object[]>();
	protected final Vector<Element> parts = new Vector<Element>();

	@Override
	public void prepare(ESAXReader reader, Object system, String path, byte mode, int flag) throws Exception {
		super.prepare(reader, system, path, mode, flag);
		reader.addHandler("/UOF/电子表格/主体/工作表/工作表内容/行/单元格", new CellEndHandler(this));
		reader.addHandler("/UOF/电子表格/主体/工作表", new SheetEndHandler(this));
	}

	/** Makes the document of the sheets read (as DocumentFile.read makes a workbook). */
	@Override
	protected void readRoot(Element root) {
		AppDocument doc = new DoorsDocument((AppSystem) system);
		doc.setViewMode(0);
		Sheet workbook = new Sheet(doc, Math.max(sheets.size(), 1));
		for (int i = 0; i < sheets.size(); i++) {
			Sheet sheet = workbook.getSheet(i);
			String name = (String) sheets.get(i)[0];
			if (name != null && name.length() > 0) {
				sheet.setName(name);
			}
			for (Object o : (Vector<?>) sheets.get(i)[1]) {
				Object[] cell = (Object[]) o;
				sheet.setValueAt(((Integer) cell[0]).intValue(), ((Integer) cell[1]).intValue(), cell[2]);
			}
		}
		setDocument(doc);
	}

	@Override
	public int getParsingFileType() {
		return 22;
	}

	/** A sheet ended: its name and the values of its cells read since the last sheet are kept. */
	public void endSheet(Element e) {
		sheets.addElement(new Object[] { e.attributeValue(QName.get("名称", S)), cells });
		cells = new Vector<Object[]>();
	}

	/** A cell ended (its row still holds it): its value is kept for the sheet being read. */
	public void endCell(Element e, boolean last) {
		Element row = e.getParent();
		Element data = e.element(QName.get("数据", S));
		String text = data == null ? null : data.elementText(QName.get("文本串", S));
		int r = row == null ? -1 : Integer.parseInt(row.attributeValue(QName.get("行号", S), "0")) - 1;
		int c = Integer.parseInt(e.attributeValue(QName.get("列号", S), "0")) - 1;
		if (r < 0 || c < 0 || text == null) {
			return;
		}
		Object value = text;
		if ("number".equals(data.attributeValue(QName.get("类型", S)))) {
			try {
				value = Double.valueOf(text);
			} catch (NumberFormatException ex) {
				value = text;
			}
		}
		cells.addElement(new Object[] { Integer.valueOf(r), Integer.valueOf(c), value });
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

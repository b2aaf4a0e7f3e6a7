package emo.fc.uof;

import app.system.AppSystem;
import app.table.selection.DocumentModel;
import app.word.model.WordDocument;

import org.dom4j.Element;
import org.dom4j.QName;

/** Writes a text document as UOF: its text, a paragraph a line (no formats: the text engine is absent). */
class WordProcessorWriter extends ExportTask {

	private final WordDocument doc;
	private final AppSystem system;

	WordProcessorWriter(WordDocument doc, AppSystem system) {
		this.doc = doc;
		this.system = system;
	}

	@Override
	protected void fill(Element root) {
		// the kind of the document, by which a reader picks its parser (ESAXReader)
		root.addAttribute(QName.get("mimetype", UofConstants.UOF_NAMESPACE), "vnd.uof.text");
		Element text = root.addElement(QName.get("文字处理", UofConstants.UOF_NAMESPACE));
		Element body = text.addElement(QName.get("主体", UofConstants.TEXT_NAMESPACE));
		String value = doc instanceof DocumentModel ? ((DocumentModel) doc).getText() : null;
		for (String line : (value == null ? "" : value).split("\r\n|\r|\n", -1)) {
			Element sentence = body.addElement(QName.get("段落", UofConstants.TEXT_NAMESPACE)).addElement(QName.get("句", UofConstants.TEXT_NAMESPACE));
			sentence.addElement(QName.get("文本串", UofConstants.TEXT_NAMESPACE)).setText(line);
		}
	}
}

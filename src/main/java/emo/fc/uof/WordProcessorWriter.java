package emo.fc.uof;

import app.system.AppSystem;
import app.word.model.WordDocument;

import org.dom4j.Element;
import org.dom4j.QName;

/** Writes a text document as UOF (stand-in: the text engine is absent; writes the main log's text). */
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
		Object log = doc == null ? null : doc.getMainLog();
		body.addElement(QName.get("段落", UofConstants.TEXT_NAMESPACE)).setText(log == null ? "" : String.valueOf(log));
	}
}

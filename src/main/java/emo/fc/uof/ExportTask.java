package emo.fc.uof;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Builds the UOF XML of one document (see UofFileWriter): prepare, build, dispose.
 * Stand-in base: the UOF writing engine is not part of this tree; the writers put what their
 * document model gives (see the subclasses) under the uof:UOF root.
 */
abstract class ExportTask {

	/** The name (head text) of the output. */
	String outputName;

	protected Document document;

	/** Makes the empty UOF document: the root with its namespaces and the file's head (metadata). */
	void prepare() {
		document = DocumentHelper.createDocument();
		Element root = document.addElement(org.dom4j.QName.get("UOF", UofConstants.UOF_NAMESPACE));
		root.add(UofConstants.TEXT_NAMESPACE);
		root.add(UofConstants.SPREADSHEET_NAMESPACE);
		root.add(UofConstants.PRESENTATION_NAMESPACE);
		root.add(UofConstants.GRAPHICS_NAMESPACE);
		root.addAttribute(org.dom4j.QName.get("language", UofConstants.UOF_NAMESPACE), "cn");
		Element meta = root.addElement(org.dom4j.QName.get("元数据", UofConstants.UOF_NAMESPACE));
		if (outputName != null) {
			meta.addElement(org.dom4j.QName.get("标题", UofConstants.UOF_NAMESPACE)).setText(outputName);
		}
	}

	/** The document built: the root, filled by the subclass. */
	Document build() {
		if (document == null) {
			prepare();
		}
		fill(document.getRootElement());
		return document;
	}

	/** Puts the content of the document model under the root. */
	protected abstract void fill(Element root);

	void dispose() {
		document = null;
	}
}

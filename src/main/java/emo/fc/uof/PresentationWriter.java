package emo.fc.uof;

import app.system.AppSystem;
import app.table.selection.DocumentModel;

import org.dom4j.Element;
import org.dom4j.QName;

/** Writes a presentation as UOF (stand-in: the presentation engine is absent; writes the model's text). */
class PresentationWriter extends ExportTask {

	private final DocumentModel model;
	private final AppSystem system;

	PresentationWriter(DocumentModel model, String headInfo, AppSystem system) {
		this.model = model;
		this.system = system;
		this.outputName = headInfo;
	}

	@Override
	protected void fill(Element root) {
		// the kind of the document, by which a reader picks its parser (ESAXReader)
		root.addAttribute(QName.get("mimetype", UofConstants.UOF_NAMESPACE), "vnd.uof.presentation");
		Element show = root.addElement(QName.get("演示文稿", UofConstants.UOF_NAMESPACE));
		show.addElement(QName.get("主体", UofConstants.PRESENTATION_NAMESPACE)).setText(String.valueOf(model.getText()));
	}
}

package emo.fc.uof;

import app.collab.PresentationSlides;
import app.system.AppSystem;

import org.dom4j.Element;
import org.dom4j.QName;

/** Writes a presentation as UOF: its slides with their texts, as the program's own file keeps them (DocumentModel.writeSlides). */
class PresentationWriter extends ExportTask {

	private final PresentationSlides presentation;
	private final AppSystem system;

	PresentationWriter(PresentationSlides presentation, String headInfo, AppSystem system) {
		this.presentation = presentation;
		this.system = system;
		this.outputName = headInfo;
	}

	@Override
	protected void fill(Element root) {
		// the kind of the document, by which a reader picks its parser (ESAXReader)
		root.addAttribute(QName.get("mimetype", UofConstants.UOF_NAMESPACE), "vnd.uof.presentation");
		Element show = root.addElement(QName.get("演示文稿", UofConstants.UOF_NAMESPACE));
		app.collab.DocumentModel.writeSlides(presentation.getDocument().getDocument(), show.addElement(QName.get("主体", UofConstants.PRESENTATION_NAMESPACE)));
	}
}

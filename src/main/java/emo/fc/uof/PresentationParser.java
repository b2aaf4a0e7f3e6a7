package emo.fc.uof;

import app.system.AppSystem;
import emo.doors.ChangeLog;

import java.util.Vector;

import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Parser of UOF presentation documents (file type 23): when the whole file is read it makes a
 * presentation of the body's slides with their texts (as PresentationWriter writes them).
 * Stand-in: keeps the styles and content handed to it by the handlers (see UofProcessorBase); the UOF
 * presentation engine itself is not part of this tree.
 */
public class PresentationParser extends UofProcessorBase {

	protected final Vector<Element> styles = new Vector<Element>();
	protected final Vector<Element> contents = new Vector<Element>();

	/** Makes the presentation of the file's root element (as the program's own file's slides are read). */
	@Override
	protected void readRoot(Element root) {
		Element show = root.element(QName.get("演示文稿", UofConstants.UOF_NAMESPACE));
		ChangeLog log = ((AppSystem) system).getDoorManager().createPresentation(path);
		log.getDocument().setName(new java.io.File(path).getName()); // named after its file, as WordProcessorParser names a text
		app.collab.DocumentModel.readSlides(log.getDocument(), show == null ? null : show.element(QName.get("主体", UofConstants.PRESENTATION_NAMESPACE)));
		setDocument(log.getDocument());
	}

	@Override
	public int getParsingFileType() {
		return 23;
	}

	public void endStyle(Element e) {
		styles.addElement(e);
	}

	public void endContent(Element e) {
		contents.addElement(e);
	}
}

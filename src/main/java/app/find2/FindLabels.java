package app.find2;

import app.doc.label.TextViewHost;
import app.editor.toolstate.TextDocumentView;
import app.word.fields.layout.SectionLayout;

/**
 * The editing host of a text view with a drawing layer: objects found are selected on it.
 */
public class FindLabels extends TextViewHost {

	private SectionLayout sectionLayout;

	public FindLabels(TextDocumentView view) {
		super(view);
	}

	/** The drawing layer of the view's document (made on first use). */
	public SectionLayout getSectionLayout() {
		if (sectionLayout == null) {
			sectionLayout = new SectionLayout(getModel());
		}
		return sectionLayout;
	}
}

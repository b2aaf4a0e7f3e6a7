package vba.word;

import vba.office.OfficeBaseImpl;

/**
 * The view settings of a window in the automation object model. STAND-IN: the word processor's
 * view model is not in the tree; the object keeps the markup display flags set on it.
 */
public class View extends OfficeBaseImpl {

	private final Object window;
	private boolean showComments = true;
	private boolean showInsertionsDeletions = true;
	private boolean showFormatting = true;
	private boolean showInkAnnotations = true;
	private boolean showMarkupAreaHighlight = true;

	public View(Object application, Object parent, Object window) {
		super(application, parent);
		this.window = window;
	}

	public Object getWindow() {
		return window;
	}

	public boolean isShowComments() { return showComments; }
	public void setShowComments(boolean b) { showComments = b; }
	public boolean isShowInsertionsDeletions() { return showInsertionsDeletions; }
	public void setShowInsertionsDeletions(boolean b) { showInsertionsDeletions = b; }
	public boolean isShowFormatting() { return showFormatting; }
	public void setShowFormatting(boolean b) { showFormatting = b; }
	public boolean isShowInkAnnotations() { return showInkAnnotations; }
	public void setShowInkAnnotations(boolean b) { showInkAnnotations = b; }
	public boolean isShowMarkupAreaHighlight() { return showMarkupAreaHighlight; }
	public void setShowMarkupAreaHighlight(boolean b) { showMarkupAreaHighlight = b; }
}

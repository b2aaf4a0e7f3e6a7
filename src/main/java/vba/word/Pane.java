package vba.word;

import vba.office.OfficeBaseImpl;

/** A pane of a window in the automation object model, over the program's document window. */
public class Pane extends OfficeBaseImpl {

	private final Object view;

	public Pane(Object application, Object parent, Object view) {
		super(application, parent);
		this.view = view;
	}

	public Object getView() {
		return view;
	}
    // R4J-BEGIN: members callers use that the class lacked
    /** The ruler of the pane: the view of this automation pane exposes no ruler object (null). */
    public Object getRuler() {
        return null;
    }
    // R4J-END
}

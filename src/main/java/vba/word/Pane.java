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
    // Members that EditActions calls on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The ruler of the pane: the view of this automation pane exposes no ruler object (null). */
    public Object getRuler() {
        return null;
    }
    // (end of the stand-in members)
}

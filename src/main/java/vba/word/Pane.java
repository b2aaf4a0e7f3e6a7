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
}

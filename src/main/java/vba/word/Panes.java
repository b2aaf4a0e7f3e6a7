package vba.word;

import vba.office.OfficeBaseImpl;

/** The panes of a window in the automation object model: the window's one pane (no split panes). */
public class Panes extends OfficeBaseImpl {

	private final Object window;

	public Panes(Object application, Object parent, Object window) {
		super(application, parent);
		this.window = window;
	}

	public int getCount() {
		return window == null ? 0 : 1;
	}

	/** Pane 1 is the window's only pane; other indexes give null. */
	public Pane item(int index) {
		return index == 1 && window != null ? new Pane(getApplication(), getParent(), window) : null;
	}
}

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
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4jValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public Object getRuler() {
        return r4jValues.get("Ruler");
    }
    // R4J-END
}

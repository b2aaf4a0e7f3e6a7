package vba.office;

/**
 * Base of the objects of the vba object model: keeps the application and the parent object
 * given when the object is made.
 */
public class OfficeBaseImpl implements IOfficeBase {

	/** Creator code of the objects of this program (vba.word.Application.getCreator gives the same). */
	public static final int CREATOR = 1297307460;

	private final Object application;

	private final Object parent;

	public OfficeBaseImpl(Object application, Object parent) {
		this.application = application;
		this.parent = parent;
	}

	public Object getApplication() {
		return this.application;
	}

	public int getCreator() {
		return CREATOR;
	}

	public Object getParent() {
		return this.parent;
	}
}

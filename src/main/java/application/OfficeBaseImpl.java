package application;

/**
 * Base of the objects of the application automation model (workbooks, documents, dialogs): keeps
 * the application and the parent object given when the object is made.
 */
public class OfficeBaseImpl {

	private final IApplication application;

	private final Object parent;

	public OfficeBaseImpl(IApplication application, Object parent) {
		this.application = application;
		this.parent = parent;
	}

	public IApplication getApplication() {
		return this.application;
	}

	public Object getParent() {
		return this.parent;
	}
}

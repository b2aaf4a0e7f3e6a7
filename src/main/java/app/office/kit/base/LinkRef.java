package app.office.kit.base;

/**
 * A reference that a change log keeps (under key 89) to an object of a linked item: the book
 * drops it (IWorkbook.removeReference) when the log is removed.
 */
public class LinkRef {
	private Object target;

	public LinkRef(Object target) {
		this.target = target;
	}

	/** The object referred to. */
	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}
}

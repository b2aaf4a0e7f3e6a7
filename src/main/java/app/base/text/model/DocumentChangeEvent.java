package app.base.text.model;

import java.util.EventObject;

import emo.interfaces.graphics.ISolidObject;

/**
 * A change of a rich-text document (CalcContext), passed to DocumentChangeListener: the document,
 * the kind of change, and the changed span (offset, length). The source is the component whose
 * text changed.
 */
public class DocumentChangeEvent extends EventObject {

	private final CalcContext document;
	private final int type;
	private final long offset;
	private final long length;
	private ISolidObject[] layoutObjects;

	public DocumentChangeEvent(Object source, CalcContext document, int type, long offset, long length) {
		super(source);
		this.document = document;
		this.type = type;
		this.offset = offset;
		this.length = length;
	}

	/** The document that changed. */
	public CalcContext getDocument() {
		return document;
	}

	/** The kind of change. */
	public int getType() {
		return type;
	}

	/** Start of the changed span. */
	public long getOffset() {
		return offset;
	}

	/** Length of the changed span. */
	public long getLength() {
		return length;
	}

	/** Drawn objects laid out in the changed span (null when none). */
	public ISolidObject[] getLayoutObjects() {
		return layoutObjects;
	}

	public void setLayoutObjects(ISolidObject[] objects) {
		this.layoutObjects = objects;
	}

	/** The change of a plain text field the event reports (a Swing DocumentEvent), or null. */
	private Object change;

	public DocumentChangeEvent(Object source, Object change) {
		this(source, null, 0, 0, 0);
		this.change = change;
	}

	public Object getChange() {
		return change;
	}
	/** The objects the change concerns: the drawn objects laid out in the changed span (null when none). */
	public Object[] getObjects() {
		return getLayoutObjects();
	}
}

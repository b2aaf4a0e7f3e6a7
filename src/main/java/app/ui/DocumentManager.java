package app.ui;

import java.awt.Frame;

/** A modal tool dialog over the cells of a document (data tools such as AllocationDialog): a KeyNavDialog. */
public class DocumentManager extends KeyNavDialog {

	private static final long serialVersionUID = 1L;

	public DocumentManager(Frame owner, boolean modal) {
		super(owner, modal);
	}
}

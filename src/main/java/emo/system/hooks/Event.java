package emo.system.hooks;

import java.awt.Frame;

import app.system.DocumentWindow;
import emo.doors.AppDocument;

/**
 * A document event handed to the hooks (AppSystem.dispatchBindings): its type, the document and
 * the window it concerns, and the main frame it happened in.
 */
public class Event {
	protected final Frame frame;
	protected final int type;
	protected final AppDocument document;
	protected final DocumentWindow window;

	public Event(Frame frame, int type, AppDocument document, DocumentWindow window) {
		this.frame = frame;
		this.type = type;
		this.document = document;
		this.window = window;
	}

	/** Hands the event to the hook; false where the hook stops it. */
	public boolean dispatchTo(Hook hook) {
		return hook == null || hook.handleEvent(this);
	}

	public Frame getFrame() {
		return frame;
	}

	public int getType() {
		return type;
	}

	public AppDocument getDocument() {
		return document;
	}

	public DocumentWindow getWindow() {
		return window;
	}
}

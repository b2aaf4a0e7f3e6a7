package app.ui;

import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import app.base.text.model.CalcContext;
import app.base.text.model.DocumentChangeEvent;
import app.text.event.DocumentChangeListener;
import emo.doors.ChangeLog;

/**
 * The text document of a one-line field (InputField.getTextDocument()): passes the changes of the
 * field's text to DocumentChangeListeners. A field keeps its text in its Swing document, not in
 * change logs, so the log getters give null. Listeners are told after the change has ended (so
 * they may edit the text again); an edit announced with prepareEdit() is the program's own and is
 * not passed on (an announcement made while listeners are told lasts until they are done).
 */
public class FieldDocument implements CalcContext {
	/** insertUpdate, removeUpdate, changedUpdate: the kinds of DocumentChangeEvent this document sends. */
	public static final int INSERT = 0, REMOVE = 1, CHANGE = 2;

	private final JTextComponent field;
	private final ArrayList<DocumentChangeListener> listeners = new ArrayList<DocumentChangeListener>();
	/** Count of the coming changes made by the program (see prepareEdit). */
	private int ownEdits;

	public FieldDocument(JTextComponent field) {
		this.field = field;
		field.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				post(INSERT, e);
			}

			public void removeUpdate(DocumentEvent e) {
				post(REMOVE, e);
			}

			public void changedUpdate(DocumentEvent e) {
				post(CHANGE, e);
			}
		});
	}

	private void post(final int type, DocumentEvent e) {
		if (ownEdits > 0) {
			ownEdits--;
			return;
		}
		if (listeners.isEmpty()) {
			return;
		}
		final DocumentChangeEvent event = new DocumentChangeEvent(field, this, type, e.getOffset(), e.getLength());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Object[] targets = listeners.toArray();
				for (int i = 0; i < targets.length; i++) {
					DocumentChangeListener l = (DocumentChangeListener) targets[i];
					if (type == INSERT) {
						l.insertUpdate(event);
					} else if (type == REMOVE) {
						l.removeUpdate(event);
					} else {
						l.changedUpdate(event);
					}
				}
				// an announced edit that changed nothing is not carried over to the next change
				ownEdits = 0;
			}
		});
	}

	/** The next change of the text is made by the program: it is not passed to the listeners. */
	public void prepareEdit() {
		ownEdits++;
	}

	public void addChangeListener(DocumentChangeListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeChangeListener(DocumentChangeListener l) {
		listeners.remove(l);
	}

	public void addDocumentChangeListener(DocumentChangeListener l) {
		addChangeListener(l);
	}

	public void removeDocumentChangeListener(DocumentChangeListener l) {
		removeChangeListener(l);
	}

	public void removeAllListeners() {
		listeners.clear();
	}

	/** Number of characters of the field's text. */
	public int getLength() {
		return field.getDocument().getLength();
	}

	/** The length of the document from the offset on: the field's text and the end mark every text ends with. */
	@Override
	public long getLength(long from) {
		return getLength() + 1 - from;
	}

	/** The field's text from start to end (the end mark has no character). */
	@Override
	public String getTextRange(long start, long end) {
		String text = field.getText();
		int from = (int) Math.max(0L, Math.min(start, text.length()));
		return text.substring(from, (int) Math.max(from, Math.min(end, text.length())));
	}

	/** The end of the field's text (one segment). */
	public long getEndOffset(long position) {
		return getLength();
	}

	public ChangeLog getMainLog() {
		return null;
	}

	public ChangeLog getLogAt(long position) {
		return null;
	}

	public ChangeLog getAuxLog() {
		return null;
	}

	public boolean isTracking() {
		return false;
	}

    /** Set while the text changed since it was last saved. */
    private boolean modified;

    @Override
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    /** Lets go of the document: its change listeners are removed. */
    public void release() {
        removeAllListeners();
    }

    /** Inserts the text at the offset of the field's text (attributes are not kept by this stand-in). */
    public void insertString(long offset, String text, Object attributes) throws javax.swing.text.BadLocationException {
        field.getDocument().insertString((int) offset, text, null);
    }
}

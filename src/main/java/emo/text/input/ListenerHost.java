package emo.text.input;

import app.editor.CellEditor;
import app.editor.LifecycleListener;
import app.solid.image.style.BorderStyle;
import app.system.AppSystem;

import javax.swing.event.EventListenerList;

/**
 * Cell editor base that tells LifecycleListener instances about open and close.
 */
public abstract class ListenerHost implements CellEditor {

	protected EventListenerList listeners = new EventListenerList();
	
	public abstract void dispatch(BorderStyle visitor);

	/**
	 * Listeners are told before the call reports success; it always returns true.
	 */
	public boolean open() {
		fireOpened();
		return true;
	}

	public void close(AppSystem system) {
		fireClosed();
	}

	public void addListener(LifecycleListener listener) {
		listeners.add(LifecycleListener.class, listener);
	}

	public void removeListener(LifecycleListener listener) {
		listeners.remove(LifecycleListener.class, listener);
	}

	public void fireOpened() {
		// Guaranteed to return a non-null array
		Object[] ls = listeners.getListenerList();

		// Process the listeners last to first, notifying those that are
		// interested in this event.
		for (int i = ls.length - 2; i >= 0; i -= 2) {
			// getListenerList alternates class keys and listeners, so even indexes hold the keys.
			if (ls[i] == LifecycleListener.class) {
				((LifecycleListener) ls[i + 1]).onOpen();
			}
		}
	}

	public void fireClosed() {
		// Guaranteed to return a non-null array
		Object[] ls = listeners.getListenerList();

		// Process the listeners last to first, notifying those that are
		// interested in this event.
		for (int i = ls.length - 2; i >= 0; i -= 2) {
			if (ls[i] == LifecycleListener.class) {
				((LifecycleListener) ls[i + 1]).onClose();
			}
		}
	}

	/**
	 * After this, listeners is null, so add, remove or fire calls throw NullPointerException; a
	 * second dispose returns early.
	 */
	public void dispose() {
		if (listeners == null) {
			return;
		}

		Object[] ls = listeners.getListenerList();

		// Process the listeners last to first, removing those registered
		// for this type.
		for (int i = ls.length - 2; i >= 0; i -= 2) {
			if (ls[i] == LifecycleListener.class) {
				listeners.remove(LifecycleListener.class, ((LifecycleListener) ls[i + 1]));
				ls[i + 1] = null;
			}
		}

		listeners = null;
	}


	/** Sets the border style of the editor's component; this base has none. */
	public void setBorderStyle(BorderStyle style) {
	}

	/** Ends editing, keeping the value: the listeners are told the editor closed. */
	public boolean stopEditing() {
		fireEditingStopped();
		return true;
	}

	/** Ends editing, dropping the value: the listeners are told the editor closed. */
	public void cancelEditing(app.dnd2.OfficeContext appContext) {
		fireEditingCanceled();
	}

	/** Tells the listeners editing stopped (the editor closed). */
	public void fireEditingStopped() {
		fireClosed();
	}

	/** Tells the listeners editing was cancelled (the editor closed). */
	public void fireEditingCanceled() {
		fireClosed();
	}
}

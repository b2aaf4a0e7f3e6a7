package app.system;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

import emo.doors.AppDocument;

/**
 * The window manager of an application's main frame: which window is active, the modal state,
 * the floating bars, and states and properties of the frame by index; commands sent to it are
 * handed to the application's frames.
 */
public class AppSettings {
	public static Component activeWindow;
	public static Component activeComponent;
	public static Component rootComponent;
	public static Component lastFrame;
	public static Component pendingFrame;
	public static Component currentFloatingBar;
	public static boolean reshown;
	public static boolean inputLock;
	public static int hasPropertyBar;
	public static int windowFlags;

	protected AppSystem owner;
	protected Object host;
	protected Frame activeFrame;
	protected Component focusOwner;
	private int stateBits;
	private int modalState;
	private final Hashtable<Integer, Object> properties = new Hashtable<Integer, Object>();
	private final int[] pending = new int[32];

	public AppSettings(AppSystem owner, Object host) {
		this.owner = owner;
		this.host = host;
		if (owner != null && owner.hostFrame != null) {
			this.activeFrame = owner.hostFrame;
		}
	}

	/** Whether a frame waits (pendingFrame): the given one, or any where key is null. */
	public static boolean hasPending(Object key) {
		Component p = pendingFrame;
		return p != null && (key == null || key == p);
	}

	/** Forgets the waiting frame. */
	public static void clearPending() {
		pendingFrame = null;
	}

	/** True while a modal dialog is shown. */
	public static boolean isModal() {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i] instanceof Dialog && windows[i].isVisible() && ((Dialog) windows[i]).isModal()) {
				return true;
			}
		}
		return false;
	}

	/** The frame (window) of the component: the component itself where it is a window, unless own asks for its owner. */
	public static Window getFrameOf(Component c, boolean own) {
		if (c == null) {
			return null;
		}
		if (c instanceof Window && !own) {
			return (Window) c;
		}
		return SwingUtilities.getWindowAncestor(c);
	}

	/** Hands an event of a tool panel to the window manager of the panel's application. */
	public static void dispatch(Component source, int event, Object arg) {
		AppSystem app = AppSystem.getInstance(source);
		if (app != null && app.frameManager != null) {
			app.frameManager.handleCommand(event, arg);
		}
	}

	// ---- states

	/** The state bit (index) of the frame: 1 where set, else 0. */
	public int getState(int index) {
		return (stateBits >> (index & 31) & 1);
	}

	public int checkState(int index) {
		return getState(index);
	}

	public int getFlag(int index) {
		return getState(index);
	}

	public int getFlagState(int index) {
		return getState(index);
	}

	public int queryFlag(int index) {
		return getState(index);
	}

	public void setState(int index, boolean on) {
		stateBits = on ? stateBits | 1 << (index & 31) : stateBits & ~(1 << (index & 31));
	}

	public int getModalState() {
		return modalState != 0 || isModal() ? 1 : 0;
	}

	/** The number of requests of the kind not handled yet. */
	public int pendingCount(int kind) {
		return pending[kind & 31];
	}

	public boolean isPrimary() {
		return owner != null && owner.hostFrame == activeFrame;
	}

	// ---- properties

	public void setProperty(int key, Object value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	public Object queryState(int key, Object arg) {
		return properties.get(key);
	}

	public Object invoke(int key, Object arg) {
		if (arg != null) {
			setProperty(key, arg);
		}
		return properties.get(key);
	}

	public Object queryEvent(int key, Object arg) {
		return properties.get(key);
	}

	// ---- frames

	public void setActiveFrame(Frame frame) {
		this.activeFrame = frame;
		lastFrame = frame;
	}

	public Frame getActiveFrame() {
		return activeFrame;
	}

	public void setFocusOwner(Component c) {
		this.focusOwner = c;
		activeComponent = c;
	}

	public Component getFocusOwner() {
		return focusOwner;
	}

	/** The document windows of the application. */
	public DocumentWindow[] getFrames(AppSystem app, int mode) {
		AppSystem a = app != null ? app : owner;
		return a != null && a.documentState != null ? a.documentState.getFrames(null, mode, null) : new DocumentWindow[0];
	}

	/** The window showing the document (of the API), or null. */
	public Object getFrame(AppDocument doc, int mode, int index) {
		DocumentWindow[] frames = owner != null && owner.documentState != null ? owner.documentState.getFrames(doc, mode, null) : new DocumentWindow[0];
		return frames != null && index >= 0 && index < frames.length ? frames[index] : null;
	}

	/** Brings the windows of the document to the front. */
	public void show(AppDocument doc, int mode) {
		if (owner != null && owner.documentState != null) {
			DocumentWindow[] frames = owner.documentState.getFrames(doc, mode, null);
			if (frames != null && frames.length > 0) {
				owner.documentState.focusFrame(frames[0]);
			}
		}
	}

	/**
	 * Opens a new window of the kind (mode 0 spreadsheet, 1 text, 2 presentation) for what is made from
	 * the document (a merge's result): a new blank document of that kind, as File > New makes it, whose
	 * window becomes the active one; gives false where the application has no window manager.
	 */
	public boolean openNewWindow(AppDocument doc, Object key, int mode, int index, boolean activate) {
		if (owner == null || owner.documentState == null) {
			return false;
		}
		return new app.dialog3.FileCopier(owner).createFromTemplate(app.dialog3.FileCopier.getTemplateFile(owner, mode, false), mode) != null;
	}

	/** Takes over as the manager of the active window. */
	public void takeOver() {
		if (owner != null && owner.hostFrame != null) {
			setActiveFrame(owner.hostFrame);
			activeWindow = owner.hostFrame;
		}
	}

	// ---- commands

	public void handleCommand(int command, Object arg) {
		pending[command & 31]++;
		try {
			setProperty(command, arg);
		} finally {
			pending[command & 31]--;
		}
	}

	public void sendCommand(int command, Object arg) {
		handleCommand(command, arg);
	}

	public void performCommand(int command) {
		if (owner != null && owner.toolStates != null) {
			owner.toolStates.performAction(command);
		}
	}

	/** Refreshes the item of the id in the frame's bars. */
	public void refreshItem(int id) {
		if (owner != null && owner.toolStates != null) {
			owner.toolStates.post(1);
		}
	}

    /** Gives the focus back to the command target (a component) after the document was opened. */
    public void restoreFocus(emo.doors.AppDocument document, CommandTarget target) {
        if (target instanceof Component) {
            ((Component) target).requestFocusInWindow();
        }
    }
}

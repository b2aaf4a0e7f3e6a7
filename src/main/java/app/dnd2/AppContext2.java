package app.dnd2;

import app.system.AppSystem;
import emo.doors.Document2;
import emo.ss1.Sheet;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The application context shared by the editors of the office: the window that owns their dialogs,
 * the application system they run in, the context currently active (static <code>current</code>)
 * and the hooks the sheet model calls when sheets are registered, added, renamed or removed.
 * <p>
 * Stand-in: the engine that listens to the sheet hooks (the macro project's view of a book's
 * sheets) is not in this tree; the hooks keep the sheets per document here, so that what is
 * registered is given back by {@link #getSheets(Document2)}.
 */
public class AppContext2 {

	/** The context currently active (the one the editor actions work on), or null. */
	public static AppContext2 current;

	/** The child window last activated from a link (set by the shape commands). */
	public static Object activeChild;

	/** True while a macro is being recorded. */
	public static boolean recording;

	/** Whether the active editor has a selection (set by the macro form menu). */
	private static boolean hasSelection;

	/** The sheets of each document, as registered and changed through the hooks. */
	private static final Map<Document2, Vector<Sheet>> sheets = new HashMap<Document2, Vector<Sheet>>();

	/** The module name bound to a sheet (bindSheet). */
	private static final Map<Sheet, String> sheetNames = new HashMap<Sheet, String>();

	/** The log each document restores when shown (restoreLog). */
	private static final Map<Document2, Integer> restoredLogs = new HashMap<Document2, Integer>();

	/** The data this context was made for (see ToolbarState.getApplicationInfo). */
	protected Object data;

	/** The application system this context belongs to. */
	protected AppSystem system;

	public AppContext2(Object data, AppSystem system) {
		this.data = data;
		this.system = system;
	}

	/** The data this context was made for. */
	public Object getData() {
		return this.data;
	}

	/** The application system of this context. */
	public AppSystem getSystem() {
		return this.system;
	}

	/** True while the program runs as the desktop application (not embedded in another host). */
	private static boolean desktopMode = true;

	/**
	 * The macro function definitions the help source holds (an array or a collection of
	 * MacroDef), or null when it holds none.
	 */
	public static app.style2.MacroDef[] loadMacroDefs(Object source) {
		if (source instanceof app.style2.MacroDef[]) {
			return (app.style2.MacroDef[]) source;
		}
		if (source instanceof java.util.Collection) {
			java.util.List<app.style2.MacroDef> defs = new java.util.ArrayList<>();
			for (Object o : (java.util.Collection<?>) source) {
				if (o instanceof app.style2.MacroDef) {
					defs.add((app.style2.MacroDef) o);
				}
			}
			return defs.toArray(new app.style2.MacroDef[0]);
		}
		return null;
	}

	public static boolean isDesktopMode() {
		return desktopMode;
	}

	public static void setDesktopMode(boolean desktop) {
		desktopMode = desktop;
	}

	/** The context currently active, or null. */
	public static AppContext2 current() {
		return current;
	}

	/** The application system of the running office (the main instance). */
	public static AppSystem getAppSystem() {
		return AppSystem.mainInstance;
	}

	/**
	 * The frame that owns windows opened for the given owner: the application system's frame, the
	 * frame a component lies in, or the owner itself where it is a frame.
	 */
	public static Frame getParentWindow(Object owner) {
		if (owner instanceof AppContext2) {
			owner = ((AppContext2) owner).system;
		}
		if (owner == null) {
			owner = AppSystem.mainInstance;
		}
		if (owner instanceof AppSystem) {
			return ((AppSystem) owner).getFrame();
		}
		if (owner instanceof Frame) {
			return (Frame) owner;
		}
		if (owner instanceof Component) {
			Window w = SwingUtilities.getWindowAncestor((Component) owner);
			while (w != null && !(w instanceof Frame)) {
				w = w.getOwner();
			}
			return (Frame) w;
		}
		return null;
	}

	/** The main window of the given owner (see {@link #getParentWindow(Object)}). */
	public static Frame getMainWindow(Object owner) {
		return getParentWindow(owner);
	}

	/** The owner of dialogs opened for the given owner (see {@link #getParentWindow(Object)}). */
	public static Frame getDialogOwner(Object owner) {
		return getParentWindow(owner);
	}

	/** The frame of the given owner (see {@link #getParentWindow(Object)}). */
	public static Frame getFrame(Object owner) {
		return getParentWindow(owner);
	}

	/** The frame of the given owner (see {@link #getParentWindow(Object)}). */
	public static Frame getOwnerFrame(Object owner) {
		return getParentWindow(owner);
	}

	/** The main frame of the given owner (see {@link #getParentWindow(Object)}). */
	public static Frame getMainFrame(Object owner) {
		return getParentWindow(owner);
	}

	/** The main frame of the running office. */
	public static Frame getMainFrame() {
		return getParentWindow(AppSystem.mainInstance);
	}

	/**
	 * A document's display settings changed (doc null: the active one): the main window is
	 * repainted so its views show them.
	 */
	public static void notifyChanged(Object doc) {
		Frame f = getMainFrame();
		if (f != null) {
			f.repaint();
		}
	}

	/** Records whether the active editor has a selection. */
	public static void setHasSelection(boolean selected) {
		hasSelection = selected;
	}

	/** Whether the active editor has a selection (as last set). */
	public static boolean hasSelection() {
		return hasSelection;
	}

	/** The context menus made so far (weakly held: a menu no longer used is let go). */
	private static final Map<Component, Boolean> popups = new java.util.WeakHashMap<Component, Boolean>();

	/** Registers a context menu once all its items are added (see getPopups). */
	public static void registerPopup(Component popup) {
		if (popup != null) {
			synchronized (popups) {
				popups.put(popup, Boolean.TRUE);
			}
		}
	}

	/** The registered context menus still in use. */
	public static Component[] getPopups() {
		synchronized (popups) {
			return popups.keySet().toArray(new Component[0]);
		}
	}

	/** Forgets the active context and all registered sheets (the office closes its windows). */
	public static void reset() {
		current = null;
		activeChild = null;
		recording = false;
		hasSelection = false;
		synchronized (sheets) {
			sheets.clear();
			sheetNames.clear();
			restoredLogs.clear();
		}
	}

	/** Registers the sheets of a document (replacing what was registered for it). */
	public static void registerSheets(Document2 doc, Vector list) {
		if (doc == null) {
			return;
		}
		Vector<Sheet> v = new Vector<Sheet>();
		if (list != null) {
			for (Object o : list) {
				if (o instanceof Sheet) {
					v.add((Sheet) o);
				}
			}
		}
		synchronized (sheets) {
			sheets.put(doc, v);
		}
	}

	/** Sheets added to a document. */
	public static void notifyAdded(Document2 doc, Sheet[] added) {
		if (doc == null || added == null) {
			return;
		}
		synchronized (sheets) {
			Vector<Sheet> v = sheets.get(doc);
			if (v == null) {
				v = new Vector<Sheet>();
				sheets.put(doc, v);
			}
			for (Sheet s : added) {
				if (s != null && !v.contains(s)) {
					v.add(s);
				}
			}
		}
	}

	/** Sheets removed from a document. */
	public static void notifyRemoved(Document2 doc, Sheet[] removed) {
		if (doc == null || removed == null) {
			return;
		}
		synchronized (sheets) {
			Vector<Sheet> v = sheets.get(doc);
			for (Sheet s : removed) {
				if (v != null) {
					v.remove(s);
				}
				sheetNames.remove(s);
			}
		}
	}

	/** A sheet of a document was renamed: its bound name follows the sheet's new name. */
	public static void notifyRenamed(Document2 doc, Sheet sheet) {
		if (sheet == null) {
			return;
		}
		synchronized (sheets) {
			if (sheetNames.containsKey(sheet)) {
				sheetNames.put(sheet, sheet.getName());
			}
		}
		notifyAdded(doc, new Sheet[] { sheet });
	}

	/** Binds a sheet opened in a document window to its name (type = the window type). */
	public static void bindSheet(Document2 doc, int type, Sheet sheet, String name) {
		if (sheet == null) {
			return;
		}
		notifyAdded(doc, new Sheet[] { sheet });
		synchronized (sheets) {
			sheetNames.put(sheet, name);
		}
	}

	/** The name bound to a sheet by {@link #bindSheet}, or null. */
	public static String getBoundName(Sheet sheet) {
		synchronized (sheets) {
			return sheetNames.get(sheet);
		}
	}

	/**
	 * A document window was opened hidden on one of the document's logs: the log to restore when the
	 * document is shown. Stand-in: kept per document and given back by {@link #getRestoredLog}.
	 */
	public static void restoreLog(Document2 doc, int logId) {
		if (doc == null) {
			return;
		}
		synchronized (sheets) {
			restoredLogs.put(doc, Integer.valueOf(logId));
		}
	}

	/** The log id last given to {@link #restoreLog} for a document, or -1. */
	public static int getRestoredLog(Document2 doc) {
		synchronized (sheets) {
			Integer id = restoredLogs.get(doc);
			return id == null ? -1 : id.intValue();
		}
	}

	/** The sheets registered for a document (a copy; empty when none). */
	public static Sheet[] getSheets(Document2 doc) {
		synchronized (sheets) {
			Vector<Sheet> v = sheets.get(doc);
			return v == null ? new Sheet[0] : v.toArray(new Sheet[v.size()]);
		}
	}

	/**
	 * Whether a document is worked on without a user interface (no screen, or no application
	 * system shown for it): then the sheet model records no user actions.
	 */
	public static boolean isHeadless(Document2 doc) {
		if (GraphicsEnvironment.isHeadless()) {
			return true;
		}
		return doc == null || doc.getSystem() == null;
	}

	/** The macro components published per application system, keyed "sheetIndex:id". */
	private static final Map<AppSystem, Map<String, Object>> macroComponents = new HashMap<AppSystem, Map<String, Object>>();

	/** Publishes a macro control of the sheet under its id, for the macro project's lookups. */
	public static void addMacroComponent(Sheet sheet, int id, Object component) {
		if (sheet == null || component == null) {
			return;
		}
		AppSystem system = sheet.getDocument() == null ? null : sheet.getDocument().getSystem();
		macroComponents.computeIfAbsent(system, k -> new HashMap<String, Object>()).put(sheet.getSheetIndex() + ":" + id, component);
	}

	/** Publishes the macro control a drawing object of the sheet carries (type 8 objects). */
	public static void addSolidComponent(AppSystem system, Sheet sheet, emo.interfaces.graphics.ISolidObject object) {
		Object data = object == null ? null : object.getDataByPointer();
		if (sheet != null && data instanceof emo.interfaces.macro.MacroComponent) {
			macroComponents.computeIfAbsent(system, k -> new HashMap<String, Object>())
					.put(sheet.getSheetIndex() + ":" + ((emo.interfaces.macro.MacroComponent) data).getOnlyID(), data);
		}
	}

	/** Withdraws what addMacroComponent published under the sheet index and id. */
	public static void removeMacroComponent(AppSystem system, int sheetIndex, int id) {
		Map<String, Object> map = macroComponents.get(system);
		if (map != null) {
			map.remove(sheetIndex + ":" + id);
		}
	}

	/** The macro control published under the sheet index and id, or null. */
	public static Object getMacroComponent(AppSystem system, int sheetIndex, int id) {
		Map<String, Object> map = macroComponents.get(system);
		return map == null ? null : map.get(sheetIndex + ":" + id);
	}

	/** The presentation document of this context (its data, when that is one), or null. */
	public app.collab.DocumentModel getDocument() {
		return getData() instanceof app.collab.DocumentModel ? (app.collab.DocumentModel) getData() : null;
	}

	/** The view mode of this context (3: slide show); set by switchMode. */
	private int viewMode;

	public int getViewMode() {
		return viewMode;
	}

	/** Switches the view of this context to the mode (3: slide show); now: at once rather than queued. */
	public void switchMode(int mode, boolean now) {
		this.viewMode = mode;
	}

	private final Screen screen = new Screen();

	/** The screen the context shows its slide show on. */
	public Screen getScreen() {
		return screen;
	}

	/** The screen of a slide show: it keeps the recorder that films it. */
	public static class Screen {

		private b.g.capture.ScreenRecorder recorder;

		public b.g.capture.ScreenRecorder getRecorder() {
			return recorder;
		}

		public void setRecorder(b.g.capture.ScreenRecorder recorder) {
			this.recorder = recorder;
		}
	}
}

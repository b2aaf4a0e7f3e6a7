package app.system;

import app.ui.bridge.ToolContext;
import app.core.common.ToolProvider;
import app.editor.CommandReceiver;
import app.core.editor.ExtensionHost;
import app.core.editor.SelectionCache;
import app.dialog3.FileCopier;
import app.style2.MacroFactory;
import app.text.style.group.GroupManager;
import app.ui.AboutDialog;
import app.ui.BasePanel;
import app.ui.ShellDesktopPane;
import app.ui.ThemeManager;
import app.sheet.util.DialogFactory;
import app.sheet.util.SelectionUtil;
import app.api.tools.ApplicationContext;
import app.view.engine.Renderer;

import emo.doors.AppDocument;
import emo.doors.DocumentManager;
import emo.doors.settings.DocumentSettings;
import emo.ebeans.data.MenuDataProvider;
import emo.ebeans.data.PluginManager;
import emo.enative.ENativeMethods;
import emo.equ.navigation.Navigator;
import emo.interfaces.graphics.IAutoShapeManager;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.macro.MacroHierarchyListener;
import emo.system.action.DocumentFileHandler;
import emo.system.hooks.Event;
import emo.system.hooks.Hook;
import emo.system.events.Listener;
import emo.system.link.IClipBoard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class AppSystem implements Runnable, ApplicationContext {

	/** The component the program runs as (0 spreadsheet, 1 text, 2 presentation); -1: the whole suite. */
	public static int componentIndex = -1;


	public static int systemFlags;
	public static int runMode;
	/** The application this run is limited to (0 text, 1 spreadsheet, 2 presentation); negative: the whole suite. */
	public static int applicationType = -1;
	public static int modeCache = -1;
	public static boolean exiting;
	public static Component sysComponent;
	public static boolean debugEnabled;
	/** True in the mobile edition (pictures in memory files, no native effects); this is the desktop one. */
	public static final boolean MOBILE = false;

	/** Whether files are written to memory buffers instead of disk: only in the mobile edition (MOBILE). */
	public boolean isMemoryOutput() {
		return MOBILE;
	}

	public static AppSystem mainInstance;
	public boolean cursorHidden;
	public boolean sharedMode;
	public boolean toolbarShown;
	/** The shown state of the window's toolbars by id (the pivot dialogs show toolbar 43). */
	public final ToolBarVisibility toolBars = new ToolBarVisibility();
	/** The task panes of the window by id. */
	public final TaskPanes taskPanes = new TaskPanes(this);
	public ActionListener self;
	public boolean lockedState;
	public static JFrame mainFrame;
	public static Frame sharedFrame;
	public long lastActionTime;
	public MenuHandler systemConfig;
	public BarManager editorManager;
	public SplitPanel sessionState;
	StateRefresher actionRouter;
	ActionTable toolStates;
	DocNode viewManager;
	CharFormat pageManager;
	FrameDesktopManager documentState;
	DocumentManager doorManager;

	public WindowFramePanel rootPanel;

	private DocumentSettings layoutHelper;
	IAutoShapeManager autoShapeManager;
	NameResolver statusBar;

	RecentFiles textManager;
	FileDropTarget mouseHandler;
	private Navigator navigator;
	public MacroHierarchyListener macroPanel;
	public SelectionCache selectionCache;
	/** The text editor panel shown beside the documents, and the panel holding it, while set (else null). */
	public app.editor.TextEditor textEditor;
	public java.awt.Container textManagerPanel;
	public ShellDesktopPane historyBuffer;

	public FloatingToolBar sheetManager;
	public JPanel editorPanel;
	public ComponentHost workspace;
	public JPanel cardPanel;
	protected JComponent currentPanel;
	private Object defaultPanel;

	public ProgressPanel primaryPanel;

	public int viewMode;

	public DocumentFileHandler fileHandler;

	public static final int SHAPE_NONE = 0;
	public static final int SHAPE_DRAW = 1;
	public static final int SHAPE_EDIT = 2;
	public static final int SHAPE_LOCKED = 4;

	public boolean dirty;

	private int[] shapeParams = { -1, -1, -1 };

	protected int shapeMode;

	private int drawComponentId = -1;

	private Container hostContainer;

	public Frame hostFrame;

	public ControlSystem controlSystem;

	public AppSettings frameManager;

	protected Vector pendingItems = new Vector(0);

	private Hashtable properties;

	protected int cachedOffset;
	private Object[] slotCache;

	protected boolean opened;
	public int stateFlags;
	protected boolean toggled;
	protected int auxFlags;
	private boolean activated;
	private boolean enabledFlag;

	public static boolean sharedFlag;
	public static Vector instances = new Vector(5);
	// pairs of (owner or null, hook)
	private static Vector bindings = new Vector(4);
	private static AppSystem activeInstance;
	// 0: not checked, 1: multimedia plugin present, -1: missing
	private static byte authState;
	private boolean internalFlag;
	public int modeBits;
	private int lastModeBits;
	public boolean pendingRepaint;
	private Vector listenerRefs;
	public static IClipBoard clipboard;

	public static String getRunModeName() {
		// Modes 0..2 come back as "0", "1" or "2". Higher modes come back as a looked-up or
		// configured name with dots turned into underscores ("a.b" gives "a_b"). An unresolved
		// mode (-1) gives null.
		int mode = modeCache;
		if (mode >= 0) {
			if (mode < 3)
				return Integer.toString(mode);
			Object name = AppTable.lookup(null, mode, 0, null);
			if (name == null)
				name = getInstance(null).resolveRunMode(AppSystem.class);
			if (name instanceof String)
				return ((String) name).replace('.', '_');
		}
		return null;
	}

	// with AppSystem.class as key the configured run mode is read, with another key it is queried from the data plugin
	protected Object resolveRunMode(Object key) {
		if (key != null) {
			if (key == AppSystem.class) {
				try {
					String property = System.getProperty("yozo.run.mode");
					if (property != null)
						return property;
				} catch (Throwable e) {
				}
				return getProperty("yozo.run.mode");
			}
			Object result = invokeDataCommand(5, key, null, null);
			// The data plugin must answer with an Integer or null. Null resets the cache to -1, so
			// the next call reads the configuration again.
			modeCache = result != null ? ((Integer) result).intValue() : -1;
			return result;
		}
		// A null key returns the cached mode 0..2 as an Integer. Otherwise the first character of
		// the configured text decides, as a digit: "2x" gives 2. A text starting with anything
		// else caches 3 and is returned as is. An empty text or an out-of-range Integer returns
		// null.
		int mode = modeCache;
		if (mode < 0 || mode >= 3) {
			Object value = resolveRunMode(AppSystem.class);
			if (value instanceof String) {
				String text = (String) value;
				if (text.length() > 0) {
					mode = text.charAt(0) - 48;
					if (mode < 0 || mode >= 3) {
						modeCache = 3;
						return text;
					}
				}
			} else if (value instanceof Integer) {
				mode = (Integer) value;
			}
			if (mode < 0 || mode >= 3)
				return null;
			modeCache = mode;
		}
		return mode;
	}

	// finds the instance owning the given component, or the one registered before the given key
	public static synchronized AppSystem getInstance(Object key) {
		Vector list = instances;
		int size = list.size();
		if (!(key instanceof Component)) {
			AppSystem active = activeInstance;
			if (active != null && (active.stateFlags & 0x4000) == 0 && (key == null || active != key))
				return active;
			if (key != null) {
				// The loop predecrements, so it stops before index 0 and list.get(i - 1) always
				// stays in range.
				int i = size;
				do {
					if (--i <= 0)
						return mainInstance;
				} while (list.get(i) != key);
				return (AppSystem) list.get(i - 1);
			}
		} else if (size > 1) {
			// This walks up from the component to its first WindowFramePanel or Frame. A Frame
			// only matches an instance whose root panel is showing, since several instances may
			// share one host frame.
			for (Component component = (Component) key; component != null; component = component.getParent()) {
				if (component instanceof WindowFramePanel) {
					int i = size;
					AppSystem app;
					do {
						if (i-- <= 0)
							return getInstance(null);
						app = (AppSystem) list.get(i);
					} while (component != app.rootPanel);
					return app;
				}
				if (component instanceof Frame) {
					int i = size;
					AppSystem app;
					do {
						if (i-- <= 0)
							return getInstance(null);
						app = (AppSystem) list.get(i);
					} while (component != app.hostFrame || !app.rootPanel.isShowing());
					return app;
				}
			}
			return getInstance(null);
		}
		return mainInstance;
	}

	public static void setPrimarySwitch(boolean flag) {
		SystemSwitches.setPrimary(flag);
	}

	public static void setSecondarySwitch(boolean flag) {
		SystemSwitches.setSecondary(flag);
	}

	public static void runOnEventThread(Runnable runnable) {
		// invokeAndWait cannot be called from the event thread itself, so that case runs directly.
		// Failures are only logged, and the caller continues as if the runnable had finished.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (Throwable e) {
				ErrorLog.log(e);
			}
		}
	}

	public AppSystem() {
		enabledFlag = true;
		properties = new Hashtable();
		listenerRefs = new Vector();
		sessionState = new SplitPanel(this, historyBuffer = new ShellDesktopPane());
	}

	public Object putProperty(Object key, Object value) {
		// A null value removes the key and returns the old value. Otherwise the new value is
		// returned, not the previous one.
		if (value == null)
			return properties.remove(key);
		properties.put(key, value);
		return value;
	}

	public Object getProperty(Object key) {
		return properties.get(key);
	}

	public void initialize(Container container, MenuDataProvider resource, int mode, int flags) {
		// Only the low byte is the run mode, so a value such as 0x1FF reads as -1 and takes the
		// mode-update branch once initialised.
		byte setMode = (byte) mode;
		// 0x800 is set on the first call below, so later calls never rebuild and only update mode
		// bits or move to a new host.
		if ((stateFlags & 0x800) != 0) {
			int nextBit, preBit;
			if (setMode < 0) {
				// -2 toggles the 0x400 mode bit after the toggleReadOnly(0) call and closing both
				// help processes. Other negative values only push the current bits.
				if (setMode == -2) {
					toggleReadOnly(0);
					closeHelp(true, true);
					closeHelp(false, true);
					modeBits ^= 0x400;
				}
				nextBit = modeBits;
				preBit = lastModeBits;
				boolean preReadOnly = (preBit & 0x400) != 0;
				boolean isReadOnly = (nextBit & 0x400) != 0;
				// While the 0x400 bit is on, 0x10107 is ORed into both the old and new masks, so
				// every listener sees those bits as set whether the bit is being entered, kept or
				// left.
				if (preReadOnly)
					preBit |= 0x10107;
				if (isReadOnly)
					nextBit |= 0x10107;
				if (preReadOnly != isReadOnly) {
					pendingRepaint = isReadOnly;
					doorManager.setAttribute(0, 3, 19, pendingRepaint);
				}
				systemConfig.updateMode(preBit, nextBit);
				editorManager.updateMode(preBit, nextBit);
				sessionState.updateMode(preBit, nextBit, -3);

				if (hostFrame instanceof FrameWindow)
					((FrameWindow) hostFrame).updateMode(preBit, nextBit);

				rootPanel.updateMode(preBit, nextBit);

				// This is stored only after every component got the same pre/next pair. Moving it
				// earlier would make the next call compare against a half-applied state.
				lastModeBits = nextBit;

				actionRouter.scheduleUpdate(3143);
			}
			else if (setMode == 0 || ((stateFlags & 0x2000) != 0)) {
			} else {
				stateFlags |= 0x2000;
				if (container instanceof Frame) {
					if (container != hostFrame) {
						hostFrame = (Frame) container;
						frameManager = new AppSettings(this, historyBuffer);
						editorManager.updateMenu(259);
						sessionState.refreshPanels(-1, -3, null);
					}
				} else {
					hostContainer = container;
					AppSystem.runOnEventThread(this);
				}
				stateFlags &= ~0x2000;
			}
			return;
		}

		if (exiting || (mode & 0x800) != 0) {
			mode |= 0x800;
			modeBits = 4116;
			flags |= 0x9074;
		}
		// The bits above the low byte move into stateFlags: mode 0x101 gives 0x801. 0x800 marks
		// the instance as initialised.
		stateFlags = mode >> 8 | 0x800;

		if ((mode & 0x100) != 0) {
			sharedMode = true;
			modeBits |= 0x20;
			// Shared mode marks the multimedia check as passed, so isMultimediaReady never probes
			// the files.
			authState = 1;
		}
		systemFlags |= flags;
		runMode = setMode;
		// Bits 1..3 are cleared and the others kept, and bit 2 is set for any non-zero run mode.
		// For example, 0x1f becomes 0x11, or 0x13 when setMode is not 0.
		int tem = ThemeManager.refreshCount & 0xf1;
		if (setMode != 0) {
			tem |= 2;
			if ((systemFlags & 1) != 0)
				ThemeManager.updating = true;
		}
		ThemeManager.refreshCount = tem;

		systemConfig = new MenuHandler(this, resource);
		java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(keyProcessor);
		java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(windowPicker);
		if (container != null) {
			hostContainer = container;
			hostFrame = (Frame) SwingUtilities.getWindowAncestor(container);
		}

		runOnEventThread(this);

		if ((stateFlags & 2) == 0)
			stateFlags |= 0x800000;
		if (sharedMode)
			controlSystem.isAuthorized(true);
	}

	// makes this instance the active one, deactivating the previous one
	public void setActive(Object target) {
		if (target != null) {
			// The 0x400000 bit makes repeat activation or deactivation a no-op. The previous
			// instance is deactivated first, so it dispatches command 26 with null before this one
			// dispatches with its target.
			if ((stateFlags & 0x400000) != 0)
				return;
			AppSystem active = activeInstance;
			if (active != null && active != this)
				active.setActive(null);
			activeInstance = this;
			stateFlags |= 0x400000;
		} else if ((stateFlags & 0x400000) == 0) {
			return;
		} else
			stateFlags &= ~0x400000;

		actionRouter.dispatchCommand(26, target);
	}

	/** A key pressed in the main window that its component left unhandled runs its accelerator (the menu handler's keys). */
	private final java.awt.KeyEventPostProcessor keyProcessor = e -> {
		if (e.getID() != java.awt.event.KeyEvent.KEY_PRESSED || e.isConsumed() || systemConfig == null || hostFrame == null
				|| SwingUtilities.getWindowAncestor(e.getComponent()) != hostFrame
				|| !systemConfig.processKey(e.getComponent(), e, viewMode)) {
			return false;
		}
		e.consume();
		return true;
	};

	/** Ctrl+F6 (with Shift: backwards) in the main window steps through its open windows; letting Ctrl go activates the one shown. */
	private final java.awt.KeyEventDispatcher windowPicker = e -> {
		if (e.getID() != java.awt.event.KeyEvent.KEY_PRESSED || e.getKeyCode() != java.awt.event.KeyEvent.VK_F6 || !e.isControlDown()
				|| hostFrame == null || SwingUtilities.getWindowAncestor(e.getComponent()) != hostFrame) {
			return false;
		}
		QuickSheetPicker.show(this, !e.isShiftDown());
		return true;
	};

	public void dispose() {
		ControlSystem sysConfig = controlSystem;
		if ((stateFlags & 0x4000) == 0) {
			// 0x4000 marks this instance as disposed, so exitSystem runs once and getInstance no
			// longer returns it as active.
			stateFlags |= 0x4000;
			sysConfig.exitSystem(false);
		}
		synchronized (AppSystem.class) {
			instances.remove(this);
			// The first remaining instance becomes main and takes over the primary frame role when
			// this one held it.
			AppSystem active = instances.size() > 0 ? (AppSystem) instances.get(0) : null;

			if (mainInstance == this)
				mainInstance = active;

			if (activeInstance == this) {
				activeInstance = null;
			}

			if (frameManager.isPrimary() && active != null) {
				active.frameManager.takeOver();
			}
		}
		invokeDataCommand(138, null, null, null);
		if (properties != null) {
			properties.clear();
			properties = null;
		}
		Container rootParent = rootPanel.getParent();
		if (rootParent != null) {
			rootParent.remove(rootPanel);
		}

		synchronized (AppSystem.bindings) {
			// Pairs are scanned from the end in steps of 2. The hook (j + 1) is removed before its
			// owner (j), so j still points at the right place. Pairs with a null owner belong to
			// no instance and stay.
			int j = bindings.size() - 2;
			while (j >= 0) {
				if (bindings.get(j) == this) {
					bindings.remove(j + 1);
					bindings.remove(j);
				}
				j -= 2;
			}
		}

		// After this, most getters return null and methods that use these fields must not be
		// called.
		controlSystem = null;
		rootPanel = null;
		doorManager = null;
		layoutHelper = null;
		navigator = null;
		actionRouter = null;
		toolStates = null;
		editorManager = null;
		hostContainer = null;
		statusBar = null;
		historyBuffer = null;
		textManager = null;
		selectionCache = null;
		if (hostFrame == sharedFrame)
			sharedFrame = null;
		hostFrame = null;
		java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventPostProcessor(keyProcessor);
		java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(windowPicker);
		systemConfig = null;
		viewManager = null;
		primaryPanel = null;
		macroPanel = null;
		frameManager = null;
		sessionState = null;
		documentState = null;
		autoShapeManager = null;
		self = null;
		currentPanel = null;
		defaultPanel = null;
		slotCache = null;
		editorPanel = null;
		cardPanel = null;
		sheetManager = null;
		pageManager = null;
		if (mouseHandler != null) {
			mouseHandler.setComponent(null);
			mouseHandler = null;
		}
		fileHandler = null;

		listenerRefs.clear();
	}

	@Override
	public void run() {
		String[] frameNames = null;
		ControlSystem sysConfig = controlSystem;
		if ((stateFlags & 0x2000) != 0) {
			// save and close every open document, then rebuild on the new host
			Vector frames = new Vector(doorManager.getDocuments());
			int frameCount = frames.size();
			frameNames = new String[frameCount];
			for (int i = 0; i < frameCount; i++) {
				AppDocument info = (AppDocument) frames.get(i);
				String path = frameNames[i] = info.getPath();
				boolean saved = false;
				try {
					// Each document is saved to its own path before closing; a changed one whose save
					// fails stays open, so closing the old host below saves it as Exit does. The paths
					// are kept so the same files reopen after the new ControlSystem starts.
					saved = info.getSaver().save(new File(path), info, "", 1, 1, true);
				} catch (Throwable e) {
				}
				if (saved || !info.isModified())
					documentState.closeDocument(info, false, false);
			}
			sysConfig.exitSystem(false);
			Container parent = rootPanel.getParent();
			if (parent != null) {
				parent.remove(rootPanel);
			}

			// Dropping the old ControlSystem makes the code below create a fresh one for the new
			// host.
			sysConfig = null;
			sessionState = new SplitPanel(this, this.historyBuffer = new ShellDesktopPane());
			if (hostContainer != null) {
				hostFrame = (Frame) SwingUtilities.getWindowAncestor(hostContainer);
			}
			this.opened = false;
		}
		else {
			instances.add(this);

			// The most recently started instance always becomes mainInstance.
			mainInstance = this;
			// If the class loaded by name cannot be found or constructed, the plain Navigator is
			// used.
			try {
				this.navigator = (Navigator) Class.forName("emo.equ.navigation.c").getConstructor(AppSystem.class)
						.newInstance(this);
			} catch (Exception e) {
				this.navigator = new Navigator(this);
			}
			this.statusBar = new NameResolver(this);
			this.viewManager = new DocNode(this);
			this.actionRouter = new StateRefresher(this);
			this.toolStates = new ActionTable(this, 823, 74);
			this.pageManager = new CharFormat(this);
			this.documentState = new FrameDesktopManager(this);
			this.doorManager = new DocumentManager(this);
			this.layoutHelper = new DocumentSettings(this);
			this.autoShapeManager = new IAutoShapeManager(this);
		}
		if (sysConfig == null)
			sysConfig = this.controlSystem = new ControlSystem();
		sysConfig.initialize(this, hostContainer);
		this.lastModeBits = modeBits;
		if (frameNames != null) {
			for (int i = 0; i < frameNames.length; i++) {
				this.fileHandler.open(frameNames[i], 0, 1, null);
			}
		}
	}

	public Navigator getNavigator() {
		return navigator;
	}

	public NameResolver getToolBar() {
		return statusBar;
	}

	public AppSettings getFrameManager() {
		return frameManager;
	}

	public RecentFiles getTextManager() {
		if (textManager == null)
			textManager = new RecentFiles(this);
		return textManager;
	}

	public StateRefresher getActionRouter() {
		return actionRouter;
	}

	public ActionTable getToolStates() {
		return toolStates;
	}

	/** The enabled/checked state of the application's commands (same as getToolStates). */
	public ActionTable getCommandState() {
		return toolStates;
	}

	/** The menu entries' state (entry data by type: 9 colour, 8 pressed...): the same table. */
	public ActionTable getMenuState() {
		return toolStates;
	}

	/** The program's features by command id (isEnabled/isDisabled of the command): the same table. */
	public ActionTable getFeatures() {
		return toolStates;
	}

	public DocNode getViewManager() {
		return viewManager;
	}

	public CharFormat getPageManager() {
		return pageManager;
	}

	public SplitPanel getSessionState() {
		return sessionState;
	}

	/** The manager of the document windows (same as getDocumentState). */
	public FrameDesktopManager getWindowManager() {
		return getDocumentState();
	}

	public FrameDesktopManager getDocumentState() {
		return documentState;
	}

	/** The window's equation editor: its equation tool (getHelpProvider). */
	public EquationEditor getEquationEditor() {
		return (EquationEditor) getHelpProvider();
	}

	/** The open documents (books), as the door manager keeps them; empty when there is none. */
	public Vector getOpenBooks() {
		return doorManager == null ? new Vector() : doorManager.getDocuments();
	}

	public DocumentManager getDoorManager() {
		return doorManager;
	}

	public DocumentSettings getLayoutHelper() {
		return layoutHelper;
	}

	public IAutoShapeManager getAutoShapeManager() {
		return autoShapeManager;
	}

	public void refreshPanel(boolean visible) {
		if (opened)
			showPanel(visible ? primaryPanel : this);
	}

	// shows the given panel in the card panel; this selects the default panel
	public void showPanel(Object obj) {
		Object newPanel = obj;
		JComponent result = null;
		if (newPanel == this)
			newPanel = defaultPanel;
		else if (currentPanel == primaryPanel)
			return;

		if (newPanel == primaryPanel) {
			result = primaryPanel;
		}
		else {
			int perspective = viewMode;
			// View modes of 3 and above keep their slot index in the upper 16 bits: 0x40000000
			// gives 0x4000 - 16381 = 3, the first slot after the three fixed ones. slotCache has
			// getPageOffset() entries to hold them.
			if (perspective >= 3)
				perspective = (perspective >> 16) - 16381;
			Object[] sc = slotCache;
			Object newObj = newPanel;
			if (newPanel == null)
				newPanel = defaultPanel;
			else if (newPanel instanceof CommandTarget) {
				newPanel = ((CommandTarget) newPanel).queryValue(1, null);
				if (newPanel != null) {
					if (sc == null)
						sc = slotCache = new Object[getPageOffset()];
					sc[perspective] = newPanel;
				}
			}
			if (newPanel instanceof JComponent)
				result = (JComponent) newPanel;
			else if (!(newObj instanceof CommandTarget || newObj == this)) {
				// Any object other than a CommandTarget or this falls back to the panel cached for
				// the current slot. If there is none, a 20-pixel-high placeholder is used and is
				// not cached.
				result = (JComponent) (sc != null ? sc[perspective] : null);
				if (result == null) {
					result = new BasePanel(16);
					result.setPreferredSize(new Dimension(0, 20));
				}
			}

			// With no document frames open, panels cached for other view slots are dropped.
			if (sc != null && documentState.frames.length == 0) {
				for (int i = sc.length; i-- > 0; )
					if (i != perspective)
						sc[i] = null;
			}
		}
		JComponent previous = currentPanel;
		// A panel is also re-added when it is the current one but was detached from its parent.
		if (previous != result || result != null && result.getParent() == null) {
			if (previous != null)
				cardPanel.remove(previous);
			if (result == null) {
				currentPanel = null;
				defaultPanel = this;
				cardPanel.revalidate();
			} else {
				// The primary panel never becomes the default, so refreshPanel(false) returns to
				// the last normal panel.
				if (primaryPanel != result)
					defaultPanel = result;

				result.setVisible(toolStates.isChecked(76));

				cardPanel.add(currentPanel = result, 2);
				if (previous == null)
					cardPanel.revalidate();
				else if (primaryPanel == result) {
					cardPanel.revalidate();
					cardPanel.validate();
				}
				actionRouter.updateLockIndicator(-1, result);

				if (previous != null) {
					result.revalidate();
					result.repaint();
				}
			}
		} else {
			if (result != null)
				result.setVisible(toolStates.isChecked(76));
		}
	}

	private app.sheet.layout.ReviewController sheetStatusBar;
	private final SheetState sheetState = new SheetState();
	private final UserOptions options = new UserOptions();
	private boolean macroRecording;

	/** Comment display state of the window: set when comments are shown, cleared when the last comment of a sheet goes. */
	public static final class CommentState {
		/** A refresh of the shown comments is pending. */
		public boolean refreshPending;
		/** Comments are shown (the comment toggles 389/410 are on). */
		public boolean commentsVisible;
		/** State bits set by commands (8388608 protection options...). */
		private int flags;
		public void setFlag(int flag) { flags |= flag; }
		public void clearFlag(int flag) { flags &= ~flag; }
		public boolean hasFlag(int flag) { return (flags & flag) == flag; }
	}

	private final CommentState commentState = new CommentState();

	/** What is selected in the window: how many objects, and the selected equation object (-1: none). */
	public static final class SelectionInfo {
		public int selectSize;
		public int selectEquation = -1;
		/** The selected chart (-1: none). */
		public int selectChart = -1;

		public int getSelectSize() {
			return selectSize;
		}

		public int getSelectEquation() {
			return selectEquation;
		}
	}

	private final SelectionInfo selectionInfo = new SelectionInfo();

	private boolean repaintEnabled = true;

	/** False while a series of changes is made that the views paint only once at the end. */
	public boolean isRepaintEnabled() {
		return repaintEnabled;
	}

	public void setRepaintEnabled(boolean enabled) {
		this.repaintEnabled = enabled;
		if (enabled) {
			refreshView();
		}
	}

	private final SheetActions sheetActions = new SheetActions();

	/** The sheet view and outline settings of the window (see SheetActions). */
	public SheetActions getSheetActions() {
		return sheetActions;
	}

	/** The selection info of the window (kept by whoever changes the selection). */
	public SelectionInfo getSelectionInfo() {
		return selectionInfo;
	}

	/** Edit state of the window: an edit begun elsewhere (a reference being picked for a dialog or the formula bar) and not ended. */
	public static final class EditState {
		/** The pending edit, or null when none. */
		public Object pendingEdit;
		/** True while a lesson (courseware page) is being edited: the sheet's own options are not read then. */
		public boolean lessonEditing;
		/** True while the window's editing is locked (a modal edit elsewhere); the page break preview does not drag then. */
		public boolean locked;
	}

	private final EditState editState = new EditState();

	/** Access state of the window: lock is what holds the settings read-only (null: not locked). */
	public static final class AccessInfo {
		public Object lock;

		/** True when the application's documents may be edited: not locked, and not a view-only edition. */
		public boolean canEdit(AppSystem system) {
			return lock == null && !app.editor.toolstate.AppLookup.getInstance().isViewOnly();
		}

		public boolean isReadOnly(AppSystem system) {
			return !canEdit(system);
		}
	}

	private final AccessInfo accessInfo = new AccessInfo();

	/** Lays out and draws the main window anew after the font options changed. */
	public void refreshFonts() {
		Frame frame = getHostFrame();
		if (frame != null) {
			frame.invalidate();
			frame.validate();
			frame.repaint();
		}
	}

	/** The access state (OptionsDialog is read-only while its lock is set). */
	public AccessInfo getAccessInfo() {
		return accessInfo;
	}

	private final PlaybackState playbackState = new PlaybackState();

	/** The macro playback state of this window. */
	public PlaybackState getPlaybackState() {
		return playbackState;
	}

	public EditState getEditState() {
		return editState;
	}

	public EditState getEditStatus() {
		return editState;
	}

	/**
	 * Stand-in for the help viewer's topic request (the help viewer is an outside process, not in
	 * the tree): it keeps the last topic asked for.
	 */
	public static final class HelpSystem {
		public int book, chapter, topic;
		public String word;

		public void showTopic(int book, int chapter, int topic, String word) {
			this.book = book;
			this.chapter = chapter;
			this.topic = topic;
			this.word = word;
		}
	}

	private final HelpSystem helpSystem = new HelpSystem();

	public HelpSystem getHelpSystem() {
		return helpSystem;
	}

	/** The active document of the window (DocumentManager's), or null. */
	public emo.doors.AppDocument getDocument() {
		return getDoorManager() == null ? null : getDoorManager().getActiveDocument();
	}

	public CommentState getState() {
		return commentState;
	}

	public CommentState getStatus() {
		return commentState;
	}

	/** The status bar of the spreadsheet window (mode text, quick results). */
	public app.sheet.layout.ReviewController getStatusBar() {
		if (sheetStatusBar == null)
			sheetStatusBar = new app.sheet.layout.ReviewController(this);
		return sheetStatusBar;
	}

	public SheetState getSheetState() {
		return sheetState;
	}

	public UserOptions getOptions() {
		return options;
	}

	private PrintPreferences printPreferences;
	private boolean syncGlobalOptions = true;

	/** The print preferences of this window (made on first use). */
	public synchronized PrintPreferences getPrintPreferences() {
		if (printPreferences == null) {
			printPreferences = new PrintPreferences();
		}
		return printPreferences;
	}

	/** True when this window's print option changes are passed on to the shared ones too. */
	public boolean isSyncGlobalOptions() {
		return syncGlobalOptions;
	}

	/** The view options (edit in cell, auto complete...) the program keeps. */
	public DocumentSettings getViewOptions() {
		return layoutHelper;
	}

	private app.editor2.SheetInputState inputState;

	/** The cell input state of the current sheet view; the program's own when no sheet view is shown. */
	public app.editor2.SheetInputState getEditorManager() {
		CommandReceiver page = getCurrentPage();
		if (page instanceof app.editor2.SheetView)
			return ((app.editor2.SheetView) page).getInputState();
		if (inputState == null)
			inputState = new app.editor2.SheetInputState();
		return inputState;
	}

	private boolean autoUpdate = true;

	/** Whether the views follow each change at once; switched off around bulk steps. */
	public boolean isAutoUpdate() {
		return autoUpdate;
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	/**
	 * True when the program runs with the network space (documents kept on the office server; the
	 * file dialogs then offer it as a place). Off in the desktop program.
	 */
	public boolean officeMode;

	private boolean formatSync;

	/** Whether format changes of drawn objects are passed on to the format views (app.ui.format.sync). */
	public boolean isFormatSync() {
		return formatSync;
	}

	public void setFormatSync(boolean formatSync) {
		this.formatSync = formatSync;
	}

	/** Context help (help on the function at the caret) is switched on. */
	public boolean contextHelp;

	/** The view mode (getViewMode) of the spreadsheet: its documents are edited in sheet views. */
	public static final int spreadsheetType = 0;

	/** Whether a macro is being recorded; callers switch it off around internal steps. */
	public boolean isMacroRecording() {
		return macroRecording;
	}

	public void setMacroRecording(boolean recording) {
		this.macroRecording = recording;
	}

	public DocumentWindow getSystemConfig() {
		return documentState.activeFrame;
	}

	public int getViewMode() {
		DocumentWindow info = documentState.activeFrame;
		return info != null && info.document != null ? info.mode : viewMode;
	}

	public CommandReceiver getCurrentPage() {
		CommandTarget target = actionRouter != null ? actionRouter.getActiveView() : null;
		return target == null ? null : (CommandReceiver) target.queryValue(3, null);
	}

	/** The command channel of the active view; the name most callers use for getCurrentPage(). */
	public CommandReceiver getCommand() {
		return getCurrentPage();
	}

	public Frame getHostFrame() {
		return hostFrame;
	}

	/** The main frame of the application (same as getHostFrame). */
	public Frame getFrame() {
		return hostFrame;
	}

	/** Whether the macro recorder is on: the busy flag (app.text.style.group.GroupManager keeps the steps). */
	public boolean isRecording() {
		return isBusy();
	}

	public void setRecording(boolean on) {
		setBusy(on);
	}

	/** Whether the macro recorder also records changes of the selected sheets. */
	private boolean recordSelection = true;

	public boolean recordsSelection() {
		return this.recordSelection;
	}

	public void setRecordsSelection(boolean on) {
		this.recordSelection = on;
	}

	/** Brings the menu and tool states up to a changed selection (cells again instead of drawn objects). */
	public void refreshSelection() {
		StateRefresher router = getActionRouter();
		if (router != null) {
			router.clearSelection();
			router.reset();
		}
	}

	public void refreshView() {
		DocumentWindow current = documentState.activeFrame;
		if (current == null || current.isIcon())
			return;
		// The busy flag is cleared while the view is rebuilt and then restored. Iconified frames
		// are skipped.
		boolean isBusy = this.isBusy();
		if (isBusy)
			setBusy(false);
		viewManager.openWindow(current.document, current.params, current.mode, current.refreshLayer(), false);
		if (isBusy)
			setBusy(true);
	}

	public void executeCommand(AppDocument target, int id) {
		if (!documentState.canActivateWindow(767))
			return;

		// Bits 0x7fe0 are flags, and the rest is the view id. 0x1000 asks for opening a file
		// instead, so 0x1002 calls openDocumentQuietly(false, 2).
		int realId = id & ~0x7fe0;
		if ((id & 0x1000) == 0 && (target != null || (target = documentState.activeDocument) != null)) {
			// Ids of 3 and above are checked with bit 0 set: 4 is checked as 5.
			if (target != null && !FileCopier.canOpen(target, realId >= 3 ? realId | 1 : realId))
				return;
			boolean isBusy = isBusy();
			if (realId != id) {
				// diff holds the flag bits. Except for 0x20, a flagged non-zero id in view mode 0
				// is routed to the active view, and flags of 96 and above also need allowsMode.
				int diff = id - realId;
				if (realId != 0 && target != null && viewMode == 0 && diff != 32
						&& (diff < 96 || layoutHelper.allowsMode(this, target))) {
					if (isBusy)
						setBusy(false);
					getActionRouterState().queryValue(50, realId);
					if (isBusy)
						setBusy(true);
					return;
				}
				id = realId;
			}
			// The busy flag is cleared while views switch and restored afterwards. The mode-change
			// notice goes out only when it was set.
			if (isBusy)
				setBusy(false);
			if (id != 0) {
				sessionState.selectMode(id);
				if (id == 1) {
					// View 1 is shown only if the document has no view yet. Other ids always show
					// a new view, and id 3 applies layout 1 first.
					if (!doorManager.hasView(target)) {
						viewManager.openWindow(target, null, id, 0, false);
					}
				} else {
					if (id == 3) {
						target.applyLayout(1);
					}
					viewManager.openWindow(target, null, id, 0, false);
				}
				if (isBusy) {
					setBusy(true);
					GroupManager.notifyModeChange(target, documentState.activeDocument, id);
				}
				return;
			}
			// Id 0 refreshes the document's existing view. Only when it was not active is the mode
			// reset to 0 and the change announced.
			boolean ret = viewManager.hasActiveState(target);
			if (!ret)
				sessionState.selectMode(0);
			viewManager.updateNode(target, null);
			if (!ret && getCurrentPage() != null)
				GroupManager.notifyModeChange(target, documentState.activeDocument, 0);
			if (isBusy)
				setBusy(true);
			if (ret) {
				CommandReceiver page = getCurrentPage();
				if (page != null)
					page.invoke(2, null);
			}
			return;
		}
		fileHandler.openDocumentQuietly(false, realId);
	}

	public CommandTarget getActionRouterState() {
		return actionRouter.getActiveView();
	}

	public Object queryState(int groupId, Object para) {
		DocumentWindow state = documentState.activeFrame;
		return state == null ? null : state.query(groupId, para);
	}

	public int openDocument(Object object, boolean checkLabel, boolean isRegistry) {
		return documentState.closeDocument(object, checkLabel, isRegistry);
	}

	public void closeHelp(boolean isWords, boolean bForce) {
		controlSystem.closeHelp(isWords, bForce);
	}

	public int[] startHelp(Process p, boolean isWords) {
		return controlSystem.startHelp(p, isWords);
	}

	public void exitApp() {
		// Embedded modes, a second exit or the last instance run a full exit. In standalone mode a
		// failure ends the JVM with status -1.
		if (runMode != 0 || exiting || instances.size() <= 1)
			try {
				controlSystem.exitSystem(false);
			} catch (Throwable e) {
				ErrorLog.log(e);
				if (runMode == 0) {
					System.exit(-1);
				}
			}
		else {
			// With other instances still open, only this one is closed, and it is disposed when
			// exitSystem marked it.
			controlSystem.exitSystem(true);
			if ((stateFlags & 0x4000) != 0)
				dispose();
		}
	}

	public boolean isReadOnly() {
		return toggled;
	}

	public boolean toggleReadOnly(int idx) {
		// The target state is always the opposite of toggled, since isFalseFlagB returns false. A
		// non-negative idx must match it (1 on, 0 off), and -1 accepts either.
		boolean fr = isFalseFlagB() ? toggled : !toggled;
		// Once 0x100000 is set below, further calls are refused. Embedded run modes and hosts that
		// are not a FrameWindow are refused too.
		if ((idx >= 0 && idx != (fr ? 1 : 0)) || (stateFlags & 0x100000) != 0 || runMode != 0
				|| !(hostFrame instanceof FrameWindow))
			return false;
		toggled = fr;
		if (isBusy()) {
			GroupManager.setFullScreen(this, fr);
			setBusy(false);
			// 0x200000 records that the busy state was cleared for this toggle.
			stateFlags |= 0x200000;
		}

		sessionState.saveLayout(true, true);
		((FrameWindow) hostFrame).setFullScreen(fr);
		toolStates.setEnabled(84, fr);

		lastActionTime = System.currentTimeMillis();
		AppSettings.lastFrame = hostFrame;
		stateFlags |= 0x100000;
		editorManager.setMode(fr ? 1 : -2);

		SwingUtilities.invokeLater(controlSystem);
		return true;
	}

	public void showContextMenu(Component src, Point p, Object data) {
		// With null data a handler is bound to src and nothing is shown.
		if (data == null) {
			mouseHandler = new FileDropTarget(this, src);
			return;
		}
		if (mouseHandler == null)
			mouseHandler = new FileDropTarget(this, null);
		mouseHandler.handleFileDrop(src, p, data);
	}

	public void setShapeParams(int[] ps) {
		// ps must hold at least three entries. A type of -1 only stores the values. Draw mode is
		// set only when both ps[1] and ps[2] are given.
		int oldType = shapeParams[0] = ps[0];
		shapeParams[1] = SelectionUtil.combine(ps[1], ps[2]);
		shapeParams[2] = ps[2];
		if (oldType != -1) {
			if (ps[1] != -1 && ps[2] != -1)
				shapeMode |= SHAPE_DRAW;
			IShapeMediator sm = getShapeMediator();
			if (sm != null)
				sm.setShapeType(oldType);
		}
	}

	public void clearShapeParams() {
		shapeParams = new int[] { -1, -1, -1 };
	}

	public int[] getShapeParams() {
		return shapeParams;
	}

	public void setShapeMode(int mode) {
		int oldMode = shapeMode;
		IShapeMediator sm = getShapeMediator();
		// A negative mode acts as a mask on the current mode: -3 (~2) clears SHAPE_EDIT, and
		// nothing happens if no bit changes.
		if (mode < 0) {
			if (sm != null)
				oldMode = getShapeModeChecked();
			mode &= oldMode;
			if (mode == oldMode)
				return;
		}
		shapeMode = mode;
		if (sm != null) {
			sm.setShapeMode(mode, oldMode);
			// Switching from locked to draw keeps the lock bit.
			if (mode == SHAPE_DRAW && oldMode == SHAPE_LOCKED)
				shapeMode |= SHAPE_LOCKED;
		}
	}

	public int getShapeModeChecked() {
		IShapeMediator sm = getShapeMediator();
		if (sm != null) {
			int yutongMode = sm.getYutongMode();
			if ((yutongMode == 1 || yutongMode == 3 || yutongMode == 5 || yutongMode == 7)
					&& (shapeMode & SHAPE_DRAW) == 0) {
				shapeMode = SHAPE_DRAW;
				shapeParams = new int[] { SHAPE_DRAW, 0, 5 };
			}
		}
		return shapeMode;
	}

	public void applyShape(Object attr) {
		if ((shapeMode & SHAPE_DRAW) == 0)
			return;
		if (attr == null) {
			if (shapeParams[0] == 19)
				actionRouter.performAction(11, 361, 0, null);
			return;
		}
		clearShapeMode(false);
		actionRouter.scheduleUpdate(1064960);
		if (toolStates.isEnabled(361))
			actionRouter.performAction(3, 110, 0, attr);
	}

	public void clearShapeMode(boolean shape) {
		int oldMode = shapeMode;
		if (oldMode == 0)
			return;
		// Only the lock bit survives a clear.
		shapeMode = oldMode & SHAPE_LOCKED;
		clearShapeParams();
		if ((oldMode & SHAPE_EDIT) != 0)
			toolStates.setEnabled(353, false);
		IShapeMediator sm = getShapeMediator();
		if (sm != null)
			sm.resetShapeMode(oldMode);

		CommandTarget vi = actionRouter.getActiveView();
		if (vi != null)
			vi.notifyEvent(16, shape ? Boolean.TRUE : null);
	}

	public void resetShape() {
		IShapeMediator sm = getShapeMediator();
		if (sm != null && (sm.getYutongMode() == 2 || sm.getYutongMode() == 6))
			return;
		if (autoShapeManager.selectedState == 2)
			return;
		clearShapeMode(true);
		if (viewMode == 1 && toolStates.isChecked(288))
			return;
		autoShapeManager.reset();
	}

	private AppDocument configDocument;

	/**
	 * The application's own configuration document (its change logs keep the settings of tools such
	 * as the clip art gallery's records); made on first use, in memory.
	 */
	public AppDocument getConfig() {
		if (configDocument == null) {
			configDocument = new AppDocument(this);
		}
		return configDocument;
	}

	public IShapeMediator getShapeMediator() {
		CommandTarget vi = actionRouter.getActiveView();
		return vi == null ? null : (IShapeMediator) vi.queryValue(18, null);
	}

	/** The mediator of the drawn objects of the active view (getShapeMediator as the EditorView it is). */
	public shape.ops.BaseShapeMediator getMediator() {
		IShapeMediator mediator = getShapeMediator();
		return mediator instanceof shape.ops.BaseShapeMediator ? (shape.ops.BaseShapeMediator) mediator : null;
	}

	public void setDrawComponent(int id) {
		drawComponentId = id;
		if (id != -1) {
			IShapeMediator sm = getShapeMediator();
			if (sm != null)
				sm.setDrawComponent(id);
		}
	}

	public int getDrawComponent() {
		return drawComponentId;
	}

	public void clearDrawComponent() {
		drawComponentId = -1;
	}

	public void setMacroVisible(boolean show) {
		if (show) {
			getMacroPanel().show();
			actionRouter.dispatchCommand(13, macroPanel);
		} else {
			// Hiding only drops the reference, and the next show creates a new selector.
			macroPanel = null;
		}
	}

	public boolean isMacroVisible() {
		if (macroPanel != null && macroPanel.isVisible())
			return true;
		return false;
	}

	public MacroHierarchyListener getMacroPanel() {
		if (macroPanel == null)
			macroPanel = MacroFactory.getMacroSelector(this, hostFrame);
		return macroPanel;
	}

	public void addListener(Listener newListener) {
		notifyListeners(-1, newListener);
	}

	public void removeListener(Listener oldListener) {
		notifyListeners(-2, oldListener);
	}

	// -1 adds the source as listener, -2 removes it, other ids are delivered to all listeners
	public void notifyListeners(int id, Object source) {
		Vector refs = listenerRefs;
		for (int i = refs.size(); i-- > 0; ) {
			Object obj = ((WeakReference) refs.get(i)).get();
			if (obj == null)
				refs.remove(i);
			else if ((short) id < 0) {
				if (source == obj) {
					if (id < -1)
						refs.remove(i);
					return;
				}
			} else
				((Listener) obj).onEvent(id, source);
		}
		// -1 adds only when the source was not already present. References are weak, so the caller
		// must keep the listener alive.
		if (id == -1)
			refs.add(new WeakReference(source));
	}

	public void registerBinding(Hook binding, int type) {
		Vector bindings = AppSystem.bindings;
		synchronized (bindings) {
			int size = bindings.size();
			for (int i = 0; i < size; i += 2) {
				// A hook already present is never added twice, even with another type. A negative
				// type removes it.
				if (bindings.get(i + 1) == binding) {
					if (type < 0) {
						bindings.remove(i + 1);
						bindings.remove(i);
					}
					return;
				}
			}
			if (type >= 0) {
				// Type 0 ties the hook to this instance. Positive types register it for all
				// instances with a null owner.
				bindings.add(type == 0 ? this : null);
				bindings.add(binding);
			}
		}
	}

	public void unregisterBinding(Hook binding) {
		registerBinding(binding, -1);
	}

	public boolean dispatchBindings(int type, AppDocument tabber, DocumentWindow state) {
		Vector bindings = AppSystem.bindings;
		synchronized (bindings) {
			int size = bindings.size();
			Event event = null;
			for (int i = 0; i < size; i += 2) {
				Object owner = bindings.get(i);
				if (!(owner == null || owner == this))
					continue;
				Hook b = (Hook) bindings.get(i + 1);
				// The event is built once and only if some hook applies. A hook returning false
				// stops dispatch and returns false, while a hook that throws is logged and
				// skipped.
				if (event == null)
					event = new Event(hostFrame, type, tabber, state);
				try {
					if (!event.dispatchTo(b))
						return false;
				} catch (Throwable e) {
					ErrorLog.log(e);
				}
			}
			return true;
		}
	}

	public boolean hasHelp(boolean bForce) {
		return controlSystem.getHelp(bForce) != null;
	}

	public void setDefaultApp(int idx, String cmd) {
		controlSystem.defaultApp(idx, cmd);
	}

	public void runCommand(String cmd) {
		int action = ControlSystem.argsCommand(cmd);
		// -4 clears state bit 4 before exiting.
		if (action == -4) {
			stateFlags &= ~4;
			exitApp();
			return;
		}
		// This is read before showMainFrame, to tell a first showing from a later command.
		boolean init = hostFrame.isVisible() ? false : true;
		showMainFrame();
		if (action == 100 || !documentState.canActivateWindow(1535)) {
			if (init) {
				// On a first showing the last recent entry is opened. A count of 0 gives -1, and
				// nothing is opened.
				action = layoutHelper.getMaxRecent() - 1;
				if (action != -1)
					executeCommand(null, action);
			}
			return;
		}
		if (action == 101) {
			fileHandler.showOpenDialog();
		} else if (action >= 0) {
			executeCommand(null, action | 0x1000);
		}
	}

	public void showMainFrame() {
		controlSystem.showMainFrame();
	}

	/** Lock bits of the window's controls other than busy (bit 0 also set while busy). */
	private int lockState;

	/** Bit 0 set: the window's controls ignore the pointer (while busy or locked). */
	public int getLockState() {
		return lockState | (isBusy() ? 1 : 0);
	}

	public void setLockState(int state) {
		this.lockState = state;
	}

	public boolean isBusy() {
		return activated;
	}

	/** Busy: a macro is being recorded (the recorder's hooks tell GroupManager their steps while it is set). */
	public void setBusy(boolean flag) {
		activated = flag;
		app.text.style.group.GroupManager.setRecording(flag);
	}
	public boolean isEnabled() {
		return enabledFlag;
	}

	public void setEnabled(boolean flag) {
		enabledFlag = flag;
	}

	boolean checkFloatingBar(Object obj, int flags) {
		if (!(!opened || controlSystem == null || controlSystem.checkFloatingBar(obj, flags))) {
			return false;
		}
		return true;
	}

	/** The access state (getAccessInfo). */
	public AccessInfo getAccess() {
		return getAccessInfo();
	}


	/** The undo history the edits of the application's books go to (EmbedHelper.resolveUndoManager). */
	public app.sheet.util.EmbedUndoManager getUndoRecorder() {
		return app.sheet.util.EmbedHelper.resolveUndoManager(this);
	}

	private boolean paintEnabled = true;

	private boolean eventsEnabled = true;

	/** False while a change of many steps runs (the window is drawn when it is set back). */
	public boolean isPaintEnabled() {
		return paintEnabled;
	}

	public void setPaintEnabled(boolean enabled) {
		this.paintEnabled = enabled;
		if (enabled && getHostFrame() != null) {
			getHostFrame().repaint();
		}
	}

	/** False while a change of many steps runs (the views are not told of each step). */
	public boolean isEventsEnabled() {
		return eventsEnabled;
	}

	public void setEventsEnabled(boolean enabled) {
		this.eventsEnabled = enabled;
	}

	/** The page layout of the views: the bounds of the page a view shows (its own bounds). */
	public static class PageLayout {
		public java.awt.geom.Rectangle2D.Float getPageBounds(Object view) {
			if (view instanceof java.awt.Component) {
				java.awt.Rectangle r = ((java.awt.Component) view).getBounds();
				return new java.awt.geom.Rectangle2D.Float(0, 0, r.width, r.height);
			}
			return new java.awt.geom.Rectangle2D.Float();
		}

		// The pivot table view mode of the window (PivotMenuActions).
		private boolean pivotMode;

		public void setPivotMode(AppSystem system, boolean on) {
			pivotMode = on;
		}

		public boolean isPivotMode() {
			return pivotMode;
		}
	}

	private final PageLayout pageLayout = new PageLayout();

	public PageLayout getLayoutManager() {
		return pageLayout;
	}


	/** What is selected in the application (the object's state: in a group or not). */
	public static class SelectionState {
		public final ObjectInfo objectInfo = new ObjectInfo();

		/** How many objects are selected, and the index of the selected equation (-1: none). */
		public int selectSize;
		public int selectEquation = -1;
		private int[] selectedTypes;
		private Object selectionCommands;

		/** The kinds of the selected objects (null: none) and the commands that act on them. */
		public void setSelectedObject(int[] types, Object commands) {
			selectedTypes = types;
			selectionCommands = commands;
			selectSize = types == null ? 0 : types.length;
		}

		public int[] getSelectedTypes() {
			return selectedTypes;
		}

		public Object getSelectionCommands() {
			return selectionCommands;
		}

		public static class ObjectInfo {
			private boolean inGroup;

			public boolean isInGroup() {
				return inGroup;
			}

			public void setInGroup(boolean inGroup) {
				this.inGroup = inGroup;
			}
		}
	}

	private final SelectionState selectionState = new SelectionState();

	public SelectionState getSelectionState() {
		return selectionState;
	}

	/** The number formats registered in the application (DocumentMenu.registerFormat: index = format id). */
	private final java.util.List<Object> formatTable = new java.util.ArrayList<Object>();

	public java.util.List<Object> getFormatTable() {
		return formatTable;
	}

	/** The styles of the equation being edited (set by the equation tool while it edits), or null. */
	private app.core.content.StyleSource styleSource;

	public app.core.content.StyleSource getStyleSource() {
		return styleSource;
	}

	public void setStyleSource(app.core.content.StyleSource source) {
		this.styleSource = source;
	}

	private ToolProvider toolProvider;

	public ToolProvider getHelpProvider() {
		if (toolProvider == null) {
			toolProvider = (ToolProvider) DialogFactory.create("b.n.a.k", this);
		}
		return toolProvider;
	}


	private ExtensionHost extensionHost;

	public ExtensionHost getExtensionHost() {
		// This stays null until enableMacro has been called.
		if (this.macroLoaded && this.extensionHost == null)
			this.extensionHost = (ExtensionHost) DialogFactory.create("b.a3.f.f", this);
		return this.extensionHost;
	}


	private boolean macroLoaded;

	public void enableMacro() {
		this.macroLoaded = true;
	}

	/** The label sheet layouts of the application (mail merge labels). */
	private app.data.page.LabelLayouts pageLayouts;

	public app.data.page.LabelLayouts getPageLayouts() {
		if (pageLayouts == null) {
			pageLayouts = new app.data.page.LabelLayouts();
		}
		return pageLayouts;
	}

	public IClipBoard getClipboard() {
		// The clipboard is static and shared by all instances. It is initialised with whichever
		// instance asks first.
		if (clipboard == null) {
			clipboard = new IClipBoard();
			clipboard.init(this);
		}
		return clipboard;
	}

	private String userName="nouser";
	private String installPath=System.getenv("ProgramFiles");
	public void setUserName(String userName) {
		this.userName=userName;
	}
	public String getUserName() {
		return this.userName;
	}

	/** Whether changed cells are recalculated at once (off while a move runs). */
	private boolean autoCalculate = true;

	public boolean isAutoCalculate() {
		return this.autoCalculate;
	}

	public void setAutoCalculate(boolean autoCalculate) {
		this.autoCalculate = autoCalculate;
	}
	public void setInstallPath(String path) {
		this.installPath=path;
	}
	public String getInstallPath() {
		return this.installPath;
	}

	private boolean statusVisible;

	public void setStatusVisible(boolean s) {
		statusVisible=s;
	}

	public boolean isStatusVisible() {
		return statusVisible;
	}

	public void clearReadOnlyFlag() {
		stateFlags &= ~4;
	}

	public boolean checkMultimediaPlugin() {
		// This is set to passed first and lowered to -1 when the plugin file is missing. The
		// message shows on every direct call.
		authState = 1;
		if (ThemeManager.osType==0) {
			String libPath = ENativeMethods.getLibHome();
			String exePath=libPath+"\\xuggler\\bin\\ffmpeg.exe";
			File file = new File(exePath);
			if (!file.exists()) {
				authState = -1;
			}
		}else {
			String home=SystemPaths.getHome();
			if(!new File(home+"/Jre/lib/ext/xuggle-xuggler.jar").exists()) {
				authState = -1;
			}
		}
		if (authState < 0) {
			AboutDialog.showMessage("示例办公套件 个人版没有安装多媒体插件，不支持多媒体内容，请到示例网站下载安装。");//$NON-NLS-1$
			return false;
		}
		return true;
	}

	public boolean isMultimediaReady() {
		// Only an unchecked state (0) probes the files. A failed result stays until
		// checkMultimediaPlugin is called again.
		if (authState == 0) {
			checkMultimediaPlugin();
		}
		if (authState > 0) {
			return true;
		}
		return false;
	}

	public Object invokeDataCommand(int command, Object p1, Object p2,
			Object p3) {
		// Without bit 0x10 every data command answers null.
		if ((ThemeManager.refreshCount & 0x10) != 0) {
			return PluginManager.dispatchCall(this, command, p1, p2, p3);
		}
		return null;
	}

	public int getPageOffset() {
		if ((ThemeManager.refreshCount & 0x40) != 0) {
			int count = cachedOffset;
			// 0 means not loaded yet, so a loadEntries result of 0 causes a reload on every call.
			if (count == 0)
				count = cachedOffset = AppTable
						.loadEntries();
			// Three fixed slots always exist, and the loaded entries add to them.
			return count + 3;
		}
		return 3;
	}

	public String getDataString(int data) {
		Object value = doorManager.getAttribute(
				0, data >> 4, data & 0xf);
		return value instanceof String ? (String) value : "";
	}

	public OutputStream getHelpOutputStream(boolean html) {
		try {
			Process process = controlSystem.getHelp(html);
			return process == null ? null : process.getOutputStream();
		} catch (Throwable e) {
			return null;
		}
	}

	private Renderer renderer;

	public Renderer getRenderer() {
		if (renderer == null) {
			renderer = new ToolContext(this);
		}
		return renderer;
	}


	@Override
	public boolean isFalseFlagA() {
		return false;
	}

	@Override
	public boolean isFalseFlagB() {
		return false;
	}

	public void noop(boolean init) {}

	private boolean inputLocked;

	public boolean isInputLocked() {
		return inputLocked;
	}

	public void setInputLocked(boolean l) {
		inputLocked=l;
	}

	private String lastCommand;

	public void setLastCommand(String c) {
		lastCommand=c;
	}
	public String getLastCommand() {
		return lastCommand;
	}
	private String helpPath;

	public void setHelpPath(String p) {
		helpPath=p;
	}
	public String getHelpPath() {
		return helpPath;
	}

	/** The session state kept over a restart of the application (see ControlSystem). */
	public int retryCount;
	/** True where the online features (shared editing, online discussion) are on. */
	public boolean onlineEnabled;

	/** The main frame of the application (the frame the windows and dialogs belong to). */
	public Frame getMainFrame() {
		return hostFrame;
	}

	public Frame getParentFrame() {
		return hostFrame;
	}

	/** Told of every command the actions run (a macro recorder or an embedding program), or null. */
	public ActionListener actionListener;

	private static int debugDepth;
	private static int loggingDepth;

	/** Marks a run of document work (open, import) as started (true) or ended (false); runs may nest. */
	public static synchronized void setDebugMode(boolean on) {
		debugDepth = on ? debugDepth + 1 : Math.max(0, debugDepth - 1);
	}

	public static synchronized boolean isDebugMode() {
		return debugDepth > 0;
	}

	/** Marks a run of recorded edits as started (true) or ended (false); runs may nest. */
	public static synchronized void setLogging(boolean on) {
		loggingDepth = on ? loggingDepth + 1 : Math.max(0, loggingDepth - 1);
	}

	public static synchronized boolean isLogging() {
		return loggingDepth > 0;
	}

	/** The documents whose changes are tracked; made on first use. */
	private DocumentTracker documentTracker;

	public DocumentTracker getDocumentTracker() {
		if (documentTracker == null) {
			documentTracker = new DocumentTracker();
		}
		return documentTracker;
	}

	// ---- presentation commands' state (app.editor.actions.FormatActions) ----

	/** True while a slide show runs in this application. */
	public boolean presenting;

	/** The views of the running slide show that are on. */
	public final ShowModes modeState = new ShowModes();

	private final FormatBarState formatState = new FormatBarState();

	private final HyperlinkManager hyperlinkManager = new HyperlinkManager();

	/** What the format bar shows (font name, saved alignments, border sides, colour menu values). */
	public FormatBarState getFormatState() {
		return formatState;
	}

	/** The hyperlink commands of the drawn objects. */
	public HyperlinkManager getHyperlinkManager() {
		return hyperlinkManager;
	}

	/** Readies the hyperlink commands (close: what was under way is closed). */
	public void prepareHyperlink(boolean close) {
		hyperlinkManager.prepare(close);
	}

	/** Runs action ids of the application later, on the event thread (post). */
	public CommandQueue getCommandQueue() {
		return new CommandQueue();
	}

	public final class CommandQueue {
		public void post(final int action, final Object argument) {
			java.awt.EventQueue.invokeLater(new Runnable() {
				public void run() {
					getToolStates().performAction(action);
				}
			});
		}
	}

	/** The settings of the application's documents (see getLayoutHelper). */
	public DocumentSettings getSettings() {
		return getLayoutHelper();
	}
	// The presentation's View menu (app.editor.actions.ViewActions)


	private app.view.SidePane sidebar;
	private app.view.ViewFlags viewState;

	/** The side pane of the window (the slide strip and outline), made on first use. */
	public app.view.SidePane getSidebar() {
		if (sidebar == null) {
			sidebar = new app.view.SidePane();
		}
		return sidebar;
	}

	/** The view switches of the window, made on first use. */
	public app.view.ViewFlags getViewState() {
		if (viewState == null) {
			viewState = new app.view.ViewFlags();
		}
		return viewState;
	}

	/** Posts events to the window's command target. */
	public final app.view.EventPoster events = new app.view.EventPoster(this);

	/** Set while a display option keeps its menu flag after it was applied (View 80). */
	public boolean keepDisplayFlag;

	/** The kind of window (2: a presentation), as the window that shows the application sets it. */
	public int mode;


	/** The active editor of the window (its current page). */
	public app.editor.CommandReceiver getActiveEditor() {
		return getCurrentPage();
	}

	// ---- The character scale command (ShapeMenuActions)

	/** The character scale last chosen (mode), reused by a plain click of the command. */
	public static final class ScaleState {
		public int mode;
	}

	private final ScaleState scaleState = new ScaleState();

	public ScaleState getScaleState() {
		return scaleState;
	}

	/** Hands a command with a value to the selected objects (through the application's listeners). */
	public final class Dispatcher {
		public void dispatch(int kind, int command, int value, Object arg) {
			notifyListeners(command, new int[] { kind, value });
		}
	}

	public Dispatcher getDispatcher() {
		return new Dispatcher();
	}
	// The presentation's Tools menu (app.editor.actions.TextToolActions)

	/** The document state the tools read: the active window (current) and the document flags (1: text may be copied). */
	public static final class DocState {
		public final DocumentWindow current;
		public final int docFlags;

		DocState(DocumentWindow current, int docFlags) {
			this.current = current;
			this.docFlags = docFlags;
		}
	}

	public DocState getDocState() {
		DocumentWindow active = getDocumentState() == null ? null : getDocumentState().activeFrame;
		return new DocState(active, active != null ? 1 : 0);
	}

	/** Whether the window's updates are held (a tool resumes them while it works). */
	private boolean suspended;

	public boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	/** Finds files for the tools. */
	public static final class FileSearch {
		/** The file at the path when it is there (a File), else null. */
		public Object search(String path, Object filter, int kind, int start, boolean all) {
			if (path == null) {
				return null;
			}
			java.io.File f = new java.io.File(path);
			return f.exists() ? f : null;
		}
	}

	/** What the tools keep: the path of the file worked on and numbered settings. */
	public static final class ToolStorage {
		private String currentPath;
		private final java.util.Map<String, Object> settings = new java.util.HashMap<>();

		public String getCurrentPath() {
			return currentPath;
		}

		public void setCurrentPath(String path) {
			this.currentPath = path;
		}

		public Object getSetting(int group, int id, int kind) {
			return settings.get(group + ":" + id + ":" + kind);
		}

		public void setSetting(int group, int id, int kind, Object value) {
			settings.put(group + ":" + id + ":" + kind, value);
		}
	}

	private final FileSearch fileSearch = new FileSearch();
	private final ToolStorage toolStorage = new ToolStorage();

	public FileSearch getSearch() {
		return fileSearch;
	}

	public ToolStorage getStorage() {
		return toolStorage;
	}


	/** Whether objects are selected now (the selection info's size). */
	public boolean hasSelection() {
		return getSelectionInfo() != null && getSelectionInfo().selectSize > 0;
	}

	// ---- For the app/chart/action handlers: window state the menu handlers read and set. Plain kept state;
	// where the engine is absent (statistics panel, message view, OLE clipboard) a stand-in keeps what is set.
	/** Status bits set by commands (65 chart selected from the menu, 64 ...). */
	public final java.util.BitSet statusFlags = new java.util.BitSet();
	/** True while the extended-selection mode (F8) is on. */
	public boolean extendedSelection;
	/** True while a cell edit is in progress (cleared by clearEditState). */
	public boolean editing;
	private boolean linked;
	public final ViewUpdater viewUpdater = new ViewUpdater();
	public final DirtyTracker dirtyTracker = new DirtyTracker();
	public final StatPanel statPanel = new StatPanel();
	private final ServiceTable services = new ServiceTable();
	private final CellEditorState cellEditorState = new CellEditorState();
	private final TextSelection textSelection = new TextSelection();
	private final FrameControl frameControl = new FrameControl();
	private final ObjectManager objectManager = new ObjectManager();
	private boolean macroDialogRequested;

	public boolean isLinked() { return linked; }
	public void setLinked(boolean linked) { this.linked = linked; }
	public void clearEditState() { editing = false; extendedSelection = false; }
	/** Asks for the macro dialog (STAND-IN: the macro dialog of this window is not in this tree; the request is kept). */
	public void openMacroDialog(boolean run) { macroDialogRequested = run || !macroDialogRequested; }
	public boolean isMacroDialogRequested() { return macroDialogRequested; }
	public void resetSelection() { textSelection.selectSize = 0; extendedSelection = false; }
	public ServiceTable getServices() { return services; }
	public CellEditorState getCellEditor() { return cellEditorState; }
	public TextSelection getSelection() { return textSelection; }
	public TextSelection getTextSelection() { return textSelection; }
	public FrameControl getFrameControl() { return frameControl; }
	public ObjectManager getObjectManager() { return objectManager; }

	/** Redraws the current view (kind 0 all). */
	public final class ViewUpdater {
		private int lastKind = -1;
		public void update(int kind) {
			lastKind = kind;
			java.awt.Frame f = getFrame();
			if (f != null) f.repaint();
		}
		public int getLastKind() { return lastKind; }
	}

	public static final class DirtyTracker {
		private boolean dirty;
		public void setDirty(boolean dirty) { this.dirty = dirty; }
		public boolean isDirty() { return dirty; }
	}

	/** Status bar statistics (SUM, RANGE...). STAND-IN: keeps the function shown; null when closed. */
	public static final class StatPanel {
		private String shown;
		public void show(String function) { shown = function; }
		public void close() { shown = null; }
		public String getShown() { return shown; }
	}

	/** Services of the window by number (2 the property reader...): what was registered, else null. */
	public static final class ServiceTable {
		private final java.util.Map<Integer, Object> map = new java.util.HashMap<>();
		public Object getService(int id, Object arg) { return map.get(id); }
		public void putService(int id, Object service) { map.put(id, service); }
	}

	/** The in-cell editor: editing while an editor component is set. */
	public static final class CellEditorState {
		private java.awt.Component editor;
		public boolean isEditing() { return editor != null; }
		public java.awt.Component getEditor() { return editor; }
		public void setEditor(java.awt.Component editor) { this.editor = editor; }
	}

	/** Size of the current (text) selection. */
	public static final class TextSelection {
		public int selectSize;
		public int getSelectSize() { return selectSize; }
	}

	public static final class FrameControl {
		private boolean messageViewVisible;
		public void setMessageViewVisible(AppSystem system, boolean visible) { messageViewVisible = visible; }
		public boolean isMessageViewVisible() { return messageViewVisible; }
	}

	/** Shows a message of the object layer (group, number). STAND-IN: the message texts are not in this tree; the last code is kept. */
	public static final class ObjectManager {
		private int lastGroup, lastCode;
		public int showMessage(int group, int code, int type, Object arg) { lastGroup = group; lastCode = code; return 0; }
		public int getLastCode() { return lastCode; }
	}

	/** Whether media (sound, video) may be inserted: the multimedia support is present. */
	public boolean isInsertAllowed() {
		return checkMultimediaPlugin();
	}

	/** The open documents of the window (its document manager, getDoorManager). */
	public DocumentManager getDocuments() {
		return getDoorManager();
	}

	/** The equation commands of the application (the selected equation). */
	public final class EquationManager {
		/** Whether an equation is being worked on (one is selected). */
		public boolean isActive() {
			return getSelectionInfo() != null && getSelectionInfo().selectEquation != -1;
		}

		/** Deletes the selected equation (the selection lets it go). */
		public void deleteEquation() {
			if (getSelectionInfo() != null) {
				getSelectionInfo().selectEquation = -1;
				getSelectionInfo().selectSize = 0;
			}
			refreshView();
		}
	}

	public EquationManager getEquationManager() {
		return new EquationManager();
	}

	/** The shape editor of the application (its shape mediator when that is one). */
	public Object getEditorView() {
		Object m = getShapeMediator();
		return m instanceof shape.ops.BaseShapeMediator ? m : null;
	}

    // Shape drag and drop (app.dnd.ShapeTransferHandler): the drag flag, and the enabled
    // state of menu items the drop menu shows (STAND-IN: kept as set; an item not set is enabled).
    public boolean dragging;

    /** Ends the drag state of the window. */
    public void clearDrag() {
        dragging = false;
    }

    public static final class CommandManager {
        private final java.util.Map<Integer, Boolean> states = new java.util.HashMap<>();

        public void setItemState(int id, boolean enabled) {
            states.put(id, enabled);
        }

        public Item getItem(int id) {
            Boolean on = states.get(id);
            return new Item(id, on == null || on);
        }

        public static final class Item {
            private final int id;
            private final boolean enabled;

            Item(int id, boolean enabled) {
                this.id = id;
                this.enabled = enabled;
            }

            public int getId() {
                return id;
            }

            public boolean isEnabled() {
                return enabled;
            }
        }
    }

    private final CommandManager commandManager = new CommandManager();

    public CommandManager getCommandManager() {
        return commandManager;
    }

	// View states kept by key (the text table size command stores the size under 260 in view mode 2)
	private final ViewStates viewStates = new ViewStates();

	public ViewStates getViewStates() {
		return viewStates;
	}

	public static final class ViewStates {
		private final java.util.Map<Integer, Object> states = new java.util.HashMap<Integer, Object>();

		public synchronized void putState(int key, Object value) {
			states.put(Integer.valueOf(key), value);
		}

		public synchronized Object getState(int key) {
			return states.get(Integer.valueOf(key));
		}
	}
    // Members that SecurityDialog, OutlineManager, EditorView, ShapeUtils and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    private app.system.ActionManager actionManager;
    private app.system.EditorConfig editorConfig;
    private app.system.FileManager fileManager;
    private app.system.TemplateManager templateManager;
    private app.system.ToolStateInfo toolState;
    private app.system.Workbooks workbooks;
    public static Object activeMainFrame;
    public app.system.AppletWriter appletWriter = new app.system.AppletWriter();
    public Object dialog3;
    public app.system.Docs docs = new app.system.Docs();
    public app.system.FileActions fileActions = new app.system.FileActions(this);
    public Object selection;
    public app.system.UtilityWindowManager utilityWindowManager = new app.system.UtilityWindowManager();
    public app.system.ActionManager getActionManager() {
        // a part the window owns, made on first use
        if (actionManager == null) actionManager = new app.system.ActionManager(this);
        return actionManager;
    }
    public emo.doors.ChangeLog getActiveCellSheet() {
        // the change log (cell sheet) of the active document
        emo.doors.AppDocument doc = getDocument();
        return doc == null ? null : doc.getChangeLog();
    }
    public int getDocumentKind() {
        // the kind of the window's document: its view mode (0 text, 1 sheet, 2 presentation)
        return getViewMode();
    }
    public app.system.EditorConfig getEditorConfig() {
        // a part the window owns, made on first use
        if (editorConfig == null) editorConfig = new app.system.EditorConfig();
        return editorConfig;
    }
    public app.system.FileManager getFileManager() {
        // a part the window owns, made on first use
        if (fileManager == null) fileManager = new app.system.FileManager();
        return fileManager;
    }
    public app.system.AppSystem getMainControl() {
        // the window's AppSystem is its main control
        return this;
    }
    public app.barcode.ops.ShapeTools getShapeTools() {
        // a part the window owns, made on first use
        return app.barcode.ops.ShapeTools.INSTANCE;
    }
    public app.system.TemplateManager getTemplateManager() {
        // a part the window owns, made on first use
        if (templateManager == null) templateManager = new app.system.TemplateManager();
        return templateManager;
    }
    public app.system.ToolStateInfo getToolState() {
        // a part the window owns, made on first use
        if (toolState == null) toolState = new app.system.ToolStateInfo();
        return toolState;
    }
    public app.tracking.usage.UsageTracker getUsageTracker() {
        return app.tracking.usage.UsageTracker.instance;
    }
    public app.system.Workbooks getWorkbooks() {
        // a part the window owns, made on first use
        if (workbooks == null) workbooks = new app.system.Workbooks(this);
        return workbooks;
    }
    public void refreshState() {
        getActionRouter().refresh();
    }
    public void refreshState(int a0) {
        getActionRouter().refresh(a0);
    }
    // (end of the stand-in members)
    // Members that SecurityDialog, AbstractFill, OutlineManager, EditorView and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    public boolean keysRestricted;
    public boolean toggleMode;
    public app.system.ViewRouter viewRouter;
    public int viewType;
    public Object workArea;
    public java.awt.Container getCanvas() {
        // the drawing area: the content pane of the active document window
        DocumentWindow w = documentState.activeFrame;
        return w == null ? null : w.getContentPane();
    }
    public CommandTarget getContext() {
        // the context of the window on view (a presentation's OfficeContext), as the edit commands read it
        return getActionRouterState();
    }
    public emo.interfaces.graphics.IShapeMediator getEditor() {
        return getShapeMediator();
    }
    public app.system.FontState getFontState() {
        // the font toggles (bold, italic, underline) of the tool bar: those of the active cell editor
        Object page = getCurrentPage();
        if (page instanceof app.editor2.SheetView && ((app.editor2.SheetView) page).getEditorManager() != null) {
            Object ed = ((app.editor2.SheetView) page).getEditorManager().getEditor();
            if (ed instanceof emo.text.input.CellEditorComponent) {
                emo.text.input.CellEditorComponent c = (emo.text.input.CellEditorComponent) ed;
                fontState.bold = c.isBold();
                fontState.italic = c.isItalic();
                fontState.underline = c.getUnderlineType() != 0;
            }
        }
        return fontState;
    }
    private final app.system.FontState fontState = new app.system.FontState();
    public int getMode() {
        return getViewMode();
    }
    public app.system.EventNotifier getNotifier() {
        // a part the window owns, made on first use
        if (notifier == null) notifier = new app.system.EventNotifier();
        return notifier;
    }
    private app.system.EventNotifier notifier;
    public app.dnd2.PaneMediator getPane() {
        // the editor mediator of the page on view (a presentation's slide pane), where it is one
        Object mediator = getShapeMediator();
        return mediator instanceof app.dnd2.PaneMediator ? (app.dnd2.PaneMediator) mediator : null;
    }
    public app.system.Panels getPanels() {
        // a part the window owns, made on first use
        if (storedPanels == null) storedPanels = new app.system.Panels();
        return storedPanels;
    }
    private app.system.Panels storedPanels;
    public app.system.Toolbar getToolbar() {
        // a part the window owns, made on first use
        if (storedToolbar == null) storedToolbar = new app.system.Toolbar();
        return storedToolbar;
    }
    private app.system.Toolbar storedToolbar;
    public app.system.AppSystem getWindow() {
        // the window's AppSystem is the window itself
        return this;
    }
    public boolean isEditing() {
        return editing;
    }
    public boolean isSketchMode() {
        // no sketch layout mode is switched on in this window
        return sketchMode;
    }
    private boolean sketchMode;
    public void refresh() {
        refreshState();
    }
    public void setEditing(boolean a0) {
        editing = a0;
    }
    public void updateSelection() {
        refreshSelection();
    }
    // (end of the stand-in members)
}

package app.desktop;

import app.desktop.tools.panels.ComponentEditor;

import java.awt.BorderLayout;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

/**
 * STAND-IN for the window of the macro editor (the macro IDE is not in this tree): a plain Swing
 * window with a desktop for the module and form windows above the output window. It keeps its
 * view mode (1 standard, 2 edit, 3 run, 4 user form; the context menu's view items 31-34), shows the
 * editor's menus (MenuItemCache) and hands their commands to the editor's handlers.
 */
public class MainFrame extends JFrame {
	/** The macro editor's window, or null while none is open. */
	public static MainFrame instance;

	/** The commands of the macro editor's menus. */
	public static final MenuActions actions = new MenuActions();

	private final JDesktopPane desktop = new FrameDesktopPane(app.dnd2.OfficeContext.getAppSystem());
	private int viewMode = 1;

	public MainFrame(String title) {
		super(title);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, desktop, ComponentEditor.getInstance());
		split.setResizeWeight(0.8);
		getContentPane().add(split, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(800, 600);
		javax.swing.JMenuBar bar = new javax.swing.JMenuBar();
		for (int menu : MENUS) {
			bar.add(buildItem(MenuItemCache.getItem(menu)));
		}
		setJMenuBar(bar);
		instance = this;
		// the exit listener is told of the program's exit (binder event 241) while the window lives
		app.system.AppSystem system = app.dnd2.OfficeContext.getAppSystem();
		if (system != null) {
			system.registerBinding(exitListener, 1);
		}
	}

	/** Saves the window's settings and the recent files when the program exits. */
	private final BinderExitListener exitListener = new BinderExitListener(this);

	public void dispose() {
		if (instance == this) {
			instance = null;
		}
		app.system.AppSystem system = app.dnd2.OfficeContext.getAppSystem();
		if (system != null) {
			system.unregisterBinding(exitListener);
		}
		super.dispose();
	}

	public JDesktopPane getDesktopPane() {
		return desktop;
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

	public boolean isViewMode(int mode) {
		return viewMode == mode;
	}

	/**
	 * Carries out a command of the macro editor's menus: 31-34 switch the view (run, edit,
	 * standard, user form), 108 clears and 109 copies the output window; the others go to the
	 * macro editor's command handlers (app.editor.edit).
	 */
	public void execute(int id) {
		switch (id) {
		case 31: setViewMode(3); break;
		case 32: setViewMode(2); break;
		case 33: setViewMode(1); break;
		case 34: setViewMode(4); break;
		case 108: ComponentEditor.getInstance().clear(); break;
		case 109: ComponentEditor.getInstance().copyToClipboard(); break;
		default:
			app.system.AppSystem bound = app.macro.desktop.AppContext.getBound();
			handlers.context = bound != null ? bound : app.system.AppSystem.mainInstance;
			handlers.dispatch(id, id, 0, null);
			break;
		}
	}

	/** The menus of the menu bar: the top menus of the macro editor's menu table (MenuItemCache). */
	private static final int[] MENUS = { 0, 8, 27, 41, 46, 84, 90, 94, 99 };

	/** A menu of the table with its items (-1 a separator), or an item that runs its command here. */
	private static javax.swing.JMenuItem buildItem(emo.ebeans.data.MenuItemData item) {
		String text = String.valueOf(item.data);
		if (!(item instanceof emo.ebeans.data.MenuOption)) {
			javax.swing.JMenuItem menuItem = new javax.swing.JMenuItem(actions.getAction(item.actionId));
			menuItem.setText(text);
			return menuItem;
		}
		javax.swing.JMenu menu = new javax.swing.JMenu(text);
		menu.setMnemonic(item.mnemonic);
		for (short child : (short[]) ((emo.ebeans.data.MenuOption) item).decodeValue()) {
			if (child == -1) {
				menu.addSeparator();
			} else if (child >= 0) {
				menu.add(buildItem(MenuItemCache.getItem(child)));
			}
		}
		return menu;
	}

	/** The macro editor's command handlers, asked in turn (HandlerNode parents) for a command of its menus. */
	private static final emo.ebeans.data.HandlerNode handlers = new app.editor.edit.EditCommands();
	static {
		for (emo.ebeans.data.HandlerNode node : new emo.ebeans.data.HandlerNode[] { new app.editor.edit.MacroFormMenu(),
				new app.editor.edit.MacroClassMenu(), new app.editor.edit.CommandDispatcher(), new app.editor.edit.SelectionMenuHandler(),
				new app.editor.edit.DialogCommandHandler(), new app.editor.edit.HelpMenuHandler() }) {
			handlers.appendParent(node);
		}
	}

    /** The navigator (project tree) of the macro editor over the macro projects' tree. */
    public app.macro.ide.tree.TreeNavigator getTreePanel() {
        return getNavigator();
    }

    public app.macro.ide.tree.TreeNavigator getNavigator() {
        return new app.macro.ide.tree.TreeNavigator(app.macro.desktop.AppContext.getDocumentModel().getTree());
    }

	// The macro editor's Tools menu (app.editor.edit.DialogCommandHandler)

	/** The panels of the editor window: the add-in panel shown now. */
	public static final class PanelManager {
		private app.macro.panel.MacroPanel currentPanel = new app.macro.panel.MacroPanel();

		public app.macro.panel.MacroPanel getCurrentPanel() {
			return currentPanel;
		}

		public void setCurrentPanel(app.macro.panel.MacroPanel panel) {
			this.currentPanel = panel;
		}
	}

	private final PanelManager panelManager = new PanelManager();

	public PanelManager getPanelManager() {
		return panelManager;
	}

	/** Shows the add-in panel at the window's right side in place of the one shown before. */
	public void showPanel(app.macro.panel.MacroPanel panel) {
		if (panel == null) {
			return;
		}
		getContentPane().remove(panelManager.getCurrentPanel());
		panelManager.setCurrentPanel(panel);
		getContentPane().add(panel, BorderLayout.EAST);
		getContentPane().revalidate();
		repaint();
	}
	// ---- forms the callers use (window listener, exit listener, desktop pane)

	public static app.editor.toolstate.CommandRouter commandRouter;

	/** Brings the window to the front and gives it the focus. */
	public Object activate() {
		toFront();
		requestFocus();
		return this;
	}

	/** Closes the module and form windows of the desktop. */
	public void closeAll(app.system.AppSystem a0) {
		for (javax.swing.JInternalFrame f : desktop.getAllFrames()) {
			f.dispose();
		}
	}

	/** The macro editor's project side (tree view, recent files) shared by the program (made on first use). */
	private static app.core.files.Instance filesInstance;

	public static synchronized app.core.files.Instance getInstance(app.system.AppSystem a0) {
		if (filesInstance == null) {
			filesInstance = new app.core.files.Instance();
		}
		return filesInstance;
	}

	private final app.desktop.ToolManager toolManager = new app.desktop.ToolManager();

	public app.desktop.ToolManager getToolManager() {
		return toolManager;
	}

	/** The window as the listeners see it (its bounds). */
	public app.desktop.WindowComponent getWindowComponent() {
		return new app.desktop.WindowComponent(this);
	}

	/** The window's last bounds, kept when the program exits (saveSettings). */
	public static java.awt.Rectangle savedBounds;

	public void saveSettings(app.system.AppSystem a0) {
		savedBounds = getBounds();
	}

	/** Whether a document window of the office (not the macro editor) is the active one. */
	private boolean documentActive;

	public void setDocumentActive(boolean a0) {
		documentActive = a0;
	}

	public boolean isDocumentActive() {
		return documentActive;
	}
}

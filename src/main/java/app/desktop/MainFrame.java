package app.desktop;

import app.desktop.tools.panels.ComponentEditor;

import java.awt.BorderLayout;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

/**
 * STAND-IN for the window of the macro editor (the macro IDE is not in this tree): a plain Swing
 * window with a desktop for the module and form windows above the output window. It keeps its
 * view mode (1 standard, 2 edit, 3 run, 4 user form; the context menu's view items 31-34) and
 * carries out the commands of its menus that need no macro engine.
 */
public class MainFrame extends JFrame {
	/** The macro editor's window, or null while none is open. */
	public static MainFrame instance;

	/** The commands of the macro editor's menus. */
	public static final MenuActions actions = new MenuActions();

	private final JDesktopPane desktop = new JDesktopPane();
	private int viewMode = 1;

	public MainFrame(String title) {
		super(title);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, desktop, ComponentEditor.getInstance());
		split.setResizeWeight(0.8);
		getContentPane().add(split, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		instance = this;
	}

	public void dispose() {
		if (instance == this) {
			instance = null;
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
	 * standard, user form), 108 clears and 109 copies the output window. The others need the
	 * macro engine, which is not in this tree.
	 */
	public void execute(int id) {
		switch (id) {
		case 31: setViewMode(3); break;
		case 32: setViewMode(2); break;
		case 33: setViewMode(1); break;
		case 34: setViewMode(4); break;
		case 108: ComponentEditor.getInstance().clear(); break;
		case 109: ComponentEditor.getInstance().copyToClipboard(); break;
		default: break;
		}
	}

    /** The navigator (project tree) of the macro editor over the macro projects' tree. */
    public app.macro.ide.tree.TreeNavigator getNavigator() {
        return new app.macro.ide.tree.TreeNavigator(app.macro.desktop.AppContext.getDocumentModel().getTree());
    }

	// (R4D) the macro editor's Tools menu (app.editor.edit.DialogCommandHandler)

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
    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4cValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4C_STATIC_VALUES = new java.util.HashMap<>();
    public static app.editor.toolstate.CommandRouter commandRouter;
    public Object activate() {
        return r4cValues.get("activate");
    }
    public void closeAll(app.system.AppSystem a0) {
    }
    public static app.core.files.Instance getInstance(app.system.AppSystem a0) {
        Object v = R4C_STATIC_VALUES.get("Instance" + "," + a0);
        return v instanceof app.core.files.Instance ? (app.core.files.Instance) v : null;
    }
    public app.desktop.ToolManager getToolManager() {
        Object v = r4cValues.get("ToolManager");
        return v instanceof app.desktop.ToolManager ? (app.desktop.ToolManager) v : null;
    }
    public app.desktop.WindowComponent getWindowComponent() {
        Object v = r4cValues.get("WindowComponent");
        return v instanceof app.desktop.WindowComponent ? (app.desktop.WindowComponent) v : null;
    }
    public void saveSettings(app.system.AppSystem a0) {
    }
    public void setDocumentActive(boolean a0) {
        r4cValues.put("DocumentActive", a0);
    }
    // R4C-END
}

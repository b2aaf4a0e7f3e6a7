package emo.equ.navigation;

import app.system.AppSystem;

/**
 * The navigation pane of an application (AppSystem.getNavigator); a plug-in may give a subclass.
 */
public class Navigator {
	protected AppSystem app;

	public Navigator(AppSystem app) {
		this.app = app;
	}

	/** What the navigation tree lists (2, 3: the modes the drawing menus set). */
	private int treeMode;
	/** Refreshes the tree; null until a pane that shows the tree sets itself. */
	private app.sketch.ctx.PanelUpdater panelUpdater;

	public void setTreeMode(int mode) {
		this.treeMode = mode;
	}

	public int getTreeMode() {
		return treeMode;
	}

	public app.sketch.ctx.PanelUpdater getPanelUpdater() {
		return panelUpdater;
	}

	public void setPanelUpdater(app.sketch.ctx.PanelUpdater updater) {
		this.panelUpdater = updater;
	}

	/*
	 * STAND-IN for the online account: the account service (sign-in server) is not in this tree,
	 * so a sign-in cannot succeed; a signed-in account (set by a plug-in's subclass) can sign out.
	 */
	private Account account;

	/** The signed-in account, null while nobody is signed in. */
	public Account getAccount() {
		return account;
	}

	protected void setAccount(Account account) {
		this.account = account;
	}

	/** Signs out when signed in; signing in needs the account service, which is missing. */
	public void toggleLogin() {
		if (account != null) {
			account = null;
		}
	}

	/** A signed-in user. */
	public static class Account {
		private final String userName;

		public Account(String userName) {
			this.userName = userName;
		}

		public String getUserName() {
			return userName;
		}
	}
    /** Shows the tree again (through the pane that shows it, when one is set). */
    public void refresh() {
        if (panelUpdater != null) {
            panelUpdater.refreshTree();
        }
    }

    // R4C-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private final java.util.HashMap<Object, Object> r4cValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4C_STATIC_VALUES = new java.util.HashMap<>();
    public void addMaterial(app.system.AppSystem a0, int a1, String a2, java.awt.Image a3, String a4, emo.interfaces.graphics.ISolidObject[] a5, Object a6) {
    }
    public Object getObject(int a0) {
        return r4cValues.get("Object" + "," + a0);
    }
    public Object getSelectionOf(int a0) {
        return r4cValues.get("SelectionOf" + "," + a0);
    }
    public void setMode(int a0) {
        r4cValues.put("Mode", a0);
    }
    // R4C-END
}

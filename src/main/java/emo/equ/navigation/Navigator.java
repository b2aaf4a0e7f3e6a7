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

	/**
	 * The materials added to the pane's gallery in this session, each {kind, name, image, remark,
	 * objects, category}; kept in memory (the gallery's store is not in this tree).
	 */
	private final java.util.List<Object[]> materials = new java.util.ArrayList<Object[]>();

	public void addMaterial(AppSystem system, int kind, String name, java.awt.Image image, String remark,
			emo.interfaces.graphics.ISolidObject[] objects, Object category) {
		materials.add(new Object[] { Integer.valueOf(kind), name, image, remark, objects, category });
		refresh();
	}

	/** The material at the index (-1: the last added) as {kind, name, image, remark, objects, category}, or null. */
	public Object getObject(int index) {
		int i = index < 0 ? materials.size() - 1 : index;
		return i >= 0 && i < materials.size() ? materials.get(i) : null;
	}

	/** The objects of the material at the index (-1: the last added), or null. */
	public Object getSelectionOf(int index) {
		Object[] material = (Object[]) getObject(index);
		return material == null ? null : material[4];
	}

	/** Sets what the tree lists (see setTreeMode). */
	public void setMode(int mode) {
		setTreeMode(mode);
	}
}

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
}

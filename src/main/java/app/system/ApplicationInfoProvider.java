package app.system;

/**
 * Gives the information of an application (menus, toolbars, resources) by info id.
 */
public interface ApplicationInfoProvider {
	Object getApplicationInfo(int infoId, Object arg);
}

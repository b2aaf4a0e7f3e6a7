package app.api.tools;

import app.system.ActionTable;
import app.system.FrameDesktopManager;
import emo.doors.DocumentManager;
import emo.system.link.IClipBoard;

/**
 * An application as the automation classes see it (app.system.AppSystem implements it).
 */
public interface ApplicationContext {
	FrameDesktopManager getDocumentState();

	ActionTable getToolStates();

	IClipBoard getClipboard();

	DocumentManager getDoorManager();

	boolean isFalseFlagA();

	boolean isFalseFlagB();
}

package emo.system.event;

import emo.system.hooks.Event;
import emo.system.hooks.Hook;

/**
 * Listener of the application events for the macro object model (vba.word.Application registers
 * one with AppSystem.registerBinding). handleEvent turns the dispatched codes into the calls:
 * 250/251 document activated/deactivated, 242/243 window activated/deactivated, 249 before save,
 * 245 after save, 246 before close (false vetoes), 247 after open, 241 before exit, 3840 template
 * saved, 3841 template loaded, 3842 template deleted. The other calls have no code the program
 * dispatches.
 */
public abstract class AppEventListener implements Hook {

	public boolean handleEvent(Event event) {
		Object source = event.getDocument() != null ? event.getDocument()
				: (event.getFrame() != null ? (Object) event.getFrame() : this);
		AppEvent e = new AppEvent(source, event.getType());
		switch (event.getType()) {
		case 250:
			workbookActivate(e);
			return true;
		case 251:
			workbookDeactivate(e);
			return true;
		case 242:
			windowActivate(e);
			return true;
		case 243:
			windowDeactivate(e);
			return true;
		case 249:
			return beforeSaveWorkbook(e);
		case 245:
			afterBinderReveredSave(e);
			return true;
		case 246:
			return beforeCloseBinder(e);
		case 247:
			afterOpenBinder(e);
			return true;
		case 241:
			beforeExit(e);
			return true;
		case 3840:
			saveTemplate(e);
			return true;
		case 3841:
			loadTemplate(e);
			return true;
		case 3842:
			delTemplate(e);
			return true;
		default:
			return true;
		}
	}

	public abstract void workbookActivate(AppEvent event);

	public abstract void workbookDeactivate(AppEvent event);

	public abstract boolean beforeSaveWorkbook(AppEvent event);

	public abstract boolean afterPrintWorkbook(AppEvent event);

	public abstract boolean beforePrintWorkbook(AppEvent event);

	public abstract boolean beforeCloseBinder(AppEvent event);

	public abstract void afterOpenBinder(AppEvent event);

	public abstract void windowActivate(AppEvent event);

	public abstract void windowDeactivate(AppEvent event);

	public abstract void windowResize(AppEvent event);

	public abstract void beforeExit(AppEvent event);

	public abstract void afterCreateBinder(AppEvent event);

	public abstract void afterBinderReveredSave(AppEvent event);

	public abstract void saveTree(AppEvent event);

	public abstract void loadTree(AppEvent event);

	public abstract void saveTemplate(AppEvent event);

	public abstract void loadTemplate(AppEvent event);

	public abstract void delTemplate(AppEvent event);

	public abstract void loadCustomMeta(AppEvent event);

	public abstract void loadFixedBase(AppEvent event);
}

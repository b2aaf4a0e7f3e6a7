package emo.system.binder;

import app.system.AppSystem;
import emo.system.hooks.Event;
import emo.system.hooks.Hook;

/**
 * Told of the binder's steps (AppSystem.registerBinding): the event types AppSystem.dispatchBindings
 * sends reach the matching method. A before- method returning false stops the step.
 */
public interface BinderListener extends Hook {

    boolean beforeCloseBinder(BinderEvent e);

    boolean beforePrintWorkbook(BinderEvent e);

    boolean beforeSaveWorkbook(BinderEvent e);

    boolean afterPrintWorkbook(BinderEvent e);

    void afterBinderReveredSave(BinderEvent e);

    void afterCreateBinder(BinderEvent e);

    void afterOpenBinder(BinderEvent e);

    void beforeExit(BinderEvent e);

    void delTemplate(BinderEvent e);

    void loadCustomMeta(BinderEvent e);

    void loadFixedBase(BinderEvent e);

    void loadTemplate(BinderEvent e);

    void loadTree(BinderEvent e);

    void saveTemplate(BinderEvent e);

    void saveTree(BinderEvent e);

    void windowActivate(BinderEvent e);

    void windowDeactivate(BinderEvent e);

    void windowResize(BinderEvent e);

    void workbookActivate(BinderEvent e);

    void workbookDeactivate(BinderEvent e);

    /**
     * The types AppSystem.dispatchBindings sends: 241 exit, 242/243 a window (de)activated, 245 a
     * document opened, 246 before close, 247 a document made, 249 before save, 250/251 a document
     * (de)activated, 3840 a template saved, 3842 a template deleted.
     */
    default boolean handleEvent(Event event) {
        AppSystem system = AppSystem.getInstance(event.getFrame());
        BinderEvent e = new BinderEvent(event.getFrame() != null ? (Object) event.getFrame() : event, event.getDocument(), event.getWindow(), system == null ? null : system.getDoorManager());
        switch (event.getType()) {
        case 241:
            beforeExit(e);
            break;
        case 242:
            windowActivate(e);
            break;
        case 243:
            windowDeactivate(e);
            break;
        case 245:
            afterOpenBinder(e);
            break;
        case 246:
            return beforeCloseBinder(e);
        case 247:
            afterCreateBinder(e);
            break;
        case 249:
            return beforeSaveWorkbook(e);
        case 250:
            workbookActivate(e);
            break;
        case 251:
            workbookDeactivate(e);
            break;
        case 3840:
            saveTemplate(e);
            break;
        case 3842:
            delTemplate(e);
            break;
        default:
            break;
        }
        return true;
    }
}

package app.editor2;

import app.system.AppSystem;
import app.system.ApplicationInfoProvider;

/**
 * The information provider the tool bars read for the spreadsheet (ObjectStateHandler's answer to
 * info 4186); it answers through the handler that made it.
 */
public class ObjectHelper implements ApplicationInfoProvider {

    private final AppSystem context;
    private final ObjectStateHandler handler;

    public ObjectHelper(AppSystem context, ObjectStateHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public Object getApplicationInfo(int infoId, Object arg) {
        return handler.getApplicationInfo(infoId, arg);
    }
}

package app.dnd2;

import app.system.AppSystem;
import app.system.ApplicationInfoProvider;

/**
 * The information provider the tool bars read for the presentation (ToolbarState's answer to
 * info 4186); it answers through the handler that made it.
 */
public class ToolbarInfoProvider implements ApplicationInfoProvider {

    private final AppSystem context;
    private final ToolbarState handler;

    public ToolbarInfoProvider(AppSystem context, ToolbarState handler) {
        this.context = context;
        this.handler = handler;
    }

    public Object getApplicationInfo(int infoId, Object arg) {
        return handler.getApplicationInfo(infoId, arg);
    }
}

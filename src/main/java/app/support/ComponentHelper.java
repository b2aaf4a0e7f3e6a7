package app.support;

import app.system.AppSystem;

import emo.interfaces.graphics.ISolidObject;

import java.awt.Component;

/**
 * Questions the presentation's text tools ask about objects and windows.
 */
public final class ComponentHelper {

    private ComponentHelper() {
    }

    /** Whether the object is a text box (object type 6) of the presentation. */
    public static boolean isTextObject(ISolidObject object, app.collab.DocumentModel document) {
        return object != null && object.getObjectType() == 6;
    }

    /** The window the tools' dialogs open over. */
    public static Component getComponent(AppSystem app) {
        return app == null ? null : app.getFrame();
    }
}

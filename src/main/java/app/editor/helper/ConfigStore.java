package app.editor.helper;

import app.dnd2.OfficeContext;

/**
 * Takes changed view options of the presentation into its window (View > options applied).
 */
public final class ConfigStore {

    private ConfigStore() {
    }

    /** Shows the presentation's window again with the options as they are now. */
    public static void applyChanges(OfficeContext context) {
        OfficeContext.notifyChanged(context == null ? null : context.getDocument());
    }

    /** Whether the phonetic guide may be set on the selection: no objects, or a single object. */
    public static boolean isValid(emo.interfaces.graphics.ISolidObject[] objects) {
        return objects == null || objects.length <= 1;
    }
}

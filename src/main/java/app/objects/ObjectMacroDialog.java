package app.objects;

import app.system.AppSystem;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

/**
 * Assign-macro dialog of a sheet object (ChartMenuHandler). STAND-IN: the dialog page is not in
 * this tree; the macro names assigned are kept per sheet/object (getMacro/setMacro) and open only
 * records which object the dialog was opened for.
 */
public class ObjectMacroDialog {
    private static final Map<String, String> MACROS = new HashMap<>();
    private static String lastObject;

    public static void open(AppSystem system, Frame owner, boolean modal, int sheetId, int objectId, String name) {
        lastObject = sheetId + ":" + objectId + (name == null ? "" : ":" + name);
    }

    public static String getLastObject() {
        return lastObject;
    }

    public static String getMacro(int sheetId, int objectId) {
        return MACROS.get(sheetId + ":" + objectId);
    }

    public static void setMacro(int sheetId, int objectId, String macro) {
        MACROS.put(sheetId + ":" + objectId, macro);
    }
}

package app.office.convert;

/**
 * The source of an OLE object on the system clipboard: the name of the program that made it.
 */
public class DataSource {

    private final String displayName;

    public DataSource(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The icon file (kind 1: of the program with this CLSID; kind 2: of the program of this
     * embedded object file) from the DefaultIcon registry value, or null when none is known.
     */
    public static String lookupPath(String key, int kind) {
        String value = defaultIcon(kind == 2 ? emo.enative.ENativeMethods.getCLSIDFromFile(key, true) : key);
        if (value == null) {
            return null;
        }
        int comma = value.lastIndexOf(',');
        return comma < 0 ? value : value.substring(0, comma);
    }

    /** The index of the icon in its file from the DefaultIcon registry value of the CLSID (0 when none is given). */
    public static int lookupIndex(String clsid, int kind) {
        String value = defaultIcon(clsid);
        int comma = value == null ? -1 : value.lastIndexOf(',');
        try {
            return comma < 0 ? 0 : Integer.parseInt(value.substring(comma + 1).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String defaultIcon(String clsid) {
        return clsid == null ? null : emo.enative.ENativeMethods.getDefValFromCLD(clsid + "\\DefaultIcon");
    }

    /** The embedded object shows its content picture again instead of an icon. */
    public static void clearData(emo.interfaces.graphics.ISolidObject object) {
        if (object.getDataByPointer() instanceof ConvertData) {
            ((ConvertData) object.getDataByPointer()).setLinkMode(0);
        }
    }
}

package app.office.convert;

import app.system.AppSystem;

/**
 * Finds the source (DataSource) of an OLE object on the system clipboard for the paste special
 * dialog. The OLE object descriptor is a Windows clipboard format that Java's clipboard does not
 * give; so no source is known and the dialog shows its generic "OLE对象" label.
 */
public final class ProtectSettingsDialog {

    private ProtectSettingsDialog() {
    }

    /** The source of the OLE object on the system clipboard, or null when none is known. */
    public static DataSource getDataSource(AppSystem system) {
        return null;
    }
}

package app.image;

import app.system.AppSystem;
import app.table.dialog.InsertTableSettings;

/**
 * The size of a text table (columns by rows) with its insert settings: what the table size
 * commands and the insert-table/table-properties dialogs pass. The application's last settings
 * are its start (InsertTableSettings.load).
 */
public class ImageSize extends InsertTableSettings {

    private Object params;

    public ImageSize(int width, int height) {
        super(height, width, 0, 0f, null);
    }

    private ImageSize(InsertTableSettings base) {
        super(base.getRows(), base.getColumns(), base.getFitMode(), base.getTableWidth(), null);
    }

    /** The application's table settings (the last saved ones). */
    public static ImageSize of(AppSystem system) {
        return new ImageSize(InsertTableSettings.load(system));
    }

    /** The table's own settings (TableDialogHelper.getTableParams) the dialog starts from. */
    public void setParams(Object params) {
        this.params = params;
    }

    public Object getParams() {
        return params;
    }

    /** No columns or rows. */
    public boolean isEmpty() {
        return getRows() <= 0 || getColumns() <= 0;
    }
}

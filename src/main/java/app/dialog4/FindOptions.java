package app.dialog4;

/**
 * The state of the file dialogs' find (FindFilesDialog, kept by the location bar between finds):
 * the folder searched and whether the results are shown in the details view.
 */
public class FindOptions {

    private String path;
    private boolean detailView;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDetailView() {
        return detailView;
    }

    public void setDetailView(boolean detailView) {
        this.detailView = detailView;
    }
}

package app.editor2;

/**
 * Plain holder of a sheet view's display state; callers read and write the fields directly.
 */
public class SheetViewState {

    /** The sheet's background picture is shown. */
    public boolean backgroundShown;

    /** The picture inserted last through this view, or null. */
    public Object insertedPicture;
}

/*
 * Declares one accessor returning the FileChooserDialog that a preview works with.
 */
package app.dialog4;

public interface PreviewHost {

    public abstract FileChooserDialog getPreviewTarget();

}

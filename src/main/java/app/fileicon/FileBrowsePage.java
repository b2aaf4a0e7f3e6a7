package app.fileicon;

import app.ui.PushButton;

/** An insert-object page made from a file: it has a browse button and takes the path chosen. */
public interface FileBrowsePage {

    /** Builds the page's browse controls. */
    void prepareControls();

    /** The browse button. */
    PushButton getButton();

    void setPath(String path);
}

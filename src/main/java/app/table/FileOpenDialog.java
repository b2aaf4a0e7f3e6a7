/*
 * Shows the file chooser once, from the constructor, unless the environment is headless, and
 * records whether a file was picked and its path for callers to read afterward.
 */
package app.table;

import java.awt.Frame;

import app.dialog4.FileChooser;
import app.system.AppSystem;

/** Choose a media file to insert (SheetActionHandler): the program's file chooser shown at construction. */
public class FileOpenDialog {
    /**
     * Starts true so that a headless run, which returns at once, reads as cancelled.
     */
    public boolean cancelled = true;
    public boolean approved;
    private String selectedPath;

    public FileOpenDialog(AppSystem system, Frame owner, boolean modal) {
        if (java.awt.GraphicsEnvironment.isHeadless()) return;
        FileChooser chooser = new FileChooser(system, owner, 1);
        chooser.show();
        approved = chooser.getSelectedFile() != null;
        cancelled = !approved;
        if (approved) selectedPath = chooser.getSelectedFile().getPath();
    }

    /**
     * Null when nothing was chosen or the run was headless.
     */
    public String getSelectedPath() {
        return selectedPath;
    }
}

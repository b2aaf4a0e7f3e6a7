package app.table;

import java.awt.Frame;
import javax.swing.JFileChooser;

/** Choose a media file to insert (SheetActionHandler): a file chooser shown at construction. */
public class FileOpenDialog {
    public boolean cancelled = true;
    public boolean approved;
    private String selectedPath;

    public FileOpenDialog(Frame owner, boolean modal) {
        if (java.awt.GraphicsEnvironment.isHeadless()) return;
        JFileChooser chooser = new JFileChooser();
        int r = chooser.showOpenDialog(owner);
        approved = r == JFileChooser.APPROVE_OPTION;
        cancelled = !approved;
        if (approved && chooser.getSelectedFile() != null) selectedPath = chooser.getSelectedFile().getPath();
    }

    public String getSelectedPath() {
        return selectedPath;
    }
}

package app.mailmerge;

import app.system.AppSystem;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The report of a merge into files: for each record its folder, the document saved there, the
 * exported copy (or null) and the record's label (its e-mail column, see ReservedNameList);
 * start() tells the user where they went.
 * <p>
 * Stand-in: no mail sender is in this tree; the files are not sent to the labels' addresses.
 */
class MergeFilesReport {

    private final AppSystem application;
    private final File[] folders;
    private final File[] outputFiles;
    private final File[] exportFiles;
    private final String[] names;
    private final File directory;

    MergeFilesReport(AppSystem application, File[] folders, File[] outputFiles, File[] exportFiles, String[] names, File directory) {
        this.application = application;
        this.folders = folders;
        this.outputFiles = outputFiles;
        this.exportFiles = exportFiles;
        this.names = names;
        this.directory = directory;
    }

    File[] getOutputFiles() {
        return outputFiles;
    }

    File[] getExportFiles() {
        return exportFiles;
    }

    String[] getNames() {
        return names;
    }

    /** Tells the user (on the event thread) how many documents were saved and in which folder. */
    void start() {
        final String message = outputFiles.length + " \u4e2a\u6587\u6863\u5df2\u4fdd\u5b58\u5230 " + directory.getAbsolutePath();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(application == null ? null : application.getFrame(), message);
            }
        });
    }
}

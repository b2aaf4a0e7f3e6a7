/*
 * Shows the progress of a PDF export in a small dialog with a status line, a progress bar and a
 * cancel button. Once the bar's value reaches its maximum, the cancel button becomes a close
 * button and an open button appears beside it. Before that point, the cancel button marks the
 * attached DocumentPrintJob as stopped. Both the cancel button and the window's close box call
 * render(null) on every registered CellRenderer as a stop signal. The open button starts an
 * external viewer on the output file. The viewer command comes from ENativeMethods and depends on
 * ThemeManager.osType. Public accessors are synchronized, so another thread can feed status and
 * progress while the dialog is shown.
 */
package app.encoding.ui;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.MouseHandler;
import app.ui.ProgressPanel;
import app.ui.ThemeManager;

import emo.enative.ENativeMethods;
import emo.file.print.DocumentPrintJob;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.border.EtchedBorder;

public class PdfExportProgressDialog extends KeyNavDialog implements ActionListener {
    private ProgressPanel progressBar;
    private MnemonicLabel statusLabel;
    /**
     * Holds the registered CellRenderer stop listeners. extraAction sets it to null, which is why
     * addListener and removeListener check it first.
     */
    private Vector listeners2 = new Vector(0);
    private File outputFile;
    private DocumentPrintJob exportTask;

    public PdfExportProgressDialog(Frame owner, boolean modal, int low, int high, File file) {
        super(owner, modal);
        outputFile = file;
        // The order matters: initComponents creates the bar, label and buttons that
        // layoutComponents places and bindListeners wires.
        initComponents(low, high);
        layoutComponents();
        bindListeners();
    }

    public PdfExportProgressDialog(Dialog owner, boolean modal, int low, int high, File file) {
        super(owner, modal);
        outputFile = file;
        initComponents(low, high);
        layoutComponents();
        bindListeners();
    }

    private void initComponents(int low, int high) {
        setTitle("输出 Adobe PDF 文件");
        progressBar = new ProgressPanel(low, high);
        // create border and colors
        progressBar.setBorder(new EtchedBorder());
        ((MouseHandler)progressBar.getPainter()).setSpacing(5);
        ((MouseHandler)progressBar.getPainter()).setStep(2);
        progressBar.setOpaque(false);
        progressBar.setBackground(Color.gray.brighter());
        progressBar.setForeground(Color.blue);
        statusLabel = new MnemonicLabel();
        // button and status label
        defaultButton = new PushButton("打开文件");
        altButton = new PushButton("取消");
    }

    private void layoutComponents() {
        // layoutCache is static, so every instance passes in and stores back the same value, for a
        // 360 by 80 content area.
        layoutCache = init(layoutCache, 360, 80);

        int x = 0;
        int y = 0;
        statusLabel.setPreferredSize(new Dimension(360, 20));
        statusLabel.layoutIn(contentPanel, x, y);
        // progress bar
        y += 20;
        contentPanel.add(progressBar);
        progressBar.setBounds(x, y, 360, 22);
        // cancel button
        Dimension size = altButton.getPreferredSize();
        // Puts the cancel button in the bottom-right corner; a 70 by 24 button lands at (290, 56).
        x = 360 - size.width;
        y = 80 - size.height;
        altButton.added(contentPanel, x, y);
    }

    private void bindListeners() {
        defaultButton.setEnabled(true);
        // The visibility of this button doubles as the completion flag that close and
        // processWindowEvent test.
        defaultButton.setVisible(false);
        defaultButton.addActionListener(this);
        altButton.addActionListener(this);
    }

    public synchronized void setRange(int low, int high) {
        if (progressBar != null) {
            progressBar.getProgressBar().setMinimum(low);
            progressBar.getProgressBar().setMaximum(high);
        }
    }

    public synchronized void addListener(CellRenderer listener) {
        if (listeners2 != null) {
            listeners2.add(listener);
        }
    }

    public synchronized void removeListener(CellRenderer listener) {
        if (listeners2 != null) {
            listeners2.remove(listener);
        }
    }

    public synchronized void setStatus(String status) {
        if (statusLabel != null) {
            statusLabel.setText(status);
        }
    }

    public synchronized void setProgress(int progress) {
        if (progressBar != null) {
            // Every update is followed by a completion check, so the buttons switch on the call
            // that reaches the maximum.
            progressBar.updateValue(progress);
            // when complete
            showCloseButton();
        }
    }

    private void showCloseButton() {
        // With a range of 0 to 100, only a value of 100 triggers the switch. The visibility test
        // keeps the switch from running twice.
        if (getProgress() == progressBar.getProgressBar().getMaximum() && !defaultButton.isVisible()) {
            // change cancel to closebutton
            altButton.setText("关闭");
            // The new label changes the button width, so it is right-aligned again to x = 360 -
            // width.
            int x = 360 - altButton.getPreferredSize().width;
            altButton.setLocation(x, altButton.getY());
            // add open button
            defaultButton.setVisible(true);
            Dimension size = defaultButton.getPreferredSize();
            // Places the open button 8 pixels left of the close button, on the same row.
            x = altButton.getX() - 8 - size.width;
            defaultButton.added(contentPanel, x, altButton.getY());
            contentPanel.revalidate();
            contentPanel.repaint();
        }
    }

    public synchronized int getProgress() {
        if (progressBar != null) {
            return progressBar.getProgressBar().getValue();
        }
        // Returns -1 once extraAction has released the bar.
        return -1;
    }

    public synchronized void setExportTask(DocumentPrintJob task) {
        exportTask = task;
    }

    public synchronized DocumentPrintJob getExportTask() {
        return exportTask;
    }

    // implements ActionListener

    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == defaultButton) {
            openOutputFile();
        } else if (source == altButton) {
            close();
        }
    }

    private void openOutputFile() {
        // The dialog closes first, then each command from getPDFList is tried in order until one
        // starts without throwing. An empty list, or every attempt failing, shows error w10131.
        if (ThemeManager.osType == 1) {
            close();
            Vector cmds = ENativeMethods.getPDFList();
            boolean isSucceeded = false;
            for (int i = 0; i < cmds.size(); i++) {
                try {
                    String cmd = (String)cmds.get(i);
                    String filePath = outputFile.getAbsolutePath();
                    if (cmd.equals("acroread")) {
                        filePath.replaceAll(" ", "  ");
                    }
                    String[] cmdArray = {cmd, filePath};
                    // Success only means the process started; the loop then stops trying further
                    // commands.
                    Runtime.getRuntime().exec(cmdArray);
                    isSucceeded = true;
                    break;
                } catch (Exception e) {}
            }
            if (isSucceeded == false) {
                MessageDialog.showErrorCode("w10131");
            }
        }
        if (ThemeManager.osType == 0) {
            try {
                close();
                // Uses the command string returned for ".pdf" and trims it to end at ".exe",
                // dropping a leading quote. For example, "\"c:\\v\\viewer.exe\" \"%1\"" becomes
                // c:\v\viewer.exe.
                String exepath = ENativeMethods.sendString(".pdf");
                exepath = exepath.toLowerCase();
                if (exepath != null && !exepath.equals("error")) {
                    int index = exepath.lastIndexOf(".exe");
                    if ( exepath.startsWith("\"")) {
                        exepath = exepath.substring(1, index + 4);
                    } else {
                        exepath = exepath.substring(0, index + 4);
                    }
                    Runtime.getRuntime().exec(new String[] {exepath, outputFile.getAbsolutePath()});
                } else {
                    MessageDialog.showErrorCode("w10131");
                }
            } catch (Exception e) {
                // Any exception during lookup, trimming or launch shows the same error code.
                MessageDialog.showErrorCode("w10131");
            }
        }
    }


    public void close() {
        // A close before completion counts as a cancel: the task is told to stop and listeners are
        // notified. After completion, it only closes.
        if (!defaultButton.isVisible()) {
            // stop task
            if (getExportTask() != null) {
					getExportTask().setStopped(true);
            }
            //fire stop event
            for (CellRenderer listener : (Vector<CellRenderer>) listeners2) {
                listener.render(null);
            }
        }
        super.close();
    }

    protected void processWindowEvent(WindowEvent event) {
        // This path notifies listeners but does not set the export task's stopped flag.
        if (event.getID() == WindowEvent.WINDOW_CLOSING) {
            if (!defaultButton.isVisible()) {
                // notify listener to stop processing
                for (CellRenderer listener : (Vector<CellRenderer>) listeners2) {
                    //fire stop event
                    listener.render(null);
                }
            }
        }
        super.processWindowEvent(event);
    }

    // do extra action on close; just do clean up
    protected void extraAction() {
        defaultButton.removeActionListener(this);
        altButton.removeActionListener(this);

        listeners2.removeAllElements();
        // Once this is null, addListener and removeListener do nothing.
        listeners2 = null;

        defaultButton = null;
        altButton = null;
        progressBar = null;
        statusLabel = null;
        exportTask = null;
    }

    private static int layoutCache;
}

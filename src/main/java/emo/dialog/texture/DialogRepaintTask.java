package emo.dialog.texture;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Repaints a dialog once it shows (started on its own thread just before a modal dialog opens,
 * so the first paint of its swatches is not lost). It waits at most two seconds.
 */
public class DialogRepaintTask implements Runnable {

    private final Component dialog;

    public DialogRepaintTask(Component dialog) {
        this.dialog = dialog;
    }

    public void run() {
        for (int i = 0; i < 40 && !dialog.isShowing(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        SwingUtilities.invokeLater(dialog::repaint);
    }
}

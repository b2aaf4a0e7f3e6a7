package app.ui;

import javax.swing.BoundedRangeModel;
import javax.swing.JProgressBar;

/**
 * The progress bar of the main window's progress panel (app.system.ProgressPanel), painted by a
 * ProgressPainter.
 */
public class ProgressBarView extends JProgressBar {

    public ProgressBarView() {
        super(0, 100);
        setUI(new ProgressPainter());
    }

    @Override
    public void updateUI() {
        // The painter stays the ProgressPainter when the look and feel changes.
        setUI(new ProgressPainter());
    }

    /** The painter of the bar (a ProgressPainter). */
    public Object getPainter() {
        return getUI();
    }

    public BoundedRangeModel getRangeModel() {
        return getModel();
    }

    public void setProgressValue(int value) {
        setValue(value);
    }

    /** The text shown on the bar (where setTextPainted(true)). */
    public void setBarText(String text) {
        setString(text);
    }

    public void setTextPainted(boolean painted) {
        setStringPainted(painted);
    }
}

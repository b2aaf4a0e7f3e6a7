package app.system;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * The zoom slider of a status bar: a slider over a range of zoom percentages that moves in
 * steps.
 */
public class ZoomSlider extends JPanel {

    private final AppSystem system;

    private final JSlider slider = new JSlider();

    private int step = 1;

    public ZoomSlider(AppSystem system) {
        super(new BorderLayout());
        this.system = system;
        slider.setOpaque(false);
        add(slider, BorderLayout.CENTER);
    }

    public AppSystem getSystem() {
        return system;
    }

    /** Sets the range of percentages, the value shown and the step the buttons move by. */
    public void setRange(int min, int max, int value, int step) {
        this.step = Math.max(1, step);
        slider.setMinimum(min);
        slider.setMaximum(max);
        slider.setValue(Math.max(min, Math.min(max, value)));
        slider.setMinorTickSpacing(this.step);
    }

    public int getStep() {
        return step;
    }

    public int getValue() {
        return slider.getValue();
    }

    /**
     * Shows the value when it lies in the range; gives false and keeps the old value when it
     * does not. The slider's own listeners hear of the change either way; notify is kept for
     * callers that tell the owner of the zoom themselves.
     */
    public boolean setValue(int value, boolean notify) {
        if (value < slider.getMinimum() || value > slider.getMaximum()) {
            return false;
        }
        slider.setValue(value);
        return true;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        slider.setEnabled(enabled);
    }
}

package app.system;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * The zoom slider of a status bar: a slider over a range of zoom percentages that moves in
 * steps, and beside it the zoom in percent (ItemButton, following the zoom box's value).
 */
public class ZoomSlider extends JPanel {

    private final AppSystem system;

    private final JSlider slider = new JSlider();

    private int step = 1;

    /** The zoom in percent beside the slider (null without a system). */
    private ItemButton percent;

    public ZoomSlider(AppSystem system) {
        super(new BorderLayout());
        this.system = system;
        slider.setOpaque(false);
        add(slider, BorderLayout.CENTER);
        if (system != null && system.getToolStates() != null) {
            // the zoom in percent beside the slider, as the zoom box (action 294) shows it
            add(percent = new ItemButton(this, system.getToolStates().getAction(294), "\u663e\u793a\u6bd4\u4f8b", 44, 20), BorderLayout.WEST);
        }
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
        if (percent != null && (percent.getText() == null || percent.getText().isEmpty())) {
            percent.setText(slider.getValue() + "%");
        }
    }

    public int getStep() {
        return step;
    }

    public int getValue() {
        return slider.getValue();
    }

    /** The listener hears of each change of the slider's value (a drag, a click on its track, setValue). */
    public void addChangeListener(javax.swing.event.ChangeListener listener) {
        slider.addChangeListener(listener);
    }

    /**
     * Shows the value (on the slider and in percent beside it) when it lies in the range; gives false and keeps the old
     * value when it does not. The slider's own listeners hear of the change either way; notify is kept for
     * callers that tell the owner of the zoom themselves.
     */
    public boolean setValue(int value, boolean notify) {
        if (value < slider.getMinimum() || value > slider.getMaximum()) {
            return false;
        }
        slider.setValue(value);
        if (percent != null) {
            percent.setText(value + "%");
        }
        return true;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        slider.setEnabled(enabled);
    }
}

package app.word.progress;

import app.document.actions.ProgressControl;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress display of a text editor: while it is switched off the progress steps are held
 * back; run() carries out the steps held (in order) once it is on again.
 */
public class ProgressRunner implements ProgressControl {

    private boolean enabled = true;
    private final List<Runnable> pending = new ArrayList<Runnable>();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Holds a progress step back while switched off, else carries it out. */
    public synchronized void post(Runnable step) {
        if (enabled) {
            step.run();
        } else {
            pending.add(step);
        }
    }

    /** Carries out the steps held back (when switched on). */
    public void run() {
        if (!enabled) {
            return;
        }
        List<Runnable> steps;
        synchronized (this) {
            steps = new ArrayList<Runnable>(pending);
            pending.clear();
        }
        for (Runnable step : steps) {
            step.run();
        }
    }
}

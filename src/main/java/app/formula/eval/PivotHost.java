package app.formula.eval;

import app.editor.EditorContext;

import javax.swing.SwingUtilities;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Refreshes a pivot table from its source at its refresh interval (in minutes). start() (re)starts
 * the timer, stop() ends it, resume() starts it again if it had been started and not stopped.
 */
public class PivotHost {
    private final EditorContext pivot;
    private int interval = 1;
    private Timer timer;
    private boolean stopped = true;

    public PivotHost(EditorContext pivot) {
        this.pivot = pivot;
    }

    public void setInterval(int minutes) {
        this.interval = Math.max(1, minutes);
        if (timer != null) {
            start();
        }
    }

    public int getInterval() {
        return interval;
    }

    public synchronized void start() {
        cancelTimer();
        stopped = false;
        long period = interval * 60000L;
        timer = new Timer("pivot-refresh", true);
        timer.schedule(new TimerTask() {
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        pivot.refresh();
                    }
                });
            }
        }, period, period);
    }

    public synchronized void stop() {
        stopped = true;
        cancelTimer();
    }

    /** Starts the timer again after a layout, unless it was stopped. */
    public synchronized void resume() {
        if (!stopped && timer == null) {
            start();
        }
    }

    public synchronized boolean isAlive() {
        return timer != null;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

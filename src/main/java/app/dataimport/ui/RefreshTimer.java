/*
 * Loops forever on its own thread: it sleeps for intervalMinutes, then, unless the owner's range
 * is locked on its target sheet, configures the main control's primary panel, refreshes it and
 * calls owner.runRefresh with itself. Any exception, including an interrupt during sleep, ends the
 * loop.
 */
package app.dataimport.ui;

import java.awt.Color;

// Periodically triggers a refresh of the owner's external data range.
class RefreshTimer extends Thread {
    final DoorSession owner;
    int intervalMinutes;

    RefreshTimer(DoorSession owner) {
        this.owner = owner;
    }

    public void setIntervalMinutes(int minutes) {
        this.intervalMinutes = minutes;
    }

    public void run() {
        while (true) {
            try {
                // Minutes become milliseconds in long arithmetic: 5 gives 5 × 1000 × 60 = 300000.
                sleep(intervalMinutes * 1000L * 60);
                if (!owner.getTarget().isRangeLocked(owner.getTargetSheet(), owner.range[0], owner.range[1], owner.range[2], owner.range[3])) {
                    owner.document.getMainControl().primaryPanel
                            .configure(0, 100, Color.blue, Color.lightGray, "", false, "");
                    owner.document.getMainControl().refreshPanel(true);
                    owner.runRefresh(0, this, 1, 0);
                }
            } catch (Exception e1) {
                break;
            }
        }
    }
}

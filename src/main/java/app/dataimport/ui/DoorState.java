package app.dataimport.ui;

import app.sheet.source.web.CheckState;
import emo.doors.event.DoorEvent;

/**
 * The run state of an imported range (DoorSession.doorState): ready until its first run, the
 * event that placed it (workbook, sheet, row, column) and its check state.
 */
public class DoorState {

    private boolean ready = true;

    private DoorEvent event;

    private final CheckState checkState = new CheckState();

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public DoorEvent getEvent() {
        return event;
    }

    public void setEvent(DoorEvent event) {
        this.event = event;
    }

    public CheckState getCheckState() {
        return checkState;
    }
}

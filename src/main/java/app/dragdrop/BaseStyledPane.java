package app.dragdrop;

import app.editor.toolstate.DocumentView2;
import app.system.AppSystem;

/**
 * A document view that belongs to a holder (ChartHolder, looked up by DocUtils.getHolder) and can
 * be locked while its content is read.
 */
public class BaseStyledPane extends DocumentView2 {

    private ChartHolder holder;

    private int lockCount;

    public BaseStyledPane(int type, AppSystem system) {
        super(type, system);
    }

    public ChartHolder getHolder() {
        return holder;
    }

    public void setHolder(ChartHolder holder) {
        this.holder = holder;
    }

    /** Locks the view (nested locks count); unlockView lifts one. */
    public void lockView() {
        lockCount++;
    }

    public void unlockView() {
        if (lockCount > 0) {
            lockCount--;
        }
    }

    public boolean isViewLocked() {
        return lockCount > 0;
    }
}

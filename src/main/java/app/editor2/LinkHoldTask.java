package app.editor2;

/**
 * Runs when the mouse button is held CLICK_HOLD_MS on a cell with a hyperlink (CellEventHandler):
 * the press then selects the cell instead of following the link, so the pointer turns back from
 * the hand to the cell cursor. A release before then cancels the task.
 */
public class LinkHoldTask extends java.util.TimerTask {

    private final CellEventHandler handler;

    public LinkHoldTask(Object a0) {
        this.handler = (CellEventHandler) a0;
    }

    @Override
    public void run() {
        javax.swing.SwingUtilities.invokeLater(() -> {
            if (handler.view != null) {
                handler.view.setCursor(SheetLayout.defaultCursor);
            }
        });
    }
}

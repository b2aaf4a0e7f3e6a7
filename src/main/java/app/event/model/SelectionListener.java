package app.event.model;

import java.util.EventListener;

// Listener for selection model change events
public interface SelectionListener extends EventListener {
    /**
     * Receives each selection model change as one SelectionEvent.
     */
    void modelChanged(SelectionEvent e);
}

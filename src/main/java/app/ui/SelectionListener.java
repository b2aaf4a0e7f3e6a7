package app.ui;

import java.util.EventListener;

/**
 * Told by a RadioGroup when its selection changes: index is the button now selected (-1: none).
 */
public interface SelectionListener extends EventListener {
    void selected(RadioGroup group, int index);
}

package app.editor;

import java.awt.Window;
import java.util.Vector;

/**
 * The dialogs opened for a workbook, so that they can be hidden or closed together.
 */
public class BookDialogs {

    private final Vector dialogs = new Vector();

    public void add(Window dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.addElement(dialog);
        }
    }

    public void remove(Window dialog) {
        dialogs.removeElement(dialog);
    }

    /** Shows or hides all dialogs. */
    public void setVisible(boolean visible) {
        for (int i = 0; i < dialogs.size(); i++) {
            ((Window) dialogs.elementAt(i)).setVisible(visible);
        }
    }

    /** Closes all dialogs and forgets them. */
    public void closeAll() {
        for (int i = 0; i < dialogs.size(); i++) {
            ((Window) dialogs.elementAt(i)).dispose();
        }
        dialogs.removeAllElements();
    }
}

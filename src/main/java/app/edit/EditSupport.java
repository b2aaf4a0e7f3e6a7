package app.edit;

import emo.interfaces.graphics.ISolidObject;

/** Helpers of editing drawn objects in a view. */
public final class EditSupport {

    private EditSupport() {
    }

    /**
     * Brings the object's drawing up to date after its content changed (mode 2: its text): the
     * text box is fitted again and the view repainted.
     */
    public static void refresh(ISolidObject object, app.dnd.BaseShapeView view, int mode) {
        if (view == null) {
            return;
        }
        if (object != null && mode == 2) {
            view.recalcTextBox(object, mode);
        }
        view.repaint();
    }
}

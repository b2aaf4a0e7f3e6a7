package app.word.edit.guard;

import app.dragdrop.BaseStyledPane;

/** Whether a text pane may be edited by a command (a read-only pane may not). */
public final class EditGuard {

    private EditGuard() {
    }

    public static boolean canEdit(BaseStyledPane pane) {
        return pane != null && !pane.isReadOnly();
    }
}

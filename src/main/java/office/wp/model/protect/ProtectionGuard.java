package office.wp.model.protect;

import app.dragdrop.BaseStyledPane;

/**
 * Asks for access to a protected document before a change.
 * STAND-IN: the document protection password prompt is not in this tree; access is refused while
 * the pane is protected and given otherwise.
 */
public final class ProtectionGuard {

    private ProtectionGuard() {
    }

    public static boolean checkAccess(BaseStyledPane pane) {
        return pane != null && !pane.isProtected();
    }
}

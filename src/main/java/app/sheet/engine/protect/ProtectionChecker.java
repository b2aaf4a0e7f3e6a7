package app.sheet.engine.protect;

import app.dragdrop.BaseStyledPane;

/**
 * Protection of document views: a protected view is editable only where its caret is not
 * protected.
 */
public final class ProtectionChecker {

    private ProtectionChecker() {
    }

    /** True when the view's selection may be edited. */
    public static boolean canEdit(BaseStyledPane view) {
        return view != null && !view.isViewLocked() && (view.getCaret() == null || !view.getCaret().isProtected());
    }
}

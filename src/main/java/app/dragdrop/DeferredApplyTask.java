/*
 * Runnable that applies a zoom change to a text view through ZoomAnimator, using the direction,
 * page settings and force flag captured at construction, then refreshes that view's paste popup.
 */
package app.dragdrop;

import app.editor.toolstate.TextDocumentView;
import app.table.layout.PageInfo;
import app.paste.popup.PastePopup;

final class DeferredApplyTask implements Runnable {
    private final TextDocumentView component;
    private final boolean forward;
    private final PageInfo options;
    private final boolean force;

    DeferredApplyTask(TextDocumentView canvas,
                      boolean xx, PageInfo loc,
                      boolean forceApply) {
        component = canvas;
        forward = xx;
        options = loc;
        force = forceApply;
    }

    @Override
    public void run() {
        // If applyZoom throws, the popup refresh is skipped and the exception is dropped.
        try {
            ZoomAnimator.applyZoom(component, forward, options,
                               force);
            PastePopup.refresh(component);
        } catch(Exception e) {
        }
    }
}

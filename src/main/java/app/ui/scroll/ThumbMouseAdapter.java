/*
 * Handles presses and releases on the scrollbar's arrow buttons. A press scrolls one unit at once
 * with repainting turned off, then restarts the owner's scroll timer in unit mode in the same
 * direction. A release stops the timer and, when a linked view exists, scrolls it to the index at
 * the scrollbar's value. Target kinds 3, 11 and 12 also mark dragging in AwtContext and restart
 * the context's repaint timer.
 */
package app.ui.scroll;

import app.awt.AwtContext;
import app.collab.ImageIo;
import app.dragdrop.DocUtils;
import app.ui.ComponentUtil2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener for the scroll bar's arrow buttons.
 */
public class ThumbMouseAdapter extends MouseAdapter {

    boolean pressed // Whether a button is currently held down
            ;
    final DocumentScrollBarUI owner;

    protected ThumbMouseAdapter(DocumentScrollBarUI owner) {
        this.owner = owner;
    }

    /**
     * Proceeds only when the scrollbar is enabled, the main frame is not busy and
     * ComponentUtil2.isPopupTrigger accepts the press.
     */
    public void mousePressed(MouseEvent mousePressedEvent) {
        if (!owner.scrollbar.isEnabled()) {
            return;
        }
        if (AwtContext.isBusy()) {
            return;
        }
        if (!ComponentUtil2.isPopupTrigger(mousePressedEvent)) {
            return;
        }
        // The increment button scrolls forward with step 1; any other source scrolls backward with
        // -1.
        int direction = (mousePressedEvent.getSource() == owner.incrButton) ? 1 : -1;
        if (owner.target.getKind() != 1 && owner.target.getKind() != 6) {
            DragHelper.scrolling = true;
        }
        // Kinds 11 and 12 are cast to RulerHandler and kind 3 to FrameHandler, so no other class
        // may report those kinds.
        if (owner.target.getKind() == 12 || owner.target.getKind() == 11) {
            AwtContext.setDragging(true);
            AwtContext.setDragStart(System.currentTimeMillis());
            ImageIo.setActiveRuler(((RulerHandler) owner.target).getModel(), -1);
            AwtContext.getRepaintTimer(((RulerHandler) owner.target).getContext()).restart();
        }

        if (owner.target.getKind() == 3) {
            AwtContext.setDragging(true);
            AwtContext.setDragStart(System.currentTimeMillis());
            ImageIo.setActiveTarget(((FrameHandler) owner.target).getTarget());
            AwtContext.getRepaintTimer(((FrameHandler) owner.target).getContext()).restart();
        }

        ImageIo.setRepaintEnabled(false);
        owner.scrollByUnit(direction);
        ImageIo.setRepaintEnabled(true);
        // Stopping and then starting restarts the timer from its initial delay, with the step and
        // unit mode set in between.
        owner.scrollTimer.stop();
        owner.scrollListener.setStep(direction);
        owner.scrollListener.setAnimating(false);
        owner.scrollTimer.start();
        this.pressed = true;
        if (!owner.scrollbar.hasFocus()) {
            owner.scrollbar.requestFocus();
        }
    }

    public void mouseReleased(MouseEvent event) {
        if (AwtContext.isBusy()) {
            return;
        }
        DocUtils.setScrollDone(true);
        DragHelper.scrolling = false;
        owner.scrollTimer.stop();
        this.pressed = false;
        owner.scrollbar.setArrowPressed(false);
        if (owner.linkedView != null) {
            int value = owner.scrollbar.getValue();
            int index = owner.linkedView.indexAt(value);
            owner.linkedView.scrollToIndex(index);
        }
    }
}

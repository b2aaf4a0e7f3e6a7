/*
 * Timer callback that repeats a scroll step while a button is held. Each tick scrolls the owner's
 * scrollbar by one unit, or by one block when animating, and stops the Timer that fired it once
 * the scroll reaches an end. The sign of step sets the direction. setStep and setAnimating
 * reconfigure the same listener between timer runs, as ThumbMouseAdapter does before restarting
 * the timer.
 */
package app.ui.scroll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Scroll on increment/decrement press & hold
 */
public class ScrollTimerListener implements ActionListener {
    int step;
    boolean animating;
    final DocumentScrollBarUI owner;

    public ScrollTimerListener(DocumentScrollBarUI owner) {
        this.owner = owner;
        this.step = 1;
        this.step = 1;
        this.animating = false;
    }

    public ScrollTimerListener(DocumentScrollBarUI owner, int step, boolean animating) {
        this.owner = owner;
        this.step = 1;
        this.step = step;
        this.animating = animating;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void actionPerformed(ActionEvent actionPerformedEvent) {
        // In block mode the timer also stops once the thumb's leading edge reaches the mouse
        // position recorded by the track listener. Scrolling down with the thumb ending at y 300
        // and the mouse at 280 stops it.
        if (this.animating) {
            owner.scrollByBlock(step);
            if (owner.scrollbar.getOrientation() == SwingConstants.VERTICAL) {
                if (step > 0) {
                    if (owner.getThumbBounds().y + owner.getThumbBounds().height >= owner.trackListener.currentMouseY) {
                        ((Timer) actionPerformedEvent.getSource()).stop();
                    }
                } else if (owner.getThumbBounds().y <= owner.trackListener.currentMouseY) {
                    ((Timer) actionPerformedEvent.getSource()).stop();
                }
            } else if (step > 0) {
                if (owner.getThumbBounds().x + owner.getThumbBounds().width >= owner.trackListener.currentMouseX) {
                    ((Timer) actionPerformedEvent.getSource()).stop();
                }
            } else if (owner.getThumbBounds().x <= owner.trackListener.currentMouseX) {
                ((Timer) actionPerformedEvent.getSource())
                        .stop();
            }
        } else {
            owner.scrollByUnit(step);
        }

        // Stops at the ends. Going forward, it stops when value plus visible amount reaches the
        // maximum (80 + 20 >= 100). Going backward, it stops when the value is at or below the
        // minimum.
        if (step > 0 && owner.scrollbar.getValue() + owner.scrollbar.getVisibleAmount() >= owner.scrollbar.getMaximum()) {
            ((Timer) actionPerformedEvent.getSource()).stop();
        } else if (step < 0 && owner.scrollbar.getValue() <= owner.scrollbar.getMinimum()) {
            ((Timer) actionPerformedEvent.getSource()).stop();
        }

    }
}

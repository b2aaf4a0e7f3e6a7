/*
 * Lays out a vertical scrollbar with square arrow buttons as wide as the bar at each end and a
 * thumb sized by the visible share of the range. addButtonListeners lets PopupScrollBar receive
 * presses on those buttons.
 */
package app.sheet.validation;

import app.ui.HoverScrollBarUI;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseListener;

import javax.swing.JScrollBar;

class PopupScrollBarUI extends HoverScrollBarUI {
    final DropDownScrollPane owner;

    PopupScrollBarUI(DropDownScrollPane owner) {
        this.owner = owner;
    }

    void addButtonListeners(MouseListener listener) {
        decrButton.addMouseListener(listener);
        incrButton.addMouseListener(listener);
    }

    @Override
    protected void layoutVScrollbar(JScrollBar bar) {
        Dimension size = bar.getSize();
        Insets insets = bar.getInsets();
        int thumbWidth = size.width - (insets.left + insets.right);
        int left = insets.left;
        int buttonSize = size.width;
        int top = insets.top;
        int incrSize = size.width;
        int thumbHeight = 0;
        // The track runs between the two square buttons.
        int trackBottom = size.height - (insets.bottom + incrSize);
        int insetHeight = insets.top + insets.bottom;
        int buttonsHeight = buttonSize + incrSize;
        int trackHeight = size.height - (insetHeight + buttonsHeight);
        float min = bar.getMinimum();
        float extent = bar.getVisibleAmount();
        float range = bar.getMaximum() - min;
        float value = bar.getValue();
        if (range <= 0.0F) {
            thumbHeight = getMaximumThumbSize().height;
        } else {
            // Thumb height is the visible share of the track, clamped to the minimum and maximum
            // thumb size: track 100, extent 20, range 100 give 20.
            thumbHeight = (int) (trackHeight * (extent / range));
        }
        thumbHeight = Math.max(thumbHeight, getMinimumThumbSize().height);
        thumbHeight = Math.min(thumbHeight, getMaximumThumbSize().height);
        // The thumb defaults to the track bottom, which holds when scrolled to the end.
        int thumbY = trackBottom - thumbHeight;
        if (bar.getValue() < bar.getMaximum() - bar.getVisibleAmount()) {
            // Proportional position with rounding: value 40, minimum 0, range minus extent 80 and
            // 80 pixels of free track place the thumb 40 pixels below the top button.
            thumbY = (int) (0.5F + (trackHeight - thumbHeight) * ((value - min) / (range - extent)))
                    + (top + buttonSize);
        }
        // When the bar is too short for both buttons, each takes half the inner height.
        if (size.height - insetHeight < buttonsHeight) {
            buttonSize = (size.height - insetHeight) / 2;
            trackBottom = size.height - (insets.bottom + buttonSize);
        }
        int barWidth = bar.getWidth();
        int barHeight = bar.getHeight();
        decrButton.setBounds(0, 0, barWidth, buttonSize);
        incrButton.setBounds(0, barHeight - buttonSize, barWidth, buttonSize);
        int trackTop = top + buttonSize;
        trackRect.setBounds(left, trackTop, thumbWidth, trackBottom - trackTop);
        // A thumb filling the whole track is hidden with zero bounds.
        if (thumbHeight >= (int) trackHeight) {
            setThumbBounds(0, 0, 0, 0);
        } else {
            if (thumbY + thumbHeight > trackBottom) {
                thumbY = trackBottom - thumbHeight;
            }
            if (thumbY < top + buttonSize) {
                thumbY = top + buttonSize + 1;
            }
            setThumbBounds(left, thumbY, thumbWidth, thumbHeight);
        }
    }

    @Override
    protected void setThumbBounds(int x, int y, int wid, int hei) {
        int buttonHeight = scrollbar.getWidth();
        int barHeight = scrollbar.getHeight();
        if (y < buttonHeight) {
            y = buttonHeight;
        }
        if (y > barHeight - buttonHeight - hei) {
            y = barHeight - buttonHeight - hei;
        }
        super.setThumbBounds(x, y, wid, hei);
    }

}

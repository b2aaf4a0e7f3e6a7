/*
 * Keeps a DocumentScrollBarUI in step with property changes on its scrollbar. A model swap moves
 * the owner's change listener to the new model and refreshes the bar. An orientation change turns
 * the arrow buttons, and a component orientation change is copied to both buttons.
 */
package app.ui.scroll;

import java.awt.ComponentOrientation;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoundedRangeModel;
import javax.swing.SwingConstants;

import app.ui.ScrollArrowButton;

/**
 * Repaints the scrollbar when properties change.
 */
public class ScrollPropertyListener implements PropertyChangeListener {

    final DocumentScrollBarUI owner;

    public ScrollPropertyListener(DocumentScrollBarUI owner) {
        this.owner = owner;
    }

    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        String propertyName = propertyChangeEvent.getPropertyName();
        if ("model".equals(propertyName)) {
            BoundedRangeModel oldModel = (BoundedRangeModel) propertyChangeEvent.getOldValue();
            BoundedRangeModel newModel = (BoundedRangeModel) propertyChangeEvent.getNewValue();
            // Moving the listener stops the old model from driving this UI. The casts and calls
            // expect both the old and new values to be non-null BoundedRangeModels.
            oldModel.removeChangeListener(owner.modelListener);
            newModel.addChangeListener(owner.modelListener);
            owner.scrollbar.repaint();
            owner.scrollbar.revalidate();
        } else if ("orientation".equals(propertyName)) {
            // Orientation 0 is JScrollBar's HORIZONTAL, so a horizontal bar gets east and west
            // arrows. Any other value gets south and north.
            Integer orientation = (Integer) propertyChangeEvent.getNewValue();
            if (owner.incrButton instanceof ScrollArrowButton) {
                ((ScrollArrowButton) owner.incrButton).setDirection(orientation.intValue() == 0 ? SwingConstants.EAST : SwingConstants.SOUTH);
            }

            // Only ScrollArrowButton buttons have their direction changed.
            if (owner.decrButton instanceof ScrollArrowButton) {
                ((ScrollArrowButton) owner.decrButton).setDirection(orientation.intValue() == 0 ? SwingConstants.WEST : SwingConstants.NORTH);
            }
        } else if ("componentOrientation".equals(propertyName)) {
            ComponentOrientation componentOrientation = owner.scrollbar.getComponentOrientation();
            owner.incrButton.setComponentOrientation(componentOrientation);
            owner.decrButton.setComponentOrientation(componentOrientation);
        }
    }
}

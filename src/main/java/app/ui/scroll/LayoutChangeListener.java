/*
 * Each change event makes the owning scrollbar UI lay out its scrollbar again through
 * layoutContainer.
 */
package app.ui.scroll;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LayoutChangeListener implements ChangeListener {
    final DocumentScrollBarUI owner;

    protected LayoutChangeListener(DocumentScrollBarUI owner) {
        this.owner = owner;
    }

    public void stateChanged(ChangeEvent event) {
        owner.layoutContainer(owner.scrollbar);
    }
}

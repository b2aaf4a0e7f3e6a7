/*
 * Extends SearchableList so FieldDomainDialog can suppress double clicks depending on its state.
 * It keeps the dialog to read its wrapper and cancel button on each mouse event.
 */
package app.domain;

import app.ui.SearchableList;

import java.awt.event.MouseEvent;

import javax.swing.ListModel;

class DoubleClickGuardList extends SearchableList {
    final FieldDomainDialog owner;

    public DoubleClickGuardList(FieldDomainDialog owner, ListModel model, int width, int height, boolean flag) {
        super(model, width, height, flag);
        this.owner = owner;
    }

    // Double clicks are swallowed while the owner's wrapper is its cancel button.
    @Override
    protected void processMouseEvent(MouseEvent event) {
        // 500 is MouseEvent.MOUSE_CLICKED.
        if (event.getID() == 500 && event.getClickCount() == 2 && owner.getWrapper() == owner.cancelButton) {
            return;
        } 

        super.processMouseEvent(event);
    }
}

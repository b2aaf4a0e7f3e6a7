/*
 * Vertical scrollbar for the dropdown list that rounds scroll positions down to whole rows and
 * installs PopupScrollBarUI. Presses on the bar or its arrow buttons give focus to the enclosing
 * PopupMenuPanel, but only when that panel sits inside a JWindow.
 */
package app.sheet.validation;

import app.ui.PopupMenuPanel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JWindow;

class PopupScrollBar extends JScrollBar implements MouseListener {

    private float scaleFactor;
    private static final long serialVersionUID = 1L;
    final DropDownScrollPane owner;

    PopupScrollBar(DropDownScrollPane owner, CellDropDown dropDown) {
        // A plain JScrollBar: JScrollPane.ScrollBar is protected, so only a class nested in the
        // DropDownScrollPane scroll pane could extend it. Argument 1 is JScrollBar.VERTICAL.
        super(1);
        scaleFactor = 1.0F;
        this.owner = owner;
        if (dropDown != null) {
            scaleFactor = dropDown.zoomLevel;
        }
        addMouseListener(this);
    }

    @Override
    public void setValue(int value) {
        // snap to whole list rows
        int step = (int) (scaleFactor * 14.0F);
        // Step is one row at the frozen zoom: at zoom 1, value 30 becomes 28.
        int aligned = value - value % step;
        super.setValue(aligned);
    }

    @Override
    public void updateUI() {
        PopupScrollBarUI ui = new PopupScrollBarUI(owner);
        setUI(ui);
        // The arrow buttons report presses to this bar too, so they also move focus.
        ui.addButtonListeners(this);
    }

    public void mouseClicked(MouseEvent ev) {
    }

    public void mousePressed(MouseEvent ev) {
        Component parent = getParent();
        if (parent == null) {
            return;
        }
        Component grand = parent.getParent();
        if (!(grand instanceof PopupMenuPanel)) {
            return;
        }
        Component panel = grand;
        // Walks up the ancestors and returns without moving focus if no JWindow is found.
        do {
            panel = panel.getParent();
            if (panel == null) {
                return;
            }
        } while (!(panel instanceof JWindow));
        grand.requestFocus();
    }

    public void mouseReleased(MouseEvent ev) {
    }

    public void mouseEntered(MouseEvent ev) {
    }

    public void mouseExited(MouseEvent ev) {
    }

}

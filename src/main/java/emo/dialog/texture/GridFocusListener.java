/*
 * Moves keyboard hover onto a selectable grid when it gains focus, starting at the selected cell
 * or at cell 0 when nothing is selected. When focus is lost it clears the hover to -1.
 */
package emo.dialog.texture;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class GridFocusListener implements FocusListener {

    SelectableGrid panel;

    public GridFocusListener(SelectableGrid panel) {
        this.panel = panel;
    }

    public void focusGained(FocusEvent e) {
        if (panel != null && panel.getCellCount() > 0) {
            int selectedIndex = panel.getSelectedIndex();
            panel.getHoverIndex();
            int index = 0;
            if (selectedIndex != -1) {
                index = selectedIndex;
            }
            panel.setHoverIndex(index);
        }
    }

    public void focusLost(FocusEvent e) {
        if (panel.getHoverIndex() != -1) {
             panel.setHoverIndex(-1);
        }
    }
}

/*
 * Per-cell mouse handler for a grid that is a SwatchPanelBase. A left press focuses the panel and,
 * on the first click, selects and hovers this handler's cell. A release for which isPrimaryPress
 * returns false focuses the panel. It also fires an action when the click count equals two, or
 * three when bit 0x1000 of ThemeManager.refreshCount is set.
 */
package emo.dialog.texture;

import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class TextureMouseHandler extends MouseAdapter {

    SelectableGrid grid;
    int cellIndex = -1;

    public TextureMouseHandler(SelectableGrid grid, int cellIndex) {
        this.grid = grid;
        this.cellIndex = cellIndex;
    }

    public void mouseReleased(MouseEvent e) {
        if (ComponentUtil2.isPrimaryPress(e)) {
            return;
        }

        // Here the grid must be a SwatchPanelBase, because the cast is not checked as it is in
        // mousePressed.
        SwatchPanelBase panel = (SwatchPanelBase) grid;
        panel.requestFocus();

        if (e.getClickCount() == ((ThemeManager.refreshCount & 0x1000) == 0 ? 2 : 3)) { // 根据设置需要双击或三击
            panel.fireAction(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, ""));
        }
    }

    public void mousePressed(MouseEvent e) {
        if (grid instanceof SwatchPanelBase && (e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
            SwatchPanelBase panel = (SwatchPanelBase) grid;
            panel.requestFocus();
            if (e.getClickCount() == 1) {
                grid.setSelectedIndex(cellIndex);
                grid.setHoverIndex(cellIndex);
            }
        }
    }
}

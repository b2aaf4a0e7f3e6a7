/*
 * Renders each list entry as an opaque label, showing selection with theme colors and the focused
 * cell with a one-pixel line border. Text color depends on the entry's index, not on its value.
 */
package emo.ss.dialog.format;

import app.ui.MnemonicLabel;
import app.ui.ThemeManager;
import app.sheet.util.ColorUtil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

/**
 * 样式列表单元格渲染器
 *
 */
class FormatListCellRenderer extends MnemonicLabel implements ListCellRenderer {

    private Border selectedBorder;
    private Border normalBorder;

    FormatListCellRenderer() {
        // Both borders are one pixel wide, so a cell keeps its size and its text stays put as
        // focus moves.
        selectedBorder = BorderFactory.createLineBorder(ColorUtil.rgb(153, 153, 204), 1);
        normalBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
        this.setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        this.setText(value.toString());
        // Indices 0, 2 and 4 are always red, even when selected; every other index uses the window
        // text color, or the selection text color when selected.
        if (index % 2 == 0 && index <= 4) {
            this.setForeground(Color.red);
        } else {
            this.setForeground(ThemeManager.windowTextColor);
            if (isSelected) {
                this.setForeground(ThemeManager.selectionTextColor);
            }
        }

        if (isSelected) {
            this.setBackground(ThemeManager.selectionBackgroundColor);
        } else {
            this.setBackground(ThemeManager.frameBackgroundColor);
        }

        // Focus sets the selection background even on a cell that is not selected.
        if (cellHasFocus) {
            this.setBorder(selectedBorder);
            this.setBackground(ThemeManager.selectionBackgroundColor);
        } else {
            this.setBorder(normalBorder);
        }

        return this;
    }
}

/*
 * Renders series list rows from a separately set string array, indexed by row, instead of from the
 * list values. Empty or null entries show a fallback label, and with no array set every row is
 * blank and never drawn as selected. The focus state of the last rendered row decides, at paint
 * time, whether a 1-pixel black border is drawn.
 */
package emo.chart.dialog.wizard;

import app.chart.wizard.text.ChartWizardText;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import emo.commonkit.font.FontDescriptor;
import emo.commonkit.font.FontUtil;

class TextListRenderer extends JLabel implements ListCellRenderer {
    /**
     * Focus state of the most recently rendered cell, read by paintBorder.
     */
    boolean highlighted;
    String[] items;

    final SeriesDataPanel owner;

    TextListRenderer(SeriesDataPanel owner) {
        super();

        this.owner = owner;

        setOpaque(true);
        setFont(ThemeManager.defaultFont);
    }

    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        if (items != null) {
            if (items[index] != null && items[index].length() != 0) {
                setText(items[index]);
            } else {
                setText(ChartWizardText.seriesLabels[9]);
            }
        } else {
            setText(null);
        }
        if ((isSelected) && (items != null)) {
            setForeground(list.getSelectionForeground());
            setBackground(list.getSelectionBackground());
        } else {
            setForeground(list.getForeground());
            setBackground(list.getBackground());
        }
        // The zero-thickness line border only marks the focused state; paintBorder swaps in the
        // visible 1-pixel border.
        if (cellHasFocus) {
            setBorder(BorderFactory.createLineBorder(Color.black, 0));
        } else {
            setBorder(BorderFactory.createEmptyBorder());
        }
        highlighted = cellHasFocus;
        return this;
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    /**
     * Never narrows the label: a width below the text's measured width in the default font is
     * raised to it; with no text or no font descriptor the given width is kept.
     */
    @Override
    public void setBounds(int x, int y, int width, int height) {
        // widen the label so that its whole text fits
        if ((getText() != null) && (getText().length() > 0)) {
            FontDescriptor descriptor = FontUtil.toDescriptor(ThemeManager.defaultFont);
            if (descriptor != null) {
                int textWidth = descriptor.stringWidth(getText());
                if (textWidth > width) {
                    width = textWidth;
                }
            }
        }
        super.setBounds(x, y, width, height);
    }

    @Override
    protected void paintBorder(Graphics graphics) {
        if (highlighted) {
            setBorder(BorderFactory.createLineBorder(Color.black, 1));
        } else {
            setBorder(BorderFactory.createEmptyBorder());
        }
        super.paintBorder(graphics);
    }
}

/*
 * Draws each chart-type row as one label with the row's text and icon from ListItemModel, theme
 * selection colors, and a 2-pixel border that is highlighted for the focused row, or for row 0
 * while ChartTypePanel has switched that highlight on.
 */
package emo.chart.dialog.wizard;

import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

class IconListRenderer extends JLabel implements ListCellRenderer {
    private Border highlightBorder;
    private Border plainBorder;
    private boolean highlightFirst;

    final ChartTypePanel owner;

    public IconListRenderer(ChartTypePanel owner) {
        super();

        this.owner = owner;

        // The empty border has the same 2-pixel insets as this line border, so rows keep their
        // size when the highlight moves.
        highlightBorder = BorderFactory.createLineBorder(new Color(153, 153, 204), 2);

        plainBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);

        setOpaque(true);
    }

    public void setHighlightFirst(boolean highlightFirst) {
        this.highlightFirst = highlightFirst;
    }

    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        // The list's model must be a ListItemModel, and value one of its ListItem entries.
        ListItemModel model = (ListItemModel) list.getModel();

        setFont(ThemeManager.defaultFont);
        setText(model.getLabel(value));
        setIcon(model.getIcon(value));

        if (isSelected) {
            setForeground(ThemeManager.selectionTextColor);
            setBackground(ThemeManager.selectionBackgroundColor);
        } else {
            setForeground(list.getForeground());
            setBackground(list.getBackground());
        }

        if (cellHasFocus || (index == 0 && highlightFirst)) {
            setBorder(highlightBorder);
        } else {
            setBorder(plainBorder);
        }
        return this;
    }
}

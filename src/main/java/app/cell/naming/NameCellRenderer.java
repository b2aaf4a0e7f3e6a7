/*
 * Draws each entry of a names list as one panel holding two labels. The name sits at the left. For
 * a String[] entry with a second element, that element is shown in single quotes, either
 * right-aligned or just after the name. On every call, getListCellRendererComponent recolours,
 * refills, measures and places both labels, then returns this same panel, so one reused component
 * paints every row.
 */
package app.cell.naming;

import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Renders name entries in the defined names list, showing the name
 * and, if present, a quoted second part on the same line. The cell
 * with focus gets the list's focus border.
 */
public class NameCellRenderer extends JPanel implements ListCellRenderer {
    /**
     * These fields are static like the labels, so every renderer instance shares them and each
     * constructor call replaces them.
     */
    protected static Border emptyBorder;

    protected static MnemonicLabel nameLabel, refLabel;

    public NameCellRenderer() {
        // With a null layout nothing is placed automatically, so both labels are positioned by
        // hand in getListCellRendererComponent.
        super(null);
        emptyBorder = new EmptyBorder(1, 1, 1, 1);
        nameLabel = new MnemonicLabel();
        refLabel = new MnemonicLabel();

        add(nameLabel);
        add(refLabel);
        setOpaque(true);
        setBorder(emptyBorder);
    }

    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean hasFocus) {
        int width, height, nameWidth, refWidth;

        setComponentOrientation(list.getComponentOrientation());

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
            nameLabel.setBackground(list.getSelectionBackground());

            nameLabel.setForeground(list.getSelectionForeground());
            refLabel.setBackground(list.getSelectionBackground());
            refLabel.setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());

            nameLabel.setBackground(list.getBackground());
            nameLabel.setForeground(list.getForeground());

            refLabel.setBackground(list.getBackground());
            refLabel.setForeground(list.getForeground());
        }

        // A String[] gives the name at [0] and the reference at [1], so {"Total", "A1:B2"} shows
        // Total and 'A1:B2'. Null elements become empty text, and any other value is shown through
        // toString.
        if (value instanceof String[]) {
            String[] nameArray = (String[]) value;

            if (nameArray.length == 0) {
                nameLabel.setText("");
                refLabel.setText("");
            } else if (nameArray.length == 1) {
                nameLabel.setText(nameArray[0] == null ? "" : nameArray[0]);
                refLabel.setText("");
            } else {
                nameLabel.setText(nameArray[0] == null ? "" : nameArray[0]);
                refLabel
                        .setText(nameArray[1] == null ? "" : "'"
                                .concat(nameArray[1]).concat("'"));
            }
        } else {

            nameLabel.setText(value == null ? "" : value.toString());
            refLabel.setText("");
        }

        Font font = list.getFont();
        nameLabel.setEnabled(list.isEnabled());
        nameLabel.setFont(font);

        refLabel.setEnabled(list.isEnabled());
        refLabel.setFont(font);

        nameWidth = ComponentUtil2.measureAndTruncate(nameLabel.getText(),
                font, 0, 0);

        refWidth = ComponentUtil2.measureAndTruncate(refLabel.getText(),
                font, 0, 0);
        // The panel takes its size from the list's width and fixed cell height, because without a
        // layout manager it has no size of its own.
        width = list.getWidth();

        height = list.getFixedCellHeight();

        setSize(width, height);

        ComponentUtil2.setPreferredBounds(nameLabel, this, 0, 0, nameWidth + 10,
                height);

        // The reference is right-aligned 5 pixels from the edge only when both texts plus a
        // 20-pixel gap fit. For width 300, name 80 and reference 60, 160 < 300 gives x = 235; at
        // width 150 it falls back to x = 90, just after the name.
        if (refWidth + nameWidth + 20 < width)
            ComponentUtil2.setPreferredBounds(refLabel, this, width - refWidth - 5,
                    0, refWidth + 10, height);
        else
            ComponentUtil2.setPreferredBounds(refLabel, this, nameWidth + 10,
                    0, refWidth + 10, height);

        setBorder(hasFocus ? UIManager.getBorder("List.focusCellHighlightBorder")
                : emptyBorder);

        return this;
    }
}

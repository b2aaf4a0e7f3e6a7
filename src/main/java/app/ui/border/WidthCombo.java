package app.ui.border;

import app.graphics.line.StyleItem;
import app.ui.AutoCompleteComboBox;
import app.ui.MnemonicLabel;

import java.awt.Color;

/**
 * The line width box of the page border page: the widths 1/4 to 6 points, each entry a StyleItem
 * drawn in the border's colour.
 */
class WidthCombo extends AutoCompleteComboBox {

    private static final float[] WIDTHS = {0.25F, 0.5F, 0.75F, 1F, 1.5F, 2.25F, 3F, 4.5F, 6F};

    private final BorderStylePanel panel;
    private Color itemColor = Color.black;
    private MnemonicLabel label;

    WidthCombo(BorderStylePanel panel, int width) {
        super(width);
        this.panel = panel;
        refreshItems();
    }

    /** The label of the box (its mnemonic moves the focus to it). */
    public void setLabel(MnemonicLabel label) {
        this.label = label;
        if (label != null) {
            label.setLabelFor(this);
        }
    }

    /** The colour the widths are shown in. */
    public void setItemColor(Color color) {
        this.itemColor = color;
        for (int i = 0; i < getItemCount(); i++) {
            ((StyleItem) getItemAt(i)).setColor(color);
        }
        repaint();
    }

    /** Fills the box again with the widths (keeping the selected index). */
    public void refreshItems() {
        int selected = getSelectedIndex();
        removeAllItems();
        for (int i = 0; i < WIDTHS.length; i++) {
            addItem(new StyleItem(i, itemColor, WIDTHS[i]));
        }
        if (selected >= 0 && selected < getItemCount()) {
            setSelectedIndex(selected);
        }
    }
}

package app.ui.border;

import app.graphics.line.StyleItem;
import app.ui.AutoCompleteComboBox;

/**
 * The art border box of the page border page: one StyleItem per art border (its index and default
 * width). STAND-IN: the art border pictures are lost; an entry shows as its number.
 */
class ArtTypeCombo extends AutoCompleteComboBox {

    private final BorderStylePanel panel;

    ArtTypeCombo(BorderStylePanel panel, StyleItem[] items, int width) {
        super(items, width);
        this.panel = panel;
        setRenderer(new javax.swing.DefaultListCellRenderer() {
            public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value, int index,
                    boolean selected, boolean focused) {
                Object shown = value instanceof StyleItem ? "\u827a\u672f\u578b " + (((StyleItem) value).getIndex() + 1) : value;
                return super.getListCellRendererComponent(list, shown, index, selected, focused);
            }
        });
    }
}

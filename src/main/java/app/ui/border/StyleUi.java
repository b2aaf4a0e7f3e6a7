package app.ui.border;

import java.awt.Color;

/**
 * The look of the page border page's setting buttons (none, box, shadow, 3-D, custom): the
 * direction buttons' look, drawing in the border's colour.
 */
class StyleUi extends app.dialog.controls.ButtonUI {

    private final BorderStylePanel panel;
    private Color color = Color.black;

    StyleUi(BorderStylePanel panel) {
        super((byte) 5);
        this.panel = panel;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color == null ? Color.black : color;
    }
}

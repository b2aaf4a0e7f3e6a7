package app.graphics.font;

import app.solid.image.style.BorderStyle;

/**
 * The font of a chart part (title, legend, axis labels...): the character attributes of
 * BorderStyle.
 */
public class FontAttributes extends BorderStyle {

    public FontAttributes() {
        super();
    }
}

package emo.commonkit.font;

import java.awt.Font;

/**
 * The metrics of a font of chart text (a FontDescriptor: its ChartFont's metrics; getFont gives
 * the font measured).
 */
public class EmoFontMetrics extends FontDescriptor {

    public EmoFontMetrics(Font font) {
        super(font);
    }
}

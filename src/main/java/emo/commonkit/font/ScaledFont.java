package emo.commonkit.font;

import java.awt.Font;

/**
 * A screen font whose point size already carries the display scale (the nominal size times
 * app.sheet.util.LengthUnits.scale); SheetUtil divides it back out before scaling again.
 */
public class ScaledFont extends Font {

    private static final long serialVersionUID = 1L;

    public ScaledFont(String name, int style, int scaledSize) {
        super(name, style, scaledSize);
    }
}

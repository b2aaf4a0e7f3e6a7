package app.sheet.util;

import java.awt.Color;

/**
 * Colour shading of the one-colour gradient's dark/light bar.
 */
public final class GradientShade {

    private GradientShade() {
    }

    /**
     * The colour shaded by the bar's value (0..510): 255 gives the colour itself, lower values
     * blend it toward white (0: white), higher values toward black (510: black).
     */
    public static Color deriveColor(Color color, int value) {
        int v = Math.max(0, Math.min(510, value));
        Color target = v < 255 ? Color.white : Color.black;
        float t = v < 255 ? (255 - v) / 255f : (v - 255) / 255f;
        int r = Math.round(color.getRed() + (target.getRed() - color.getRed()) * t);
        int g = Math.round(color.getGreen() + (target.getGreen() - color.getGreen()) * t);
        int b = Math.round(color.getBlue() + (target.getBlue() - color.getBlue()) * t);
        return new Color(r, g, b);
    }
}

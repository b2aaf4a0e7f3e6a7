package app.style.parts;

import app.view.style.FillFormat;

import java.awt.Color;

/**
 * A cell fill: pattern index, pattern colour and background colour (CellStyle.applyFill takes
 * them into a style). A null colour or a pattern of -1 leaves that part of the style as it is.
 */
public class FillStyle implements FillFormat {
    private int pattern = -1;
    private Color patternColor;
    private Color backgroundColor;

    public FillStyle() {
    }

    public FillStyle(int pattern, Color patternColor, Color backgroundColor) {
        this.pattern = pattern;
        this.patternColor = patternColor;
        this.backgroundColor = backgroundColor;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public Color getPatternColor() {
        return patternColor;
    }

    public void setPatternColor(Color patternColor) {
        this.patternColor = patternColor;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}

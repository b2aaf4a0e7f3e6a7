package app.style;

import java.awt.Color;

/**
 * The border lines of a sheet's own style (outer edges, inner lines, both diagonals): style,
 * colour and width of each line, as ClipPasteHelper.buildCellFormat reads them from the sheet.
 * A style of -1 means no line is set.
 */
public class StyleData {

    public int topStyle;
    public Color topColor;
    public float topWidth = 0.5F;

    public int bottomStyle;
    public Color bottomColor;
    public float bottomWidth = 0.5F;

    public int leftStyle;
    public Color leftColor;
    public float leftWidth = 0.5F;

    public int rightStyle;
    public Color rightColor;
    public float rightWidth = 0.5F;

    public int innerHorizontalStyle = -1;
    public Color innerHorizontalColor;
    public float innerHorizontalWidth = 0.5F;

    public int innerVerticalStyle = -1;
    public Color innerVerticalColor;
    public float innerVerticalWidth = 0.5F;

    public int diagonalDownStyle;
    public Color diagonalDownColor;
    public float diagonalDownWidth = 0.5F;

    public int diagonalUpStyle;
    public Color diagonalUpColor;
    public float diagonalUpWidth = 0.5F;

    public StyleData() {
    }
}

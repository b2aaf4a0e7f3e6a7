package app.solid.image;

import java.awt.Color;

/**
 * The borders and the fill of a text table, with the fields of a cell style (CellStyle) they are
 * copied from: line kinds, colours, the fill pattern and its two colours with their indexes and
 * shares.
 */
public class BorderSet {

    public int topLeft;
    public int topRight;
    public int bottomLeft;
    public int bottomRight;
    public int leftLine;
    public int rightLine;
    public int topLine;
    public int bottomLine;
    public int diagLine;
    public int diagOther;
    public int diagCross;
    public int fillStyle;
    public Color leftColor;
    public Color rightColor;
    public Color topColor;
    public Color bottomColor;
    public Color diagColor;
    public int diagColor2;
    /** The fill's front colour index (-1: none) and colour, and its share (0.5 by default). */
    public int fillIndex = -1;
    public Color fillFront;
    public float fillFrontIdx = 0.5F;
    /** The fill's back colour index (-1: none) and colour, and its share (0.5 by default). */
    public int fillBack = -1;
    public Color fillBackIdx;
    public float fillAlpha = 0.5F;
}

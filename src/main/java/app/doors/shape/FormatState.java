package app.doors.shape;

/**
 * The format of a run of text while it is measured and drawn (bold, italic, underline, size
 * scale and the render mode). defaultState is the plain format of the widgets.
 */
public class FormatState {
    /** The plain format used when no other is given. */
    public static FormatState defaultState = new FormatState();
    /** The format of the text being formatted now (cell formatting). */
    public static FormatState current = defaultState;
    /** The render mode that text drawing uses by default (0: normal). */
    public static int renderMode;

    public boolean bold;
    public boolean italic;
    public boolean underline;
    public boolean strike;
    /** Size scale (1 = as given). */
    public float scale = 1.0F;

    /** Cell layout of the text, set by the cell formatter from the cell style. */
    public byte horizontalAlign;
    public byte verticalAlign;
    public byte rotation;
    /** Text direction / wrap mode of the cell. */
    public byte orientation;
    public boolean wrapText;
    public byte lineStyle;
    public int lockMode;
    /** The borders of the cell, as the cell style gives them. */
    public Object borderInfo;

    /** The number format result of the cell formatter: alignment, sign, exponent, decimal places, colour, kind, grouping. */
    public int alignment;
    public boolean negative;
    public int exponent;
    public int decimals;
    public java.awt.Color color;
    public int type;
    public int grouping;

    public FormatState() {
    }
}

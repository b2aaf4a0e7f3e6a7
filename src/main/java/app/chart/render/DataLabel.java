package app.chart.render;

import emo.chart.control.AxisGrid;

import java.awt.Rectangle;

/**
 * A label of a chart axis (or series): the value or category it stands for, its text, where it
 * is drawn and how big it is. The size comes from the text (layout): about 7 pixels a character
 * and 14 a line, within the room given.
 */
public class DataLabel {

    /** The value the label stands for (a number, a date serial or a category position). */
    public double value;

    /** False when the label is not drawn. */
    public boolean visible = true;

    /** The text of the label (null before it is set). */
    public String text;

    /** The label is selected (drawn with handles). */
    public boolean selected;

    private int index = -1;

    private int step = 1;

    private AxisGrid axis;

    private boolean highlighted;

    private final Rectangle bounds = new Rectangle();

    public DataLabel() {
    }

    /** A label of the value on the axis, every step-th one drawn. */
    public DataLabel(AxisGrid axis, double value, int step) {
        this.axis = axis;
        this.value = value;
        this.step = step;
    }

    public DataLabel(double value, String text, AxisGrid axis) {
        this.value = value;
        this.axis = axis;
        setText(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        layout(Integer.MAX_VALUE, Integer.MAX_VALUE, 0.0, false);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStep() {
        return step;
    }

    public AxisGrid getAxis() {
        return axis;
    }

    public void setAxis(AxisGrid axis) {
        this.axis = axis;
    }

    public void setOwner(AxisGrid axis) {
        this.axis = axis;
    }

    /** Shown in red (a negative number in a red number format). */
    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setRed(boolean red) {
        this.highlighted = red;
    }

    /** The position of the category the label stands for (its value). */
    public double getCategoryPosition() {
        return value;
    }

    public int getX() {
        return bounds.x;
    }

    public int getY() {
        return bounds.y;
    }

    public int getWidth() {
        return bounds.width;
    }

    public int getHeight() {
        return bounds.height;
    }

    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }

    public void setLocation(int x, int y) {
        bounds.x = x;
        bounds.y = y;
    }

    public void setPosition(int x, int y) {
        setLocation(x, y);
    }

    /**
     * Sizes the label for its text within maxWidth x maxHeight; a label at an angle that is not
     * drawn upright (draw false) takes the room of its text turned upright.
     */
    public void layout(int maxWidth, int maxHeight, double angle, boolean draw) {
        int lines = 0;
        int longest = 0;
        if (text != null) {
            for (String line : text.split("\r\n|\r|\n")) {
                lines++;
                longest = Math.max(longest, line.length());
            }
        }
        bounds.width = Math.min(maxWidth, longest * 7);
        bounds.height = Math.min(maxHeight, lines * 14);
        if (angle != 0 && !draw) {
            int w = bounds.width;
            bounds.width = bounds.height;
            bounds.height = w;
        }
    }

    /** The category position the label stands for (a category axis' label). */
    public void setPosition(double categoryPosition) {
        this.value = categoryPosition;
    }

    public double getCategoryValue() {
        return value;
    }

    /** Lets go of the text and the owner axis. */
    public void release() {
        text = null;
        axis = null;
    }

    /**
     * Draws the text at the label's place (zoomed by zoomX/zoomY) in the colour and font; a
     * highlighted label is drawn in red.
     */
    public void paint(java.awt.Graphics g, double angle, int width, int height, boolean vertical, int type, int rowAngle,
            boolean normal, emo.commonkit.font.EmoFontMetrics metrics, emo.commonkit.font.FontGraphics fg,
            java.awt.Color color, emo.commonkit.font.EmoFont font, app.doors.shape.FormatState style, boolean mirrored,
            byte autoRotation, boolean active, int sheetId, float zoomX, float zoomY) {
        if (!visible || text == null) {
            return;
        }
        java.awt.Color old = g.getColor();
        java.awt.Font oldFont = g.getFont();
        g.setColor(highlighted ? java.awt.Color.red : color != null ? color : java.awt.Color.black);
        if (font != null) {
            g.setFont(font);
        }
        int lineHeight = metrics != null ? metrics.getHeight() : 14;
        int y = (int) (bounds.y * zoomY) + lineHeight;
        for (String line : text.split("\r\n|\r|\n")) {
            g.drawString(line, (int) (bounds.x * zoomX), y);
            y += lineHeight;
        }
        g.setColor(old);
        g.setFont(oldFont);
    }
}

package app.widget.text;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A panel that shows one line of text, centered, with a gap around it; subclasses paint their
 * preview under the text.
 */
public class TextPanel extends JPanel {
    private final int gap;
    private String text;
    private Font displayFont;

    public TextPanel(int gap, String text) {
        this.gap = gap;
        this.text = text;
        setOpaque(true);
        setBackground(Color.WHITE);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    public int getGap() {
        return gap;
    }

    /** Whether the panel takes the keyboard focus. */
    public void setFocusEnabled(boolean enabled) {
        setFocusable(enabled);
    }

    /** The font the text is drawn in (null: the panel's font). */
    public void setDisplayFont(Font font) {
        this.displayFont = font;
        repaint();
    }

    /**
     * The font of a font dialog style: its Latin font name (else the East Asian one, else the
     * default name), its style index (0 regular, 1 bold, 2 italic, 3 bold italic: the Font bits)
     * and its size in points (12 when not given).
     */
    public void setDisplayFont(app.solid.image.style.BorderStyle style) {
        if (style == null) {
            setDisplayFont((Font) null);
            return;
        }
        String name = style.getLatinFontName();
        if (name == null || name.length() == 0) {
            name = style.getAsianFontName();
        }
        if (name == null || name.length() == 0) {
            name = app.solid.image.style.BorderStyle.defaultFontName;
        }
        float size = style.getFontSize() > 0 ? style.getFontSize() : 12f;
        setDisplayFont(new Font(name, style.getFontStyle() & 3, 1).deriveFont(size));
    }

    public Font getDisplayFont() {
        return displayFont != null ? displayFont : getFont();
    }

    /** Draws the text centered in the panel, inside the gap. */
    public void paint(Graphics g) {
        super.paint(g);
        if (text == null || text.length() == 0) {
            return;
        }
        Font font = getDisplayFont();
        if (font != null) {
            g.setFont(font);
        }
        FontMetrics fm = g.getFontMetrics();
        int x = Math.max(gap, (getWidth() - fm.stringWidth(text)) / 2);
        int y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();
        g.setColor(getForeground());
        g.drawString(text, x, y);
    }

    /** Lets go of the text and font. */
    public void dispose() {
        text = null;
        displayFont = null;
    }
}

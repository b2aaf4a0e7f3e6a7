package app.editor.toolstate;

import app.ui.ComboBox;

import java.awt.Color;
import java.awt.Font;

/**
 * The character format commands of a text view: they set the format that the view's
 * selected and typed text takes.
 * <p>
 * Stand-in for the rich text engine: the format applies to the view's whole text through
 * its font and foreground; underline and effects are kept and given back.
 */
public class TextFormatEditor {

    private int underlineType;

    private Color underlineColor;

    private int effects;

    private static Font fontOf(TextDocumentView view) {
        Font font = view.getFont();
        return font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12);
    }

    private static void setStyleBit(TextDocumentView view, int bit, boolean on) {
        Font font = fontOf(view);
        int style = on ? font.getStyle() | bit : font.getStyle() & ~bit;
        view.setFont(font.deriveFont(style));
        view.repaint();
    }

    public void setBold(TextDocumentView view, boolean bold) {
        setStyleBit(view, Font.BOLD, bold);
    }

    public void setItalic(TextDocumentView view, boolean italic) {
        setStyleBit(view, Font.ITALIC, italic);
    }

    public void setFontName(TextDocumentView view, String name) {
        Font font = fontOf(view);
        view.setFont(new Font(name, font.getStyle(), font.getSize()));
        view.repaint();
    }

    /** Takes the size the font size box shows. */
    public void setFontSize(TextDocumentView view, ComboBox sizeBox) {
        Object value = sizeBox.getSelected();
        if (value != null) {
            try {
                view.setFont(fontOf(view).deriveFont(Float.parseFloat(value.toString())));
                view.repaint();
            } catch (NumberFormatException e) {
                // not a size: the font stays
            }
        }
    }

    public void setFontColor(TextDocumentView view, Color color) {
        view.setForeground(color);
        view.repaint();
    }

    /**
     * Sets the underline: a type of -1 keeps the type and a null color keeps the color;
     * the mode tells which of them the call sets (0 both, 1 the type, 2 the color).
     */
    public void setUnderline(TextDocumentView view, int type, Color color, int mode) {
        if (mode != 2 && type >= 0) {
            underlineType = type;
        }
        if (mode != 1 && color != null) {
            underlineColor = color;
        }
        view.repaint();
    }

    /** Switches a font effect (strike-through, superscript...) on or off; the type is its bit. */
    public void setEffect(TextDocumentView view, int type, boolean on) {
        if (on) {
            effects |= 1 << type;
        } else {
            effects &= ~(1 << type);
        }
        view.repaint();
    }

    public int getUnderlineType() {
        return underlineType;
    }

    public Color getUnderlineColor() {
        return underlineColor;
    }

    public boolean hasEffect(int type) {
        return (effects & (1 << type)) != 0;
    }
}

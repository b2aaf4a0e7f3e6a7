package app.editor;

/**
 * Base of the elements of a document's layout tree.
 */
public class LayoutElement {

    /** Whether the element is shown (true unless hidden). */
    private boolean visible = true;

    /** Whether the element is locked against editing. */
    private boolean locked;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Whether the element is shared with other users (a plain element is not). */
    public boolean isShared() {
        return false;
    }

    /** Whether the element may only be read (a plain element: when locked). */
    public boolean isReadOnly() {
        return locked;
    }
    // Member callers use that the class lacked (was a generated stand-in)
    /**
     * Puts the changed font choices of the dialog's style (fonts, style 0 regular .. 3 bold italic,
     * colour, size) into the attribute set a1 and gives it.
     */
    public static Object convertFont(app.table.selection.NumberingStore a0, app.formula.shared.DocumentSettings a1, app.solid.image.style.BorderStyle a2) {
        if (a1 == null || a2 == null) {
            return a1;
        }
        if (a2.isLatinFontNameChanged()) {
            app.formula.shared.DocumentSettings.setLatinFont(a1, a2.getLatinFontName());
        }
        if (a2.isAsianFontNameChanged()) {
            app.formula.shared.DocumentSettings.setEastAsianFont(a1, a2.getAsianFontName());
        }
        if (a2.isComplexFontNameChanged()) {
            app.formula.shared.DocumentSettings.setComplexScriptFont(a1, a2.getComplexFontName());
        }
        if (a2.isFontStyleChanged()) {
            app.formula.shared.DocumentSettings.setBold(a1, (a2.getFontStyle() & 1) != 0);
            app.formula.shared.DocumentSettings.setItalic(a1, (a2.getFontStyle() & 2) != 0);
        }
        if (a2.isFontColorChanged()) {
            app.formula.shared.DocumentSettings.setColor(a1, a2.getFontColor());
        }
        if (a2.isFontSizeChanged() && a2.getFontSize() != -1.0f) {
            // the size key (6) as app.actions.StyleSet reads it
            a1.putValue(6, Float.floatToIntBits(a2.getFontSize()));
        }
        return a1;
    }
}

package app.res.dialog.font;

/**
 * The names of the colour choices of the font dialog's colour buttons.
 */
public final class ChooserTypes {

    /** The names of the palette's colours, in the palette's order. */
    public static final String[] FONT_COLOR_CHOOSER = app.text.fonts.SchemeColorNames.defaultNames;

    private ChooserTypes() {
    }
}

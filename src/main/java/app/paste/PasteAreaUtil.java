package app.paste;

/**
 * Static helpers for the areas copied from a sheet: splitting by filter, grids of ranges and
 * the text of a clip.
 */
public final class PasteAreaUtil {

    private PasteAreaUtil() {
    }
}

package app.paste;

/**
 * Static helpers of the paste code for cell ranges: repeat counts, overlap and bound checks,
 * sheet views and the undo steps made for pasted ranges.
 */
public final class SheetRangeUtil {

    private SheetRangeUtil() {
    }
}

package app.text.fill;

/**
 * Names of the fill patterns (index = pattern kind; the first is "no pattern"). The list is the
 * project's own choice (plain, usual pattern kinds), not the maker's data: the original table is
 * not in the tree.
 */
public final class FillPatterns {

    public static final String[] PATTERNS = {
        "none", "solid", "gray75", "gray50", "gray25", "gray12", "gray6",
        "horizontal", "vertical", "diagonalDown", "diagonalUp", "cross", "diagonalCross",
        "thinHorizontal", "thinVertical", "thinDiagonalDown", "thinDiagonalUp", "thinCross",
        "thinDiagonalCross"
    };

    private FillPatterns() {
    }
}

package app.text.lines;

/**
 * Names of the line (dash) styles offered in the line style lists of the object tool states.
 * The list is the project's own choice (plain, usual dash kinds), not the maker's data: the
 * original table is not in the tree.
 */
public final class LineStyleNames {

    /** The line styles, in the order the lists show them (index = dash kind). */
    public static final String[] VALUES = {
        "\u5b9e\u7ebf",                 // solid
        "\u5706\u70b9",                 // round dots
        "\u65b9\u70b9",                 // square dots
        "\u77ed\u5212\u7ebf",           // dash
        "\u70b9\u5212\u7ebf",           // dash dot
        "\u957f\u5212\u7ebf",           // long dash
        "\u957f\u5212\u7ebf-\u70b9",    // long dash dot
        "\u957f\u5212\u7ebf-\u70b9-\u70b9" // long dash dot dot
    };

    private LineStyleNames() {
    }
}

package app.view.format;

/**
 * Names of the cell types shown for a cell (CellArrayUtil.getCellTypeName): the number format
 * categories 0-7, and names[8] for any other cell.
 */
public final class CellTypeLabels {

    public static final String[] names = {
        "\u5e38\u89c4",             // 0 general
        "\u6570\u503c",             // 1 number
        "\u8d27\u5e01",             // 2 currency
        "\u4f1a\u8ba1\u4e13\u7528", // 3 accounting
        "\u65e5\u671f",             // 4 date
        "\u65f6\u95f4",             // 5 time
        "\u767e\u5206\u6bd4",       // 6 percentage
        "\u5206\u6570",             // 7 fraction
        "\u5176\u4ed6"              // 8 other
    };

    private CellTypeLabels() {
    }
}

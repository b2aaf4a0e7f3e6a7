/*
 * Serves the insert-function menu from two fixed parallel tables: the category names, and, at the
 * same index, the function names of each category.
 */
package app.sheet.layout;

/**
 * The function lists of the insert-function menu by category ("FunctionType" the categories,
 * "<category>_Type" its functions).
 */
public class ResourceStrings {
    private static final String[] TYPES = {"Math", "Statistical", "Text", "Logical", "DateTime", "Lookup"};
    /**
     * Row i holds the functions of TYPES[i], so both arrays must keep the same order and length.
     */
    private static final String[][] FUNCTIONS = {
        {"SUM", "ABS", "ROUND", "INT", "MOD", "PRODUCT", "SQRT", "POWER"},
        {"AVERAGE", "COUNT", "COUNTA", "MAX", "MIN", "MEDIAN", "STDEV"},
        {"LEFT", "RIGHT", "MID", "LEN", "CONCATENATE", "UPPER", "LOWER", "TRIM"},
        {"IF", "AND", "OR", "NOT", "TRUE", "FALSE"},
        {"NOW", "TODAY", "DATE", "YEAR", "MONTH", "DAY"},
        {"VLOOKUP", "HLOOKUP", "INDEX", "MATCH", "LOOKUP"}};

    public String[] getArray(String key) {
        if ("FunctionType".equals(key)) return TYPES.clone();
        // For example "Math_Type" matches index 0 and gives FUNCTIONS[0]; clones keep callers from
        // changing the tables.
        for (int i = 0; i < TYPES.length; i++) if ((TYPES[i] + "_Type").equals(key)) return FUNCTIONS[i].clone();
        // Any other key, null included, gives an empty list.
        return new String[0];
    }
}

package app.sheet.layout;

import app.formula.FormulaInterpreter;

/**
 * The help of the spreadsheet functions for the function arguments dialog, by key ("SUM_Comment" for
 * the usage and description lines, "SUM_Type" for the argument rows {name, type, description}). The
 * maker's help texts are not in the tree: the rows are made from the argument counts the formula
 * engine (FormulaInterpreter) allows, with numbered argument names; a function that takes more
 * arguments than it needs ends with the dialog's repeat row {name, name, most count}.
 */
public class NameStore {

    private static final String ARGUMENT = "参数";

    /** The usage line and the description of the function under the key, or null when there is none. */
    public String[] lookupComment(String key) {
        String name = functionOf(key, "_Comment");
        if (name == null) {
            return null;
        }
        int[] counts = argumentCounts(name);
        StringBuilder usage = new StringBuilder(name.toUpperCase()).append('(');
        for (int i = 1; i <= Math.min(counts[1], counts[0] + 1); i++) {
            usage.append(i > 1 ? "," : "").append(ARGUMENT).append(i);
        }
        return new String[] {usage.append(counts[1] > counts[0] + 1 ? ",...)" : ")").toString(), "没有帮助信息"};
    }

    /** The argument rows of the function under the key, or null when there is none. */
    public String[][] lookupTypes(String key) {
        String name = functionOf(key, "_Type");
        if (name == null) {
            return null;
        }
        int[] counts = argumentCounts(name);
        if (counts[1] == 0) {
            return new String[][] {{"", "该函数没有参数"}};
        }
        boolean repeats = counts[1] > 5;
        int rows = repeats ? Math.max(counts[0], 1) : counts[1];
        String[][] spec = new String[repeats ? rows + 1 : rows][];
        // the dialog numbers the repeated argument from its own first row (SUBTOTAL: 参数1, 值1, 值2...)
        String repeated = rows == 1 ? ARGUMENT : "值";
        for (int i = 0; i < rows; i++) {
            spec[i] = new String[] {repeats && i == rows - 1 ? repeated : ARGUMENT + (i + 1), "任意", ""};
        }
        if (repeats) {
            spec[rows] = new String[] {repeated, repeated, String.valueOf(counts[1])};
        }
        return spec;
    }

    /** The built-in function named by the key with the suffix, or null. */
    private static String functionOf(String key, String suffix) {
        if (key == null || !key.endsWith(suffix)) {
            return null;
        }
        String name = key.substring(0, key.length() - suffix.length());
        return FormulaInterpreter.functionCode(name) < 0 ? null : name;
    }

    /** The least and the most argument count of the function. */
    private static int[] argumentCounts(String name) {
        int code = FormulaInterpreter.functionCode(name);
        int least = -1;
        int most = 0;
        for (int n = 0; n <= 255; n++) {
            if (FormulaInterpreter.acceptsArgs(code, n)) {
                least = least < 0 ? n : least;
                most = n;
            }
        }
        return new int[] {Math.max(least, 0), most};
    }
}

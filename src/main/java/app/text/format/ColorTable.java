package app.text.format;

import app.formula.FormulaInterpreter;

/**
 * The table of the built-in functions by code and name (SheetUtil.codeToName / nameToCode), taken
 * from the formula interpreter's function list: names[i] has code codes[i].
 */
public final class ColorTable {

    public static final String[] names = FormulaInterpreter.functionNames();

    public static final int[] codes = new int[names.length];

    static {
        for (int i = 0; i < names.length; i++) {
            codes[i] = FormulaInterpreter.functionCode(names[i]);
        }
    }

    private ColorTable() {
    }
}

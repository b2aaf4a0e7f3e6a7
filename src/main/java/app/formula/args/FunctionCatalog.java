package app.formula.args;

import app.formula.FormulaInterpreter;

/**
 * The functions a formula can call, for lists and name completion.
 */
public class FunctionCatalog {

    /** Names of all built-in functions (upper case, alphabetical). */
    public static final String[] names = FormulaInterpreter.functionNames();
}

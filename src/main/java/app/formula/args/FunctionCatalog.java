package app.formula.args;

import app.formula.FormulaInterpreter;

/**
 * The functions a formula can call, for lists and name completion.
 */
public class FunctionCatalog {

    /** Names of all built-in functions (upper case, alphabetical). */
    public static final String[] names = FormulaInterpreter.functionNames();

    /** The functions of the "recently used" list of the document: the first ten names of the catalog. */
    public static java.util.Vector getFunctionsFor(emo.doors.AppDocument document) {
        java.util.Vector out = new java.util.Vector();
        for (int i = 0; names != null && i < names.length && i < 10; i++) out.add(names[i]);
        return out;
    }
}

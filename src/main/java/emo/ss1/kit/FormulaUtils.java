package emo.ss1.kit;

import app.editor.FormulaValue;

/**
 * Small helpers about formula tokens and values.
 */
public class FormulaUtils {

    /** True for the codes of error values (7 to 13). */
    public static boolean isErrorCode(int code) {
        return code >= 7 && code <= 13;
    }

    /**
     * True when a token of the code is kept as it is instead of being shared through the intern
     * cache of equal tokens. Every token is kept as it is here: sharing only saves memory, and
     * the table of codes that may be shared is not known.
     */
    public static boolean isUnique(int code) {
        return true;
    }

    /** Sets the result the formula last computed. */
    public static void setResult(FormulaValue formula, Object value) {
        formula.setValue(value);
    }
}

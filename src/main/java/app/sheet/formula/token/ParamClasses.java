package app.sheet.formula.token;

/**
 * The parameter classes (reference, value, array) of function arguments. STAND-IN: the original
 * table of the functions' parameter templates is not in the tree; every argument keeps the class
 * its function call was given, which the formula engine of this tree does not read anyway.
 */
public class ParamClasses {

    private ParamClasses() {
    }

    /**
     * The class of argument index of the function code under the template; pcount is the class
     * the call itself has.
     */
    public static byte resolve(short ctype, short code, char template, int index, byte pcount) {
        return pcount;
    }
}

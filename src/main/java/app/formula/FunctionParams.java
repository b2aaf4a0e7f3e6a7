package app.formula;

/**
 * Parameter templates of the functions, by function code. STAND-IN: the original template table
 * is not in the tree; no function has a template ('\0'), so ParamClasses keeps the call's class.
 */
public class FunctionParams {

    private FunctionParams() {
    }

    /** The parameter template of the function code, '\0' when none is known. */
    public static char getTemplate(short code) {
        return '\0';
    }
}

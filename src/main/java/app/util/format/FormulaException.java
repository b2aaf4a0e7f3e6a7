package app.util.format;

/**
 * Thrown when a formula cannot be read or compiled. The code names the message shown to the user
 * (such as "w50015").
 */
public class FormulaException extends Exception {
    private final String code;

    public FormulaException(String code) {
        super(code);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

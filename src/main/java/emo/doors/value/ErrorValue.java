package emo.doors.value;

/**
 * An error value of a formula, known by its code. One shared instance is kept per code.
 * Codes as the callers use them: 7 #NULL!, 8 #DIV/0! (average of no values), 9 #N/A,
 * 10 #VALUE!, 11 #NAME? (deleted name), 12 #NUM! (infinite result), 13 #REF! (lost reference).
 */
public class ErrorValue {
    private static final String[] TEXTS = {"#NULL!", "#DIV/0!", "#N/A", "#VALUE!", "#NAME?", "#NUM!", "#REF!"};
    private static final int FIRST_CODE = 7;
    private static final ErrorValue[] VALUES = new ErrorValue[TEXTS.length];

    static {
        for (int i = 0; i < VALUES.length; i++) {
            VALUES[i] = new ErrorValue(FIRST_CODE + i);
        }
    }

    private final int code;

    private ErrorValue(int code) {
        this.code = code;
    }

    /** Raises the error of the code: throws an IllegalStateException naming it. */
    public static void raise(int code) {
        throw new IllegalStateException("error " + code + ": " + getText(code));
    }

    /** The shared error value of the code; null for a code that is no error. */
    public static ErrorValue forCode(int code) {
        int i = code - FIRST_CODE;
        return i >= 0 && i < VALUES.length ? VALUES[i] : null;
    }

    /** Text of the error with the code, such as "#REF!"; null for a code that is no error. */
    public static String getText(int code) {
        int i = code - FIRST_CODE;
        return i >= 0 && i < TEXTS.length ? TEXTS[i] : null;
    }

    /** The error value whose text is the given text (ignoring case); null when none is. */
    public static ErrorValue parse(String text) {
        if (text == null) {
            return null;
        }
        for (int i = 0; i < TEXTS.length; i++) {
            if (TEXTS[i].equalsIgnoreCase(text.trim())) {
                return VALUES[i];
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayText() {
        return getText(code);
    }

    public String toString() {
        return getText(code);
    }
}

/*
 * Unchecked exception that carries an int error code and a recoverable flag, which callers can
 * read or change directly.
 */
package app.style2;

public class MacroException extends RuntimeException {

    private int errorCode;
    public boolean recoverable;

    public static final int CODE_DEFAULT = 0;
    public static final int CODE_ALTERNATE = 1;

    public MacroException(String message) {
        this(message, 0);
    }

    public MacroException(String message, int errorCode) {
        super(message);
        this.recoverable = true;
        this.errorCode = errorCode;
    }

    /**
     * The first assignment to recoverable is overwritten, so the argument alone decides it; the
     * shorter constructors leave it true.
     */
    public MacroException(String message, int errorCode, boolean recoverable) {
        super(message);
        this.recoverable = true;
        this.errorCode = errorCode;
        this.recoverable = recoverable;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public boolean isRecoverable() {
        return this.recoverable;
    }
}

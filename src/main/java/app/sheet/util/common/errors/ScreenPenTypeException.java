package app.sheet.util.common.errors;

/**
 * Thrown where a screen pen style cannot be set (IScreenPenPanel.setScreenPenType).
 */
public class ScreenPenTypeException extends Exception {

    private static final long serialVersionUID = 1L;

    public ScreenPenTypeException() {
    }

    public ScreenPenTypeException(String message) {
        super(message);
    }

    public ScreenPenTypeException(String message, Throwable cause) {
        super(message, cause);
    }
}

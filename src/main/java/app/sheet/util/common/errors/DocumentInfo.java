package app.sheet.util.common.errors;

/**
 * Thrown where a screen pen style cannot be set (IScreenPenPanel.setScreenPenType).
 */
public class DocumentInfo extends Exception {

    private static final long serialVersionUID = 1L;

    public DocumentInfo() {
    }

    public DocumentInfo(String message) {
        super(message);
    }

    public DocumentInfo(String message, Throwable cause) {
        super(message, cause);
    }
}

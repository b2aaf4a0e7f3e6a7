package app.clip.range;

/**
 * Thrown by a clip handler (BaseFillHandler) when a paste into a text cannot go on: the target may
 * not be edited. The callers catch it and refresh the cell editor.
 */
public class FillException extends RuntimeException {

    public FillException(String message) {
        super(message);
    }
}

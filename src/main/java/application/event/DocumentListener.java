package application.event;

/**
 * Stand-in for the DocumentListener that ApplicationImpl and Document name; it has no members of its
 * own and the original is lost.
 */
public interface DocumentListener {

    default void documentChanged(application.event.DocumentEvent a0) {
        
    }

}

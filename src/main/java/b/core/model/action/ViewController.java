package b.core.model.action;

/**
 * The controller of a text view in print preview (AppLookup.getViewController): places the caret
 * of the previewed text.
 */
public interface ViewController {

    void setCaret(long position);
}

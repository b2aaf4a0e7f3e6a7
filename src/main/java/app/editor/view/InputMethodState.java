package app.editor.view;

/**
 * The input method state of a text editor: the composition under way (its text), if any.
 */
public class InputMethodState {

    private Object state;

    /** The composition under way, or null. */
    public Object getState() {
        return state;
    }

    public void setState(Object state) {
        this.state = state;
    }
}

package app.editor.view;

/**
 * The input method state of a text editor: the composition under way (its text), if any.
 */
public class DataTypeInfo {

    private Object state;

    /** The composition under way, or null. */
    public Object getState() {
        return state;
    }

    public void setState(Object state) {
        this.state = state;
    }
}

package app.wp.layout;

/**
 * The box of text being composed by an input method in a text view; active while it is open.
 */
public class InputBox {

    public boolean active;

    public InputBox(boolean active) {
        this.active = active;
    }
}

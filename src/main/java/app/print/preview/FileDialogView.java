package app.print.preview;

/** The text box tool of a pane (action type 10): its state tells whether it is drawing a box. */
public class FileDialogView extends PaneAction {

    /** The state of the tool. */
    public static final class State {
        /** The tool is in use (the print preview switches it off). */
        public boolean active;
    }

    private final State state = new State();

    public FileDialogView() {
        super(10);
    }

    public State getState() {
        return state;
    }
}

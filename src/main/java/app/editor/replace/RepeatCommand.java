package app.editor.replace;

import app.editor2.SheetView;

import java.util.function.Consumer;

/**
 * F4 outside cell editing: repeats the last repeatable step on the view. A step that can be
 * repeated registers itself with setLast after it ran; while none is registered, F4 does nothing.
 */
public final class RepeatCommand {

    private static Consumer<SheetView> last;

    private RepeatCommand() {
    }

    /** Registers the step F4 repeats next (null: nothing to repeat). */
    public static synchronized void setLast(Consumer<SheetView> step) {
        last = step;
    }

    public static synchronized boolean canRepeat() {
        return last != null;
    }

    /** The repeat history as an object: a workbook hands it out through getHistory(). */
    public static final History HISTORY = new History();

    /** What F4 can repeat; clear() forgets the registered step. */
    public static final class History {

        private History() {
        }

        public void clear() {
            setLast(null);
        }
    }

    public static void run(SheetView view) {
        Consumer<SheetView> step;
        synchronized (RepeatCommand.class) {
            step = last;
        }
        if (step != null && view != null) {
            step.accept(view);
        }
    }
}

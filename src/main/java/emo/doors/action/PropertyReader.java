package emo.doors.action;

import emo.doors.undo.CellCommand;

/**
 * The data of a document part (a chart's data) that takes finished edit steps: apply records the
 * step (whose style name is set) with that data, so it can be undone there.
 */
public interface PropertyReader {

    /** Records the finished edit step with this data. */
    void apply(CellCommand command);

    // The text-level multi-step undo/redo of TableEditMenu (service 2 while text is edited).
    // STAND-IN defaults: data without its own text undo history does nothing.
    default void begin() {
    }

    default void insertBefore(int count) {
    }

    default void endInsertBefore() {
    }

    default void insertAfter(int count) {
    }

    default void endInsertAfter() {
    }
}

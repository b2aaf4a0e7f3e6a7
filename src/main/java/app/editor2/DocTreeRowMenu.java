package app.editor2;

import emo.doors.AppDocument;

/**
 * The menu of a row of the document tree clicked in a sheet window (event 57 from
 * DocNode.notifySelected: the document, the row object, the modifiers and the button state).
 * Stand-in: the menu itself is not in the tree; this keeps the last request and gives it back.
 */
public final class DocTreeRowMenu {

    private static AppDocument document;

    private static Object[] row;

    private static int modifiers;

    private static int pressed;

    private DocTreeRowMenu() {
    }

    public static void show(AppDocument doc, Object[] rowObject, Integer modifierKeys, Integer pressedState) {
        document = doc;
        row = rowObject;
        modifiers = modifierKeys == null ? 0 : modifierKeys.intValue();
        pressed = pressedState == null ? 0 : pressedState.intValue();
    }

    public static AppDocument getDocument() {
        return document;
    }

    public static Object[] getRow() {
        return row;
    }

    public static int getModifiers() {
        return modifiers;
    }

    public static int getPressed() {
        return pressed;
    }
}

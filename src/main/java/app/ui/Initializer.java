package app.ui;

import java.awt.Container;

/**
 * A one-line text field of a dialog placed together with its label (the name field of the rename
 * dialog, the size fields of the size settings).
 */
public class Initializer extends InputField {

    public Initializer() {
        super();
    }

    /** Adds the field with its label on the left (labelWidth wide) at (x, y) of parent. */
    public void attachLabeled(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
        addWithLabel(parent, x, y, label, labelWidth, handler);
    }

    /** Same as attachLabeled. */
    public void placeField(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
        addWithLabel(parent, x, y, label, labelWidth, handler);
    }

    /** The application the field's dialog works for (the running office's main one). */
    public app.system.AppSystem appSystem = app.system.AppSystem.mainInstance;
}

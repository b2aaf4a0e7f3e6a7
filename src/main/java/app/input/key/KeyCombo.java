package app.input.key;

import javax.swing.KeyStroke;

/**
 * A key together with its modifier keys (InputEvent modifier bits and a KeyEvent key code).
 */
public class KeyCombo {

    private final int modifiers;

    private final int keyCode;

    public KeyCombo(int modifiers, int keyCode) {
        this.modifiers = modifiers;
        this.keyCode = keyCode;
    }

    public int getModifiers() {
        return modifiers;
    }

    public int getKeyCode() {
        return keyCode;
    }

    /** The key as a Swing key stroke (pressed). */
    public KeyStroke toKeyStroke() {
        return KeyStroke.getKeyStroke(keyCode, modifiers);
    }
}

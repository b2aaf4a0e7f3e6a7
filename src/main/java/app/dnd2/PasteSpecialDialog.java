package app.dnd2;

/**
 * Stand-in for the PasteSpecialDialog that Dialogs names; it has no members of its own and the
 * original is lost.
 */
public class PasteSpecialDialog {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}

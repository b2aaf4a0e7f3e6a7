package app.core.macro.editor;

/**
 * Stand-in for what MacroCodeFrame and SheetView ask of an Indicator (setState); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Indicator {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void setState(int a0) {
        values.put("State", a0);
    }

}

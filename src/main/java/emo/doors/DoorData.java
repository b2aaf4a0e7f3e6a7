package emo.doors;

/**
 * Stand-in for what ShapeMenuHandler2 asks of a DoorData (applyOption); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class DoorData {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void applyOption(int a0) {
    }

}

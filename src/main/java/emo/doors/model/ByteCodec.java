package emo.doors.model;

/**
 * Stand-in for what CharDoor asks of a ByteCodec (writeShort); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class ByteCodec {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void writeShort(byte[] a0, int a1, short a2) {
    }

}

/*
 * Records which numbered effect actions have been run, in one class-wide map: each runEffect
 * method stores Boolean.TRUE under its own method name, and notifyBuildMode ignores its argument.
 * Running the same effect twice leaves a single entry, because the key is the same string.
 */
package app.style.effects.commands;

/**
 * Stand-in for what AnimationActionHandler asks of an EffectCommands (notifyBuildMode,
 * runEffectEight, runEffectFive, runEffectFour, runEffectFourteen, runEffectNine and others); the
 * original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class EffectCommands {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    /**
     * Shared by every caller. Keys are the method names as string literals, and nothing in this
     * class removes them.
     */
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    /**
     * Stores nothing, so STATIC_VALUES stays as it was.
     */
    public static void notifyBuildMode(int a0) {
    }

    public static void runEffectEight() {
        // For example, two calls leave one entry: "runEffectEight" maps to TRUE.
        STATIC_VALUES.put("runEffectEight", Boolean.TRUE);
    }

    public static void runEffectFive() {
        STATIC_VALUES.put("runEffectFive", Boolean.TRUE);
    }

    public static void runEffectFour() {
        STATIC_VALUES.put("runEffectFour", Boolean.TRUE);
    }

    public static void runEffectFourteen() {
        STATIC_VALUES.put("runEffectFourteen", Boolean.TRUE);
    }

    public static void runEffectNine() {
        STATIC_VALUES.put("runEffectNine", Boolean.TRUE);
    }

    public static void runEffectOne() {
        STATIC_VALUES.put("runEffectOne", Boolean.TRUE);
    }

    public static void runEffectSeven() {
        STATIC_VALUES.put("runEffectSeven", Boolean.TRUE);
    }

    public static void runEffectSix() {
        STATIC_VALUES.put("runEffectSix", Boolean.TRUE);
    }

    public static void runEffectTen() {
        STATIC_VALUES.put("runEffectTen", Boolean.TRUE);
    }

    public static void runEffectThirteen() {
        STATIC_VALUES.put("runEffectThirteen", Boolean.TRUE);
    }

    public static void runEffectThree() {
        STATIC_VALUES.put("runEffectThree", Boolean.TRUE);
    }

    public static void runEffectTwelve() {
        STATIC_VALUES.put("runEffectTwelve", Boolean.TRUE);
    }

    public static void runEffectTwo() {
        STATIC_VALUES.put("runEffectTwo", Boolean.TRUE);
    }

}

package emo.ss1;

/**
 * Stand-in for the Protection that Sheet names; it has no members of its own and the original is
 * lost.
 */
public class Protection {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public boolean locked;

}

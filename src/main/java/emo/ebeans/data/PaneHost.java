package emo.ebeans.data;

/**
 * Stand-in for the PaneHost that ItemPane and TitlePane name; it has no members of its own and the
 * original is lost.
 */
public class PaneHost {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}

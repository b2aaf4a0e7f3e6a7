package emo.interfaces.ss.ma;

/**
 * Stand-in for the ActionRouter, which no other class of the tree names; it has no members of its
 * own and the original is lost.
 */
public class ActionRouter {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

}

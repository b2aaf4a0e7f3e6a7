package emo.system.link.dispatch;

/**
 * A handler of link actions, routed by a numeric action code; the parameters each action reads
 * stand in params by position.
 */
public interface LinkHandler {

    /** Runs the action; gives back what the action yields, or null. */
    Object dispatch(int action, Object... params);
}

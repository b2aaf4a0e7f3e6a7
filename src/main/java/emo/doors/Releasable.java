package emo.doors;

/**
 * An object that lets go of what it holds when released.
 */
public interface Releasable {
}

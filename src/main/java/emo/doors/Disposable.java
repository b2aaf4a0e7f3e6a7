package emo.doors;

/**
 * An object that holds references or resources which must be let go when it is no longer used.
 */
public interface Disposable {

    /** Releases what this object holds; it is not used afterwards. */
    void dispose();
}

package emo.doors;

/**
 * An object kept in a document that can be copied: clone gives an independent copy.
 */
public interface Copyable extends Cloneable {

    Object clone();
}

package emo.doors;

/**
 * An object kept by a document that can be cloned.
 */
public interface CloneableObject {

    Object clone();
}

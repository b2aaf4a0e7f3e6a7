package emo.doors;

/**
 * A document object that can be cloned for another document.
 */
public interface DoorsCloneable {

    Object clone();
}

package emo.doors;

/**
 * A value kept in a document that copies itself when the cell or object holding it is copied.
 */
public interface CloneableDoorObject {

    Object clone();
}

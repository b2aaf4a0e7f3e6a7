package emo.doors;

/**
 * A reference to an object of a document.
 */
public class ObjectRef {

    public ObjectRef() {
    }
}

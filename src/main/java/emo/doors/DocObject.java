package emo.doors;

/**
 * An object of a document.
 */
public class DocObject {

    public DocObject() {
    }
}

package emo.doors;

/**
 * A reference to an object of a document.
 */
public class ObjectRef {

    private Object target;

    public ObjectRef() {
    }

    /** A reference to target. */
    public ObjectRef(Object target) {
        this.target = target;
    }

    /** The object referred to, or null. */
    public Object getTarget() {
        return target;
    }
}

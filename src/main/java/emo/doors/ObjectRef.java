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

    /** The name of the object referred to: a file's name, else its text; null for none. */
    public String getName() {
        if (target instanceof java.io.File) {
            return ((java.io.File) target).getName();
        }
        return target == null ? null : target.toString();
    }
}

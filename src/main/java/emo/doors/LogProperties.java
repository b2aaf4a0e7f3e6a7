package emo.doors;

/**
 * The properties of a change log: the default text attributes new text of the log takes.
 */
public class LogProperties {

    private Object defaults;

    /** The default text attributes (an attribute set), or null for the program's defaults. */
    public Object getDefaults() {
        return defaults;
    }

    public void setDefaults(Object defaults) {
        this.defaults = defaults;
    }
}

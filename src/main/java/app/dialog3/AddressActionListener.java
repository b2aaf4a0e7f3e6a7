package app.dialog3;

/**
 * A task made by a TaskFactory. The first commit's code calls no member of it; the kinds are
 * AddressKeyListener (primary) and MouseHandler (secondary).
 */
public abstract class AddressActionListener {

    /** True for the primary kind of task (AddressKeyListener). */
    public abstract boolean isPrimary();
}

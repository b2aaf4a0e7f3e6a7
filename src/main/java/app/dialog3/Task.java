package app.dialog3;

/**
 * A task made by a TaskFactory. No code calls a member of it; the kinds are
 * PrimaryTask (primary) and SecondaryTask (secondary).
 */
public abstract class Task {

    /** True for the primary kind of task (PrimaryTask). */
    public abstract boolean isPrimary();
}

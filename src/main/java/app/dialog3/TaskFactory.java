package app.dialog3;

/**
 * Makes a new task each time (PrimaryTaskFactory: an AddressKeyListener, SecondaryTaskFactory: a
 * MouseHandler).
 */
public abstract class TaskFactory {

    public abstract AddressActionListener create();
}

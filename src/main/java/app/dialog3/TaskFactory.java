package app.dialog3;

/**
 * Makes a new task each time (PrimaryTaskFactory: a PrimaryTask, SecondaryTaskFactory: a
 * SecondaryTask).
 */
public abstract class TaskFactory {

    public abstract Task create();
}

package app.dialog3;

/**
 * The primary kind of task (made by PrimaryTaskFactory).
 */
public class PrimaryTask extends Task {

    public boolean isPrimary() {
        return true;
    }
}

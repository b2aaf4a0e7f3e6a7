package app.dialog3;

/**
 * The secondary kind of task (made by SecondaryTaskFactory).
 */
public class SecondaryTask extends Task {

    public boolean isPrimary() {
        return false;
    }
}
